/*
 * Abstract base for property group editors. At construction it creates one ObjectEditorField for
 * each declared member property of the group, taking the descriptor and editor from the table. An
 * editor with a custom component is wrapped as it is. Any other editor gets a JTextField, and a
 * TextFieldEditorController keeps that text and the editor value in step in both directions. The
 * modal flag is pushed to ObjectPropertyEditor2 editors, and it also decides whether non-String
 * text is committed on every change or only on Enter or focus loss. Subclasses supply
 * addComponents to lay out the fields and their labels.
 */
package jp.drarelor.inkpod.objectinfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import jp.drarelor.inkpod.pi.shape.editors.PlainTextDocument;
import jp.drarelor.inkpod.pi.shape.editors.PlainTextEvent;
import jp.drarelor.inkpod.pi.shape.editors.PlainTextListener;

public abstract class ObjectPropertyGroupEditorSupport
	implements ObjectPropertyGroupEditor
{
	private ObjectPropertyGroupDescriptor propertyGroupDescriptor;
	private ObjectPropertyEditorTable propertyEditorTable;
	private Map<String, ObjectEditorField> fieldMap =
		new HashMap<String, ObjectEditorField>();
	private List<ObjectEditorField> fieldList = new ArrayList<ObjectEditorField>();
	/**
	 * The initializer runs before the constructor body, so the fields created in the constructor
	 * always get setModal(true) until setModal is called.
	 */
	private boolean modal = true;

	public ObjectPropertyGroupEditorSupport(
		ObjectPropertyEditorTable propertyEditorTable,
		ObjectPropertyGroupDescriptor propertyGroupDescriptor
	) {
		this.propertyEditorTable = propertyEditorTable;
		this.propertyGroupDescriptor = propertyGroupDescriptor;

		// fieldList keeps the order of the declared member descriptors.
		for (ObjectPropertyDescriptor propertyDescriptor :
			propertyGroupDescriptor.getDeclaredMemberPropertyDescriptors()) {
			createField(propertyEditorTable, propertyDescriptor.getPropertyName());
		}
	}

	@Override
	public ObjectPropertyGroupDescriptor getPropertyGroupDescriptor() {
		return propertyGroupDescriptor;
	}

	@Override
	public ObjectPropertyEditorTable getPropertyEditorTable() {
		return propertyEditorTable;
	}

	@Override
	public ObjectEditorField getField(String propertyName) {
		// Returns null for a name that has no field.
		return fieldMap.get(propertyName);
	}

	@Override
	public void setModal(boolean modal) {
		this.modal = modal;
		// Only ObjectPropertyEditor2 editors are told of the change. The text field controllers
		// read the outer modal field directly, so their commit behaviour changes at once.
		for (ObjectEditorField field : fieldList) {
			ObjectPropertyEditor editor = field.getPropertyEditor();
			if (editor instanceof ObjectPropertyEditor2) {
				((ObjectPropertyEditor2)editor).setModal(modal);
			}
		}
	}

	@Override
	public boolean isModal() {
		return modal;
	}

	@Override
	public List<ObjectEditorField> getFieldList() {
		// Read-only view that still reflects fields added later through createField.
		return Collections.unmodifiableList(fieldList);
	}

	/**
	 * Throws IllegalArgumentException before any table lookup when the name is not a declared
	 * member. If a name is added twice, both fields stay in fieldList but the map keeps only the
	 * later one.
	 */
	protected ObjectEditorField createField(
		ObjectPropertyEditorTable table, String name
	) {
		checkMemberPropery(name);
		ObjectPropertyDescriptor propertyDescriptor =
			table.getPropertyDescriptor(propertyGroupDescriptor, name);
		ObjectPropertyEditor propertyEditor =
			table.getPropertyEditor(propertyGroupDescriptor, name);
		ObjectEditorField editorField = createField(propertyDescriptor, propertyEditor);
		addPropertyEditorField(editorField);
		return editorField;
	}

	private void checkMemberPropery(String name) {
		// メンバープロパティに含まれるかどうか確認
		for (ObjectPropertyDescriptor propertyDescriptor :
			propertyGroupDescriptor.getDeclaredMemberPropertyDescriptors()) {
			if (propertyDescriptor.getPropertyName().equals(name)) {
				return;
			}
		}
		throw new IllegalArgumentException(
			"Property '"+ name + "' is not member of '" +
			propertyGroupDescriptor.getGroupName() + "' group");
	}

	private void addPropertyEditorField(ObjectEditorField editorField) {
		fieldList.add(editorField);
		fieldMap.put(editorField.getPropertyDescriptor().getPropertyName(), editorField);
	}

	public ObjectEditorField createField(
		ObjectPropertyDescriptor propertyDescriptor,
		ObjectPropertyEditor propertyEditor)
		throws ObjectPropertyEditorInstantiationException {
		ObjectEditorField editorField;

		// The modal flag is passed on before the custom component is requested.
		if (propertyEditor instanceof ObjectPropertyEditor2) {
			((ObjectPropertyEditor2)propertyEditor).setModal(isModal());
		}
		// プロパティエディタがカスタムコンポーネントを持てる場合、
		if (propertyEditor.supportsCustomEditor()) {
			// カスタムコンポーネントを持つクラスを作成
			Component component = propertyEditor.getCustomEditor();
			// A custom editor must supply a component; null is reported with the property name and
			// the editor class.
			if (component == null) {
				throw new ObjectPropertyEditorInstantiationException(
					"property editor's custom component is null: " +
					"property=" + propertyDescriptor.getPropertyName() +
					", editor class=" + propertyEditor.getClass());
			}
			editorField = new ObjectEditorField(
				propertyDescriptor, propertyGroupDescriptor, propertyEditor, component);
		} else {
			// 持たない場合、JTextFieldが付いたフィールドクラスを作成
			JTextField textField = new JTextField();
			// The controller is not stored anywhere; it stays reachable through the listeners it
			// registers on the text field, its document and the editor.
			new TextFieldEditorController(textField, propertyEditor, propertyDescriptor);
			editorField = new ObjectEditorTextField(
				propertyDescriptor, propertyGroupDescriptor, propertyEditor, textField);
		}
		// ラベルを作成
		String displayName = propertyDescriptor.getDisplayName();
		JLabel label;
		// Example: "Width\nmm" becomes "<html>Width<br>mm" and is shown on two lines.
		if (displayName.indexOf('\n') >= 0) {
			// 改行が含まれる場合はHTMLレイアウトで表示
			displayName = "<html>" + displayName.replace("\n", "<br>");
			label = new HTMLJLabel(displayName);
		} else {
			label = new JLabel(displayName);
		}
		editorField.setLabelComponent(label);

		return editorField;
	}

	private class TextFieldEditorController {
		private JTextField textField;
		/**
		 * Set only while updateEditorValue runs, so the value event caused by the field's own
		 * setAsText does not rewrite the text and move the caret while the user is typing.
		 */
		private boolean editorValueUpdating = false;
		private ObjectPropertyEditor propertyEditor;

		public TextFieldEditorController(
			final JTextField textField,
			final ObjectPropertyEditor propertyEditor,
			ObjectPropertyDescriptor propertyDescriptor
		) {
			this.textField = textField;
			this.propertyEditor = propertyEditor;
			// True for any property type other than String, which then counts as needing
			// conversion.
			final boolean convert = propertyDescriptor.getPropertyType() != String.class;

			// プレーンテキスト用ドキュメントを設定
			PlainTextDocument document = new PlainTextDocument();
			textField.setDocument(document);
			// 内容を初期化
			textField.setText(propertyEditor.getAsText());

			// テキストフィールドドキュメント編集時のイベントを登録
			// 編集されたテキストをフィールドの値に反映
			document.addPlainTextListener(new PlainTextListener() {
				@Override
				public void textUpdated(PlainTextEvent event) {
					// 非モーダル編集時かつ文字列以外の場合は、プロパティ値をすぐに書き換えない
					if (!modal && convert) {
						return;
					}
					// フィールドにテキストフィールドの値をセット
					updateEditorValue();
				}
			});

			// フォーカスアウト時のイベントを登録
			textField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// Losing focus commits the text in every mode.
					updateEditorValue();
				}
			});

			// 文字列以外で、かつ非モーダル編集時は
			// Enterキー押下時、入力した値を反映
			textField.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent event) {
					// In non-modal mode, Enter commits the non-String value and the key event is
					// consumed.
					if (!modal && convert && event.getKeyCode() == KeyEvent.VK_ENTER) {
						// フィールドにテキストフィールドの値をセット
						updateEditorValue();
						// 以降の処理は行わないようeventを消費
						event.consume();
					}
				}
			});

			// プロパティエディタに値変更リスナーを登録
			propertyEditor.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// 有効/無効属性の場合
					if ("enabled".equals(evt.getPropertyName())) {
						updateState();

					// 編集可不可属性の場合
					} else if ("editabled".equals(evt.getPropertyName())) {
						updateState();

					// 不確定状態属性の場合
					} else if ("undefined".equals(evt.getPropertyName())) {
						updateState();

					// 内容編集中以外かつ値の場合
					} else if (!editorValueUpdating && "value".equals(evt.getPropertyName())) {
						JTextField textField = TextFieldEditorController.this.textField;
						ObjectPropertyEditor propertyEditor = TextFieldEditorController.this.propertyEditor;
						// フィールドの文字挿入位置やスクロール位置を記憶
						int pos = textField.getCaretPosition();
						int scrollOffset = textField.getScrollOffset();
						// テキストフィールドに値を反映
						textField.setText(propertyEditor.getAsText());
						// 文字挿入位置を再設定
						pos = Math.min(pos, textField.getText().length());  // テキストが短くなってもエラーにならないように
						pos = Math.max(pos, 0);  // 負の値ではエラーになるので保険で設定
						textField.setCaretPosition(pos);
						// 左右スクロール位置を再設定
						textField.setScrollOffset(scrollOffset);
					}
				}

				// The field is enabled only when the editor is enabled and not undefined, and it
				// is editable only when the editor is also editable. Example: undefined=true
				// disables the field whatever the other flags are.
				protected void updateState() {
					JTextField textField = TextFieldEditorController.this.textField;
					ObjectPropertyEditor propertyEditor = TextFieldEditorController.this.propertyEditor;
					textField.setEnabled(
						propertyEditor.isEnabled() && !propertyEditor.isUndefined()
					);
					textField.setEditable(
						propertyEditor.isEnabled() && propertyEditor.isEditabled() &&
						!propertyEditor.isUndefined()
					);
				}
			});
		}

		/**
		 * On a PropertyValueValidationException the value is set to null. The flag is still true
		 * during that call because finally runs after the catch, so the invalid text stays in the
		 * field.
		 */
		private void updateEditorValue() {
			try {
				editorValueUpdating = true;
				// プロパティエディタに値をセット
				propertyEditor.setAsText(textField.getText());
			} catch(PropertyValueValidationException e) {
				// 不正値の場合はnullをセット
				propertyEditor.setValue(null);
				return;
			} finally {
				editorValueUpdating = false;
			}
		}
	}

	/**
	 * Label used for multi-line HTML text. Its foreground switches between the UIManager label
	 * colours when it is enabled or disabled.
	 */
	private static class HTMLJLabel extends JLabel {
		public HTMLJLabel(String text) {
			super(text);
		}

		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b);
			setForeground(
				b ? UIManager.getColor("Label.foreground") : UIManager.getColor("Label.disabledForeground")
			);
		}

		@Override
		public Dimension getMinimumSize() {
			// The minimum size reports the preferred size, so layouts do not shrink the label
			// below the space its lines need.
			Dimension size = super.getPreferredSize();
			return size;
		}
	}
}
