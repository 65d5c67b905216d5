/*
 * A Swing form for editing a tree layout's direction, relation shape type, depth padding and
 * sibling padding. The constructor fills each control from the TreeLayout it is given. Nothing is
 * written back while the user edits. Only updateConfiguration copies the current control values
 * into that same TreeLayout, so the caller decides when edits take effect.
 */
package jp.drarelor.inkpod.editor.layout.impl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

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
 * ツリーレイアウト設定用UI。
 */
public class TreeLayoutConfigurationPanel extends JPanel
	implements LayoutConfigurationEditor {
	/**
	 * The layout object that this panel both reads its initial values from and writes to in
	 * updateConfiguration.
	 */
	private TreeLayout treeLayout;
	
	private JComboBox directionComboBox;
	private JComboBox relationShapeTypeComboBox;
	private SpinnerNumberModel depthPaddingSpinnerModel;
	private JSpinner depthPaddingSpinner;
	private SpinnerNumberModel siblingPaddingSpinnerModel;
	private JSpinner siblingPaddingSpinner;
	
	public TreeLayoutConfigurationPanel(MapEditorConfiguration editorConfiguration, TreeLayout treeLayout) {
		this.treeLayout = treeLayout;
		
		// The direction choices are every TreeLayout.Direction constant, in declaration order.
		DefaultComboBoxModel directionModel = new DefaultComboBoxModel(TreeLayout.Direction.values());
		directionComboBox = new JComboBox(directionModel);
		directionComboBox.setRenderer(new TreeDirectionIconListCellRenderer());
		// The row count equals the number of directions, so the dropdown shows all of them without
		// a scrollbar.
		directionComboBox.setMaximumRowCount(TreeLayout.Direction.values().length);
		directionComboBox.setSelectedItem(treeLayout.getDirection());
		
		// Only shape types listed for RelationObject are offered, because this setting picks the
		// shape used for relations in the tree.
		DefaultComboBoxModel relationShapeTypeModel = new DefaultComboBoxModel(
			editorConfiguration.getObjectShapeTypeTable().getShapeTypeList(RelationObject.class).toArray());
		relationShapeTypeComboBox = new JComboBox(relationShapeTypeModel);
		relationShapeTypeComboBox.setRenderer(new ObjectShapeTypeListCellRenderer(new Dimension(100, 28)));
		relationShapeTypeComboBox.setSelectedItem(treeLayout.getRelationShapeType());
		
		// The depth spinner runs from 1 to 250 in steps of 5. SpinnerNumberModel throws
		// IllegalArgumentException if the layout's current padding is outside 1..250.
		depthPaddingSpinnerModel = new SpinnerNumberModel(treeLayout.getDepthPadding(), 1, 250, 5);
		depthPaddingSpinner = new JSpinner(depthPaddingSpinnerModel);
		siblingPaddingSpinnerModel = new SpinnerNumberModel(treeLayout.getSiblingPadding(), 1, 250, 5);
		siblingPaddingSpinner = new JSpinner(siblingPaddingSpinnerModel);

		// Label/field pairs are placed into this panel row by row, with newRow between them.
		// layout() must run after the last addField.
		GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer(this);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		container.addField(new JLabel("ツリーの方向"), directionComboBox);
		container.newRow();
		container.addField(new JLabel("関連の形"), relationShapeTypeComboBox);
		container.newRow();
		// The icon is loaded as a resource relative to this class's package.
		container.addField(new JLabel("深さ方向の間隔", new ImageIcon(
				toolkit.createImage(getClass().getResource("tree-depth.png"))), JLabel.RIGHT),
				depthPaddingSpinner);
		container.newRow();
		container.addField(new JLabel("幅方向の間隔", new ImageIcon(
				toolkit.createImage(getClass().getResource("tree-width.png"))), JLabel.RIGHT),
				siblingPaddingSpinner);
		// Finishes the grid after all four rows have been added.
		container.layout();
	}
	
	@Override
	public Component getEditorComponent() {
		return this;
	}
	
	@Override
	public void updateConfiguration() {
		// The casts hold because each combo model was built only from Direction values and from
		// the relation shape type list.
		treeLayout.setDirection((TreeLayout.Direction)directionComboBox.getSelectedItem());
		treeLayout.setRelationShapeType((ObjectShapeType)relationShapeTypeComboBox.getSelectedItem());
		// The value is read from the spinner model, so it reflects only what the spinner has
		// committed. Text still being typed in the spinner's editor is not included.
		treeLayout.setDepthPadding(depthPaddingSpinnerModel.getNumber().intValue());
		treeLayout.setSiblingPadding(siblingPaddingSpinnerModel.getNumber().intValue());
	}
}
