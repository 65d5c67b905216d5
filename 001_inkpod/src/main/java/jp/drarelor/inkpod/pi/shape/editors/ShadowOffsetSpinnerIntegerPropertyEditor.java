/*
 * Integer spinner property editor for the shadow offset, with all editing behaviour inherited from
 * SpinnerIntegerPropertyEditor.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.editors.SpinnerIntegerPropertyEditor;

/**
 * 影のオフセットを編集するスピナーをもつプロパティエディタです。
 * 
 *
 */
public class ShadowOffsetSpinnerIntegerPropertyEditor
        extends SpinnerIntegerPropertyEditor {

    /**
     * 0から50まで1刻みのスピナーを表示します。
     * @param object オブジェクト
     */
    public ShadowOffsetSpinnerIntegerPropertyEditor(Object object) {
        super(object, 0, 50, 1);
    }
}
