/*
 * Lays out a colour sample button, a hex text field, a recent-colours picker and a tabbed set of
 * palette pickers, and routes every way of choosing a colour into selectColor. selectColor stores
 * the colour, writes it to the text field, pushes its RGB into the recent-colour model and
 * notifies the registered ActionListeners. A pick from a palette, from the recent list or from the
 * JColorChooser dialog, or Enter in the text field, all end the same way. Typing only recolours
 * the sample button; setSelectedColor, unlike selectColor, neither records the colour as recent
 * nor fires an event.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

/**
 * 色選択用コンポーネントです。
 * <p>ここで選択された色は{@link #setSelectedColor(java.awt.Color)},
 * {@link #getSelectedColor()}メソッドによって取得・設定可能であるほか、
 * アクションリスナを登録する事でイベントで色選択の変化を
 * 通知させる事ができます。
 *
 */
public class ColorChooserPanel extends JPanel{

    /**
     * Palette pickers added through addColorPickerPanel, each of which also has its own tab.
     */
    private List<ColorPickerPanel> colorPickerPanelList = new ArrayList<>();
    private ColorPickerPanel recentColorPickerPanel;
    /**
     * The model selectColor pushes into; setRecentColorPickerModel replaces it, null included.
     */
    private RecentColorPickerModel recentColorPickerModel = RecentColorPickerModel.getInstance();

    // カラーサンプル表示兼カラーチューザ表示ボタン
    private ColorFormatTextField colorTextField;
    private JButton colorSampleButton;

    // 色マップ表示用の領域
    private JTabbedPane tabbedPane;

    private Color selectedColor;

    /**
     * Holds the colour-selection listeners that fireActionEvent notifies.
     */
    private EventListenerList listenerList = new EventListenerList();

    public ColorChooserPanel() {
        initPanel();
    }

