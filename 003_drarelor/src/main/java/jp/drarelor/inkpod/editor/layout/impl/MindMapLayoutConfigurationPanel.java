/*
 * Swing panel that edits a mind map layout's relation shape and its two paddings. The controls
 * start from the layout's current values. Nothing is written back until updateConfiguration copies
 * the combo box and spinner values into the layout.
 */
package jp.drarelor.inkpod.editor.layout.impl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ObjectShapeTypeListCellRenderer;
import jp.drarelor.inkpod.editor.layout.LayoutConfigurationEditor;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.objectinfo.editors.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.shape.ObjectShapeType;

/**
 * マインドマップのレイアウトを設定するパネルです。
 *
 */
public class MindMapLayoutConfigurationPanel extends JPanel implements LayoutConfigurationEditor {

	private MindMapLayout mindMapLayout;
	
	private JComboBox relationShapeTypeComboBox;
	
	private SpinnerNumberModel depthPaddingSpinnerModel;
	
	private JSpinner depthPaddingSpinner;
	
	private SpinnerNumberModel siblingPaddingSpinnerModel;
	
	private JSpinner siblingPaddingSpinner;

	public MindMapLayoutConfigurationPanel(MapEditorConfiguration editorConfiguration, MindMapLayout mindMapLayout) {
		this.mindMapLayout = mindMapLayout;
		
		DefaultComboBoxModel relationShapeTypeModel = new DefaultComboBoxModel(getRelationShapeTypes(editorConfiguration));
		relationShapeTypeComboBox = new JComboBox(relationShapeTypeModel);
		relationShapeTypeComboBox.setRenderer(new ObjectShapeTypeListCellRenderer(new Dimension(100, 28)));
		// If the current shape is not among the listed types, the uneditable combo box keeps its
		// first item, which updateConfiguration then writes back.
		relationShapeTypeComboBox.setSelectedItem(mindMapLayout.getRelationShapeType());
		
		// Allowed range is 1 to 250 in steps of 5. A restored padding outside that range, such as
		// 0 or 300, makes the SpinnerNumberModel constructor throw IllegalArgumentException.
		depthPaddingSpinnerModel = new SpinnerNumberModel(mindMapLayout.getDepthPadding(), 1, 250, 5);
		depthPaddingSpinner = new JSpinner(depthPaddingSpinnerModel);
		
		siblingPaddingSpinnerModel = new SpinnerNumberModel(mindMapLayout.getSiblingPadding(), 1, 250, 5);
		siblingPaddingSpinner = new JSpinner(siblingPaddingSpinnerModel);
		
		GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer(this);
		
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		
		container.addField(new JLabel("関連の形"), relationShapeTypeComboBox);
		container.newRow();
		container.addField(new JLabel("深さ方向の間隔", new ImageIcon(toolkit.createImage(getClass().getResource("tree-depth.png"))), JLabel.RIGHT), depthPaddingSpinner);
		container.newRow();
		container.addField(new JLabel("幅方向の間隔", new ImageIcon(toolkit.createImage(getClass().getResource("tree-width.png"))), JLabel.RIGHT), siblingPaddingSpinner);

		container.layout();
	}
	
	protected ObjectShapeType<?>[] getRelationShapeTypes(MapEditorConfiguration editorConfiguration) {
		List<ObjectShapeType<RelationObject>> typeList = new ArrayList<ObjectShapeType<RelationObject>>();
		for (ObjectShapeType<RelationObject> type : editorConfiguration.getObjectShapeTypeTable().getShapeTypeList(RelationObject.class)) {
			// Shape types without label text are left out of the choices.
			if (type.getLabelText() != null) {
				typeList.add(type);
			}
		}
		
		return typeList.toArray(new ObjectShapeType<?>[typeList.size()]);
	}

	public Component getEditorComponent() {
		// The panel itself is the editor component that LayoutConfigurationDialog adds as a card.
		return this;
	}

	public void updateConfiguration() {
		// Called from the dialog's OK action; values are applied only here.
		mindMapLayout.setRelationShapeType((ObjectShapeType<RelationObject>) relationShapeTypeComboBox.getSelectedItem());
		mindMapLayout.setDepthPadding(depthPaddingSpinnerModel.getNumber().intValue());
		mindMapLayout.setSiblingPadding(siblingPaddingSpinnerModel.getNumber().intValue());
	}

}
