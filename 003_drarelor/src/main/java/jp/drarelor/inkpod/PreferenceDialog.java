/*
 * Modal settings dialog with two tabs, General and Network, each a PreferencePanel working on one
 * shared InkpodSettings. showDialog first loads every panel from the settings, then blocks while
 * the dialog is open. If OK was chosen, it applies every panel and saves once, showing an error
 * message when the save fails. OK closes the dialog only when all panels validate, while Cancel or
 * Escape closes it without applying anything.
 */
package jp.drarelor.inkpod;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import jp.drarelor.inkpod.gui.TabbedPaneKeySelector;
import jp.drarelor.widget.DialogUtils;

public class PreferenceDialog extends JDialog {
    private boolean isOK = false;
    private InkpodSettings settings;
    private PreferencePanel[] preferencePanels;
    private GeneralPreferencePanel generalPreferencePanel;
    private NetworkPreferencePanel networkPreferencePanel;
    
    /**
     * When validation fails, the dialog stays open and isOK stays false.
     */
    private Action okAction = new AbstractAction() {
        {
            putValue(Action.NAME, "  OK  "); // TODO 日本語化すべし
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            if (validateData()) {
                setOK(true);
                setVisible(false);
            }
        }
    };

    private Action cancelAction = new AbstractAction() {
        {
            putValue(Action.NAME, "Cancel"); // TODO 日本語化すべし
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            setOK(false);
            setVisible(false);
        }
    };

    public PreferenceDialog(InkpodFrame frame, InkpodSettings settings) {
        // Because the dialog is modal, setVisible(true) in showDialog blocks until OK or Cancel
        // hides it.
        super(frame.getJFrame(), "設定", true);
        this.settings = settings;

        generalPreferencePanel = new GeneralPreferencePanel(
                frame.getEditPanel().getGridSizeList());
        networkPreferencePanel = new NetworkPreferencePanel(
                frame.getApplication());

        preferencePanels = new PreferencePanel[] {
            generalPreferencePanel,
            networkPreferencePanel,
        };

        initContentPane();

        // The binding applies while any component inside the dialog has focus, so Escape runs the
        // cancel action from any field.
        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(
            KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0), "cancel-dialog");

        getRootPane().getActionMap().put("cancel-dialog", cancelAction);



        pack();

        // 最小サイズを設定
        Dimension size = getSize();
        // Only the width is raised, to at least 350 pixels: a packed width of 280 becomes 350,
        // while 420 stays 420.
        size = new Dimension(Math.max(350, size.width), size.height);

        setMinimumSize(size);
        setSize(size);
    }

    protected void initContentPane() {
        Container container = getContentPane();
        container.setLayout(new BorderLayout());

        container.add(createMainPanel(), BorderLayout.CENTER);
        container.add(createButtonPanel(), BorderLayout.SOUTH);
    }

    protected JComponent createMainPanel() {
        JTabbedPane tabbedPane = new JTabbedPane();

        tabbedPane.addTab("一般", generalPreferencePanel);
        tabbedPane.addTab("ネットワーク", networkPreferencePanel);
        
        new TabbedPaneKeySelector(this, getRootPane(), tabbedPane);
        
        return tabbedPane;
    }

    protected JComponent createButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));
        JButton okButton = new JButton(okAction);
        okButton.setDefaultCapable(true);
        // As the default button, OK is triggered by Enter, so Enter also goes through validation.
        getRootPane().setDefaultButton(okButton);

        // ボタン
        panel.add(okButton);
        JButton cancelButton = new JButton(cancelAction);
        panel.add(cancelButton);

        return panel;
    }

    public void setOK(boolean isOk) {
        this.isOK = isOk;
    }

    public boolean isOK() {
        return this.isOK;
    }

    /**
     * setVisible blocks between preShow and postShow, so the settings are applied only after the
     * user closes the dialog.
     */
    public void showDialog() {
        preShow();

        setLocationRelativeTo(getParent());
        setVisible(true);

        postShow();
    }

    protected void preShow() {
        setOK(false);

        // initialize contents
        for (PreferencePanel panel : preferencePanels) {
            panel.preShow(settings);
        }
    }

    protected boolean validateData() {
        // Checks stop at the first panel that fails, so later panels are not validated in that
        // pass.
        for (PreferencePanel panel : preferencePanels) {
            if (!panel.validateData()) {
                return false;
            }
        }
        
        return true;
    }

    protected void postShow() {
        if (isOK()) {
            for (PreferencePanel panel : preferencePanels) {
                panel.applySettings(settings);
            }

            try {
                settings.save();
            } catch (IOException ex) {
                // TODO 国際化
                DialogUtils.showErrorMessageDialog(this, "設定の保存に失敗しました");
            }
        }
    }
}
