/*
 * Builds a DefaultObjectPropertyEditorTable by asking every property descriptor of every group for
 * an editor and adding each non-null editor under its group and descriptor. One variant edits a
 * single object using all member descriptors. The other edits a list: for each group it picks the
 * first object that has that group, unwraps ObjectShape instances, and hands every listed object
 * to each editor.
 */
package jp.drarelor.inkpod.objectinfo;

import java.util.List;

import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;

/**
 * ObjectPropertyEditorセットを設定するためのユーティリティクラスです。
 *
 */
public class ObjectPropertyEditorUtils {

    /**
     * プロパティ一覧(ObjectPropertyDescriptorのリスト)からエディタへプロパティを
     * 追加します。
     *
     * @param object プロパティエディタの操作対象とするオブジェクト
     * @param propertyGroupDescriptorList プロパティをエディタへ追加するプロパティグループ記述子
     * @return プロパティの登録されたテーブル
     */
    public static ObjectPropertyEditorTable createObjectPropertyEditors(
            final Object object,
            final List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList) {

        // A new table is made per call; editors are added in group order, then in descriptor
        // order.
        final DefaultObjectPropertyEditorTable propertyEditorTable = new DefaultObjectPropertyEditorTable();

        for (final ObjectPropertyGroupDescriptor propertyGroupDescriptor : propertyGroupDescriptorList) {
            for (final ObjectPropertyDescriptor propertyDescriptor : propertyGroupDescriptor.getMemberPropertyDescriptors()) {

                // The editor may be null, for example when no editor class exists for the
                // property. Like the list variant below, this variant skips it.
                final ObjectPropertyEditor propertyEditor = propertyDescriptor.createPropertyEditor(object);
                // Even a single edit sets objects, here to a one-element array holding object; a
                // null editor fails the instanceof test and is skipped.
                if (propertyEditor instanceof ObjectPropertyEditorSupport) {
                    ((ObjectPropertyEditorSupport) propertyEditor).setObjects(new Object[] {object});
                }

                if (propertyEditor != null) {
                    propertyEditorTable.addPropertyEditor(propertyGroupDescriptor, propertyDescriptor, propertyEditor);
                }
            }
        }

        return propertyEditorTable;
    }

    /**
     * プロパティ一覧(ObjectPropertyDescriptorのリスト)からエディタへプロパティを
     * 追加します。
     *
     * @param objects プロパティエディタの操作対象とするオブジェクトのリスト
     * @param propertyGroupDescriptorList プロパティをエディタへ追加するプロパティグループ記述子
     * @return objectsに登録されたオブジェクトのフォーマットプロパティをセットした
     * プロパティエディタのテーブル
     */
    public static ObjectPropertyEditorTable createObjectPropertyEditors(
            final List<? extends Object> objects,
            final List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList) {

        final DefaultObjectPropertyEditorTable propertyEditorTable = new DefaultObjectPropertyEditorTable();

        for (final ObjectPropertyGroupDescriptor propertyGroupDescriptor : propertyGroupDescriptorList) {

            // Only declared member descriptors are used here, whereas the single-object variant
            // uses getMemberPropertyDescriptors.
            for (final ObjectPropertyDescriptor propertyDescriptor : propertyGroupDescriptor.getDeclaredMemberPropertyDescriptors()) {

                // The chosen object depends only on the group, so the same one is found for every
                // descriptor of the group; when no listed object has the group, none of its
                // descriptors yields an editor.
                final Object object = getObjectHasPropertyGroup(objects, propertyGroupDescriptor);
                if (object != null) {

                    final Object targetObject;
                    // An ObjectShape is unwrapped before the editor is made, so the editor's owner
                    // object is the unwrapped target.
                    if (object instanceof ObjectShape) {
                        targetObject = ObjectShapeWrapper.unwrap((ObjectShape) object);
                    } else {
                        targetObject = object;
                    }

                    final ObjectPropertyEditor propertyEditor = propertyDescriptor.createPropertyEditor(targetObject);
                    // objects.toArray() yields a new array, which setObjects copies again, so the
                    // editor holds its own snapshot of the list.
                    if (propertyEditor != null) {
                        // An editor may act on every edited object, not only the one it was made for.
                        if (propertyEditor instanceof ObjectPropertyEditorSupport) {
                            ((ObjectPropertyEditorSupport) propertyEditor).setObjects(objects.toArray());
                        }
                        propertyEditorTable.addPropertyEditor(propertyGroupDescriptor, propertyDescriptor, propertyEditor);
                    }
                }
            }
        }

        return propertyEditorTable;
    }

    /**
     * 編集対象リスト内からプロパティグループに属するオブジェクトを含むオブジェクトを選択します。
     *
     * @param objects 編集対象リスト
     * @param propertyGroupDescriptor プロパティグループ
     * @return プロパティグループに属するオブジェクトを含むオブジェクト
     */
    private static Object getObjectHasPropertyGroup(final List<? extends Object> objects,
            final ObjectPropertyGroupDescriptor propertyGroupDescriptor) {

        // Scans in list order and returns the first match, so when two objects qualify the earlier
        // one is edited; an empty list or no match returns null.
        for (final Object o : objects) {
            if (ObjectInfoUtils.hasPropertyGroup(o, propertyGroupDescriptor)) {
                return o;
            }
        }

        return null;
    }
}
