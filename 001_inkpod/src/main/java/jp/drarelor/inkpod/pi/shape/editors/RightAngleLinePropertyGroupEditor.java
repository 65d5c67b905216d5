/*
 * Lays out the right-angle line group as a single row that holds only the rightAngleLineType
 * field.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * 直角線プロパティ群の編集コンポーネント.
 * 
 */
public class RightAngleLinePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

	/** コンストラクタ */
	public RightAngleLinePropertyGroupEditor(
			ObjectPropertyEditorTable table,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		super(table, propertyGroupDescriptor);
	}

	/**
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport#addComponents
	 *      (jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer)
	 */
	public void addComponents(PropertyEditorContainer container) {
		
		// 直角線タイププロパティの編集コンポーネント
		container.addField(getField("rightAngleLineType"));
		// The row is closed right after its only field, so the group adds exactly one complete row
		// to the container.
		container.newRow();
	}
}
