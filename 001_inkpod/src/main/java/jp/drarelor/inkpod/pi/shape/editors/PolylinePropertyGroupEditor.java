/*
 * Lays out the polyline group of a property panel. The pointList label goes on its own row and its
 * editor on the next. The fixPoint field follows, padded with two empty labels. The constructor
 * also creates a GridBag container of its own, whose component getComponent returns.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Component;

import javax.swing.JLabel;

import jp.drarelor.inkpod.objectinfo.ObjectEditorField;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * 折れ線プロパティ群の編集コンポーネント.
 * 
 */
public class PolylinePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {
	
	private GridBagPropertyEditorContainer container;
	
	/** コンストラクタ */
	public PolylinePropertyGroupEditor(
			ObjectPropertyEditorTable table,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		super(table, propertyGroupDescriptor);
		
		container = new GridBagPropertyEditorContainer();
	}

	/**
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport#addComponents(jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer)
	 */
	public void addComponents(PropertyEditorContainer container) {
		ObjectEditorField field;
		
		// 頂点列の編集コンポーネント
		field = getField("pointList");
		container.addCell(field.getLabelComponent());
		container.newRow();
		// The point table is added with 4 as its second argument, unlike the label above it, which
		// uses the single-argument addCell.
		container.addCell(field.getEditorComponent(), 4);
		container.newRow();
		
		// 線端タイプの編集コンポーネント
		field = getField("fixPoint");
		container.addField(field);
		
		// 行の残りを空ラベルで埋める
		container.addCell(new JLabel());
		container.addCell(new JLabel());
		
		container.newRow();
	}

	/**
	 * Returns the component of the container created in the constructor, not of the container
	 * passed to addComponents, whose parameter shadows the field.
	 */
	public Component getComponent() {
		return container.getComponent();
	}
}
