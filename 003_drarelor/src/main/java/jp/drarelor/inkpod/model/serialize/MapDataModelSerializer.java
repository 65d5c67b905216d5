/*
 * Writes a MapDataModel as a network-map element whose children appear in a fixed order:
 * validation config, style palettes and group lists, template palette, bookmarks, layers, then the
 * object list. The constructor counts the flattened object list once and builds one persistence
 * context that the palette and object serializers share. The serializer passes itself to the root
 * object list serializer. progressObject raises a counter and forwards it to the monitor when one
 * is set.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.model.resource.DefaultEmbeddedResourceFactory;
import jp.drarelor.inkpod.pi.TaskProgressMonitor;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.shape.ShapePersistenceContext;

public class MapDataModelSerializer implements MapDataSerializer {

    public static final String ELEMENT_NAME = "network-map";

    private MapDataModel model = null;

    /**
     * Fixed at construction from the flattened object list, so objects added later are not
     * counted.
     */
    private int objectCount = 0;

    private int objectProgressCount = 0;

    /**
     * May be null; progress is then only counted, not reported.
     */
    private TaskProgressMonitor monitor = null;

    private PersistenceContext persistenceContext = null;

    public MapDataModelSerializer(MapDataModel model) {
        this(model, null);
    }

    public MapDataModelSerializer(MapDataModel model,
                                  TaskProgressMonitor monitor) {
        this.model = model;
        this.objectCount =
                MapObjectUtils.toFlatObjectList(
                        model.getObjectMapModel().getListModel().getList()).
                size();
        this.monitor = monitor;
        // Built once here so that the palette and object serializers in this run share the same
        // context and resource factory.
        this.persistenceContext = new ShapePersistenceContext(this.model,
                new DefaultEmbeddedResourceFactory());
    }

    public void setMonitor(TaskProgressMonitor monitor) {
        this.monitor = monitor;
        // The monitor must be non-null here. Its range is set only by this method, not by the
        // constructor; with 4 objects the range is 0 to 4.
        this.monitor.setProgressRange(0, this.objectCount);
    }

    public int getObjectCount() {
        return objectCount;
    }

    public int getObjectProgressCount() {
        return objectProgressCount;
    }

    public void progressObject() {
        // The pre-increment makes the first call report 1, so after the 4th call with 4 objects
        // the monitor shows 4, the top of its range.
        ++this.objectProgressCount;
        if (this.monitor != null) {
            this.monitor.setProgress(objectProgressCount);
        }
    }

    public String getElementName() {
        return MapDataModelSerializer.ELEMENT_NAME;
    }

    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(MapDataModelSerializer.ELEMENT_NAME);

        serializeMapData(writer);

        writer.writeEndTag();
    }

    protected void serializeMapData(XMLSerializerWriter writer) throws
            IOException {
        // The order of these calls sets the order of the child elements in the output.
        serializeValidationConfig(writer);
        serializeStylePalette(writer);
        serializeTemplatePalette(writer);
        serializeBookmarkModel(writer);
        serializeLayerModel(writer);
        serializeObjects(writer);

    }

    protected void serializeValidationConfig(XMLSerializerWriter writer) throws
            IOException {
        // Omitted when no validators are enabled.
        if (!this.model.getEnabledValidators().isEmpty())
            writer.writeChildElement(new ValidationConfigSeriazlier(this.model));
    }

    /**
     * StylePalette,NodeStylePalette,RelationStylePalette,NodeStyleGroupList,RelationStyleGroupList
     * を順番に出力する
     * @param writer XMLSerializerWriter
     * @throws IOException
     */
    protected void serializeStylePalette(XMLSerializerWriter writer) throws
            IOException {
        ObjectShapePalette palette =
                this.model.getShapePalette("style");
        // Each of the three style palettes is written only when it holds at least one shape.
        if (palette.getObjectShapeList().size() > 0) {
            writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
                    this.persistenceContext));
        }

        palette = this.model.getShapePalette("nodeStyle");
        if (palette.getObjectShapeList().size() > 0) {
            writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
                    this.persistenceContext));
        }

        palette = this.model.getShapePalette("relationStyle");
        if (palette.getObjectShapeList().size() > 0) {
            writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
                    this.persistenceContext));
        }

        ObjectShapePaletteGroupList paletteGroupList =
                this.model.getPaletteGroupList(
                        "nodeStyle");
        // The node and relation group lists are written every time, even when empty.
        writer.writeChildElement(new PaletteGroupListSerializer(
                paletteGroupList, this.persistenceContext));

        paletteGroupList =
                this.model.getPaletteGroupList("relationStyle");
        writer.writeChildElement(new PaletteGroupListSerializer(
                paletteGroupList, this.persistenceContext));
    }

    protected void serializeTemplatePalette(XMLSerializerWriter writer) throws
            IOException {
        ObjectShapePalette palette =
                this.model.getShapePalette("template");
        if (palette.getObjectShapeList().size() > 0) {
            writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
                    this.persistenceContext));
        }

    }

    protected void serializeBookmarkModel(XMLSerializerWriter writer) throws
            IOException {
        // Bookmarks are written only when the list is non-empty; the layer model below is always
        // written.
        if (this.model.getBookmarkModel().getListModel().getList().size() > 0) {
            writer.writeChildElement(new BookmarkModelSerializer(this.model.
                    getBookmarkModel()));
        }
    }

    protected void serializeLayerModel(XMLSerializerWriter writer) throws
            IOException {
        writer.writeChildElement(new MapLayerModelSerializer(this.model.
                getLayerModel()));
    }

    protected void serializeObjects(XMLSerializerWriter writer) throws
            IOException {
        // Passes itself so that the list serializer holds a reference to this serializer's
        // progress counter, together with the shared persistence context.
        writer.writeChildElement(new RootObjectListSerializer(this.model, this,
                this.persistenceContext));
    }

}
