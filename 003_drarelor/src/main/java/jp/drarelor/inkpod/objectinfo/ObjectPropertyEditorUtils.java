/*
 * Builds a DefaultObjectPropertyEditorTable that maps each property group and property descriptor
 * to a property editor, either for one object or for a list of selected objects. Each property
 * descriptor creates its own editor, and descriptors that return null get no entry. Editors that
 * implement ObjectPropertyEditor2 are also given every target object. In the list version each
 * group is served by the first object that has it, and an ObjectShape is unwrapped before the
 * editor is created.
 */
package jp.drarelor.inkpod.objectinfo;

import java.util.List;

import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;

public class ObjectPropertyEditorUtils {
	public static ObjectPropertyEditorTable createObjectPropertyEditors(
		Object object,
		List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList
	) {
		DefaultObjectPropertyEditorTable propertyEditorTable =
			new DefaultObjectPropertyEditorTable();
		for (ObjectPropertyGroupDescriptor propertyGroupDescriptor : propertyGroupDescriptorList) {
			for (ObjectPropertyDescriptor propertyDescriptor :
				propertyGroupDescriptor.getMemberPropertyDescriptors()) {
				// Walks getMemberPropertyDescriptors here, while the list version walks
				// getDeclaredMemberPropertyDescriptors.
				ObjectPropertyEditor propertyEditor = propertyDescriptor.createPropertyEditor(object);
				if (propertyEditor != null) {
					if (propertyEditor instanceof ObjectPropertyEditor2) {
						((ObjectPropertyEditor2)propertyEditor).setObjects(new Object[] {object});
					}
					propertyEditorTable.addPropertyEditor(
						propertyGroupDescriptor, propertyDescriptor, propertyEditor);
				}
			}
		}
		return propertyEditorTable;
	}

	public static ObjectPropertyEditorTable createObjectPropertyEditors(
		List<? extends Object> objects,
		List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList
	) {
		DefaultObjectPropertyEditorTable propertyEditorTable = 
			new DefaultObjectPropertyEditorTable();
		for (ObjectPropertyGroupDescriptor propertyGroupDescriptor : propertyGroupDescriptorList) {
			for (ObjectPropertyDescriptor propertyDescriptor :
				propertyGroupDescriptor.getDeclaredMemberPropertyDescriptors()) {
				// 指定されたプロパティグループを持つ指定オブジェクトを取得
				Object object = getObjectHasPropertyGroup(objects, propertyGroupDescriptor);
				// プロパティを持つオブジェクトがない場合
				if (object == null) {
					continue;
				}
				// オブジェクトがObjectShapeの場合
				if (object instanceof ObjectShape) {
					// ラッパーを外す
					object = ObjectShapeWrapper.unwrap((ObjectShape)object);
				}
				// プロパティエディターを生成
				ObjectPropertyEditor propertyEditor = propertyDescriptor.createPropertyEditor(object);
				if (propertyEditor != null) {
					if (propertyEditor instanceof ObjectPropertyEditor2) {
						((ObjectPropertyEditor2)propertyEditor).setObjects(objects.toArray());
					}
					propertyEditorTable.addPropertyEditor(
						propertyGroupDescriptor, propertyDescriptor, propertyEditor);
				}
			}
		}
		return propertyEditorTable;
	}

	/**
	 * Returns null when the list is empty or no element has the group, and the caller then skips
	 * every property of that group.
	 */
	private static Object getObjectHasPropertyGroup(
		List<? extends Object> objects, ObjectPropertyGroupDescriptor propertyGroupDescriptor
	) {
		for (Object o : objects) {
			if (ObjectInfoUtils.hasPropertyGroup(o, propertyGroupDescriptor)) {
				return o;
			}
		}
		return null;
	}
}
