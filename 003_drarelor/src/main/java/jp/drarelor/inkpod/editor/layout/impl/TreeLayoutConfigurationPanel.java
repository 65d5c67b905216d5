/*
 * Builds a Swing form that shows a TreeLayout's current direction, relation shape type, depth
 * padding and sibling padding, and writes the edited values back into that same TreeLayout. The
 * constructor reads every starting value from the layout and lays out four labelled rows through a
 * GridBagPropertyEditorContainer. Nothing reaches the layout until updateConfiguration is called,
 * so a caller that never calls it leaves the layout unchanged.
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
import javax.swing.SwingConstants;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ObjectShapeTypeListCellRenderer;
import jp.drarelor.inkpod.editor.layout.LayoutConfigurationEditor;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.objectinfo.editors.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.shape.ObjectShapeType;

public class TreeLayoutConfigurationPanel extends JPanel implements LayoutConfigurationEditor {
    /**
     * The same TreeLayout both supplies the starting values and receives the edited ones, so edits
     * go straight into the caller's instance.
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

        // configuration component
        DefaultComboBoxModel directionModel = new DefaultComboBoxModel(TreeLayout.Direction.values());
        directionComboBox = new JComboBox(directionModel);
        directionComboBox.setRenderer(new TreeDirectionIconListCellRenderer());
        // The row count equals the number of directions, so the popup lists every direction
        // without scrolling.
        directionComboBox.setMaximumRowCount(TreeLayout.Direction.values().length);
        directionComboBox.setSelectedItem(treeLayout.getDirection());

        DefaultComboBoxModel relationShapeTypeModel = new DefaultComboBoxModel(getRelationShapeTypes(editorConfiguration));
        relationShapeTypeComboBox = new JComboBox(relationShapeTypeModel);
        relationShapeTypeComboBox.setRenderer(new ObjectShapeTypeListCellRenderer(new Dimension(100, 28)));
        // If the layout's current shape type is not among the offered types, for example because
        // its label text is null, a non-editable JComboBox ignores the call and keeps its first
        // entry selected.
        relationShapeTypeComboBox.setSelectedItem(treeLayout.getRelationShapeType());

        // Both spinners range from 1 to 250 in steps of 5 and start at the layout's current value,
        // so a padding of 30 steps to 35 or 25; SpinnerNumberModel throws IllegalArgumentException
        // if the starting value lies outside 1 to 250.
        depthPaddingSpinnerModel = new SpinnerNumberModel(treeLayout.getDepthPadding(), 1, 250, 5);
        depthPaddingSpinner = new JSpinner(depthPaddingSpinnerModel);
        siblingPaddingSpinnerModel = new SpinnerNumberModel(treeLayout.getSiblingPadding(), 1, 250, 5);
        siblingPaddingSpinner = new JSpinner(siblingPaddingSpinnerModel);

        // compose layout
        GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer(this);

        // The two padding rows load their icons as class resources beside this class, and their
        // labels are right-aligned.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        container.addField(new JLabel("ツリーの方向"), directionComboBox);
        container.newRow();
        container.addField(new JLabel("関連の形"), relationShapeTypeComboBox);
        container.newRow();
        container.addField(new JLabel("深さ方向の間隔", new ImageIcon(toolkit.createImage(
                getClass().getResource("tree-depth.png"))), SwingConstants.RIGHT), depthPaddingSpinner);
        container.newRow();
        container.addField(new JLabel("幅方向の間隔", new ImageIcon(toolkit.createImage(
                getClass().getResource("tree-width.png"))), SwingConstants.RIGHT), siblingPaddingSpinner);

        // Called last, once all four label and editor pairs have been added.
        container.layout();
    }

    /**
     * Walks the relation shape types in the editor configuration's shape type table in table
     * order, and keeps only those whose label text is non-null. If none qualify, the array is
     * empty and the combo box offers nothing.
     */
    protected ObjectShapeType<?>[] getRelationShapeTypes(MapEditorConfiguration editorConfiguration) {
        List<ObjectShapeType<RelationObject>> typeList = new ArrayList<ObjectShapeType<RelationObject>>();
        for (ObjectShapeType<RelationObject> type: editorConfiguration.getObjectShapeTypeTable().getShapeTypeList(RelationObject.class)) {
            if (type.getLabelText() != null) {
                typeList.add(type);
            }
        }
        return typeList.toArray(new ObjectShapeType<?>[typeList.size()]);
    }

    public Component getEditorComponent() {
        return this;
    }

    /**
     * Copies all four editor values into the layout in one pass. The spinner models hold Number,
     * so intValue is taken. The shape type cast is unchecked, and an empty combo box passes null
     * through.
     */
    public void updateConfiguration() {
        treeLayout.setDirection((TreeLayout.Direction) directionComboBox.getSelectedItem());
        treeLayout.setRelationShapeType((ObjectShapeType<RelationObject>) relationShapeTypeComboBox.getSelectedItem());
        treeLayout.setDepthPadding(depthPaddingSpinnerModel.getNumber().intValue());
        treeLayout.setSiblingPadding(siblingPaddingSpinnerModel.getNumber().intValue());
    }
}
