/*
 * A modal dialog that shows a map's creator and last updater names in read-only text fields. The
 * constructor builds the layout and binds Escape to the same action as OK. showPropertyDialog
 * copies both names from the model, places the dialog over its parent and shows it. OK and Escape
 * only hide it, so the same instance can be shown again for another model.
 */
package jp.drarelor.inkpod;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import jp.drarelor.inkpod.model.map.MapModel;

/**
 * マップに関する情報を表示するダイアログ。
 */
public class MapPropertyDialog extends JDialog {
    // 作成情報
    private JTextField createUserLabel;
    private JTextField updateUserLabel;

    /**
     * Fixed pixel size applied in the constructor.
     */
    private static int WIDTH = 400;
    private static int HEIGHT = 150;

    /**
     * Shared by the OK button, the Enter default button and the Escape binding; all it does is
     * hide the dialog.
     */
    private Action okAction = new AbstractAction() {
        {
            putValue(NAME, "  OK  ");
        }
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
        }
    };


    public MapPropertyDialog(JFrame frame) {
        super(frame, "マップのプロパティ", true);

        // Must run before showPropertyDialog, which needs the text fields created in
        // createMainPanel.
        initContentPane();

        // ESCを押したときのアクションを登録する。
        InputMap inputMap =
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Bound in the root pane's ancestor map, so Escape works whichever child has focus.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                     "close-dialog");
        getRootPane().getActionMap().put("close-dialog", okAction);

        setSize(WIDTH, HEIGHT);
    }

    private void initContentPane() {
        Container container = getContentPane();
        container.setLayout(new BorderLayout());

        container.add(createMainPanel(), BorderLayout.CENTER);
        container.add(createButtonPanel(), BorderLayout.SOUTH);
    }

    protected JComponent createMainPanel() {
        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        panel.setLayout(layout);

        gc.insets = new Insets(2, 5, 2, 5);
        gc.fill = GridBagConstraints.BOTH;

        JLabel label = new JLabel("作成者名");
        // gc is reused for every cell, so gridx and weightx are reset each time. Labels get weight
        // 0 and fields weight 1, so only the fields take extra width.
        gc.gridx = 1; gc.gridy = 1;
        gc.weightx = 0.;
        panel.add(label, gc);
        createUserLabel = new JTextField();
        createUserLabel.setEditable(false);
        gc.gridx = 2;
        gc.weightx = 1.;
        panel.add(createUserLabel, gc);
        
        label = new JLabel("更新者名");
        gc.gridx = 1; gc.gridy = 2;
        gc.weightx = 0.;
        panel.add(label, gc);
        updateUserLabel = new JTextField();
        updateUserLabel.setEditable(false);
        gc.gridx = 2;
        gc.weightx = 1.;
        panel.add(updateUserLabel, gc);

        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        return panel;
    }

    protected JComponent createButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));

        JButton okButton = new JButton(okAction);
        okButton.setDefaultCapable(true);
        // As the root pane's default button, OK is triggered by Enter anywhere in the dialog.
        getRootPane().setDefaultButton(okButton);
        panel.add(okButton);

        return panel;
    }

    public void showPropertyDialog(MapModel model) {
        createUserLabel.setText(model.getCreatorUser());
        updateUserLabel.setText(model.getUpdateUser());
        setLocationRelativeTo(getParent());
        // Because the dialog is modal, this call blocks until OK or Escape hides it.
        setVisible(true);
    }
}
