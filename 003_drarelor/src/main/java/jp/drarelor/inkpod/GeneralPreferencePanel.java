/*
 * Builds the general preferences page as a vertical stack of rows: user name and history limit
 * fields, a titled block of map defaults, an area selection choice and an SVG renderer choice. The
 * constructor lays out the components once; preShow then copies the stored settings into the
 * components and into three fields that hold the current radio choices. Radio clicks update those
 * fields through listeners, validateData checks the history limit text, and applySettings writes
 * the components and fields back into the settings. preShow has to run before applySettings, since
 * the choice fields are filled only by preShow or by a click.
 */
package jp.drarelor.inkpod;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jp.drarelor.inkpod.editor.GridSizeList;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;

/**
 * Inkpod一般設定ダイアログのComponent。
 *
 */
public class GeneralPreferencePanel extends JPanel implements PreferencePanel {

    /** 使用者名フィールド。 */
    private JTextField usernameField;

    /** 履歴数最大数を指定するフィールド。 */
    private JTextField historyCountLimitField;

    /** デフォルトグリッドサイズのコンボボックス。*/
    private JComboBox gridSizeComboBox;

    /** デフォルトグリッド表示のチェックボックス。*/
    private JCheckBox gridLineVisibleBox;

    /** グリッドサイズリスト。*/
    private GridSizeList gridSizeList;

    /**
     * Relation style button for showing either type or text. Its block is added hidden, so in
     * practice only preShow changes which button is selected.
     */
    private JRadioButton relationTypeTextEitherModeCheckBox;

    /**
     * Relation style button for showing both type and text; it is hidden along with the other one.
     */
    private JRadioButton relationTypeTextBothModeCheckBox;

    /**
     * Keeps the two relation style buttons mutually exclusive; the listener reads its selected
     * model to tell which button was clicked.
     */
    private ButtonGroup relationRenderingPolicyGroup;

    /**
     * Holds one of the BasicRendererPolicies relation mode values, which are compared by identity;
     * applySettings turns it back into a string with valueToString.
     */
    private Object relationRenderingPolicy;

    /**
     * Area selection choice that the listener and preShow map to "contains".
     */
    private JRadioButton containsModelCheckBox;

    /**
     * Area selection choice that the listener and preShow map to "intersects".
     */
    private JRadioButton intersectsModelCheckBox;

    /**
     * Makes the two area selection buttons exclusive so that exactly one model is reported as
     * selected after preShow.
     */
    private ButtonGroup areaSelectionModelGroup;

    /**
     * preShow seeds this field from settings, and the action listener updates it when a button is
     * clicked; applySettings writes whatever the field holds.
     */
    private String areaSelectionMode;

    /**
     * Renderer choice mapped to a null svgRendererName.
     */
    private JRadioButton defaultSvgRendererCheckBox;

    /**
     * Renderer choice mapped to "svgsalamander".
     */
    private JRadioButton svgsalamanderSvgRendererCheckBox;

    /**
     * Renderer choice mapped to "batik".
     */
    private JRadioButton batikSvgRendererCheckBox;

    /**
     * Groups the three renderer buttons; the listener compares its selected model against each
     * button's model.
     */
    private ButtonGroup svgRendererGroup;

    /**
     * Null stands for the default renderer. preShow seeds this field from settings, a click
     * updates it, and applySettings writes whatever it holds.
     */
    private String svgRendererName;

    /**
     * GeneralPreferencePanelを初期化する。
     *
     * @param gsl　グリッドサイズリスト
     */
    public GeneralPreferencePanel(GridSizeList gsl) {
        // The list must be stored before initPanel, because createDefaultMapPropertiesPanel reads
        // it to fill the grid size combo box.
        gridSizeList = gsl;
        // コンテンツペインを初期化する。
        initPanel(this);
    }

