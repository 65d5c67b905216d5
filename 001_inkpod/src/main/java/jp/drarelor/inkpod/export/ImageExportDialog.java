/*
 * Modal dialog that collects an output file and a target image size, keeping width, height and
 * scale percent consistent with the original size given at construction. Five radio buttons choose
 * which of those values the user edits. updateState enables the matching fields, updateValues
 * reads them back and derives the others, and updateFields pushes the stored values into the
 * fields and selects a radio button. The file accessors delegate to a FilePathField created in
 * createMainPanel. okAction checks the file and the field text before hiding the dialog, and
 * callers then read the getters.
 */
package jp.drarelor.inkpod.export;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import jp.drarelor.inkpod.InkpodDialogs;
import jp.drarelor.inkpod.editor.FilePathField;
import jp.drarelor.inkpod.gui.AbstractModalDialog;
import jp.drarelor.widget.DialogUtils;

/**
 * 画像エクスポートのサイズ指定ダイアログ.
 */
public class ImageExportDialog extends AbstractModalDialog {

    /**
     * サイズストラテジ:原寸.
     */
    public static final int ORIGINAL_SIZE = 0;

    /**
     * サイズストラテジ:幅と高さを指定.
     */
    public static final int BOTH_SIZE = 1;

    /**
     * サイズストラテジ:幅を指定.
     */
    public static final int WIDTH_SIZE = 2;

    /**
     * サイズストラテジ:高さを指定.
     */
    public static final int HEIGHT_SIZE = 3;

    /**
     * サイズストラテジ:比率を指定.
     */
    public static final int RATIO_SIZE = 4;

    /**
     * Delegate for every file, extension, directory and format-description accessor; it is
     * assigned in createMainPanel and stays null until then.
     */
    private FilePathField filePathField;

    /**
     * 画像サイズの決定方法を表す.
     */
    private ButtonGroup sizeStrategyButtonGroup = new ButtonGroup();

    /**
     * One radio button per size strategy constant; updateState, updateFields and updateValues
     * compare the group selection against these models to map between buttons and constants.
     */
    private JRadioButton originalSizeButton;

    private JRadioButton bothSizeButton;

    private JRadioButton widthSizeButton;

    private JRadioButton heightSizeButton;

    private JRadioButton ratioSizeButton;

    /**
     * Width and height use an integer format and the scale a percentage format with up to six
     * decimals; updateValues commits them into imageWidth, imageHeight and scalePercent.
     */
    private JFormattedTextField widthField;

    private JFormattedTextField heightField;

    private JFormattedTextField scaleField;

    /**
     * 背景の塗りつぶしオプション. 表示しない場合はnull.
     */
    private JCheckBox fillBackgroundButton = null;

    /**
     * 画像の横幅.
     */
    private double imageWidth;

    /**
     * 画像の縦の長さ.
     */
    private double imageHeight;

    /**
     * 画像のスケールのパーセント値.
     */
    private double scalePercent;

    /**
     * 元のサイズ.
     */
    private Dimension originalSize;

    /**
     * サイズの指定方法.
     */
    private int sizeStrategy = ORIGINAL_SIZE;

    /**
     * 背景塗りつぶしオプションを表示するならtrue.
     */
    private boolean fillBackgroundOption;


    /**
     * ダイアログの親フレームと、初期出力サイズと背景塗りつぶしオプションを付けて構築する.
     * @param owner 親フレーム
     * @param size 初期出力サイズ
     * @param fillBackgroundOption 背景塗りつぶしオプション表示フラグ
     */
    public ImageExportDialog(Frame owner, Dimension size, boolean fillBackgroundOption) {
        super(owner);
        // Copied so later changes to the caller's Dimension cannot alter the base that every scale
        // calculation divides by.
        this.originalSize = new Dimension(size);
        this.fillBackgroundOption = fillBackgroundOption;
        // Both fields are assigned before init so they are set for any panel building it triggers;
        // createSizePanel reads fillBackgroundOption to decide whether to add the checkbox.
        init();
        setTitle("画像としてエクスポート");
    }


    /** 拡張子リストを設定する.
     * @param extensions 拡張子リスト
     **/
    public void setImageExtensions(String[] extensions) {
        // Like the other file accessors, this throws NullPointerException if the path field has
        // not been created yet.
        filePathField.setExtensions(extensions);
    }


    /** 拡張子リストを取得する.
     * @return 拡張子リスト
     **/
    public String[] getImageExtensions() {
        return filePathField.getExtensions();
    }


