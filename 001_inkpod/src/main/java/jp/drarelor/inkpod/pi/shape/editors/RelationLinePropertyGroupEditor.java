/*
 * Lays out the relation line group in four rows of two fields each: line type and color, width and
 * alpha, start and end arrow shapes, then start and end labels.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * リレーションラインプロパティ群の編集コンポーネント.
 * 
 */
public class RelationLinePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

	/** コンストラクタ */
	public RelationLinePropertyGroupEditor(
			ObjectPropertyEditorTable table,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		super(table, propertyGroupDescriptor);
	}

	/**
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport#addComponents(jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer)
	 */
	public void addComponents(PropertyEditorContainer container) {
		
		// リレーションラインタイプの編集コンポーネント
		container.addField(getField("relationLineType"));

		// リレーションライン色の編集コンポーネント
		container.addField(getField("relationLineColor"));

		// A newRow call after every second field keeps each pair on its own row; the last call
		// closes the label row.
		container.newRow();

		// リレーションライン太さの編集コンポーネント
		container.addField(getField("relationLineWidth"));

		// リレーションライン透過度の編集コンポーネント
		container.addField(getField("relationLineAlpha"));

		container.newRow();

		// 始点矢印種類の編集コンポーネント
		container.addField(getField("startArrowShapeName"));

		// 終点矢印種類の編集コンポーネント
		container.addField(getField("endArrowShapeName"));

		container.newRow();

		// 始点ラベルの編集コンポーネント
		container.addField(getField("startLabel"));

		// 終点ラベルの編集コンポーネント
		container.addField(getField("endLabel"));

		container.newRow();
	}
}
