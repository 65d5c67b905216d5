/*
 * Writes a whole MapModel as a network-map element with an optional inkpod-version attribute. Its
 * children follow in a fixed order: metadata, renderer policies, extension storage, schema list,
 * validation config, style palettes and group lists, template palette, bookmarks, layers and
 * objects. Palettes, bookmarks, validators and objects come from the model's data model, and
 * layers come from its layer edit model. The constructor fixes the object count and the shared
 * persistence context, and progressObject forwards the running count to the monitor when one is
 * present.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;
import java.util.TreeMap;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.model.resource.DefaultEmbeddedResourceFactory;
import jp.drarelor.inkpod.pi.TaskProgressMonitor;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.shape.ShapePersistenceContext;
import jp.drarelor.updater.version.Version;

public class MapModelSerializer implements MapDataSerializer {

  public static final String ELEMENT_NAME = "network-map";

  private MapModel model = null;

  private int objectCount = 0;

  private int objectProgressCount = 0;

  private TaskProgressMonitor monitor = null;

  private PersistenceContext persistenceContext = null;

  public MapModelSerializer(MapModel model) {
    this(model, null);
  }

  public MapModelSerializer(MapModel model,
      TaskProgressMonitor monitor) {
    this.model = model;
    // Counted once from the model's flat object list, so later changes are not reflected.
    this.objectCount = model.getFlatObjectList().size();
    this.monitor = monitor;
    // One context serves the whole run and is shared by the palette and object serializers.
    this.persistenceContext = new ShapePersistenceContext(this.model,
        new DefaultEmbeddedResourceFactory());
  }

  public void setMonitor(TaskProgressMonitor monitor) {
    this.monitor = monitor;
    // Requires a non-null monitor, and only this method sets the range; for example, 12 objects
    // give a range of 0 to 12.
    this.monitor.setProgressRange(0, this.objectCount);
  }

  public int getObjectCount() {
    return objectCount;
  }

  public int getObjectProgressCount() {
    return objectProgressCount;
  }

  public void progressObject() {
    // After the n-th call the monitor shows n, so the last object reaches the top of the range.
    ++this.objectProgressCount;
    if (this.monitor != null)
      this.monitor.setProgress(objectProgressCount);
  }

  public String getElementName() {
    return MapModelSerializer.ELEMENT_NAME;
  }

  /**
   * Exposes the model to subclasses.
   */
  protected MapModel getModel() {
    return this.model;
  }

  public void serialize(XMLSerializerWriter writer) throws IOException {
    writer.writeStartTag(MapModelSerializer.ELEMENT_NAME);

    Version version = this.model.getMapEditorConfiguration().getInkpodVersion();
    // The version attribute is written right after the start tag, before any child element, and is
    // skipped when the configuration has no version.
    if (version != null) {
      writer.writeAttribute(new Attribute("inkpod-version", version.getStringRepresentation()));
    }

    serializeMapData(writer);

    writer.writeEndTag();
  }

  protected void serializeMapData(XMLSerializerWriter writer) throws
      IOException {
    serializeMapProperties(writer);
    serializeRendererPolicies(writer);
    serializeExtensionStorage(writer);
    serializeSchemaList(writer);
    serializeValidationConfig(writer);
    serializeStylePalette(writer);
    serializeTemplatePalette(writer);
    serializeBookmarkModel(writer);
    serializeLayerModel(writer);
    serializeObjects(writer);
  }

  protected void serializeMapProperties(XMLSerializerWriter writer) throws
      IOException {
    writer.writeChildElement(new MapPropertiesSerialzier(this.model));
  }

  protected void serializeRendererPolicies(XMLSerializerWriter writer) throws
      IOException {
    writer.writeChildElement(new RendererPoliciesSerialzier(this.model.
        getRendererPolicies()));
  }

  protected void serializeExtensionStorage(XMLSerializerWriter writer) throws
      IOException {
    // The model fills a fresh TreeMap, so its keys iterate in sorted order; the element is written
    // even if the map stays empty.
    TreeMap<String, Object> storage = new TreeMap<String, Object>();
    this.model.exportExtensionStorage(storage);

    writer.writeChildElement(new ExtensionDataSerializer(storage));
  }

  protected void serializeSchemaList(XMLSerializerWriter writer) throws
      IOException {
    // An empty list writes no element at all.
    writer.writeChildElement(new SchemaListSerializer(this.model.getSchemaList()));
  }

  protected void serializeValidationConfig(XMLSerializerWriter writer) throws
      IOException {
    // Validators are read from the data model, and the element is omitted when none are enabled.
    if (!this.model.getDataModel().getEnabledValidators().isEmpty())
      writer.writeChildElement(new ValidationConfigSeriazlier(this.model
          .getDataModel()));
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
        this.model.getDataModel().getShapePalette("style");
    // Each style palette is written only when it has shapes; the two group lists below are written
    // every time.
    if (palette.getObjectShapeList().size() > 0) {
      writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
          this.persistenceContext));
    }

    //NodeStylePalette
    palette =
        this.model.getDataModel().getShapePalette("nodeStyle");
    if (palette.getObjectShapeList().size() > 0) {
      writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
          this.persistenceContext));
    }

    //RelationStylePalette
    palette =
        this.model.getDataModel().getShapePalette("relationStyle");
    if (palette.getObjectShapeList().size() > 0) {
      writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
          this.persistenceContext));
    }

    //NodeStyleGroupList
    ObjectShapePaletteGroupList paletteGroupList =
        this.model.getDataModel().getPaletteGroupList("nodeStyle");
    writer.writeChildElement(new PaletteGroupListSerializer(paletteGroupList,
        this.persistenceContext));

    //RelationStyleGroupList
    paletteGroupList =
        this.model.getDataModel().getPaletteGroupList("relationStyle");
    writer.writeChildElement(new PaletteGroupListSerializer(paletteGroupList,
        this.persistenceContext));
  }

  protected void serializeTemplatePalette(XMLSerializerWriter writer) throws
      IOException {
    ObjectShapePalette palette =
        this.model.getDataModel().getShapePalette("template");
    if (palette.getObjectShapeList().size() > 0) {
      writer.writeChildElement(new ObjectShapePaletteSerializer(palette,
          this.persistenceContext));
    }

  }

  protected void serializeBookmarkModel(XMLSerializerWriter writer) throws
      IOException {
    // Checks the list model's size directly and omits the bookmark element when the size is zero.
    if (this.model.getDataModel().getBookmarkModel().getListModel().size() > 0) {
      writer.writeChildElement(new BookmarkModelSerializer(this.model.
          getDataModel().getBookmarkModel()));
    }
  }

  protected void serializeLayerModel(XMLSerializerWriter writer) throws
      IOException {
    // Layers come from the layer edit model rather than the data model, and they are always
    // written.
    writer.writeChildElement(new MapLayerModelSerializer(this.model.
        getLayerEditModel().getLayerModel()));
  }

  protected void serializeObjects(XMLSerializerWriter writer) throws
      IOException {
    // The data model supplies the object tree, and passing this serializer lets the list
    // serializer hold the progress counter.
    writer.writeChildElement(new RootObjectListSerializer(this.model.
        getDataModel(), this, this.persistenceContext));
  }

}
