/*
 * Shows a modal settings dialog whose tabs are PreferencePanel implementations that share one
 * InkpodSettings object. showDialog runs the whole cycle. preShow clears the OK flag and lets each
 * panel load the settings. setVisible then blocks until OK or Cancel hides the dialog. postShow
 * then, only after OK, has each panel write its values back and saves the settings. OK first asks
 * every panel to validate and keeps the dialog open if any panel rejects its input.
 */
package jp.drarelor.inkpod;

import java.awt.BorderLayout;
import java.awt.Container;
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

import jp.drarelor.widget.DialogUtils;

/**
 * 環境設定を行うダイアログクラスです。
 */
public class PreferenceDialog extends JDialog{

    /** OKボタンがクリックされた場合はtrue。 */
    private boolean isOK = false;
    /** 設定オブジェクト。 */
    private InkpodSettings settings;
    /** 設定パネル。 */
    private PreferencePanel[] preferencePanels;
    /** 一般タブ */
    private GeneralPreferencePanel generalPreferencePanel;
    /** ネットワークタブ */
    private NetworkPreferencePanel networkPreferencePanel;
    /** OKアクション。 */
    private Action okAction = new AbstractAction() {

        { putValue(AbstractAction.NAME, "  OK  "); }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Validation stops at the first panel that fails; the dialog then stays visible with
            // the OK flag unchanged, so the user can correct the input.
            if (validateData()) {
                setOK(true);
                setVisible(false);
            }
        }

    };

    /** キャンセルボタンが押されたときの処理。 */
    private Action cancelAction = new AbstractAction() {

        {   putValue(AbstractAction.NAME, "Cancel"); }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Both Escape and the Cancel button end here, so postShow sees false and applies
            // nothing.
            setOK(false);
            setVisible(false);
        }

    };

    /**
     * コンストラクタ。
     *
     * @param frame フレーム
     * @param settings 設定
     */
    public PreferenceDialog(InkpodFrame frame, InkpodSettings settings) {
        // The true argument makes the dialog modal, which is what lets showDialog block on
        // setVisible until the dialog is hidden.
        super(frame.getJFrame(), "設定", true);

        this.settings = settings;

        // Both panels must exist before initContentPane runs, because createMainPanel adds these
        // same instances as tabs.
        generalPreferencePanel = new GeneralPreferencePanel(frame.getEditPanel().getGridSizeList());
        networkPreferencePanel = new NetworkPreferencePanel(frame.getApplication());

        // The array order fixes the order in which the panels load, validate and apply settings.
        this.preferencePanels = new PreferencePanel[] {
                generalPreferencePanel,
                networkPreferencePanel
        };

        initContentPane();

        // WHEN_IN_FOCUSED_WINDOW binds Escape to cancelAction whichever child component has the
        // focus.
        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel-dialog");
        getRootPane().getActionMap().put("cancel-dialog", cancelAction);

        pack();
    }

    /**
     * コンテントペインを初期化します。
     */
    protected void initContentPane() {
        Container container = getContentPane();
        container.setLayout(new BorderLayout());

        container.add(createMainPanel(), BorderLayout.CENTER);
        container.add(createButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * メインパネルを生成します。
     *
     * @return メインパネル
     */
    protected JComponent createMainPanel() {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab("一般", generalPreferencePanel);
        tabbedPane.addTab("ネットワーク", networkPreferencePanel);

        return tabbedPane;
    }

    /**
     * ボタンパネルを生成します。
     *
     * @return ボタンパネル
     */
    protected JComponent createButtonPanel() {
        JPanel panel = new JPanel();

        panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));

        JButton okButton = new JButton(okAction);
        okButton.setDefaultCapable(true);

        // As the root pane's default button, OK also fires on Enter, which still goes through
        // validation.
        getRootPane().setDefaultButton(okButton);

        panel.add(okButton);

        JButton cancelButton = new JButton(cancelAction);
        panel.add(cancelButton);

        return panel;
    }

    
    public void setOK(boolean isOk){
        this.isOK = isOk;
    }

    /**
     * OKボタンが押された場合はtrue、それ以外の場合はfalseを返します。
     *
     * @return OKボタンの状態
     */
    public boolean isOK(){
        return isOK;
    }

    public void showDialog() {
        preShow();
        setLocationRelativeTo(getParent());
        setVisible(true);
        postShow();
    }

    protected void preShow() {
        // Clearing the flag first means any close that bypasses okAction leaves the result false.
        setOK(false);

        for (PreferencePanel pp : preferencePanels) {
            pp.preShow(settings);
        }
    }

    protected boolean validateData() {

        for (PreferencePanel pp : preferencePanels) {
            if (! pp.validateData()) {
                return false;
            }
        }

        return true;
    }

    protected void postShow() {
        // Panels apply their values before save(), so the saved file reflects this dialog's input;
        // if saving fails, only an error is shown and the applied in-memory values remain.
        if (isOK()) {
            for (PreferencePanel pp : preferencePanels) {
                pp.applySettings(settings);
            }

            try{
                settings.save();
            } catch(IOException e){
                DialogUtils.showErrorMessageDialog(this, "設定の保存に失敗しました");
            }

        }
    }
}