    /**
     * コンテンツペインの初期化を行う。
     *
     * @param container コンテナ
     */
    protected void initPanel(JComponent container) {
        // A single constraints object is reused for every row, so settings such as fill, gridwidth
        // or insets stay in force for later rows unless they are reassigned.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        container.setLayout(layout);
        gc.insets = new Insets(2, 5, 2, 5);

        JLabel label = new JLabel("使用者名");
        // Labels in column 1 get weightx 0 and the fields in column 2 get weightx 1, so all extra
        // width goes to the fields.
        gc.weightx = 0.0;
        gc.gridx = 1;
        gc.gridy = 1;
        container.add(label, gc);

        // 使用者名フィールドを表示する。
        usernameField = new JTextField();
        gc.weightx = 1.0;
        gc.gridx = 2;
        gc.gridy = 1;
        gc.fill = GridBagConstraints.BOTH;
        container.add(usernameField, gc);
        // Only the preferred width is pinned to 150 pixels; the height keeps the text field's own
        // preferred height.
        Dimension d = usernameField.getPreferredSize();
        usernameField.setPreferredSize(new Dimension(150, d.height));

        // ヒストリー数ラベル
        label = new JLabel("履歴の最大数");
        gc.weightx = 0.0;
        gc.gridx = 1;
        gc.gridy = 2;
        container.add(label, gc);

        // ヒストリー数フィールド
        historyCountLimitField = new JTextField();
        gc.weightx = 1.0;
        gc.gridx = 2;
        gc.gridy = 2;
        gc.fill = GridBagConstraints.BOTH;
        container.add(historyCountLimitField, gc);

        // 新規マップ設定
        JComponent defaultMapPropertiesPanel =
                createDefaultMapPropertiesPanel();
        // From row 3 on, gridwidth 2 lets each block span both the label and field columns, and
        // the 10 pixel top inset separates the blocks.
        gc.weightx = 1.0;
        gc.gridx = 1;
        gc.gridy = 3;
        gc.gridwidth = 2;
        gc.insets = new Insets(10, 5, 2, 5);
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.WEST;
        container.add(defaultMapPropertiesPanel, gc);

        gc.weightx = 1.0;
        gc.gridx = 1;
        gc.gridy = 4;
        gc.gridwidth = 2;
        gc.insets = new Insets(10, 5, 2, 5);
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.WEST;
        container.add(createAreaSelectionModePanel(), gc);

        gc.weightx = 1.0;
        gc.gridx = 1;
        gc.gridy = 5;
        gc.gridwidth = 2;
        gc.insets = new Insets(10, 5, 2, 5);
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.WEST;
        container.add(createSvgRendererSelectionPanel(), gc);

        // The empty panel in row 6 gets weighty 1.0, so any extra vertical space goes to it and
        // the rows above stay packed at the top. It inherits gridwidth, fill and insets from row
        // 5.
        gc.gridy = 6;
        gc.weighty = 1.0;
        container.add(new JPanel(), gc);

        // Emptyボーダーの設定
        container.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * 新規マップの設定パネルを生成する。
     *
     * @return 新規マップ設定パネル
     */
    protected JComponent createDefaultMapPropertiesPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        // Unlike initPanel, this method creates a fresh constraints object for each component, so
        // no setting leaks from one cell to the next.
        GridBagConstraints gc = new GridBagConstraints();
        // デフォルトグリッド表示チェックボックス
        gc.gridx = 1;
        gc.gridy = 1;
        gc.gridwidth = 2;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(2, 5, 2, 5);
        gridLineVisibleBox = new JCheckBox("グリッドを表示する");
        panel.add(gridLineVisibleBox, gc);

        // グリッドサイズラベル
        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 2;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(2, 5, 2, 5);
        JLabel label = new JLabel("グリッドサイズ：");
        panel.add(label, gc);

        // デフォルトグリッドサイズコンボボックス
        gc = new GridBagConstraints();
        gc.gridx = 2;
        gc.gridy = 2;
        gc.gridwidth = 1;
        gc.weightx = 1.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(2, 5, 2, 5);
        gridSizeComboBox = new JComboBox();
        // コンボボックスにグリッドサイズを設定
        int[] gsm = gridSizeList.getGridSizeList();
        for (int i = 0; i < gsm.length; i++) {
            gridSizeComboBox.addItem(new Integer(gsm[i]));
        }
        panel.add(gridSizeComboBox, gc);

        panel.setBorder(BorderFactory.createTitledBorder("マップのデフォルト設定"));

        // 連関の表示スタイル
        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 3;
        gc.gridwidth = 2;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 5, 5, 5);
        JComponent defaultRelationRenderingStylePanel = createDefaultRelationRenderingStylePanel();
        panel.add(defaultRelationRenderingStylePanel, gc);
        // The relation style block is built and wired but kept invisible; preShow still sets its
        // buttons and applySettings still saves its value.
        defaultRelationRenderingStylePanel.setVisible(false);

