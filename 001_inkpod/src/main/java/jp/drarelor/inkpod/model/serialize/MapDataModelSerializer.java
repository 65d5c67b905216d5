/*
 * Writes a MapDataModel as a "network-map" XML element and tracks how many objects have been
 * written. The constructor counts the model's objects once and builds one persistence context.
 * That context is shared by every palette serializer and by the root object list serializer.
 * serialize opens the element, writes each section in a fixed order through a protected method
 * that subclasses can override, and closes the element. The root object list serializer receives
 * this instance as its progress monitor, so writing objects advances the counter held here.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.resource.DefaultEmbeddedResourceFactory;
import jp.drarelor.inkpod.pi.TaskProgressMonitor;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.shape.ShapePersistenceContext;

public class MapDataModelSerializer implements MapDataSerializer {

    public final static String ELEMENT_NAME = "network-map";

    private MapDataModel model;

    /**
     * The flattened object count, taken once at construction so that objects nested in groups
     * count as well as top-level ones; it becomes the upper bound of the monitor's range.
     */
    private int objectCount;

    /**
     * Never reset, so calling serialize twice on the same instance continues counting from the
     * first pass's total.
     */
    private int objectProgressCount = 0;

    /**
     * Null unless given to the constructor or to setMonitor; while null, progress is still counted
     * but not reported.
     */
    private TaskProgressMonitor monitor = null;

    /**
     * Created once and handed to every palette and object serializer, so all of them work with the
     * same context and embedded-resource factory.
     */
    private PersistenceContext persistenceContext;

    public MapDataModelSerializer(final MapDataModel model) {
        this(model, null);
    }

    public MapDataModelSerializer(final MapDataModel model,
            final TaskProgressMonitor monitor) {
        super();
        this.model = model;
        // Flattening before taking the size counts children inside groups, not just the top-level
        // list entries.
        objectCount = MapObjectUtils.toFlatObjectList(
                model.getObjectMapModel().getListModel().getList()).size();
        this.monitor = monitor;
        persistenceContext = new ShapePersistenceContext(model,
                new DefaultEmbeddedResourceFactory());
    }

    @Override
    public void setMonitor(final TaskProgressMonitor monitor) {
        this.monitor = monitor;
        // The monitor is used at once, so it must be non-null here; with 40 objects, for example,
        // the range becomes 0 to 40.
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
        // Counting happens even without a monitor, so getObjectProgressCount reflects the work
        // done either way.
        objectProgressCount++;
        if (monitor != null) {
            monitor.setProgress(objectProgressCount);
        }
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public void serialize(final XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(ELEMENT_NAME);

        serializeMapData(writer);

        writer.writeEndTag();
    }

    protected void serializeMapData(final XMLSerializerWriter writer)
            throws IOException {
        // Sections go out in this fixed order with objects last; validation, palettes and
        // bookmarks appear only when non-empty, while the object list is always written.
        serializeValidationConfig(writer);
        serializeStylePalette(writer);
        serializeTemplatePalette(writer);
        serializeBookmarkModel(writer);
        serializeObjects(writer);
    }

    protected void serializeValidationConfig(final XMLSerializerWriter writer)
            throws IOException {
        // With no enabled validator, the validation element is left out entirely rather than
        // written empty.
        if (!model.getEnabledValidators().isEmpty()) {
            writer.writeChildElement(new ValidationConfigSeriazlier(model));
        }
    }

    protected void serializeStylePalette(final XMLSerializerWriter writer)
            throws IOException {
        // Each of the three style palettes is written only if it holds at least one shape, so an
        // empty palette leaves no element behind.
        ObjectShapePalette palette = model.getShapePalette("style");
        if (palette.getObjectShapeList().size() > 0) {
            writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
                    persistenceContext));
        }

        palette = model.getShapePalette("nodeStyle");
        if (palette.getObjectShapeList().size() > 0) {
            writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
                    persistenceContext));
        }

        palette = model.getShapePalette("relationStyle");
        if (palette.getObjectShapeList().size() > 0) {
            writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
                    persistenceContext));
        }
    }

    protected void serializeTemplatePalette(final XMLSerializerWriter writer)
            throws IOException {
        ObjectShapePalette palette = model.getShapePalette("template");
        if (palette.getObjectShapeList().size() > 0) {
            writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
                    persistenceContext));
        }
    }

    protected void serializeBookmarkModel(final XMLSerializerWriter writer)
            throws IOException {
        // Bookmarks follow the same rule: an empty bookmark list writes no element.
        if (model.getBookmarkModel().getListModel().getList().size() > 0) {
            writer.writeChildElement(new BookmarkModelSerializer(model
                    .getBookmarkModel()));
        }
    }

    protected void serializeObjects(final XMLSerializerWriter writer)
            throws IOException {
        // Always written, even for a map without objects; this serializer is passed in as the
        // progress monitor alongside the shared persistence context.
        writer.writeChildElement(new RootObjectListSerializer(model, this,
                persistenceContext));
    }
}
