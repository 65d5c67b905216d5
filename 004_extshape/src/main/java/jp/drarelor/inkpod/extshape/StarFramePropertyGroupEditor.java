/*
 * Property group for the star shape that adds one field to the editor container: the one found
 * under the name pointCount, which is also the property name StarShape fires when its point count
 * changes.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * 星型シェイプ用プロパティエディターグループ
 */
public class StarFramePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {
	/**
	 * コンストラクタ
	 */
	public StarFramePropertyGroupEditor(
		ObjectPropertyEditorTable propertyEditorTable,
		ObjectPropertyGroupDescriptor propertyGroupDescriptor){
		super(propertyEditorTable, propertyGroupDescriptor);
	}
	/**
	 * コンポーネントを追加
	 */
	@Override
	public void addComponents(PropertyEditorContainer container) {
		container.addField(getField("pointCount"));
	}
}
