/*
 * An integer spinner editor for line spacing that passes 0, 200 and 1 to the spinner base class.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.editors.SpinnerIntegerPropertyEditor;

public class LineSpaceSpinnterIntegerPropertyEditor extends SpinnerIntegerPropertyEditor {

    public LineSpaceSpinnterIntegerPropertyEditor(Object object) {
        super(object, 0, 200, 1);
    }

}
