/*
 * An ArrowShapeTypeComboBox that only passes its action to the superclass.
 */
package jp.drarelor.inkpod.editor;

import javax.swing.Action;

public class EndArrowShapeTypeComboBox extends ArrowShapeTypeComboBox {

    public EndArrowShapeTypeComboBox(Action action) {
        super(action);
    }
}
