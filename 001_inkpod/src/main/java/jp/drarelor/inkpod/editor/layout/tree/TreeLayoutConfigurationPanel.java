/*
 * Swing panel that lets the user edit a TreeLayout's settings: the tree direction, the relation
 * shape type, and the depth and sibling padding. The constructor fills each combo box and spinner
 * from the layout's current values and arranges them in labelled rows. The layout object itself is
 * not changed while the user edits; the chosen values are copied into it only when
 * updateConfiguration is called.
 */
package jp.drarelor.inkpod.editor.layout.tree;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.layout.LayoutConfigurationEditor;
import jp.drarelor.inkpod.gui.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.gui.ObjectShapeTypeListCellRenderer;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;

/**
 * ツリーレイアウトアルゴリズム用の設定ダイアログです。<br/>
 * ユーザーにパラメータの設定を促します。
 */
public class TreeLayoutConfigurationPanel extends JPanel implements LayoutConfigurationEditor {

    /**
     * The layout being edited; only updateConfiguration writes to it.
     */
    private TreeLayout treeLayout;
    private JComboBox directionComboBox;
    private JComboBox relationShapeTypeComboBox;
    /**
     * The spinner models are kept as fields so updateConfiguration can read their numbers
     * directly.
     */
    private SpinnerNumberModel depthPaddingSpinnerModel;
    private JSpinner depthPaddingSpinner;
    private SpinnerNumberModel siblingPaddingSpinnerModel;
    private JSpinner siblingPaddingSpinner;

    /**
     * インスタンスを構築します。
     * @param treeLayout 設定するアルゴリズム
     */
    public TreeLayoutConfigurationPanel(MapEditorConfiguration editorConfiguration, TreeLayout treeLayout) {
        this.treeLayout = treeLayout;
        // 方向
        DefaultComboBoxModel directionModel = new DefaultComboBoxModel(TreeLayout.Direction.values());
        directionComboBox = new JComboBox(directionModel);
        directionComboBox.setRenderer(new TreeDirectionIconListCellRenderer());
        // The row count equals the number of directions, so the whole list shows without
        // scrolling.
        directionComboBox.setMaximumRowCount(TreeLayout.Direction.values().length);
        directionComboBox.setSelectedItem(treeLayout.getDirection());
        // 関連の形
        DefaultComboBoxModel relationShapeTypeModel = new DefaultComboBoxModel(editorConfiguration.getObjectShapeTypeTable().getShapeTypeList(RelationObject.class).toArray());
        relationShapeTypeComboBox = new JComboBox(relationShapeTypeModel);
        relationShapeTypeComboBox.setRenderer(new ObjectShapeTypeListCellRenderer());
        relationShapeTypeComboBox.setSelectedItem(treeLayout.getRelationShapeType());
        // パディング
        depthPaddingSpinnerModel = new SpinnerNumberModel(treeLayout.getDepthPadding(), 1, 250, 5);
        depthPaddingSpinner = new JSpinner(depthPaddingSpinnerModel);
        siblingPaddingSpinnerModel = new SpinnerNumberModel(treeLayout.getSiblingPadding(), 1, 250, 5);
        siblingPaddingSpinner = new JSpinner(siblingPaddingSpinnerModel);
        // レイアウト
        GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer(this);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        container.addField(new JLabel("ツリーの方向"), directionComboBox);
        container.newRow();
        container.addField(new JLabel("関連の形"), relationShapeTypeComboBox);
        container.newRow();
        // The icons are loaded from image resources that sit beside this class on the classpath.
        container.addField(new JLabel("深さ方向の間隔", new ImageIcon(toolkit.createImage(getClass().getResource("tree-depth.png"))), JLabel.RIGHT), depthPaddingSpinner);
        container.newRow();
        container.addField(new JLabel("幅方向の間隔", new ImageIcon(toolkit.createImage(getClass().getResource("tree-width.png"))), JLabel.RIGHT), siblingPaddingSpinner);
        container.layout();
    }

    @Override
    public Component getEditorComponent() {
        // The panel itself serves as the editor component, so callers can embed it directly.
        return this;
    }

    @Override
    public void updateConfiguration() {
        // The casts hold because each combo box is filled only with Direction values or shape
        // types.
        treeLayout.setDirection((TreeLayout.Direction)directionComboBox.getSelectedItem());
        treeLayout.setRelationShapeType((ObjectShapeType)relationShapeTypeComboBox.getSelectedItem());
        // The spinner's Number is converted with intValue, which matches the integer step of the
        // model.
        treeLayout.setDepthPadding(depthPaddingSpinnerModel.getNumber().intValue());
        treeLayout.setSiblingPadding(siblingPaddingSpinnerModel.getNumber().intValue());
    }

}
