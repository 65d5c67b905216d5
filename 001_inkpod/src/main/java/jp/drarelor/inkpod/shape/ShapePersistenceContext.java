/*
 * Carries what shape persistence needs: the resource the map is stored in and a factory for
 * embedded resources. Built from a MapModel, the context takes that model's persistence resource.
 * Built from a MapDataModel, the resource stays null and only the factory is set. Either value can
 * be replaced later through its setter, and the getters return whatever was set last, null
 * included.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.model.EmbeddedResourceFactory;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public class ShapePersistenceContext implements PersistenceContext {

	/**
	 * Null when built from a MapDataModel, or when the MapModel has none, until
	 * setPersistenceResource is called.
	 */
	private Resource persistenceResource = null;
	private EmbeddedResourceFactory resourceFactory;

	public ShapePersistenceContext(MapModel model) {
		// Both one-argument constructors leave the factory null.
		this(model, null);
	}

	public ShapePersistenceContext(MapModel model, EmbeddedResourceFactory resourceFactory) {
		this.persistenceResource = model.getPersistenceResource();
		this.resourceFactory = resourceFactory;
	}

	public ShapePersistenceContext(MapDataModel model) {
		this(model, null);
	}

	/**
	 * The model argument is not read; it only selects this overload.
	 */
	public ShapePersistenceContext(MapDataModel model, EmbeddedResourceFactory resourceFactory) {
		this.persistenceResource = null;
		this.resourceFactory = resourceFactory;
	}



	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext#getEmbeddedResourceFactory()
	 */
	@Override
	public EmbeddedResourceFactory getEmbeddedResourceFactory() {
		return this.resourceFactory;
	}

	/**
	 * Sets the {@link EmbeddedResourceFactory}.
	 * @param resourceFactory {@link EmbeddedResourceFactory}
	 */
	public void setEmbeddedResourceFactory(EmbeddedResourceFactory resourceFactory) {
		this.resourceFactory = resourceFactory;
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext#getPersistenceResource()
	 */
	@Override
	public Resource getPersistenceResource() {
		return this.persistenceResource;
	}

	/**
	 * Sets the {@link Resource}.
	 * @param persistenceResource {@link Resource}
	 */
	public void setPersistenceResource(Resource persistenceResource) {
		this.persistenceResource = persistenceResource;
	}
}
