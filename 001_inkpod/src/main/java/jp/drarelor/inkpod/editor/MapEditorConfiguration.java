/*
 * Supplies the editor's shared configuration: the resource factory, shape type table, node shape
 * prototypes, layout type table, model validator list, author name, application version and schema
 * name resolver. Only the layout type table can be replaced, through its setter.
 */
package jp.drarelor.inkpod.editor;

import java.util.List;

import jp.drarelor.inkpod.editor.layout.ObjectLayoutTypeTable;
import jp.drarelor.inkpod.model.ResourceFactory;
import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.schema.SchemaNameResolver;
import jp.drarelor.inkpod.shape.NodeObjectShapePrototypeList;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.updater.version.Version;

public interface MapEditorConfiguration {

	ResourceFactory getResourceFactory();

	ObjectShapeTypeTable getObjectShapeTypeTable();

	NodeObjectShapePrototypeList getNodeObjectShapePrototypeList();

	ObjectLayoutTypeTable getObjectLayoutTypeTable();

	void setObjectLayoutTypeTable(ObjectLayoutTypeTable objectLayoutTypeTable);

    List<ModelValidator> getModelValidatorList();

    /**
	 * 作成者名を取得します.
	 *
	 * @return 作成者名
	 */
	String getUsername();

	/**
	 * inkpod のバージョンを取得します.
	 *
	 * @return バージョン
	 */
	Version getInkpodVersion();

	SchemaNameResolver getSchemaNameResolver();

}
