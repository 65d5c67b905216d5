/*
 * Lets the user edit the HTTP proxy settings: whether a proxy is used, its host and port, and
 * whether it needs a user name and password. preShow copies values from InkpodSettings into the
 * fields. validateData checks them when the dialog is confirmed. applySettings writes them back,
 * has the InkpodEditor store a newly typed password and then calls its network update. Each
 * checkbox model calls updateState on every change, so the fields are editable only when the boxes
 * above them are ticked. Each password field is paired with a PasswordFieldStatus that records
 * whether the user has begun typing, so an untouched field is not taken as a new password.
 */
package jp.drarelor.inkpod;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.drarelor.widget.DialogUtils;

/**
 * [概要]
 *   ネットワーク接続に関する設定を行うプリファレンスパネルです。
 * [動作条件]
 *   なし
 */
public class NetworkPreferencePanel extends JPanel implements
									  PreferencePanel {
	/** プリファレンスパネルがインストールされているInkpodEditorです。 */
	private InkpodEditor inkpodEditor;

	/**
	 * ネットワークで使用するプロキシを使用するかどうかを表すチェックボックスです。
	 */
	private JCheckBox useHttpProxy;

	/**
	 * プロキシのホスト名を入力するテキストフィールドです。
	 */
	private JTextField proxyHost;

	/**
	 * プロキシのポート番号を入力するテキストフィールドです。
	 */
	private JTextField proxyPort;

	/**
	 * プロキシの認証が必要かどうかを表すチェックボックスです。
	 */
	private JCheckBox requireProxyAuthentication;

	/**
	 * プロキシのユーザ名を入力するテキストフィールドです。
	 */
	private JTextField proxyUsername;

	/**
	 * プロキシのパスワードを入力するパスワードフィールドです。
	 */
	private JPasswordField proxyPassword1;

	/**
	 * 確認のためプロキシのパスワードを再入力するパスワードフィールドです。
	 */
	private JPasswordField proxyPassword2;

	/** {@link #proxyPassword1}の変更状態を管理するオブジェクトです。 */
	private PasswordFieldStatus passwordFieldStatus1;

	/** {@link #proxyPassword2}の変更状態を管理するオブジェクトです。 */
	private PasswordFieldStatus passwordFieldStatus2;

	/**
	 * パスワードフィールドの変更状態を管理するヘルパークラスです。
	 */
	private static class PasswordFieldStatus {
		/** パスワードフィールドです。 */
		private JPasswordField field;

		/** テキストの入力がおこなわれたら true に設定されます。 */
		private boolean modified = false;

		/**
		 * 新しいインスタンスを初期化します。
		 * @param field パスワードフィールドです
		 */
		public PasswordFieldStatus(final JPasswordField field) {
			this.field = field;
			field.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
				}
				public void focusGained(FocusEvent e) {
					// Only the first focus on an editable field clears it and sets modified, so
					// the user types into an empty field; later focus gains leave the text alone
					// until reset runs. Focus on a read-only field, as when authentication is off,
					// changes nothing, so the field keeps its fixed text and stays unmodified.
					if (modified == false && field.isEditable()) {
						modified = true;
						field.setText("");
					}
				}
			});
			// reset runs last, so a new field starts unmodified and showing the fixed text rather
			// than an empty value.
			reset();
		}

		/**
		 * テキストの入力が行われているかどうか調べます。
		 * @return テキストが入力されている場合はtrue、それ以外はfalse
		 */
		public boolean isModified() {
			return modified;
		}

		/**
		 * フィールドを初期状態に戻します。
		 */
		public void reset() {
			// The stored password is never put into the field; this fixed text is shown instead,
			// and isModified tells callers whether the content is a real entry.
			field.setText("****");
			modified = false;
		}
	}


	/**
	 * 新しいインスタンスを初期化します。
	 * @param inkpodEditor プリファレンスパネルがインストールされている
	 * Inkpodエディタです
	 */
	public NetworkPreferencePanel(InkpodEditor inkpodEditor) {
		this.inkpodEditor = inkpodEditor;
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(2, 8, 2, 8);
		add(createHttpProxyPanel(), gc);
		gc.gridy = GridBagConstraints.RELATIVE;
		add(createAuthenticationPanel(), gc);
		// The empty panel with weighty 1 takes all spare height, so the two settings panels stay
		// packed at the top instead of spreading over the panel.
		gc.weighty = 1;
		add(new JPanel(), gc);
	}

	/**
	 * [設定項目]使用するプロキシに関するパネルを作成します。
	 * @return パネルオブジェクト
	 */
	protected JComponent createHttpProxyPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 4;
		gc.gridheight = 1;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(2, 8, 2, 8);
		panel.add(useHttpProxy = new JCheckBox("HTTPプロキシを使用する"), gc);
		gc.gridwidth = 1;
		gc.gridx = 0;
		gc.gridy = 1;
		panel.add(new JLabel("プロキシのアドレス"), gc);
		gc.gridx = GridBagConstraints.RELATIVE;
		panel.add(new JLabel(""), gc);
		panel.add(new JLabel("ポート"), gc);
		gc.gridx = 0;
		gc.gridy = 2;
		// Row 2 lines up with the row 1 labels: the host under the address label, the colon under
		// the empty label and the port under the port label. weightx 0.9 against 0.1 gives the
		// host field nine tenths of any extra width.
		gc.weightx = 0.9;
		panel.add(proxyHost = new JTextField(), gc);
		gc.weightx = 0;
		gc.gridx = GridBagConstraints.RELATIVE;
		gc.insets = new Insets(2, 2, 2, 2);
		panel.add(new JLabel(":", JLabel.CENTER), gc);
		gc.weightx = 0.1;
		gc.insets = new Insets(2, 8, 2, 8);
		panel.add(proxyPort = new JTextField(""), gc);
		proxyPort.setHorizontalAlignment(JTextField.RIGHT);
		// A ButtonModel listener fires on every model change, including presses, and on
		// setSelected calls from preShow. updateState only sets editability, so repeated calls do
		// no harm.
		useHttpProxy.getModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateState();
			}
		});
		return panel;
	}

	/**
	 * 認証に関するパネルを作成します。
	 * @return パネルオブジェクト
	 */
	protected JComponent createAuthenticationPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 2;
		gc.gridheight = 1;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(2, 8, 2, 8);
		panel.add(requireProxyAuthentication =
				  new JCheckBox("プロキシに認証が必要"), gc);
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.gridwidth = 1;
		panel.add(new JLabel("ユーザー名"), gc);
		gc.gridy = GridBagConstraints.RELATIVE;
		panel.add(new JLabel("パスワード"), gc);
		panel.add(new JLabel("パスワード（再入力）"), gc);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.gridy = GridBagConstraints.RELATIVE;
		gc.weightx = 1;
		panel.add(proxyUsername = new JTextField(), gc);
		gc.gridy = GridBagConstraints.RELATIVE;
		panel.add(proxyPassword1 = new JPasswordField(), gc);
		panel.add(proxyPassword2 = new JPasswordField(), gc);
		requireProxyAuthentication.getModel().addChangeListener
			(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					updateState();
				}
			});
		// Created only after the password fields exist, because each constructor attaches a focus
		// listener to its field and writes its text. preShow, validateData and applySettings use
		// these objects.
		passwordFieldStatus1 = new PasswordFieldStatus(proxyPassword1);
		passwordFieldStatus2 = new PasswordFieldStatus(proxyPassword2);
		return panel;
	}

	/**
	 * ユーザーインターフェースの編集可否を更新します。
	 */
	public void updateState() {
		// The credential fields need both boxes ticked. For example, proxy on and authentication
		// off leaves host and port editable but the three credential fields read-only. When the
		// proxy is off, the authentication box is disabled but keeps its selected state.
		boolean useProxy = isUseProxy();
		boolean requireAuthentication = isRequireProxyAuthentication();
		proxyHost.setEditable(useProxy);
		proxyPort.setEditable(useProxy);
		requireProxyAuthentication.setEnabled(useProxy);
		proxyUsername.setEditable(useProxy && requireAuthentication);
		proxyPassword1.setEditable(useProxy && requireAuthentication);
		proxyPassword2.setEditable(useProxy && requireAuthentication);
	}

	/**
	 * プロキシを使用するかどうかを調べます。
	 * @return 使用する場合はtrue、それ以外はfalse
	 */
	public boolean isUseProxy() {
		return useHttpProxy.isSelected();
	}

	/**
	 * プロキシを使用するかどうかを設定します。
	 * @param b 使用する場合はtrue、それ以外はfalse
	 */
	public void setUserProxy(boolean b) {
		useHttpProxy.setSelected(b);
	}

	/**
	 * HTTPプロキシのホストを取得します。
	 * @return ホスト名
	 */
	public String getHttpProxyHost() {
		return proxyHost.getText();
	}

	/** HTTPプロキシのホストを設定します。
	 * @param host ホスト名
	 */
	public void setHttpProxyHost(String host) {
		proxyHost.setText(host);
	}

	/**
	 * HTTPプロキシのポート番号を取得します。
	 * @return ポート番号
	 */
	public int getHttpProxyPort() throws NumberFormatException {
		// Throws NumberFormatException for empty or non-numeric text; validateData and
		// applySettings catch it.
		return Integer.parseInt(proxyPort.getText());
	}

	/** HTTPプロキシのポート番号を設定します。
	 * @param port ポート番号
	 */
	public void setHttpProxyPort(int port) {
		proxyPort.setText(Integer.toString(port));
	}

	/**
	 * プロキシが認証必要かどうかを調べます。
	 * @return 認証必要の場合はtrue、それ以外はfalse
	 */
	public boolean isRequireProxyAuthentication() {
		return requireProxyAuthentication.isSelected();
	}

	/**
	 * プロキシが認証必要かどうかを設定します。
	 * @param b 認証必要の場合はtrue、それ以外はfalse
	 */
	public void setRequireProxyAuthentication(boolean b) {
		requireProxyAuthentication.setSelected(b);
	}

	/**
	 * プロキシのユーザ名を取得します。
	 * @return ユーザ名
	 */
	public String getProxyUsername() {
		return proxyUsername.getText();
	}

	/**
	 * プロキシのユーザ名を設定します。
	 * @param username ユーザ名
	 */
	public void setProxyUsername(String username) {
		proxyUsername.setText(username);
	}

	/**
	 * プロキシの認証パスワードを取得します。
	 * このメソッドで取得したデータを無効化するには{@link Arrays#fill(char[], char)}を使用して下さい。
	 * @return パスワード
	 */
	public char[] getProxyPassword1() {
		return proxyPassword1.getPassword();
	}

	/**
	 * プロキシの認証パスワードの再入力値を取得します。
	 * このメソッドで取得したデータを無効化するには{@link Arrays#fill(char[], char)}を使用して下さい。
	 * @return パスワード
	 */
	public char[] getProxyPassword2() {
		return proxyPassword2.getPassword();
	}

	/**
	 * コンポーネントの設定を取得します。
	 * @param settings コンポーネントの設定が保存される設定オブジェクト
	 */
	public void preShow(InkpodSettings settings) {
		// The setters fire the change listeners, and updateState runs again at the end to cover
		// values that did not change. The resets discard anything typed during an earlier showing.
		setUserProxy(settings.getBooleanValue("useHttpProxy"));
		setHttpProxyHost(settings.getStringValue("http.proxyHost"));
		setHttpProxyPort(settings.getIntValue("http.proxyPort"));
		setRequireProxyAuthentication(settings.getBooleanValue("http.proxyRequireAuthentication"));
		setProxyUsername(settings.getStringValue("http.proxyUsername"));
		passwordFieldStatus1.reset();
		passwordFieldStatus2.reset();
		updateState();
	}

	/**
	 * ウィンドウに表示されている情報が正しいものかどうかを調べます。
	 * <p>情報が正しい場合はtrue、それ以外はfalseを返します。情報が
	 * 正しくない場合、戻り値がtrueとなるまでプリファレンスダイアログ
	 * はキャンセルされません。このメソッドが falseを返した場合、適切な
	 * 方法でユーザーに通知するのはこのインターフェイスの実装をもつオ
	 * ブジェクトの責任です。
	 * @return 値が正しい場合はtrue、それ以外はfalse
	 */
	public boolean validateData() {
		// Nothing is checked while the proxy is off, so a blank or invalid port or mismatched
		// passwords pass then.
		if (isUseProxy()) {
			boolean invalidPortNumber = false;
			try {
				int port = getHttpProxyPort();
				// For example, 0 or 70000 fail here, and empty or non-numeric text fails through
				// the catch.
				if (port < 1 || port > 65535) {
					invalidPortNumber = true;
				}
			} catch (NumberFormatException e) {
				invalidPortNumber = true;
			}
			if (invalidPortNumber) {
				DialogUtils.showErrorMessageDialog(
					this, "ポート番号は1～65535の数値である必要があります");
				return false;
			}
			if (isRequireProxyAuthentication()) {
				char[] password1 = getProxyPassword1();
				char[] password2 = getProxyPassword2();
				boolean modified1 = passwordFieldStatus1.isModified();
				boolean modified2 = passwordFieldStatus2.isModified();
				try {
					// Rejects when exactly one field was focused. For example, typing "abc" in the
					// first field but never focusing the second leaves the second with the fixed
					// text. It also rejects differing contents. When neither field was touched,
					// both hold the same fixed text and the check passes.
					if (((modified1 || modified2) && modified1 != modified2) ||
						!Arrays.equals(password1, password2)) {
						DialogUtils.showErrorMessageDialog
							(this, "パスワードが一致しません");
						return false;
					}
				} finally {
					// The copies from getPassword are zeroed whether the check passes, fails or
					// returns early.
					Arrays.fill(password1, '\0');
					Arrays.fill(password2, '\0');
				}
			}
		}
		return true;
	}

	/**
	 * コンポーネントの設定内容を適用します。
	 * 情報の正しさは validateData()で確認済みのため
	 * このメソッドではすべての情報を設定のみを行います。
	 */
	public void applySettings(InkpodSettings settings) {
		settings.putBooleanValue("useHttpProxy", isUseProxy());
		settings.putStringValue("http.proxyHost", getHttpProxyHost());
		// The port text may not be numeric when the proxy is off and validateData skipped the
		// check; the stored port is then left as it is.
		try {
			settings.putIntValue("http.proxyPort", getHttpProxyPort());
		} catch (NumberFormatException e) {
		}
		settings.putBooleanValue("http.proxyRequireAuthentication", isRequireProxyAuthentication());
		settings.putStringValue("http.proxyUsername", getProxyUsername());
		// The password is passed on only when both fields were edited, which validateData has made
		// equal; an untouched pair leaves the stored password as it is. The copy is zeroed even if
		// storing throws, and a failure is reported in a dialog without stopping the rest of the
		// apply.
		if (isUseProxy() && isRequireProxyAuthentication() &&
			passwordFieldStatus1.isModified() && passwordFieldStatus2.isModified()) {
			char[] password = getProxyPassword1();
			try {
				inkpodEditor.setHttpProxyPassword(password);
			} catch (Exception e) {
				DialogUtils.showExceptionDialog(
					this, "内部エラーで、設定の保存に失敗しました", e);
			} finally {
				Arrays.fill(password, '\0');
			}
		}
		// Runs after every value is stored, so the editor's network update sees the new values
		// even when the password step failed.
		inkpodEditor.updateNetworkConfig();
	}
}
