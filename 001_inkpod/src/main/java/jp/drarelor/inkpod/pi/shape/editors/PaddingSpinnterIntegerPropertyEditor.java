/*
 * Integer spinner for text-area padding; it differs from its base only in the fixed arguments 0,
 * 50 and 1.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.editors.SpinnerIntegerPropertyEditor;

/**
 * テキスト領域余白編集のためのSpinner
 * 
 */
public class PaddingSpinnterIntegerPropertyEditor extends SpinnerIntegerPropertyEditor {

	/** コンストラクタ */
	public PaddingSpinnterIntegerPropertyEditor(Object object) {
		super(object, 0, 50, 1);
	}
}
