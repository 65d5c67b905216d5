/*
 * A modal dialog that asks whether to overwrite an existing file. It offers three answers and a
 * checkbox to apply the answer to later files. Each answer button stores its constant in result
 * and hides the dialog, which returns control to the caller blocked in setVisible(true). The
 * checkbox copies its state into omitConfirm each time it is toggled. A caller sets the path,
 * shows the dialog, then reads getResult and isOmitConfirm. Closing from the title bar hides the
 * dialog without touching result, so it keeps its previous value.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * ファイル上書き時に利用するダイアログ.
 * 
 * 
 */
public class OverwriteConfirmDialog extends JDialog {

	/**
	 * 上書きしないが返る場合.
	 */
	public static final int NO_OVERWRITE = 0;

	/**
	 * 新しいファイルにのみ上書きするが返る場合.
	 */
	public static final int NEWER_FILE_OVERWRITE = 1;

	/**
	 * 上書きするが返る場合.
	 */
	public static final int OVERWRITE = 2;

	/**
	 * アイコン.
	 */
	private Icon icon = UIManager.getIcon("OptionPane.questionIcon"); //$NON-NLS-1$

	/**
	 * 確認するパス.
	 */
	private String path;

	/**
	 * 
	 * ファイルパスを表示するラベル.
	 */
	private JLabel pathLabel;

	/**
	 * 上書きするアクション.
	 */
	private Action overwriteAction;

	/**
	 * 上書きしないアクション.
	 */
	private Action noOverwriteAction;

	/**
	 * 新しいファイルのみ上書きするアクション.
	 */
	private Action newerFileOverwriteAction;

	/**
	 * 今後、質問しないアクション.
	 */
	private Action omitAction;

	/**
	 * 今後、質問しないチェックボックス.
	 */
	private JCheckBox omitCheckBox;

	/**
	 * どれを上書きように選択したか.
	 */
	private int result = NO_OVERWRITE;

	/**
	 * 
	 * 以降の確認を省略するか.
	 */
	private boolean omitConfirm = false;

	public OverwriteConfirmDialog(Frame owner) {
		// true makes the dialog modal, so setVisible(true) blocks until a button hides it.
		super(owner, true);

		this.setTitle("上書きの確認");

		// アクションの初期化
		initActions();

		// コンポーネントの初期化
		initContentPane(this.getContentPane());

		validate();
		// pack sizes the dialog to the content's preferred size, and this happens only here.
		pack();
	}

	/**
	 * コンポーネントを初期化します.
	 * 
	 * @param contentPane コンテントペイン.
	 */
	protected void initContentPane(Container contentPane) {

		// The grid has the icon in column 1 over rows 1–2, the message in row 1 and the path in
		// row 2 of column 2, the checkbox in row 3 and the buttons in row 4, each spanning both
		// columns.
		GridBagLayout layout = new GridBagLayout();
		contentPane.setLayout(layout);

		GridBagConstraints gc = new GridBagConstraints();


		// アイコン
		gc.gridx = 1;
		gc.gridy = 1;
		gc.gridwidth = 1;
		// Spanning two rows keeps the icon beside both the message and the path.
		gc.gridheight = 2;
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = new Insets(10, 10, 10, 10);
		JLabel iconLabel = new JLabel(this.icon);
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setVerticalAlignment(SwingConstants.CENTER);
		layout.setConstraints(iconLabel, gc);
		contentPane.add(iconLabel);

		// "ファイルが存在します" ラベル
		gc = new GridBagConstraints();
		gc.gridx = 2;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		// Only this column has weight, so it takes all extra width when the dialog grows.
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(10, 0, 5, 10);
		JLabel messageLabel = new JLabel("ファイルが存在します。上書きしますか？"); //$NON-NLS-1$
		messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
		layout.setConstraints(messageLabel, gc);
		contentPane.add(messageLabel);

		// パスラベル
		gc = new GridBagConstraints();
		gc.gridx = 2;
		gc.gridy = 2;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(5, 5, 5, 10);
		// The path label stays empty until setPath is called.
		this.pathLabel = new JLabel();
		pathLabel.setHorizontalAlignment(SwingConstants.LEFT);
		layout.setConstraints(pathLabel, gc);
		contentPane.add(pathLabel);

		// 今後、質問しないチェックボックス
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 3;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridwidth = 2;
		gc.gridheight = 1;
		gc.insets = new Insets(5, 20, 5, 20);
		// The checkbox takes its text from the omit action, and each click runs that action.
		this.omitCheckBox = new JCheckBox(getOmitAction());
		layout.setConstraints(this.omitCheckBox, gc);
		contentPane.add(this.omitCheckBox);

		// ボタンパネル
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 4;
		gc.gridwidth = 2;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(5, 10, 5, 10);
		JComponent buttonPanel = createButtonPanel();
		layout.setConstraints(buttonPanel, gc);
		contentPane.add(buttonPanel);
	}

