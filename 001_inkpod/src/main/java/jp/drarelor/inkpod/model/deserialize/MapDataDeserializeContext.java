/*
 * Holds the state shared by every deserializer during one read of a map document. This includes
 * the target data model, the editor configuration and its shape type table, the embedded resource
 * factory, and a shape persistence context built over the model and that factory. Nested
 * deserializers add ReferenceResolver objects to the shared collection while they read, and the
 * top-level deserializer runs them once the document has ended. Setting the persistence resource
 * or the embedded resource factory also pushes the new value into the shape persistence context,
 * so the two stay in step.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.ArrayList;
import java.util.Collection;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.EmbeddedResourceFactory;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.resource.DefaultEmbeddedResourceFactory;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ShapePersistenceContext;

public class MapDataDeserializeContext {

  private MapDataModel dataModel;
  
  private Collection<ReferenceResolver> referenceResolvers;
  
  private Resource persistenceResource;

  private EmbeddedResourceFactory embeddedResourceFactory;
  
  private ObjectShapeTypeTable shapeTypeTable;
  
  private ShapePersistenceContext persistenceContext;
  
  private MapEditorConfiguration editorConfiguration;
  
  /**
   * Creates only the resolver collection and the default embedded resource factory; the data
   * model, configuration, shape table and persistence context stay null until another constructor
   * or a setter fills them in.
   */
  public MapDataDeserializeContext() {
    referenceResolvers = new ArrayList<ReferenceResolver>();
    embeddedResourceFactory = new DefaultEmbeddedResourceFactory();
  }

  /**
   * Constructor
   *
   */
  public MapDataDeserializeContext(MapDataModel modelData,
      MapEditorConfiguration config) {
    this();
    this.dataModel = modelData;
    this.shapeTypeTable = config.getObjectShapeTypeTable();
    // The persistence context receives the same factory instance held here, so shapes read through
    // it and callers of getEmbeddedResourceFactory use one factory.
    this.persistenceContext = new ShapePersistenceContext(
        this.dataModel, this.embeddedResourceFactory);
    this.editorConfiguration = config;
  }
  
  /**
   * Constructor
   *
   */
  public MapDataDeserializeContext(MapModel model) {
    // Unlike the data-model constructor, this one also takes the persistence resource from the
    // model, and it builds the persistence context over the whole MapModel.
    this();
    this.dataModel = model.getDataModel();
    this.persistenceResource = model.getPersistenceResource();
    this.shapeTypeTable =
      model.getMapEditorConfiguration().getObjectShapeTypeTable();
    this.persistenceContext = new ShapePersistenceContext(model, 
        this.embeddedResourceFactory);
    this.editorConfiguration = model.getMapEditorConfiguration();
  }

  /**
   * @return the dataModel
   */
  public MapDataModel getDataModel() {
    return dataModel;
  }
  
  public void setDataModel(MapDataModel model) {
    this.dataModel = model;
  }

  public MapEditorConfiguration getEditorConfiguration() {
    return this.editorConfiguration;
  }
  /**
   * @return the referenceResolvers
   */
  public Collection<ReferenceResolver> getReferenceResolvers() {
    // Returns the live collection rather than a copy, so resolvers added by nested deserializers
    // are the ones run when the top-level element ends.
    return referenceResolvers;
  }

  /**
   * @return the persistenceResource
   */
  public Resource getPersistenceResource() {
    return persistenceResource;
  }

  /**
   * @param persistenceResource the persistenceResource to set
   */
  public void setPersistenceResource(Resource persistenceResource) {
    this.persistenceResource = persistenceResource;
    // Needs a persistence context, which only the two model-taking constructors create.
    this.persistenceContext.setPersistenceResource(this.persistenceResource);
  }

  /**
   * @return the embeddedResourceFactory
   */
  public EmbeddedResourceFactory getEmbeddedResourceFactory() {
    return embeddedResourceFactory;
  }

  /**
   * @param embeddedResourceFactory the embeddedResourceFactory to set
   */
  public void setEmbeddedResourceFactory(
      EmbeddedResourceFactory embeddedResourceFactory) {
    this.embeddedResourceFactory = embeddedResourceFactory;
    // Forwards the new factory so the persistence context keeps using the same instance as this
    // context.
    this.persistenceContext.setEmbeddedResourceFactory(
        this.embeddedResourceFactory);
  }

  /**
   * @return the shapeTypeTable
   */
  public ObjectShapeTypeTable getShapeTypeTable() {
    return shapeTypeTable;
  }

  /**
   * @param shapeTypeTable the shapeTypeTable to set
   */
  public void setShapeTypeTable(ObjectShapeTypeTable shapeTypeTable) {
    // Replaces only this reference; the persistence context is not told about the new table.
    this.shapeTypeTable = shapeTypeTable;
  }

  public PersistenceContext getShapePersistenceContext() {
    return this.persistenceContext;
  }
  
  
}