        return panel;
    }

    /**
     * Builds the titled area selection block: two radio buttons in one ButtonGroup share a
     * listener that records the clicked choice in areaSelectionMode as "contains" or "intersects".
     */
    protected JComponent createAreaSelectionModePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        gc.insets = new Insets(2, 5, 2, 5);
        containsModelCheckBox = new JRadioButton("オブジェクトの全体を囲む");
        panel.add(containsModelCheckBox, gc);

        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        gc.insets = new Insets(2, 5, 2, 5);
        intersectsModelCheckBox = new JRadioButton("オブジェクトの一部を囲む");
        panel.add(intersectsModelCheckBox, gc);

        panel.setBorder(BorderFactory.createTitledBorder("範囲選択方法"));
        areaSelectionModelGroup = new ButtonGroup();
        areaSelectionModelGroup.add(containsModelCheckBox);
        areaSelectionModelGroup.add(intersectsModelCheckBox);

        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The listener is shared, so it compares the group's selected model with each
                // button's model; if neither matches, the field keeps its previous value.
                ButtonModel selectionModel = areaSelectionModelGroup.getSelection();
                if (containsModelCheckBox.getModel() == selectionModel) {
                    areaSelectionMode = "contains";
                } else if (intersectsModelCheckBox.getModel() == selectionModel) {
                    areaSelectionMode = "intersects";
                }
            }
        };
        containsModelCheckBox.addActionListener(listener);
        intersectsModelCheckBox.addActionListener(listener);

        return panel;
    }

    /**
     * 新規マップの連関レンダリングスタイル設定パネルを生成する。
     *
     * @return 新規マップの連関レンダリングスタイル設定パネル
     */
    protected JComponent createDefaultRelationRenderingStylePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 1;
        gc.gridy = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        gc.insets = new Insets(2, 5, 2, 5);
        relationTypeTextEitherModeCheckBox = new JRadioButton(
                "型かテキストのどちらかを表示");
        panel.add(relationTypeTextEitherModeCheckBox, gc);

        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 2;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        gc.insets = new Insets(2, 5, 2, 5);
        relationTypeTextBothModeCheckBox = new JRadioButton("型とテキストの両方を表示");
        panel.add(relationTypeTextBothModeCheckBox, gc);

        // The titled border wraps an empty border, so only the title shows, with no frame inside
        // the enclosing map defaults block.
        panel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEmptyBorder(), "関連の表示スタイル"));
        relationRenderingPolicyGroup = new ButtonGroup();
        relationRenderingPolicyGroup.add(relationTypeTextEitherModeCheckBox);
        relationRenderingPolicyGroup.add(relationTypeTextBothModeCheckBox);

        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The both-mode button maps to VALUE_RELATION_TYPE_TEXT_BOTH_MODE and the
                // either-mode button to VALUE_RELATION_TYPE_TEXT_EITHER_MODE, the same values that
                // preShow tests for.
                ButtonModel selectionModel = relationRenderingPolicyGroup.getSelection();
                if (relationTypeTextBothModeCheckBox.getModel() ==
                        selectionModel) {

                    relationRenderingPolicy = BasicRendererPolicies.
                                              VALUE_RELATION_TYPE_TEXT_BOTH_MODE;

                } else if (relationTypeTextEitherModeCheckBox.getModel() ==
                        selectionModel) {

                    relationRenderingPolicy = BasicRendererPolicies.
                                              VALUE_RELATION_TYPE_TEXT_EITHER_MODE;
                }
            }
        };
        relationTypeTextEitherModeCheckBox.addActionListener(listener);
        relationTypeTextBothModeCheckBox.addActionListener(listener);

        return panel;
    }

    /**
     * SVGレンダラー設定パネルを生成する。
     *
     * @return SVGレンダラー設定パネル
     */
    protected JComponent createSvgRendererSelectionPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        gc.insets = new Insets(2, 5, 2, 5);
        defaultSvgRendererCheckBox = new JRadioButton("デフォルト");
        panel.add(defaultSvgRendererCheckBox, gc);

        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        gc.insets = new Insets(2, 5, 2, 5);
        svgsalamanderSvgRendererCheckBox = new JRadioButton("SVG Salamander");
        panel.add(svgsalamanderSvgRendererCheckBox, gc);

        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 2;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        gc.insets = new Insets(2, 5, 2, 5);
        batikSvgRendererCheckBox = new JRadioButton("Apache Batik");
        panel.add(batikSvgRendererCheckBox, gc);

        panel.setBorder(BorderFactory.createTitledBorder("SVGレンダラー"));
        svgRendererGroup = new ButtonGroup();
        svgRendererGroup.add(defaultSvgRendererCheckBox);
        svgRendererGroup.add(svgsalamanderSvgRendererCheckBox);
        svgRendererGroup.add(batikSvgRendererCheckBox);

        // The default button maps to null, matching the null setting that preShow reads as the
        // default renderer.
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonModel selectionModel = svgRendererGroup.getSelection();
                if (defaultSvgRendererCheckBox.getModel() ==
                        selectionModel) {

                    svgRendererName = null;

                } else if (svgsalamanderSvgRendererCheckBox.getModel() ==
                        selectionModel) {

                    svgRendererName = "svgsalamander";

                } else if (batikSvgRendererCheckBox.getModel() ==
                        selectionModel) {

                    svgRendererName = "batik";
                }
            }
        };
        defaultSvgRendererCheckBox.addActionListener(listener);
        svgsalamanderSvgRendererCheckBox.addActionListener(listener);
        batikSvgRendererCheckBox.addActionListener(listener);

        return panel;
    }

    /**
     * コンテンツを表示する前に呼び出される。クライアントはこのメソッドが呼び出される毎に
     * 自分のすべきことを実装する必要がある。
     *
     * @param settings アプリケーション設定
     */
    @Override
    public void preShow(InkpodSettings settings) {
        // 使用者名フィールドに値をセットする。
        usernameField.setText(settings.getStringValue("username"));
        // ヒストリー数フィールドに値をセットする。
        historyCountLimitField.setText(String.valueOf(
                settings.getIntValue("historyCountLimit")));

        // デフォルトグリッド表示の値をセットする。
        gridLineVisibleBox.setSelected(settings.getBooleanValue("defaultGridLineEnable"));

        // デフォルトグリッドサイズの値をセットする。（コンボボックス選択）
        int matchSize = settings.getIntValue("defaultGridSize");
        // Selects the first list entry that is not smaller than the stored size. If the list were
        // 8, 16, 32, a stored 10 would select 16, and a stored 40 would leave selectSize at 0.
        // Because the combo box is not made editable, an item that is not in its list leaves the
        // current selection unchanged.
        int selectSize = 0;
        int[] gsm = gridSizeList.getGridSizeList();
        for (int i = 0; i < gsm.length; i++) {
            if (matchSize <= gsm[i]) {
                selectSize = gsm[i];
                break;
            }
        }
        // A new Integer equal to a list entry still matches it, because the combo box compares
        // items with equals.
        gridSizeComboBox.setSelectedItem(new Integer(selectSize));

        // relationRenderingPolicy
        String policyStr =
                settings.getStringValue("defaultRelationTypeTextRenderingMode");
        // stringToValue turns the stored string into a policy value. A value that matches neither
        // mode leaves both buttons as they were, while the field keeps that value for
        // applySettings.
        relationRenderingPolicy =
                BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE.
                stringToValue(policyStr);
        if (relationRenderingPolicy ==
            BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_BOTH_MODE) {

            relationRenderingPolicyGroup.setSelected(
                    relationTypeTextBothModeCheckBox.getModel(), true);
        } else if (relationRenderingPolicy ==
                   BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_EITHER_MODE) {

            relationRenderingPolicyGroup.setSelected(
                    relationTypeTextEitherModeCheckBox.getModel(), true);

        }

        // areaSelectionMode
        String modeStr = settings.getStringValue("areaSelectionMode");
        // Any value other than "intersects", including null, selects the contains option.
        // ButtonGroup.setSelected fires no action event, so areaSelectionMode is set here directly.
        if ("intersects".equals(modeStr)) {
            areaSelectionModelGroup.setSelected(
                    intersectsModelCheckBox.getModel(), true);
            areaSelectionMode = "intersects";
        } else {
            areaSelectionModelGroup.setSelected(
                    containsModelCheckBox.getModel(), true);
            areaSelectionMode = "contains";
        }

        // svgRenderer
        String rendererName = settings.getStringValue("svgRenderer");
        // As with the area mode, the field is set directly because setSelected fires no action
        // event. A name other than null, "svgsalamander" or "batik" changes neither the buttons
        // nor svgRendererName.
        if (rendererName == null) {
            svgRendererGroup.setSelected(
                defaultSvgRendererCheckBox.getModel(), true);
            svgRendererName = null;
        } else if ("svgsalamander".equals(rendererName)) {
            svgRendererGroup.setSelected(
                svgsalamanderSvgRendererCheckBox.getModel(), true);
            svgRendererName = "svgsalamander";
        } else if ("batik".equals(rendererName)) {
            svgRendererGroup.setSelected(
                batikSvgRendererCheckBox.getModel(), true);
            svgRendererName = "batik";
        }
    }

    /**
     * コンポーネントの値の検証を行う。値が不正な場合は、ここでエラーメッセージ等を出力する。
     *
     * @return 値が妥当な場合はtrue
     */
    @Override
    public boolean validateData() {
        // ヒストリー数フィールドの検証をする。
        String s = historyCountLimitField.getText();
        // Trimmed text that does not parse, such as "abc" or an empty field, becomes -1 and is
        // rejected like a negative number. The text " 12 " passes as 12, and 0 also passes.
        int historyCountLimit = 0;
        try {
            historyCountLimit = Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            historyCountLimit = -1;
        }
        if (historyCountLimit < 0) {
            // Shows the error and returns false; the field keeps the text as typed so that it can
            // be corrected.
            JOptionPane.showConfirmDialog(
                    this,
                    "ヒストリー数は、正の整数値である必要があります",
                    "エラー",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.ERROR_MESSAGE
            );
            return false;
        }
        return true;
    }

    /**
     * 変更された設定値を適用する。
     *
     * @param settings アプリケーション設定
     */
    @Override
    public void applySettings(InkpodSettings settings) {
        // 使用者名フィールドの値を取得する。
        String username = usernameField.getText().trim();
        // The user name is saved trimmed, so leading and trailing spaces are dropped.
        settings.putStringValue("username", username);

        // ヒストリー数フィールドの値を取得する。
        String historyCountLimitValue = historyCountLimitField.getText().trim();
        // Parses the same trimmed text that validateData checks; text that the check would reject
        // makes parseInt throw NumberFormatException here.
        settings.putIntValue("historyCountLimit",
                                  Integer.parseInt(historyCountLimitValue));

        // デフォルトグリッド表示の値を取得する。
        settings.putBooleanValue("defaultGridLineEnable",
                                      gridLineVisibleBox.isSelected());

        // デフォルトグリッドの値を取得する。（コンボボックス選択）
        settings.putIntValue("defaultGridSize",
                                  (Integer) gridSizeComboBox.getSelectedItem());

        // relationRenderingPolicy
        settings.putStringValue("defaultRelationTypeTextRenderingMode",
                BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE.
                valueToString(relationRenderingPolicy));

        // areaSelectionMode
        settings.putStringValue("areaSelectionMode", areaSelectionMode);

        // svgRenderer
        settings.putStringValue("svgRenderer", svgRendererName);
    }
}