    private void initPanel() {
        setLayout(new GridBagLayout());
        GridBagConstraints gc;

        // カラーチューザ表示ボタン兼サンプル
        gc = new GridBagConstraints();
        // Row 0 holds the sample button, text field and recent colours in columns 0 to 2; row 1
        // holds the palette tabs spanning all three columns.
        gc.gridx = 0; gc.gridy = 0;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(10, 5, 10, 5);

        add(colorSampleButton = new JButton(""), gc);
        colorSampleButton.setOpaque(true);
        colorSampleButton.setPreferredSize(new Dimension(40, 25));
        colorSampleButton.setBorderPainted(false);
        colorSampleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openColorChooserAction();
            }
        });

        // カラーコード表示エリア
        gc = new GridBagConstraints();
        gc.gridx = 1; gc.gridy = 0;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(5, 5, 5, 5);

        add(colorTextField = new ColorFormatTextField(), gc);
        // Every edit of the text, including setColor's own setText, recolours the sample; partial
        // or malformed text leaves the previous sample colour in place.
        colorTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                updateColorSample();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateColorSample();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateColorSample();
            }
        });
        // Enter commits the typed colour only when the whole text matches the hex format;
        // otherwise nothing is selected and no event fires.
        colorTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (colorTextField.isValidValue()) {
                    selectColor(colorTextField.getColor());
                }
            }
        });


        // 最近使った色表示エリア
        gc = new GridBagConstraints();
        gc.gridx = 2; gc.gridy = 0;
        gc.gridwidth = 1;
        // Only this column has a weight, so extra width goes to column 2 and not to the sample or
        // the text field.
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(5, 5, 5, 5);

        add(recentColorPickerPanel = new ColorPickerPanel(12, 12, 20, 2), gc);
        recentColorPickerPanel.setBorder(BorderFactory.createTitledBorder("最近使った色"));

        recentColorPickerPanel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectColor(recentColorPickerPanel.getSelectedColor());
            }
        });


        // 色マップ選択エリア
        gc = new GridBagConstraints();
        gc.gridx = 0; gc.gridy = 1;
        gc.gridwidth = 3;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(5, 5, 5, 5);

        add(tabbedPane = new JTabbedPane(), gc);
    }

    private void updateColorSample() {
        if (colorTextField.isValidValue()) {
            colorSampleButton.setBackground(colorTextField.getColor());
        }
    }

    /**
     * カラーチューザアクション
     */
    private void openColorChooserAction() {
        // A null from the dialog means it was cancelled or closed; no colour is selected and focus
        // is requested back for this panel.
        Color color = openColorChooser();
        if (color != null) {
            selectColor(color);
        } else {
            requestFocus(); // カラーチューザ表示中のフォーカス選択を戻す
        }
    }

    /**
     * カラーチューザ表示
     * @return 選択された色
     */
    protected Color openColorChooser() {
        // Opens a modal dialog with the current colour preselected; being protected, it can be
        // overridden by a subclass to supply another chooser.
        return JColorChooser.showDialog(ColorChooserPanel.this, "色の選択", getSelectedColor());
    }

    /**
     * 色選択アクションリスナを登録します。
     *
     * @param listener アクションリスナ
     */
    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    /**
     * 色選択アクションリスナを登録解除します。
     *
     * @param listener アクションリスナ
     */
    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    protected void fireActionEvent() {
        // The event carries this panel as its source, id 0 and no command, so listeners read the
        // colour through getSelectedColor.
        ActionEvent event = new ActionEvent(this, 0, null);
        // getListeners returns an array copy, so a listener that removes itself during the loop
        // does not disturb the iteration.
        ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
        for (ActionListener l : listeners) {
            l.actionPerformed(event);
        }
    }

    /**
     * 最近使った色を管理するカラーモデルを返します。
     *
     * @return 最近使った色を管理するカラーモデル
     */
    public RecentColorPickerModel getRecentColorPickerModel() {
        return recentColorPickerModel;
    }

    /**
     * 最近使った色を管理するカラーモデルを設定します。
     *
     * @param model 最近使った色を管理するカラーモデル
     */
    public void setRecentColorPickerModel(RecentColorPickerModel model) {
        // The picker panel and the field are updated together, so the recent colours on display
        // and the target of selectColor's push are the same model.
        this.recentColorPickerPanel.setModel(model);
        this.recentColorPickerModel = model;
    }

    /**
     * カラー選択コンポーネントを追加します。
     * コンポーネントごとにタブが設定され、選択的に表示されます。
     *
     * @param title 表示名
     * @param panel カラー選択コンポーネント
     */
    public void addColorPickerPanel(final String title, final ColorPickerPanel panel) {
        // Each palette pick goes through selectColor, so it is recorded as recent and fires this
        // panel's event.
        panel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectColor(panel.getSelectedColor());
            }
        });

        tabbedPane.addTab(title, panel);
        colorPickerPanelList.add(panel);
    }

    /**
     * 任意の色を選択します。
     * @param color 選択する色
     */
    protected void selectColor(Color color) {
        setSelectedColor(color);
        // Only the 24-bit RGB is stored, with alpha masked off; for example, a colour with
        // getRGB() 0xff336699 is pushed as 0x336699.
        recentColorPickerModel.push(color.getRGB() & 0x00ffffff);

        // 色選択イベントを発生させる
        fireActionEvent();
    }

    /**
     * Updates the state and text field only, without recording the colour or firing listeners, so
     * callers can show a value without it counting as a selection.
     */
    public void setSelectedColor(Color selectedColor) {
        this.selectedColor = selectedColor;
        colorTextField.setColor(selectedColor);
    }

    public Color getSelectedColor() {
        return selectedColor;
    }

    /**
     * 推奨パレットを登録しているデフォルトカラーピッカーを生成して返します。
     *
     * @return インスタンス
     */
    public static ColorChooserPanel createDefaultPanel() {
        // Tabs appear in the order added: the primary palette first, then the 216-colour web
        // palette.
        ColorChooserPanel panel;
        panel = new ColorChooserPanel();

        panel.addColorPickerPanel(
                "原色",
                new ColorPickerPanel(new DefaultColorPickerModel(ColorPalettes.PRIMARY_COLORS), 12, 12, 28, 5));
        panel.addColorPickerPanel(
                "WEB216",
                new ColorPickerPanel(new DefaultColorPickerModel(ColorPalettes.WEB216_COLORS), 10, 10, 36, 6));

        return panel;
    }
}
