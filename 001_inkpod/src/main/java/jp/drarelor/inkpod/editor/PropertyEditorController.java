/*
 * Binds property editors to the properties of a list of property groups and tracks for each
 * property whether its value is unset, as loaded, or changed. addFieldGroup builds an EditorField
 * for each property that has an editor in the table and loads its value through a PropertyReader.
 * It then asks each group for its group editor and links each ObjectEditorField listed there back
 * to its EditorField through their shared ObjectPropertyEditor before registering it. Value-change
 * events and left clicks on an unset field move the field to MODIFIED. validateFields,
 * writeToObject and isModified act only on fields that are both MODIFIED and enabled.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.objectinfo.ObjectEditorField;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;
import jp.drarelor.inkpod.objectinfo.PropertyValueValidationException;

/**
 * 編集フィールドを管理する
 *
 */
public class PropertyEditorController {

	/**
	 * Holds one property's editing state: the editor, its label and components, the reader and
	 * writer, and the value status. The status decides whether the editor is marked undefined and
	 * whether the label is enabled.
	 */
	public static class EditorField {
		/**
		 * プロパティ名
		 */
		protected String propertyName;
		/**
		 * ラベル
		 */
		protected String label;
		/**
		 * ラベルコンポーネント
		 */
		protected Component labelComponent;
		/**
		 *フィールドコンポーネント 
		 */
		protected Component component;
		/**
		 * エディターコンポーネント
		 */
		protected Component editorComponent;
		/**
		 * プロパティエディター
		 */
		private ObjectPropertyEditor propertyEditor;
		/**
		 * エディターフィールド
		 */
		private ObjectEditorField objectEditorField;
		/**
		 * グループ記述子
		 */
		private ObjectPropertyGroupDescriptor propertyGroupDescriptor;
		/**
		 * 値の状態
		 */
		protected FieldValueStatus valueStatus = FieldValueStatus.UNDEFINED;
		/**
		 * プロパティライター
		 */
		protected PropertyWriter writer;
		/**
		 * プロパティリーダー
		 */
		protected PropertyReader reader;

		/**
		 * プロパティエディターフィールドの生成
		 * @param propertyDescriptor プロパティ記述子
		 * @param propertyGroupDescriptor プロパティグループ記述子
		 * @param propertyEditor エディター
		 * @param reader プロパティリーダー
		 * @param writer プロパティライター
		 */
		public EditorField( ObjectPropertyDescriptor propertyDescriptor, ObjectPropertyGroupDescriptor propertyGroupDescriptor, ObjectPropertyEditor propertyEditor, PropertyReader reader, PropertyWriter writer) {
			// Leaves both components null. setObjectEditorField fills them and must run before
			// addField, which keys componentMap by the editor component and attaches mouse
			// listeners to it.
			this(propertyDescriptor, propertyGroupDescriptor, propertyEditor, null, null, reader, writer);
		}

		/**
		 * プロパティエディターフィールドの生成
		 * @param propertyDescriptor プロパティ記述子
		 * @param propertyGroupDescriptor プロパティグループ記述子
		 * @param propertyEditor エディター
		 * @param editorComponent エディターコンポーネント
		 * @param reader プロパティリーダー
		 * @param writer プロパティライター
		 */
		public EditorField( ObjectPropertyDescriptor propertyDescriptor, ObjectPropertyGroupDescriptor propertyGroupDescriptor, ObjectPropertyEditor propertyEditor,
				Component editorComponent, PropertyReader reader, PropertyWriter writer) {
			// The same component serves as both the field component and the editor component.
			this(propertyDescriptor, propertyGroupDescriptor, propertyEditor, editorComponent, editorComponent, reader, writer);
		}

		/**
		 * プロパティエディターフィールドの生成
		 * @param propertyDescriptor プロパティ記述子
		 * @param propertyGroupDescriptor プロパティグループ記述子
		 * @param propertyEditor エディター
		 * @param component フィールドテキスト
		 * @param editorComponent エディターコンポーネント
		 * @param reader プロパティリーダー
		 * @param writer プロパティライター
		 */
		public EditorField( ObjectPropertyDescriptor propertyDescriptor, ObjectPropertyGroupDescriptor propertyGroupDescriptor, ObjectPropertyEditor propertyEditor, 
				Component component, Component editorComponent, PropertyReader reader, PropertyWriter writer) {
			this.propertyName = propertyDescriptor.getPropertyName();
			this.propertyGroupDescriptor = propertyGroupDescriptor;
			this.propertyEditor = propertyEditor;
			// This form takes the label text from the descriptor's display name and has no label
			// component; the next constructor does the reverse.
			this.label = propertyDescriptor.getDisplayName();
			this.labelComponent = null;
			this.component = component;
			this.editorComponent = editorComponent;
			this.reader = reader;
			this.writer = writer;
			init();
		}

