/*
 * Holds the state that the map deserializers share during one load. This covers the target data
 * model, the editor configuration and its shape type table, a shape persistence context, the
 * embedded resource factory, the persistence resource and a flag that turns off the file version
 * check. It also holds a list of reference resolvers, which deserializers add to while parsing and
 * which MapDataModelDeserializer runs when it ends. Two of the setters forward their value into
 * the shape persistence context so that both sides stay in step.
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
    /**
     * Mutable, and returned directly by getReferenceResolvers, so callers append to this list
     * itself.
     */
    private Collection<ReferenceResolver> referenceResolvers = new ArrayList<ReferenceResolver>();
    private Resource persistenceResource;
    /**
     * Initialised before any constructor body runs, so the constructors below hand this default
     * factory to the new ShapePersistenceContext.
     */
    private EmbeddedResourceFactory embeddedResourceFactory = new DefaultEmbeddedResourceFactory();
    private ObjectShapeTypeTable shapeTypeTable;
    private ShapePersistenceContext persistenceContext;
    private MapEditorConfiguration editorConfiguration;
    /**
     * False by default, which keeps the file version check in MapDataModelDeserializer active.
     */
    private boolean ignoreFutureVersionException;

    /**
     * Sets only the resolver list and the default factory. The persistence context is created only
     * by the other two constructors, so the two setters that forward into it need one of those
     * constructors.
     */
    public MapDataDeserializeContext() {
    }

    public MapDataDeserializeContext(MapDataModel dataModel, MapEditorConfiguration editorConfiguration) {
        this.dataModel = dataModel;
        this.shapeTypeTable = editorConfiguration.getObjectShapeTypeTable();
        this.persistenceContext = new ShapePersistenceContext(dataModel, this.embeddedResourceFactory);
        this.editorConfiguration = editorConfiguration;
    }

    public MapDataDeserializeContext(MapModel editModel) {
        this.dataModel = editModel.getDataModel();
        this.persistenceResource = editModel.getPersistenceResource();
        this.shapeTypeTable = editModel.getMapEditorConfiguration().getObjectShapeTypeTable();
        this.persistenceContext = new ShapePersistenceContext(editModel, this.embeddedResourceFactory);
        this.editorConfiguration = editModel.getMapEditorConfiguration();
    }

    public MapDataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(MapDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public MapEditorConfiguration getEditorConfiguration() {
        return editorConfiguration;
    }

    public Collection<ReferenceResolver> getReferenceResolvers() {
        return referenceResolvers;
    }

    public Resource getPersistenceResource() {
        return persistenceResource;
    }

    public void setPersistenceResource(Resource persistenceResource) {
        this.persistenceResource = persistenceResource;
        this.persistenceContext.setPersistenceResource(persistenceResource);
    }

    public EmbeddedResourceFactory getEmbeddedResourceFactory() {
        return embeddedResourceFactory;
    }

    public void setEmbeddedResourceFactory(EmbeddedResourceFactory embeddedResourceFactory) {
        this.embeddedResourceFactory = embeddedResourceFactory;
        this.persistenceContext.setEmbeddedResourceFactory(embeddedResourceFactory);
    }

    public ObjectShapeTypeTable getShapeTypeTable() {
        return shapeTypeTable;
    }

    public void setShapeTypeTable(ObjectShapeTypeTable shapeTypeTable) {
        this.shapeTypeTable = shapeTypeTable;
    }

    public PersistenceContext getShapePersistenceContext() {
        return this.persistenceContext;
    }

    public void setIgnoreFutureVersionException(boolean ignoreFutureVersionException) {
        this.ignoreFutureVersionException = ignoreFutureVersionException;
    }

    public boolean isIgnoreFutureVersionException() {
        return this.ignoreFutureVersionException;
    }
}