	/**
	 * ボタンパネルを生成します.
	 * 
	 * @return ボタンパネル.
	 */
	protected JComponent createButtonPanel() {
		JPanel panel = new JPanel();
		// Buttons are centred with 5px horizontal and 3px vertical gaps, left to right in the
		// order added below.
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 3));

		// ボタンを作成
		JButton noOverwriteButton = new JButton(getNoOverwriteAction());
		JButton newerOverwriteButton = new JButton(getNewerFileOverwriteAction());
		JButton overwriteButton = new JButton(getOverwriteAction());

		panel.add(noOverwriteButton);
		panel.add(newerOverwriteButton);
		panel.add(overwriteButton);

		return panel;
	}

	
	/**
	 * アクションを初期化します.
	 */
	protected void initActions() {
		this.overwriteAction = new AbstractAction("上書き") { //$NON-NLS-1$

			@Override
			public void actionPerformed(ActionEvent e) {
				result = OVERWRITE;
				// Hiding the dialog ends the modal wait in the caller.
				setVisible(false);
			}
		};

		this.noOverwriteAction = new AbstractAction("上書きしない") { //$NON-NLS-1$

			@Override
			public void actionPerformed(ActionEvent e) {
				result = NO_OVERWRITE;
				setVisible(false);
			}
		};

		this.newerFileOverwriteAction = new AbstractAction("新しいとき上書き") { //$NON-NLS-1$

			@Override
			public void actionPerformed(ActionEvent e) {
				result = NEWER_FILE_OVERWRITE;
				setVisible(false);
			}
		};

		this.omitAction = new AbstractAction("以降全て") {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The value is read at each toggle, so it is already current when an answer button
				// closes the dialog.
				omitConfirm = omitCheckBox.isSelected();
			}
		};
	}

	/**
	 * 上書きするアクションを取得します.
	 * 
	 * @return 上書きするアクション.
	 */
	protected Action getOverwriteAction() {
		return this.overwriteAction;
	}

	/**
	 * 上書きしないアクションを取得します.
	 * 
	 * @return 上書きしないアクション.
	 */
	protected Action getNoOverwriteAction() {
		return this.noOverwriteAction;
	}

	/**
	 * 新しいファイルのみ上書きするアクションを取得します.
	 * 
	 * @return 新しいファイルのみ上書きするアクション.
	 */
	protected Action getNewerFileOverwriteAction() {
		return this.newerFileOverwriteAction;
	}

	/**
	 * 今後、質問しないアクションを取得します.
	 * 
	 * @return 今後、質問しないアクション.
	 */
	protected Action getOmitAction() {
		return this.omitAction;
	}

	/**
	 * 以降の確認を省略するかを設定します.
	 * 
	 * @param omit 以降の確認を省略する場合は true.
	 * @see #isOmitConfirm()
	 */
	public void setOmitConfirm(boolean omit) {
		this.omitConfirm = omit;
		// setSelected fires no action event, so the field is also set directly above.
		this.omitCheckBox.setSelected(omit);
	}

	/**
	 * 以降の確認を省略するかを取得します.
	 * 
	 * @return 以降の確認を省略する場合は true.
	 * @see #setOmitConfirm(boolean)
	 */
	public boolean isOmitConfirm() {
		return this.omitConfirm;
	}

	/**
	 * ユーザーが選択した結果を取得します.
	 * 
	 * @return {@link #NO_OVERWRITE}, {@link #NEWER_FILE_OVERWRITE}, {@link #OVERWRITE} のいずれか.
	 */
	public int getResult() {
		// Stays NO_OVERWRITE until a button is pressed; showing the dialog again does not reset
		// it.
		return this.result;
	}

	/**
	 * ダイアログに表示するファイルパスを設定します.
	 * 
	 * @param path ファイルパス.
	 */
	public void setPath(String path) {
		this.path = path;
		// The dialog is packed only in the constructor, so its size does not follow the length of
		// the path.
		this.pathLabel.setText(this.path);
	}

	/**
	 * ダイアログに表示するファイルパスを取得します.
	 * 
	 * @return ファイルパス.
	 */
	public String getPath() {
		return this.path;
	}

}