		/**
		 * プロパティエディターフィールドの生成
		 * @param propertyDescriptor プロパティ記述子
		 * @param propertyGroupDescriptor プロパティグループ記述子
		 * @param propertyEditor エディター
		 * @param labelComponent ラベルコンポーネント
		 * @param component フィールドコンポーネント
		 * @param editorComponent エディターコンポーネント
		 * @param reader プロパティリーダー
		 * @param writer プロパティライター
		 */
		public EditorField( ObjectPropertyDescriptor propertyDescriptor, ObjectPropertyGroupDescriptor propertyGroupDescriptor, ObjectPropertyEditor propertyEditor, 
				Component labelComponent, Component component, Component editorComponent, PropertyReader reader, PropertyWriter writer) {
			this.propertyName = propertyDescriptor.getPropertyName();
			this.propertyGroupDescriptor = propertyGroupDescriptor;
			this.propertyEditor = propertyEditor;
			this.label = null;
			this.labelComponent = labelComponent;
			this.component = component;
			this.editorComponent = editorComponent;
			this.reader = reader;
			this.writer = writer;
			init();
		}

		/**
		 * When the editor reports an "enabled" change, the label's enabled state is recomputed so
		 * it follows the editor.
		 */
		private void init() {
			this.propertyEditor.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if ( "enabled".equals( evt.getPropertyName())) {
						updateState();
					}
				}
			});
		}

		/**
		 * @return プロパティ名
		 */
		public String getPropertyName() {
			return this.propertyName;
		}

		/**
		 * プロパティグループ記述子の取得
		 * @return プロパティグループ記述子
		 */
		public ObjectPropertyGroupDescriptor getPropertyGroupDescriptor() {
			return this.propertyGroupDescriptor;
		}

		/**
		 * @return ラベル
		 */
		public String getLabel() {
			return this.label;
		}

		/**
		 * @return ラベルコンポーネント
		 */
		public Component getLabelComponent() {
			return this.labelComponent;
		}

		/**
		 * @param labelComponent セットする ラベルコンポーネント
		 */
		public void setLabelComponent(Component labelComponent) {
			this.labelComponent = labelComponent;
		}

		/**
		 * フィールドコンポーネントの取得
		 * @return フィールドコンポーネント
		 */
		public Component getComponent() {
			return this.component;
		}

		/**
		 * フィールドコンポーネントの設定
		 * @param component セットする フィールドコンポーネント
		 */
		protected void setComponent(Component component) {
			this.component = component;
		}

		/**
		 * @return エディターコンポーネント
		 */
		public Component getEditorComponent() {
			return this.editorComponent;
		}

		/**
		 * @param editorComponent セットする エディターコンポーネント
		 */
		protected void setEditorComponent(Component editorComponent) {
			this.editorComponent = editorComponent;
		}

		/**
		 * エディターフィールドを設定する
		 * @param objectEditorField
		 */
		public void setObjectEditorField( ObjectEditorField objectEditorField) {
			this.objectEditorField = objectEditorField;
			// The label component is replaced only when the editor field supplies one; otherwise
			// any existing label component is kept.
			if ( objectEditorField.getLabelComponent() != null) {
				// フィールドがラベルコンポーネントを設定している
				setLabelComponent(objectEditorField.getLabelComponent());
			}
			setEditorComponent( objectEditorField.getEditorComponent());
			// The field component and the editor component both become the editor field's editor
			// component.
			setComponent( objectEditorField.getEditorComponent());
		}

		/**
		 * フィールドを初期化する
		 */
		public void initializeField() {
			// A property that the reader reports as valid starts as DEFAULT_VALUE, and any other
			// starts as UNDEFINED. Either way, updateState runs through setValueStatus.
			if ( this.reader.isValid( getPropertyName(), getPropertyGroupDescriptor())) {
				setValueStatus( FieldValueStatus.DEFAULT_VALUE);
			} else {
				setValueStatus( FieldValueStatus.UNDEFINED);
			}
		}

		/**
		 * @param status セットする値の状態
		 */
		public void setValueStatus(FieldValueStatus status) {
			this.valueStatus = status;
			updateState();
		}

		/**
		 * @return 値の状態
		 */
		public FieldValueStatus getValueStatus() {
			return this.valueStatus;
		}

		/**
		 * ステイタスに応じてフィールドの状態を変える
		 */
		protected void updateState() {
			// 値フラグによってEnable、Editableなどを設定する
			FieldValueStatus status = getValueStatus();
			// The editor is marked undefined only in the UNDEFINED status. The label is enabled
			// only when the editor is enabled and the status is not UNDEFINED; for example, an
			// enabled editor with DEFAULT_VALUE gives an enabled label.
			this.propertyEditor.setUndefined( status == FieldValueStatus.UNDEFINED);
			if ( getLabelComponent() != null)
				getLabelComponent().setEnabled( this.propertyEditor.isEnabled() && status != FieldValueStatus.UNDEFINED);
		}

		/**
		 * プロパティエディターのロパティ変更イベントリスナーを登録する
		 * @param listener
		 */
		public void addPropertyChangeListener( PropertyChangeListener listener) {
			this.propertyEditor.addPropertyChangeListener( listener);

		}

		/**
		 * プロパティエディターのロパティ変更イベントリスナーを削除する
		 */
		public void removePropertyChangeListener(PropertyChangeListener listener) {
			this.propertyEditor.removePropertyChangeListener( listener);
		}

		/**
		 * プロパティの値をフィールドに反映させる。
		 */
		public void propertyToField() {
			// Reads the value as Object and hands it to the editor unchanged.
			this.propertyEditor.setValue( this.reader.read( Object.class, getPropertyName(), getPropertyGroupDescriptor()));
		}

		/**
		 * フィールドをプロパティに反映させる。
		 * @throws PropertyValueValidationException 
		 */
		public void fieldToProperty() throws PropertyValueValidationException {
			// Requires setObjectEditorField to have run. The value and the group descriptor both
			// come from the linked ObjectEditorField, not from this field's own descriptor. A
			// validation exception from getValue propagates before the writer is called.
			this.writer.write( getPropertyName(), this.objectEditorField.getPropertyGroupDescriptor(), this.objectEditorField.getValue());
		}

		/**
		 * フィールドを検証する
		 * @throws PropertyValueValidationException
		 */
		public void validate() throws PropertyValueValidationException {
			// The result is discarded; the call is made so that a validation exception from
			// getValue reaches the caller.
			this.objectEditorField.getValue();
		}

		/**
		 * 値を取得する。
		 * @param filedValueClass 取得する戻り値の型
		 * @return 型変換された値
		 */
		@SuppressWarnings("unchecked")
		public <C> C getFieldValue( Class<C> filedValueClass) {
			// Reads from the property editor, not from the linked editor field. The class argument
			// only fixes the return type, so no conversion is done, and a wrong type fails with
			// ClassCastException where the caller uses the result.
			return (C)this.propertyEditor.getValue();
		}

		/**
		 * 有効/無効を設定する
		 * @param enabled trueで有効、falseで無効にする
		 */
		public void setEnabled( boolean enabled) {
			// Sets the label straight to the given state, without the UNDEFINED check that
			// updateState applies.
			if ( getLabelComponent() != null)
				getLabelComponent().setEnabled( enabled);
			this.propertyEditor.setEnabled( enabled);
		}

		/**
		 * 有効であるかの変数を取得する
		 */
		public boolean isEnabled() {
			return this.propertyEditor.isEnabled();
		}

		/**
		 * 編集可能/不可能を設定する
		 * @param editabled trueで編集可、falseで編集不可
		 */
		public void setEditabled( boolean editabled) {
			this.propertyEditor.setEditable( editabled);
		}

		/**
		 * 編集可能かの変数を取得する
		 */
		public boolean isEditabled() {
			return this.propertyEditor.isEditabled();
		}
	}

	/**
	 * 値の状態
	 *
	 */
	public enum FieldValueStatus {
		/**
		 * 未設定
		 */
		UNDEFINED,
		/**
		 * 変更された
		 */
		MODIFIED,
		/**
		 * オブジェクトの初期値
		 */
		DEFAULT_VALUE
	}

	/**
	 * フィールドリスト
	 */
	private List<EditorField> fieldList = new ArrayList<EditorField>();

	/**
	 * マップ
	 */
	private Map<Component, EditorField> componentMap = new HashMap<Component, EditorField>();


	/**
	 * プロパティグループからエディターフィールドを追加する
	 * @param propertyEditorTable プロパティエディターテーブル
	 * @param propertyGroupDescriptorList プロパティグループ記述子のリスト
	 * @param propertyReader プロパティリーダー
	 * @param propertyWriter プロパティライター
	 * @return プロパティグループエディターの生成結果
	 */
	public List<ObjectPropertyGroupEditor> addFieldGroup( ObjectPropertyEditorTable propertyEditorTable, List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList, PropertyReader propertyReader, PropertyWriter propertyWriter) {
		// プロパティエディターテーブルから、プロパティエディターとプロパティ記述子からエディタープロパティ
		// フィールドを生成し、初期化する(値セット)
		Map<ObjectPropertyEditor, EditorField> fieldMap = new HashMap<ObjectPropertyEditor, EditorField>();
		// First pass: each property of each group that has an editor in the table gets a field
		// with its value loaded, and properties with no editor are skipped. The modified listener
		// is attached only later, in addField, so this load cannot mark a field MODIFIED through
		// it.
		for ( ObjectPropertyGroupDescriptor propertyGroupDescriptor : propertyGroupDescriptorList) {
			for ( ObjectPropertyDescriptor propertyDescriptor : propertyGroupDescriptor.getDeclaredMemberPropertyDescriptors()) {
				ObjectPropertyEditor propertyEditor = propertyEditorTable.getPropertyEditor( propertyGroupDescriptor, propertyDescriptor.getPropertyName());
				if ( propertyEditor != null) {
					EditorField field = new EditorField( propertyDescriptor, propertyGroupDescriptor, propertyEditor, propertyReader, propertyWriter);
					// 値を設定する
					field.propertyToField();
					// Keyed by editor so that the second pass can find the field from an
					// ObjectEditorField's editor.
					fieldMap.put( propertyEditor, field);
				} 
			}
		}
		// プロパティグループからプロパティグループビューを生成し、関連付けを行う。

		List<ObjectPropertyGroupEditor> propertyGroupEditorList = new ArrayList<ObjectPropertyGroupEditor>();
		// Second pass: a group whose createPropertyGroupEditor returns null adds nothing to the
		// result and registers no fields.
		for ( ObjectPropertyGroupDescriptor propertyGroupDescriptor : propertyGroupDescriptorList) {
			ObjectPropertyGroupEditor propertyGroupEditor = createPropertyGroupEditor( propertyEditorTable, fieldMap, propertyGroupDescriptor);
			if ( propertyGroupEditor != null)
				propertyGroupEditorList.add(propertyGroupEditor);
		}

		return propertyGroupEditorList;
	}

	/**
	 * プロパティグループエディターの生成
	 * @param propertyEditorTable
	 * @param fieldMap
	 * @param propertyGroupDescriptor
	 * @return
	 */
	protected ObjectPropertyGroupEditor createPropertyGroupEditor(ObjectPropertyEditorTable propertyEditorTable,
			Map<ObjectPropertyEditor, EditorField> fieldMap,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		ObjectPropertyGroupEditor propertyGroupEditor = propertyGroupDescriptor.createPropertyGroupEditor( propertyEditorTable);
		if ( propertyGroupEditor != null) {
			for ( ObjectEditorField field : propertyGroupEditor.getFieldList()) {
				// Each field listed by the group editor must use an editor created in the first
				// pass. Otherwise editorField is null and the next line throws
				// NullPointerException.
				EditorField editorField = fieldMap.get( field.getPropertyEditor());
				editorField.setObjectEditorField( field);
				addField( editorField);
			}
		}
		return propertyGroupEditor;
	}

	/**
	 * フィールドを追加する
	 * @param field
	 */
	protected void addField( EditorField field) {
		// A later field with the same editor component replaces the earlier map entry, while
		// fieldList keeps both fields.
		this.componentMap.put( field.getEditorComponent(), field);
		this.fieldList.add( field);
		registActivateListener( field);
		registModifiedListener( field);
	}


	/**
	 * フィールドの数を取得する
	 * @return フィールドの数
	 */
	public int getFieldCount() {
		return this.fieldList.size();
	}


	/**
	 * フィールドを初期化する
	 */
	public void initializeFields() {
		// Puts every field back to DEFAULT_VALUE or UNDEFINED, which clears MODIFIED, so
		// isModified returns false until the next change.
		for ( EditorField field : this.fieldList) {
			field.initializeField();
		}
	}

	/**
	 * 値をオブジェクトに書き出す
	 */
	public void writeToObject() {
		// Only fields that are MODIFIED and enabled are written; unchanged, unset or disabled
		// fields leave their properties as they are. Fields are written in the order they were
		// added, and an exception from one write stops the loop, leaving the later fields
		// unwritten.
		for ( EditorField field : this.fieldList) {
			if ( field.getValueStatus() == FieldValueStatus.MODIFIED && field.isEnabled()) {
				field.fieldToProperty();
			}
		}
	}

	/**
	 * フィールドを検証する
	 */
	public void validateFields() throws PropertyValueValidationException {
		// Uses the same filter as writeToObject. The first invalid field throws, and later fields
		// are not checked.
		for ( EditorField field : this.fieldList) {
			if ( field.getValueStatus() == FieldValueStatus.MODIFIED && field.isEnabled()) {
				field.validate();
			}
		}
	}

	/**
	 * フィールドのテキストコンポーネントとタクストフィールドのマウスリスナー登録処理
	 */
	protected void registActivateListener(final EditorField field) {
		// A left click on an enabled, editable field that is still UNDEFINED moves it to MODIFIED,
		// which enables its label and makes it count for writing. Clicks on fields that are
		// already DEFAULT_VALUE or MODIFIED change nothing.
		MouseListener listener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if( SwingUtilities.isLeftMouseButton(e)) {
					// 編集可能でないと何もしない
					if ( !field.isEnabled() || !field.isEditabled()) return;

					if ( field.getValueStatus() == FieldValueStatus.UNDEFINED) {
						field.setValueStatus( FieldValueStatus.MODIFIED);
					}
				}
			}
		};
		// フィールドコンポーネントとラベルにリスナーを登録する
		if ( field.getLabelComponent() != null)
			field.getLabelComponent().addMouseListener( listener);
		// Mouse events go to the deepest component under the pointer, so the listener is also
		// added to every descendant. Only components present at this point receive it.
		if ( field.getEditorComponent() instanceof Container) {
			Container container = (Container)field.getEditorComponent();
			registActivateListener(container, listener);
		}
		field.getEditorComponent().addMouseListener( listener);
	}

	private void registActivateListener(Container container, MouseListener listener) {
		// Walks the tree depth first, adding the listener to each child before descending into it.
		Component[] components = container.getComponents();
		for ( int i = 0; i < components.length; i++) {
			components[i].addMouseListener( listener);
			if ( components[i] instanceof Container)
				registActivateListener((Container)components[i], listener);
		}
	}

	/**
	 * フィールドの変更イベントを登録する
	 * @param field
	 */
	protected void registModifiedListener( final EditorField field) {
		field.addPropertyChangeListener( new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Other property names, such as "enabled", are ignored here; EditorField's own
				// listener handles "enabled".
				if ( "value".equals( evt.getPropertyName())) {
					field.setValueStatus( FieldValueStatus.MODIFIED);
				}
			}
		});
	}


	/**
	 * 変更された値を持っているかどうかを判断する
	 * @return 変更されていたらtrue、されていなければfalseを返す
	 */
	public boolean isModified() {
		// Returns at the first field that is MODIFIED and enabled. An empty controller reports
		// false.
		for ( EditorField field : this.fieldList) {
			if ( field.getValueStatus() == FieldValueStatus.MODIFIED && field.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * プロパティリーダー
	 *
	 */
	public interface PropertyReader {
		/**
		 * プロパティの値の設定状態を取得する
		 * @param propertyName プロパティの名前
		 * @param propertyGroupDescriptor プロパティグループ記述子
		 * @return 有効な値の場合はtrue, 無効な値の場合はfalseを返す
		 */
		public boolean isValid( String propertyName, ObjectPropertyGroupDescriptor propertyGroupDescriptor);
		/**
		 * プロパティの値を取得する
		 * @param valueClass 戻り値の型
		 * @param propertyName プロパティの名前
		 * @param propertyGroupDescriptor プロパティグループ記述子
		 * @return プロパティの値
		 * @throws PropertyEditorRuntimeException
		 */
		public <V> V read( Class<V> valueClass, String propertyName, ObjectPropertyGroupDescriptor propertyGroupDescriptor) throws PropertyEditorRuntimeException;
	}

	/**
	 * プロパティライター
	 *
	 */
	public interface PropertyWriter {
		/**
		 * プロパティの値を書き込む
		 * @param propertyName プロパティの名前
		 * @param propertyGroupDescriptor プロパティグループ記述子
		 * @param propertyValue プロパティの値
		 * @throws PropertyEditorRuntimeException
		 */
		public void write( String propertyName, ObjectPropertyGroupDescriptor propertyGroupDescriptor, Object propertyValue) throws PropertyEditorRuntimeException;
	}

}
