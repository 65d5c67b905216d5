/*
 * Writes a full MapModel as a "network-map" XML element, with an optional inkpod-version
 * attribute, and tracks how many objects have been written. Besides the sections
 * MapDataModelSerializer writes, it adds metadata, renderer policies and extension storage ahead
 * of them. It reads validation, palettes, bookmarks and objects through model.getDataModel(). The
 * constructor counts objects once and builds one persistence context that the palette and object
 * serializers share. The root object list receives this instance as its progress monitor, and each
 * section sits in a protected method so that a subclass can replace or drop one.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;
import java.util.TreeMap;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.resource.DefaultEmbeddedResourceFactory;
import jp.drarelor.inkpod.pi.TaskProgressMonitor;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.shape.ShapePersistenceContext;
import jp.drarelor.updater.version.Version;

public class MapModelSerializer implements MapDataSerializer {

    public final static String ELEMENT_NAME = "network-map";

    private MapModel model;

    private int objectCount;

    /**
     * Never reset, so calling serialize twice on one instance continues counting from the first
     * pass's total.
     */
    private int objectProgressCount = 0;

    /**
     * Null unless given to the constructor or to setMonitor; while null, progress is counted but
     * not reported.
     */
    private TaskProgressMonitor monitor = null;

    private PersistenceContext persistenceContext;

    public MapModelSerializer(final MapModel model) {
        this(model, null);
    }

    public MapModelSerializer(final MapModel model,
            final TaskProgressMonitor monitor) {
        super();
        this.model = model;
        // Counted once here, so objects added to or removed from the model before serialize runs
        // do not change the monitor's range.
        objectCount = model.getFlatObjectList().size();
        this.monitor = monitor;
        persistenceContext = new ShapePersistenceContext(model,
                new DefaultEmbeddedResourceFactory());
    }

    @Override
    public void setMonitor(final TaskProgressMonitor monitor) {
        this.monitor = monitor;
        // The range is set immediately, so the monitor must be non-null; 25 objects, for example,
        // give 0 to 25, and progress reaches 25 only after 25 progressObject calls.
        monitor.setProgressRange(0, objectCount);
    }

    public int getObjectCount() {
        return objectCount;
    }

    public int getObjectProgressCount() {
        return objectProgressCount;
    }

    @Override
    public void progressObject() {
        // The count advances even with no monitor attached, keeping getObjectProgressCount
        // accurate.
        objectProgressCount++;
        if (monitor != null) {
            monitor.setProgress(objectProgressCount);
        }
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    /**
     * Gives subclasses that override a section method access to the model being written.
     */
    protected MapModel getModel() {
        return model;
    }

    @Override
    public void serialize(final XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(ELEMENT_NAME);

        Version inkpodVersion = model.getMapEditorConfiguration()
                .getInkpodVersion();
        // When the editor configuration holds no version, the attribute is simply omitted.
        if (inkpodVersion != null) {
            writer.writeAttribute(new Attribute("inkpod-version", inkpodVersion
                    .getStringRepresentation()));
        }

        serializeMapData(writer);

        writer.writeEndTag();
    }

    protected void serializeMapData(final XMLSerializerWriter writer)
            throws IOException {
        // Metadata, renderer policies and extension storage are always written; validation, the
        // palettes and bookmarks only when non-empty; and objects always come last.
        serializeMapProperties(writer);
        serializeRendererPolicies(writer);
        serializeExtensionStorage(writer);
        serializeValidationConfig(writer);
        serializeStylePalette(writer);
        serializeTemplatePalette(writer);
        serializeBookmarkModel(writer);
        serializeObjects(writer);
    }

    protected void serializeMapProperties(final XMLSerializerWriter writer)
            throws IOException {
        writer.writeChildElement(new MapPropertiesSerialzier(model));
    }

    protected void serializeRendererPolicies(final XMLSerializerWriter writer)
            throws IOException {
        writer.writeChildElement(new RendererPoliciesSerialzier(model
                .getRendererPolicies()));
    }

    protected void serializeExtensionStorage(final XMLSerializerWriter writer)
            throws IOException {
        // A TreeMap is filled by the model and passed on, so entries reach the extension
        // serializer sorted by key; keys "zoom" and "layout", for example, arrive as layout then
        // zoom.
        TreeMap<String, Object> extensionStorage = new TreeMap<String, Object>();
        model.exportExtensionStorage(extensionStorage);
        // The child serializer is handed to the writer even when no extension exported anything.
        writer.writeChildElement(new ExtensionDataSerializer(extensionStorage));
    }

    protected void serializeValidationConfig(final XMLSerializerWriter writer)
            throws IOException {
        // Validation, palette and bookmark data live on the data model, not on the MapModel
        // itself.
        if (!model.getDataModel().getEnabledValidators().isEmpty()) {
            writer.writeChildElement(new ValidationConfigSeriazlier(model
                    .getDataModel()));
        }
    }

    protected void serializeStylePalette(final XMLSerializerWriter writer)
            throws IOException {
        // Each of the three style palettes is written only when it holds at least one shape.
        ObjectShapePalette palette = model.getDataModel().getShapePalette(
                "style");
        if (palette.getObjectShapeList().size() > 0) {
            writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
                    persistenceContext));
        }

        palette = model.getDataModel().getShapePalette("nodeStyle");
        if (palette.getObjectShapeList().size() > 0) {
            writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
                    persistenceContext));
        }

        palette = model.getDataModel().getShapePalette("relationStyle");
        if (palette.getObjectShapeList().size() > 0) {
            writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
                    persistenceContext));
        }
    }

    protected void serializeTemplatePalette(final XMLSerializerWriter writer)
            throws IOException {
        ObjectShapePalette palette = model.getDataModel().getShapePalette(
                "template");
        if (palette.getObjectShapeList().size() > 0) {
            writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
                    persistenceContext));
        }
    }

    protected void serializeBookmarkModel(final XMLSerializerWriter writer)
            throws IOException {
        if (model.getDataModel().getBookmarkModel().getListModel().size() > 0) {
            writer.writeChildElement(new BookmarkModelSerializer(model
                    .getDataModel().getBookmarkModel()));
        }
    }

    protected void serializeObjects(final XMLSerializerWriter writer)
            throws IOException {
        // The root object list is taken from the data model and gets this serializer as its
        // progress monitor together with the shared persistence context.
        writer.writeChildElement(new RootObjectListSerializer(model
                .getDataModel(), this, persistenceContext));
    }
}
