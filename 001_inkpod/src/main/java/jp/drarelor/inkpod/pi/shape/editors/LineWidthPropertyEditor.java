/*
 * An integer spinner editor for line width that passes 1, 50 and 1 to the spinner base class.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.editors.SpinnerIntegerPropertyEditor;

/**
 * 線幅を入力するエディタです。
 */
public class LineWidthPropertyEditor extends SpinnerIntegerPropertyEditor {

    public LineWidthPropertyEditor(Object object) {
        super(object, 1, 50, 1);
    }

}
