/*
 * Arrow shape combo box that switches reverse mode on once its superclass is constructed.
 */
package jp.drarelor.inkpod.editor;

import javax.swing.Action;

public class StartArrowShapeTypeComboBox extends ArrowShapeTypeComboBox {
	public StartArrowShapeTypeComboBox(Action action) {
		super(action);
		setReverse(true);
	}
}
