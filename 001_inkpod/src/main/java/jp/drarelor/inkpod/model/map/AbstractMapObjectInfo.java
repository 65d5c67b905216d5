/*
 * Describes the common map-object properties for an object-info panel. Each descriptor pairs a
 * property name of objectClass with a display label and, for most of them, an editor class. A
 * group descriptor then gathers all ten properties under one object-information heading with its
 * own group editor.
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
		// The id, creator, updater and both timestamps use Static editors, while name and rotation
		// pass no editor class.
		add(new ObjectPropertyDescriptor("id", "ID", objectClass, StaticLongPropertyEditor.class));
		add(new ObjectPropertyDescriptor("name", "名前", objectClass));
		add(new ObjectPropertyDescriptor("tag", "タグ", objectClass, TagPropertyEditor.class));
		add(new ObjectPropertyDescriptor("createUser", "作成者", objectClass, StaticTextPropertyEditor.class));
		add(new ObjectPropertyDescriptor("updateUser", "更新者", objectClass, StaticTextPropertyEditor.class));
		add(new ObjectPropertyDescriptor("createTime", "作成日時", objectClass, StaticDatePropertyEditor.class));
		add(new ObjectPropertyDescriptor("updateTime", "更新日時", objectClass, StaticDatePropertyEditor.class));
		add(new ObjectPropertyDescriptor("rotation", "回転角度", objectClass));
		add(new ObjectPropertyDescriptor("visibility", "可視", objectClass, ObjectVisibilityProppertyEditor.class));
		add(new ObjectPropertyDescriptor("layerId", "所属レイヤー", objectClass, MapLayerPropertyEditor.class));

		// The group names the same ten properties, in the order they are added above.
		add(createPropertyGroupDescriptor("object", "オブジェクトの情報", MapObjectInfoPropertyGroupEditor.class,
				new String[] {
				"id",
				"name",
				"tag",
				"createUser",
				"updateUser",
				"createTime",
				"updateTime",
				"rotation",
				"visibility",
				"layerId"
				}
		));
	}
}
