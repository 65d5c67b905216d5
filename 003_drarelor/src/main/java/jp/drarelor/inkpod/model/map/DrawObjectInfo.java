/*
 * Describes the common properties of a draw object for the property editor table. It registers
 * seven descriptors: id, name, tag, the two user names and the two times. The id, user and time
 * properties are bound to static long, text or date editors, while name and tag use the
 * descriptor's default editor. All seven are then gathered into one group under the key "object",
 * edited by DrawObjectInfoPropertyGroupEditor.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectInfoSupport;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.StaticDatePropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.StaticLongPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.StaticTextPropertyEditor;

/**
 * 描画オブジェクトの情報を表すクラス。
 * 
 *
 */
public class DrawObjectInfo extends ObjectInfoSupport {
	
	public DrawObjectInfo(Class<?> objectClass) throws SecurityException, NoSuchMethodException {
		super(objectClass);
		ObjectPropertyDescriptor propertyDescriptor;
		propertyDescriptor = new ObjectPropertyDescriptor("id", "ID", objectClass, StaticLongPropertyEditor.class);
		this.add(propertyDescriptor);
		propertyDescriptor = new ObjectPropertyDescriptor("name", "名前", objectClass);
		this.add(propertyDescriptor);
		propertyDescriptor = new ObjectPropertyDescriptor("tag", "タグ", objectClass);
		this.add(propertyDescriptor);
		propertyDescriptor = new ObjectPropertyDescriptor("createUser", "作成者", objectClass, StaticTextPropertyEditor.class);
		this.add(propertyDescriptor);
		propertyDescriptor = new ObjectPropertyDescriptor("updateUser", "更新者", objectClass, StaticTextPropertyEditor.class);
		this.add(propertyDescriptor);
		propertyDescriptor = new ObjectPropertyDescriptor("createTime", "作成日時", objectClass, StaticDatePropertyEditor.class);
		this.add(propertyDescriptor);
		propertyDescriptor = new ObjectPropertyDescriptor("updateTime", "更新日時", objectClass, StaticDatePropertyEditor.class);
		this.add(propertyDescriptor);
		
		// The group refers to the properties by the same keys used for the descriptors above, in
		// the same order.
		ObjectPropertyGroupDescriptor groupDescriptor =
				createPropertyGroupDescriptor("object", "オブジェクトの情報",
						DrawObjectInfoPropertyGroupEditor.class,
						new String[] {"id", "name", "tag", "createUser", "updateUser", "createTime", "updateTime"});
		this.add(groupDescriptor);
	}
}
