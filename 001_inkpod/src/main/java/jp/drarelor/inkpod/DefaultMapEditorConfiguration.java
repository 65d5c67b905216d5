/*
 * Supplies the editor-wide services a map editor asks for: resource factory, shape type table,
 * node shape prototypes, layout type table and schema name resolver. The shape table and prototype
 * list each wrap their Basic counterpart in a Default class. The layout table can be swapped
 * through its setter, and the resolver is built on first request. It offers no model validators,
 * an empty username and a null version.
 */
package jp.drarelor.inkpod;

import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.layout.BasicObjectLayoutTypeTable;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutTypeTable;
import jp.drarelor.inkpod.model.DefaultResourceFactory;
import jp.drarelor.inkpod.model.ResourceFactory;
import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.schema.DefaultSchemaNameResolver;
import jp.drarelor.inkpod.schema.SchemaNameResolver;
import jp.drarelor.inkpod.shape.BasicNodeObjectShapePrototypeList;
import jp.drarelor.inkpod.shape.BasicObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.DefaultNodeObjectShapePrototypeList;
import jp.drarelor.inkpod.shape.DefaultObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.NodeObjectShapePrototypeList;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.updater.version.Version;

public class DefaultMapEditorConfiguration implements MapEditorConfiguration {
	private ResourceFactory resourceFactory = new DefaultResourceFactory();
	private DefaultObjectShapeTypeTable objectShapeTypeTable;
	private DefaultNodeObjectShapePrototypeList prototypeNodeObjectShapeList;
	private ObjectLayoutTypeTable objectLayoutTypeTable = new BasicObjectLayoutTypeTable();
	private SchemaNameResolver schemaNameResolver;
	
	public DefaultMapEditorConfiguration() {
		// Each Default table is built around a fresh Basic one, so each configuration instance has
		// its own tables.
		this.objectShapeTypeTable = new DefaultObjectShapeTypeTable(new BasicObjectShapeTypeTable());
		this.prototypeNodeObjectShapeList = new DefaultNodeObjectShapePrototypeList(new BasicNodeObjectShapePrototypeList());
	}
	
	public ObjectShapeTypeTable getObjectShapeTypeTable() {
		return this.objectShapeTypeTable;
	}
	
	public NodeObjectShapePrototypeList getNodeObjectShapePrototypeList() {
		return this.prototypeNodeObjectShapeList;
	}
	
	public ResourceFactory getResourceFactory() {
		return this.resourceFactory;
	}
	
	public ObjectLayoutTypeTable getObjectLayoutTypeTable() {
		return this.objectLayoutTypeTable;
	}
	
	public void setObjectLayoutTypeTable(ObjectLayoutTypeTable objectLayoutTypeTable) {
		this.objectLayoutTypeTable = objectLayoutTypeTable;
	}
	
	public List<ModelValidator> getModelValidatorList() {
		// Collections.emptyList is immutable, so callers cannot add validators through this list.
		return Collections.emptyList();
	}
	
	public String getUsername() {
		// The username recorded on new models comes from the frame settings in
		// DefaultMapEditModelFactory, not from here.
		return "";
	}
	
	public Version getInkpodVersion() {
		return null;
	}

	/**
	 * Resolves schema names against this configuration; made on the first call.
	 */
	public synchronized SchemaNameResolver getSchemaNameResolver() {
		// Synchronized, so concurrent first calls create only one resolver; it receives this
		// configuration, so it sees later changes such as a replaced layout table.
		if (schemaNameResolver == null) {
			schemaNameResolver = new DefaultSchemaNameResolver(this);
		}
		return schemaNameResolver;
	}
}
