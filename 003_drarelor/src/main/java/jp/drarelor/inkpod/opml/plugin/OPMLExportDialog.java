/*
 * Modal dialog that collects an output path and a node ordering strategy for OPML export. The main
 * panel holds a path text field with a browse button, a label, and a strategy selection panel. The
 * export action reads getSelectedPath and getSelectedNodeOrderStrategy after the dialog closes.
 */
package jp.drarelor.inkpod.opml.plugin;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import jp.drarelor.inkpod.gui.AbstractModalDialog;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.opml.exporter.LeftTop2RightBottomStrategy;
import jp.drarelor.inkpod.opml.exporter.MindmapLeftStrategy;
import jp.drarelor.inkpod.opml.exporter.MindmapRightStrategy;
import jp.drarelor.inkpod.opml.exporter.NodeOrderStrategy;
import jp.drarelor.inkpod.opml.exporter.NodeOrderStrategySelectPanel;
import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

/**
 * OPMLのエクスポートダイアログ。
 *
 */
public class OPMLExportDialog extends AbstractModalDialog {

  private TextField filenameTextField;

  /**
   * Created as a field initializer, so it exists before the constructor body and before the button
   * that uses it is built.
   */
  private Action selectFileAction = new AbstractAction("参照") {

    @Override
    public void actionPerformed(ActionEvent e) {

      selectOutputFile();
    }
  };

  /**
   * ノードの順序のストラテジを選択するパネル。
   */
  private NodeOrderStrategySelectPanel strategySelectPanel;

  /**
   * Node being exported; the two mindmap strategies receive it, so it must be set before the panel
   * is built.
   */
  private PNetworkNode root;

  private PInkpodFrame frame;
  
  public OPMLExportDialog(PInkpodFrame frame, PNetworkNode root) {

    super(frame.getJFrame());
    this.frame = frame;
    
    // root is assigned before init, since createStrategies reads it.
    this.root = root;

    init();
    setTitle("OPML Export");
  }

  @Override
  protected Component createMainPanel() {

    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    // The field is created here rather than in the constructor, so it exists only once the main
    // panel has been built.
    filenameTextField = new TextField(30);
    JButton selectFileButton = new JButton(selectFileAction);

    strategySelectPanel = new NodeOrderStrategySelectPanel(createStrategies());

    // Row 0 holds the label, the text field and the browse button; rows 1 and 2 span all three
    // columns.
    GridBagConstraints gc = new GridBagConstraints();
    // 出力先ラベル。
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.gridwidth = 1;
    gc.gridheight = 1;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.insets = new Insets(5, 10, 5, 2);
    panel.add(new JLabel("出力先"), gc);
    // ファイル名テキストフィールド。
    gc = new GridBagConstraints();
    gc.gridx = 1;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridwidth = 1;
    gc.gridheight = 1;
    // Only the text field takes extra width, so widening the dialog stretches the path box while
    // the label and button keep their size.
    gc.weightx = 1.0;
    gc.weighty = 0.0;
    gc.insets = new Insets(5, 2, 5, 2);
    panel.add(filenameTextField
        , gc);
    // ファイル選択ボタン。
    gc = new GridBagConstraints();
    gc.gridx = 2;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridwidth = 1;
    gc.gridheight = 1;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.insets = new Insets(5, 2, 5, 10);
    panel.add(selectFileButton, gc);
    // 順序選択のラベル。
    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 1;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.gridwidth = 3;
    gc.gridheight = 1;
    gc.weightx = 0.0;
    // Rows 1 and 2 both have weighty 1.0, so extra height is shared between the ordering label and
    // the strategy panel.
    gc.weighty = 1.0;
    gc.insets = new Insets(5, 10, 5, 10);
    panel.add(new JLabel("OPMLに出力する順序"), gc);
    // ノードの順序を選択するパネル。
    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 2;
    gc.anchor = GridBagConstraints.NORTH;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.gridwidth = 3;
    gc.gridheight = 1;
    gc.weightx = 0.0;
    gc.weighty = 1.0;
    gc.insets = new Insets(5, 10, 5, 10);
    panel.add(strategySelectPanel, gc);

    return panel;
  }

  /**
   * List order is the order given to the selection panel. Being protected, a subclass can change
   * the offered strategies.
   */
  protected List<NodeOrderStrategy> createStrategies() {

    List<NodeOrderStrategy> strategies = new ArrayList<>();

    // 左上-右下の順。
    strategies.add(new LeftTop2RightBottomStrategy());
    // 左向きマインドマップ
    strategies.add(new MindmapLeftStrategy(root));
    // 右向きマインドマップ
    strategies.add(new MindmapRightStrategy(root));

    return strategies;
  }

  private void selectOutputFile() {

    JFileChooser choorser = new JFileChooser();
    
    // The chooser starts in the folder of the map's file when the map is saved as a file, and
    // otherwise in the user's home directory.
    Resource resource = frame.getModel().getResource();
    File directory;
    if (resource != null && resource.isFile()) {

      directory = resource.getFile().getParentFile();
      
    } else {
      
      directory = new File(System.getProperty("user.home"));
    }
    choorser.setCurrentDirectory(directory);
    
    FileFilter fileFilter = new FileFilter() {

      @Override
      public String getDescription() {

        return "OPML";
      }

      @Override
      public boolean accept(File f) {

        // Accepts directories so the user can move through them, and names ending in .opml in any
        // case, so "A.OPML" matches.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".opml");
      }
    };
    
    choorser.addChoosableFileFilter(fileFilter);
    // The all-files filter stays available, but the OPML filter is preselected.
    choorser.setAcceptAllFileFilterUsed(true);
    choorser.setFileFilter(fileFilter);
    
    if (choorser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {

      File file = choorser.getSelectedFile();

      if (file != null) {

        String path = file.getPath();
        
        // Appends the extension when it is missing, so "notes" becomes "notes.opml" while
        // "map.OPML" is kept as is.
        if (path.toLowerCase().endsWith(".opml") == false) {
          
          path = path + ".opml";
        }
        
        // Only an approved choice writes the field; cancelling keeps any text that was already
        // typed.
        filenameTextField.setText(path);
      }
    }
  }

  public String getSelectedPath() {
    
    // Returns the typed text unchecked, which may be empty.
    return filenameTextField.getText();
  }
  
  public NodeOrderStrategy getSelectedNodeOrderStrategy() {

    return strategySelectPanel.getSelectedStrategy();
  }

  /**
   * OK only closes the dialog; the path and strategy are not checked here.
   */
  @Override
  protected void okAction() {

    close();
  }
}
