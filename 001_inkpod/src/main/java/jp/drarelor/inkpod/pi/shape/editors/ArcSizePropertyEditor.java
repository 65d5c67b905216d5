/*
 * Spinner editor for the size of an arc element. It hands SpinnerIntegerPropertyEditor the bean
 * together with 1, 1000 and 1.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.editors.SpinnerIntegerPropertyEditor;

/**
 * ObjectPropertyEditorのセルの弧要素の大きさを編集するコンポーネントを表すクラス。
 *
 */
public class ArcSizePropertyEditor extends SpinnerIntegerPropertyEditor {
    /**
     * コンストラクタ。
     * @param bean プロパティのバインド元となるBean
     */
    public ArcSizePropertyEditor(Object bean) {
        super(bean, 1, 1000, 1);
    }
}
