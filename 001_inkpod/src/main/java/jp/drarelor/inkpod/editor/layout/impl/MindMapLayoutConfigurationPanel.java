/*
 * Settings editor for a mind-map layout, shown as a tab in the layout dialog. It offers a combo
 * box of relation shapes and two spinners for depth and sibling padding, laid out in rows. The
 * controls start from the given layout's current values. Nothing is written back until
 * updateConfiguration copies the values into that same layout instance.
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
import javax.swing.SwingConstants;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ObjectShapeTypeListCellRenderer;
import jp.drarelor.inkpod.editor.layout.LayoutConfigurationEditor;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.objectinfo.editors.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.shape.ObjectShapeType;

/**
 * マインドマップ型レイアウトの設定編集
 */
public class MindMapLayoutConfigurationPanel extends JPanel implements LayoutConfigurationEditor {
  /**
   * 対象とするレイアウトオブジェクト
   */
  private MindMapLayout mindMapLayout;

  /**
   * 関係形状一覧コンボボックス
   */
  private JComboBox relationShapeTypeComboBox;

  /**
   * 深さ方向の間隔編集スピナーのデータ
   */
  private SpinnerNumberModel depthPaddingSpinnerModel;

  /**
   * 深さ方向の間隔編集スピナー
   */
  private JSpinner depthPaddingSpinner;

  /**
   * 従ノード間の間隔編集スピナーのデータ
   */
  private SpinnerNumberModel siblingPaddingSpinnerModel;

  /**
   * 従ノード間の間隔編集スピナー
   */
  private JSpinner siblingPaddingSpinner;

  /**
   * 設定編集パネルを作成する
   * 
   * 引数mindMapLayoutに与えられたオブジェクトの設定を書き換える
   */
  public MindMapLayoutConfigurationPanel(MapEditorConfiguration editorConfiguration, MindMapLayout mindMapLayout) {
    super();

    this.mindMapLayout = mindMapLayout;

    // The combo box offers every shape type the shape table lists for relation objects.
    DefaultComboBoxModel relationShapeTypeModel = new DefaultComboBoxModel(editorConfiguration
        .getObjectShapeTypeTable().getShapeTypeList(RelationObject.class).toArray());

    relationShapeTypeComboBox = new JComboBox(relationShapeTypeModel);
    relationShapeTypeComboBox.setRenderer(new ObjectShapeTypeListCellRenderer(new Dimension(100, 28)));

    relationShapeTypeComboBox.setSelectedItem(mindMapLayout.getRelationShapeType());

    // The spinners allow 1 to 250 in steps of 5, so an arrow click moves 20 to 25. The layout's
    // current padding must lie in that range, because SpinnerNumberModel rejects an out-of-range
    // initial value.
    depthPaddingSpinnerModel = new SpinnerNumberModel(mindMapLayout.getDepthPadding(), 1, 250, 5);
    depthPaddingSpinner = new JSpinner(depthPaddingSpinnerModel);

    siblingPaddingSpinnerModel = new SpinnerNumberModel(mindMapLayout.getSiblingPadding(), 1, 250, 5);
    siblingPaddingSpinner = new JSpinner(siblingPaddingSpinnerModel);

    GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer(this);

    Toolkit toolkit = Toolkit.getDefaultToolkit();

    container.addField(new JLabel("関連の形"), relationShapeTypeComboBox);
    container.newRow();
    // Icons are loaded from resource files beside this class.
    container.addField(
        new JLabel("深さ方向の間隔", new ImageIcon(toolkit.createImage(getClass().getResource("tree-depth.png"))),
            SwingConstants.RIGHT), depthPaddingSpinner);
    container.newRow();
    container.addField(
        new JLabel("幅方向の間隔", new ImageIcon(toolkit.createImage(getClass().getResource("tree-width.png"))),
            SwingConstants.RIGHT), siblingPaddingSpinner);
    container.layout();
  }

  @Override
  public Component getEditorComponent() {
    // The panel itself is the editor component; the dialog uses it both as a tab and as its key
    // for finding this layout.
    return this;
  }

  @Override
  public void updateConfiguration() {
    // Values are read from the models, so a spinner value that is still being typed and not yet
    // committed is not picked up.
    mindMapLayout.setRelationShapeType((ObjectShapeType) relationShapeTypeComboBox.getSelectedItem());
    mindMapLayout.setDepthPadding(depthPaddingSpinnerModel.getNumber().intValue());
    mindMapLayout.setSiblingPadding(siblingPaddingSpinnerModel.getNumber().intValue());
  }
}
