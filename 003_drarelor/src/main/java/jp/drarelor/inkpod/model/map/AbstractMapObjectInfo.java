/*
 * Describes the properties shared by every map object for the object information view. Each
 * descriptor gives a bean property name of objectClass, its display label and, for most of them,
 * the editor class used for it. The last descriptor gathers the listed properties into one group
 * with its own heading and group editor.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectInfoSupport;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.MapLayerPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.ObjectVisibilityProppertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.StaticDatePropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.StaticLongPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.StaticTextPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.TagPropertyEditor;

public class AbstractMapObjectInfo extends ObjectInfoSupport {

	public AbstractMapObjectInfo(Class<?> objectClass) throws SecurityException, NoSuchMethodException {
		super(objectClass);

		// Properties whose editor names start with Static are id, creator, updater and the two
		// timestamps, the fields the model fills in itself.
		add(new ObjectPropertyDescriptor("id", "ID", objectClass, StaticLongPropertyEditor.class));
		add(new ObjectPropertyDescriptor("name", "名前", objectClass));
		add(new ObjectPropertyDescriptor("tag", "タグ", objectClass, TagPropertyEditor.class));
		add(new ObjectPropertyDescriptor("visibility", "可視", objectClass, ObjectVisibilityProppertyEditor.class));
		add(new ObjectPropertyDescriptor("layerId", "所属レイヤー", objectClass, MapLayerPropertyEditor.class));
		add(new ObjectPropertyDescriptor("createUser", "作成者", objectClass, StaticTextPropertyEditor.class));
		add(new ObjectPropertyDescriptor("updateUser", "更新者", objectClass, StaticTextPropertyEditor.class));
		add(new ObjectPropertyDescriptor("createTime", "作成日時", objectClass, StaticDatePropertyEditor.class));
		add(new ObjectPropertyDescriptor("updateTime", "更新日時", objectClass, StaticDatePropertyEditor.class));
		// name and rotation are the only entries given no editor class.
		add(new ObjectPropertyDescriptor("rotation", "回転角度", objectClass));

		// The group lists the properties in its own order, with visibility and layerId last rather
		// than in registration order; each name listed must match one registered above.
		add(createPropertyGroupDescriptor("object", "オブジェクトの情報",
			MapObjectInfoPropertyGroupEditor.class,
			new String[] {"id", "name", "tag","createUser", "updateUser", "createTime", "updateTime", "rotation", "visibility", "layerId"}));
	}
}
