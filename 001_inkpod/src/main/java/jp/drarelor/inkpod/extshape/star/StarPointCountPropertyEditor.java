/*
 * Spinner-based integer editor for a star's point count; the constructor passes the fixed values
 * 3, 64 and 1 to the base.
 */
package jp.drarelor.inkpod.extshape.star;

import jp.drarelor.inkpod.objectinfo.editors.SpinnerIntegerPropertyEditor;

/**
 * 星点数プロパティエディタクラス
 *
 */
public class StarPointCountPropertyEditor extends SpinnerIntegerPropertyEditor {

    /**
     * コンストラクタ
     */
    public StarPointCountPropertyEditor(Object propertySource) {
        super(propertySource, 3, 64, 1);
    }
}
