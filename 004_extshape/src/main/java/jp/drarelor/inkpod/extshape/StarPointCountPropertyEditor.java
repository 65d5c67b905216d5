/*
 * Spinner editor for the star's point count; its bounds 3 and 64 match the clamp in
 * StarShape.setPointCount.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.editors.SpinnerIntegerPropertyEditor;

/**
 * 星型のポイント数のプロパティエディター
 */
public class StarPointCountPropertyEditor extends SpinnerIntegerPropertyEditor {

	public StarPointCountPropertyEditor(Object object) {
		super(object, 3, 64, 1);
	}
}
