/*
 * Modal dialog that shows one tab per registered layout type, each tab holding that layout's
 * settings editor, and reports which layout the user chose. The constructor picks the initial
 * layout from the "layoutType" entry of the given settings map. createMainPanel then builds a
 * layout instance for every other type from the same map. A tab change listener follows the
 * selected tab through editorTable, and okAction writes the visible editor's inputs into that
 * layout before hiding the dialog; getSelectedObjectLayout then hands that layout to the caller.
 */
package jp.drarelor.inkpod.editor.layout;

import java.awt.Component;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.layout.impl.TreeLayoutType;
import jp.drarelor.inkpod.gui.AbstractModalDialog;

/**
 * レイアウト設定を行なうダイアログ
 */
public class LayoutConfigurationDialog extends AbstractModalDialog {
  /**
   * 選択されたレイアウト
   */
  private ObjectLayout selectedObjectLayout;

  /**
   * レイアウト種別テーブル
   */
  private ObjectLayoutTypeTable layoutTypeTable;

  /**
   * 各種設定
   */
  private MapEditorConfiguration editorConfiguration;

  /**
   * レイアウト種別名とレイアウトのテーブル
   */
  private Map<String, ObjectLayout> layoutTable = new HashMap<>();

  /**
   * 編集コンポーネントとレイアウトのテーブル
   */
  private Map<Component, ObjectLayout> editorTable = new HashMap<>();

  /**
   * オブジェクトレイアウト設定
   */
  private Map<String, Object> configurationMap;

  /**
   * レイアウトタブ
   */
  private JTabbedPane tabbedPane;

  /**
   * ダイアログを構築する
   * 
   * @param frame 親となるフレーム
   * @param configurationMap レイアウト設定
   */
  public LayoutConfigurationDialog(Frame frame, Map<String, Object> configurationMap, MapEditorConfiguration editorConfiguration) {
    super(frame);
    this.editorConfiguration = editorConfiguration;
    this.layoutTypeTable = editorConfiguration.getObjectLayoutTypeTable();
    this.configurationMap = configurationMap;

    String layoutTypeName = null;

    if (configurationMap != null) {
      layoutTypeName = (String) configurationMap.get("layoutType");
    }

    ObjectLayoutType objectLayoutType = null;

    if (layoutTypeName != null) {
      objectLayoutType = layoutTypeTable.getLayoutTypeByName(layoutTypeName);
    }

    // A null map, a missing entry or a name the table does not know all fall back to the tree
    // layout type.
    if (objectLayoutType == null) {
      objectLayoutType = TreeLayoutType.getInstance();
    }

    // The editor configuration is set before restoring because restoring may need it;
    // MindMapLayout, for one, resolves its relation shape by name through it.
    ObjectLayout objectLayout = objectLayoutType.createInstance();
    objectLayout.setEditorConfiguration(editorConfiguration);
    if (configurationMap != null) {
      objectLayout.restoreConfiguration(configurationMap);
    }

    // createMainPanel reads this field, so it has to be assigned before the panel is built.
    selectedObjectLayout = objectLayout;

    setTitle("レイアウトの設定");
    init();
    setSize(300, 250);
  }

  @Override
  protected Component createMainPanel() {
    tabbedPane = new JTabbedPane();

    for (ObjectLayoutType layoutType : layoutTypeTable.getLayoutTypeList()) {
      // Types are matched by name, so the selected type's tab reuses the already restored instance
      // instead of creating a second one.
      if (selectedObjectLayout.getLayoutType().getName().equals(layoutType.getName())) {
        layoutTable.put(selectedObjectLayout.getLayoutType().getName(), selectedObjectLayout);

        LayoutConfigurationEditor editor = selectedObjectLayout.getConfigurationEditor();
        tabbedPane.addTab(selectedObjectLayout.getLayoutType().getLabel(), editor.getEditorComponent());
        editorTable.put(editor.getEditorComponent(), selectedObjectLayout);
      } else {
        ObjectLayout objectLayout = layoutType.createInstance();
        objectLayout.setEditorConfiguration(editorConfiguration);
        // Every layout restores from this one shared map; MindMapLayout, for example, reads only
        // the keys prefixed with mindmap.
        if (configurationMap != null) {
          objectLayout.restoreConfiguration(configurationMap);
        }

        layoutTable.put(objectLayout.getLayoutType().getName(), objectLayout);
        LayoutConfigurationEditor editor = objectLayout.getConfigurationEditor();
        tabbedPane.addTab(objectLayout.getLayoutType().getLabel(), editor.getEditorComponent());
        editorTable.put(editor.getEditorComponent(), objectLayout);
      }
    }

    tabbedPane.setSelectedComponent(selectedObjectLayout.getConfigurationEditor().getEditorComponent());
    tabbedPane.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // The component-to-layout lookup keeps the selection in step with the visible tab, so OK
        // acts on whichever tab was shown last.
        selectedObjectLayout = editorTable.get(tabbedPane.getSelectedComponent());
      }
    });

    return tabbedPane;
  }

  @Override
  protected void okAction() {
    // Only the selected tab's inputs are written; edits made on other tabs are discarded.
    selectedObjectLayout.getConfigurationEditor().updateConfiguration();
    setVisible(false);
  }

  public ObjectLayout getSelectedObjectLayout() {
    return selectedObjectLayout;
  }
}