    /**
     * デフォルト拡張子を設定する.
     * @param s デフォルト拡張子
     */
    public void setImageDefaultExtension(String s) {
        filePathField.setDefaultExtension(s);
    }


    /**
     * デフォルト拡張子を返す.
     * @return デフォルト拡張子
     */
    public String getImageDefaultExtension() {
        return filePathField.getDefaultExtension();
    }

    
    /** 形式の説明を設定する.
     * @param description 形式の説明
     **/
    public void setFormatTypeDescription(String description) {
        filePathField.setFormatTypeDescription(description);
    }


    /** 形式の説明を取得する.
     * @return 形式の説明
     **/
    public String getFormatTypeDescription() {
        return filePathField.getFormatTypeDescription();
    }


    /**
     * デフォルトのディレクトリを設定する.
     * @param file デフォルトのディレクトリ
     */
    public void setDefaultDirectory(File file) {
        filePathField.setDefaultDirectory(file);
    }


    /**
     * デフォルトのディレクトリを返す.
     * @return デフォルトのディレクトリ
     */
    public File getDefaultDirectory() {
        return filePathField.getDefaultDirectory();
    }


    /**
     * メインパネルを作成して返す.
     * @return メインパネルコンポーネント
     */
    protected Component createMainPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // Two-column grid: the label column has zero weight and keeps its width, while the path
        // field at column 2 takes all extra horizontal space through weightx 1.0.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 1;
        gc.weightx = 0.0;       
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 5, 5, 10);
        panel.add(new JLabel("出力先:"), gc);

        gc = new GridBagConstraints();
        gc.gridx = 2;
        gc.gridy = 1;
        gc.gridwidth = 1;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 5, 5, 5);
        // Assigned inside the add call; every file and extension accessor depends on this
        // assignment.
        panel.add(filePathField = new FilePathField(), gc);

        // サイズパネル
        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 2;
        gc.gridwidth = 2;      
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 5, 5, 5);
        // The size panel spans both columns on row 2.
        panel.add(createSizePanel(), gc);

        // 値による状態の設定
        updateState();
        updateFields();
        
        return panel;
    }


    /**
     * サイズ指定パネルを作成して返す.
     * @return サイズパネルコンポーネント
     */
    private Component createSizePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // 元サイズ
        GridBagConstraints gc = new GridBagConstraints();
        // Column 1 holds the strategy radio buttons, column 2 the width and height labels, and
        // column 3 the entry fields; the original-size button spans all three columns on row 1.
        gc.gridx = 1;
        gc.gridy = 1;
        gc.gridwidth = 3;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 5, 5, 5);
        panel.add(originalSizeButton = new JRadioButton("原寸大"), gc);


        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 2;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 5, 5, 5);
        panel.add(bothSizeButton = new JRadioButton("幅と高さを指定"), gc);

        // 幅
        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 3;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 5, 5, 5);
        panel.add(widthSizeButton = new JRadioButton("幅を指定"), gc);
        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 4;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 5, 5, 5);
        panel.add(heightSizeButton = new JRadioButton("高さを指定"), gc);
        gc = new GridBagConstraints();
        gc.gridx = 2;
        gc.gridy = 3;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 5, 5, 5);
        panel.add(new JLabel("幅"), gc);
        gc = new GridBagConstraints();
        gc.gridx = 3;
        gc.gridy = 3;
        gc.gridwidth = 1;
        gc.weightx = 1.0;
        // NONE with a WEST anchor keeps the field at its preferred width on the left of a cell
        // that stretches through weightx 1.0.
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(5, 5, 5, 5);
        // The pattern ######0 shows whole numbers, so a stored width of 640.4 is displayed as 640.
        panel.add(widthField = new JFormattedTextField(new DecimalFormat("######0")), gc);
        widthField.setHorizontalAlignment(SwingConstants.RIGHT);
        // Keeps the default height but fixes the width at 80 pixels, so the field does not shrink
        // to fit its content.
        widthField.setPreferredSize(new Dimension(80,
                        widthField.getPreferredSize().height));

        // 高さ
        gc = new GridBagConstraints();
        gc.gridx = 2;
        gc.gridy = 4;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 5, 5, 5);
        panel.add(new JLabel("高さ"), gc);
        gc = new GridBagConstraints();
        gc.gridx = 3;
        gc.gridy = 4;
        gc.gridwidth = 1;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(5, 5, 5, 5);
        // Same integer format and 80-pixel width as the width field.
        panel.add(heightField = new JFormattedTextField(new DecimalFormat("######0")), gc);
        heightField.setHorizontalAlignment(SwingConstants.RIGHT);
        heightField.setPreferredSize(new Dimension(80,
                        heightField.getPreferredSize().height));

        // 比率
        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 5;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 5, 5, 5);
        panel.add(ratioSizeButton = new JRadioButton("比率を指定(%)"), gc);
        gc = new GridBagConstraints();
        gc.gridx = 3;
        gc.gridy = 5;
        gc.gridwidth = 2;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(5, 5, 5, 5);
        // Up to six fraction digits are shown, so a scale such as 33.333333 percent keeps its
        // decimals instead of being rounded to a whole number.
        panel.add(scaleField = new JFormattedTextField(new DecimalFormat("####0.######")),
                gc);
        scaleField.setHorizontalAlignment(SwingConstants.RIGHT);
        scaleField.setPreferredSize(new Dimension(80,
                        scaleField.getPreferredSize().height));   
        
        // The checkbox exists only when the option was requested; otherwise fillBackgroundButton
        // stays null and isFillBackground reports false.
        if (fillBackgroundOption) {
            gc = new GridBagConstraints();
            gc.gridx = 1;
            gc.gridy = 6;
            gc.gridwidth = 3;
            gc.weightx = 0.0;
            gc.fill = GridBagConstraints.BOTH;
            gc.insets = new Insets(5, 5, 5, 5);
            panel.add(fillBackgroundButton = new JCheckBox("背景を塗りつぶす", false), gc);
        }

        // Grouping makes the five strategies mutually exclusive, and the group's selection is what
        // updateState and updateValues read.
        sizeStrategyButtonGroup.add(originalSizeButton);
        sizeStrategyButtonGroup.add(bothSizeButton);
        sizeStrategyButtonGroup.add(widthSizeButton);
        sizeStrategyButtonGroup.add(heightSizeButton);
        sizeStrategyButtonGroup.add(ratioSizeButton);

        // Original size is selected at first, matching the default sizeStrategy of ORIGINAL_SIZE.
        sizeStrategyButtonGroup.setSelected(originalSizeButton.getModel(), true);

        // リスナの追加
        originalSizeButton.addActionListener(new ActionListener() {
            // Each strategy button sets which fields are editable and then recomputes the
            // dependent values from the field that the new strategy reads.
            public void actionPerformed(ActionEvent e) {
                updateState();
                updateValues();
            }
        });
        bothSizeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateState();
                updateValues();
            }
        });
        widthSizeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateState();
                updateValues();
            }
        });
        heightSizeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateState();
                updateValues();
            }
        });
        ratioSizeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateState();
                updateValues();
            }
        });

        // Listening on the value property recomputes whenever a field's value changes, including
        // the setValue calls made by updateValues itself, which re-enter it.
        widthField.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateValues();
            }
        });
        heightField.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateValues();
            }
        });
        scaleField.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateValues();
            }
        });
        // Losing focus also recomputes, so typed text is taken up through updateValues' own
        // commitEdit.
        widthField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                updateValues();
            }
        });
        heightField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                updateValues();
            }
        });
        scaleField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                updateValues();
            }
        });

        panel.setBorder(BorderFactory.createTitledBorder("画像サイズ"));

        return panel;
    }


    /**
     * サイズストラテジに応じてフィールドの状態を変える.
     */
    public void updateState() {
        // Only the fields named by the selected strategy are editable: both width and height for
        // BOTH_SIZE, one of them for WIDTH_SIZE or HEIGHT_SIZE, only the scale for RATIO_SIZE, and
        // none for ORIGINAL_SIZE; with no selection nothing changes.
        final ButtonModel selectionStrategy = sizeStrategyButtonGroup.getSelection();
        if (selectionStrategy == originalSizeButton.getModel()) {
            widthField.setEnabled(false);
            heightField.setEnabled(false);
            scaleField.setEnabled(false);
        } else if (selectionStrategy == bothSizeButton.getModel()) {
            widthField.setEnabled(true);
            heightField.setEnabled(true);
            scaleField.setEnabled(false);
        } else if (selectionStrategy == widthSizeButton.getModel()) {
            widthField.setEnabled(true);
            heightField.setEnabled(false);
            scaleField.setEnabled(false);            
        } else if (selectionStrategy == heightSizeButton.getModel()) {
            widthField.setEnabled(false);
            heightField.setEnabled(true);
            scaleField.setEnabled(false);            
        } else if (selectionStrategy == ratioSizeButton.getModel()) {
            widthField.setEnabled(false);
            heightField.setEnabled(false);
            scaleField.setEnabled(true);            
        }
    }


    /**
     * 値をフィールドに設定する.
     */
    public void updateFields() {
        // These setValue calls fire the value listeners registered in createSizePanel, which run
        // updateValues.
        widthField.setValue(getImageWidth());
        heightField.setValue(getImageHeight());
        scaleField.setValue(getScalePercent());
        final int strategy = getSizeStrategy();
        // Selecting through the group model fires no action listeners, so updateState is not run
        // here; a strategy value outside the five constants leaves the selection as it was.
        if (strategy == ORIGINAL_SIZE) {
            sizeStrategyButtonGroup.setSelected(originalSizeButton.getModel(), true);
        } else if (strategy == BOTH_SIZE) {
            sizeStrategyButtonGroup.setSelected(bothSizeButton.getModel(), true);          
        } else if (strategy == WIDTH_SIZE) {
            sizeStrategyButtonGroup.setSelected(widthSizeButton.getModel(), true);           
        } else if (strategy == HEIGHT_SIZE) {
            sizeStrategyButtonGroup.setSelected(heightSizeButton.getModel(), true);          
        } else if (strategy == RATIO_SIZE) {
            sizeStrategyButtonGroup.setSelected(ratioSizeButton.getModel(), true);           
        }
    }


    /**
     * 選択されたサイズストラテジーに応じて、フィールドに応じた値をセットする.
     */
    public void updateValues() {
        // Reads the group selection rather than sizeStrategy, and each branch ends by storing the
        // matching constant in sizeStrategy.
        final ButtonModel selectionStrategy = sizeStrategyButtonGroup.getSelection();
        
        if (selectionStrategy == originalSizeButton.getModel()) {
            // Original size restores the dimensions given at construction and a 100 percent scale;
            // each of these setters also runs updateFields.
            setImageWidth(originalSize.width);
            setImageHeight(originalSize.height);
            setScalePercent(100.0);
            sizeStrategy = ORIGINAL_SIZE;
        } else if (selectionStrategy == bothSizeButton.getModel()) {
            // Width and height are taken as entered, and the reported scale is the smaller of the
            // two ratios: for an 800x600 original and 400x400 entered, scalex is 0.5, scaley is
            // about 0.667, and scalePercent becomes 50.
            if (widthField.isEditValid() && heightField.isEditValid()) {
                // commitEdit is reached only after isEditValid returned true; if it still throws
                // ParseException, the previous values stay in place.
                try {
                    widthField.commitEdit();
                    heightField.commitEdit();
                    imageWidth = ((Number) widthField.getValue()).doubleValue();
                    imageHeight = ((Number) heightField.getValue()).doubleValue();
                    // With a zero original dimension these ratios become Infinity or NaN.
                    final double scalex = getImageWidth() / originalSize.width;
                    final double scaley = getImageHeight() / originalSize.height;
                    final double scale = Math.min(scalex, scaley);
                    scalePercent = scale * 100.0;
                } catch (ParseException ex) {
                }
            }
            // The scale field is refreshed even when the edit was invalid, so it shows the last
            // accepted percentage.
            scaleField.setValue(getScalePercent());
            sizeStrategy = BOTH_SIZE;
        } else if (selectionStrategy == widthSizeButton.getModel()) {
            // Width drives the scale and the height follows the original aspect ratio: 400 entered
            // for an 800x600 original gives scale 0.5, height 300 and 50 percent.
            if (widthField.isEditValid()) {
                try {
                    widthField.commitEdit();
                    imageWidth = ((Number) widthField.getValue()).doubleValue();
                    final double scale = getImageWidth() / originalSize.width;
                    imageHeight = originalSize.height * scale;
                    scalePercent = scale * 100.0;
                } catch (ParseException ex) {
                }
            }
            // Writing back the derived fields fires their value listeners, which re-enter
            // updateValues.
            heightField.setValue(getImageHeight());
            scaleField.setValue(getScalePercent());
            sizeStrategy = WIDTH_SIZE;
        } else if (selectionStrategy == heightSizeButton.getModel()) {
            // Mirror of the width case: 300 entered for an 800x600 original gives scale 0.5, width
            // 400 and 50 percent.
            if (heightField.isEditValid()) {
                try {
                    heightField.commitEdit();
                    imageHeight = ((Number) heightField.getValue()).doubleValue();
                    final double scale = getImageHeight() / originalSize.height;
                    imageWidth = originalSize.width * scale;
                    scalePercent = scale * 100.0;
                } catch (ParseException ex) {
                }
            }
            widthField.setValue(getImageWidth());
            scaleField.setValue(getScalePercent());
            sizeStrategy = HEIGHT_SIZE;
        } else if (selectionStrategy == ratioSizeButton.getModel()) {
            // Scale is entered in percent: 25 against an 800x600 original gives 200x150.
            if (scaleField.isEditValid()) {
                try {
                    scaleField.commitEdit();
                    scalePercent = ((Number) scaleField.getValue()).doubleValue();
                    final double scale = getScalePercent() / 100.0;
                    imageWidth = originalSize.width * scale;
                    imageHeight = originalSize.height * scale;        
                } catch (ParseException ex) {
                }
            } 
            widthField.setValue(getImageWidth());
            heightField.setValue(getImageHeight());
            sizeStrategy = RATIO_SIZE;           
        }       
    }


    /**
     * サイズストラテジを設定する.
     * @param sizeStrategy サイズストラテジ
     */
    public void setSizeStrategy(int sizeStrategy) {
        // The strategy is stored first so updateFields selects its button; updateState then
        // enables the matching fields, and updateValues recomputes from them. The button must be
        // selected before updateValues runs, because that method reads the group and not this
        // field.
        this.sizeStrategy = sizeStrategy;
        updateFields();
        updateState();
        updateValues();
    }


    /**
     * サイズストラテジを返す.
     * @return サイズストラテジ
     */
    public int getSizeStrategy() {
        return sizeStrategy;
    }


    /**
     * 画像の幅を設定する.
     * @param imageWidth 画像の幅
     */
    public void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
        // Every size setter refreshes all three fields and the selected button through
        // updateFields, so it needs the size panel to exist already.
        updateFields();
    }


    /**
     * 画像の幅を返す.
     * @return 画像の幅
     */
    public double getImageWidth() {
        return imageWidth;
    }


    /**
     * 画像の高さを設定する.
     * @param imageHeight 画像の高さ
     */
    public void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
        updateFields();
    }


    /**
     * 画像の高さを返す.
     * @return 画像の高さ
     */
    public double getImageHeight() {
        return imageHeight;
    }


    /**
     * スケールを設定する.
     * @param scalePercent スケールのパーセント値
     */
    public void setScalePercent(double scalePercent) {
        this.scalePercent = scalePercent;
        updateFields();
    }


    /**
     * スケールを返す.
     * @return スケールのパーセント値
     */
    public double getScalePercent() {
        return scalePercent;
    }
    
    
    /**
     * 出力ファイルを設定する.
     * @param file 出力ファイル
     */
    public void setFile(File file) {
        filePathField.setFile(file);
    }
    
    
    /**
     * 出力ファイルを返す.
     * @return 出力ファイル
     */
    public File getFile() {
        // Returns whatever the path field holds; null means no destination was chosen, which
        // okAction rejects.
        return filePathField.getFile();
    }
    
    
    /**
     * 背景塗りつぶしフラグを返す.
     * @return 背景を塗りつぶすならtrue
     */
    public boolean isFillBackground() {
        // Null when the dialog was built without the background option, and then the answer is
        // always false.
        if (fillBackgroundButton == null) {
            return false;
        } else {
            return fillBackgroundButton.isSelected();
        }
    }

    
    /**
     * OKボタンが押されたときの処理を行う.
     */
    protected void okAction() {
        // Checks run in order: a missing file gives a warning and keeps the dialog open, an
        // existing file needs overwrite confirmation, and then each of the three fields must hold
        // parsable text.
        final File file = getFile();
        if (file == null) {
            DialogUtils.showWarningMessageDialog(this, "出力先を指定してください");
            return;
        } else if (file.exists()) {
            final int writeflag =
                InkpodDialogs.showFileOverwriteConfirmDialog(this, JOptionPane.OK_OPTION);
            // Any result other than OK_OPTION leaves the dialog open without checking the fields.
            if (writeflag != JOptionPane.OK_OPTION) {
                return;
            }
        }

        // All three fields are checked whichever strategy is selected, including fields that are
        // currently disabled.
        if (!widthField.isEditValid()) {
            DialogUtils.showWarningMessageDialog(this, "幅が正しくありません");
            return;
        } else if (!heightField.isEditValid()) {
            DialogUtils.showWarningMessageDialog(this, "高さが正しくありません");
            return;
        } else if (!scaleField.isEditValid()) {
            DialogUtils.showWarningMessageDialog(this, "比率が正しくありません");
            return;
        }

        // Hiding is the only success path; nothing is recomputed here, so the getters return the
        // values from the last updateValues run.
        setVisible(false);
    }


}
