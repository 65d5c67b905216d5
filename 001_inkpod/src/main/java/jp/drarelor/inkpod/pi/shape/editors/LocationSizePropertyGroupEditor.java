/*
 * Builds the location and size group of a shape's property panel and keeps its fields' enabled
 * states in step with three flags. The constructor attaches listeners to the textHeightFit editor
 * (when the group has one) and to the unmovable and unresizable editors. It also runs each update
 * once, so the starting state matches the current values. Every update looks up sibling editors by
 * property name in the shared table. x and y follow unmovable, width follows unresizable, and
 * height is editable only when neither unresizable nor textHeightFit is true. When the edited
 * object is a palette sample, every update is skipped.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;

/**
 * 位置・大きさプロパティ群の編集コンポーネント.
 * 
 */
public class LocationSizePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

	/** コンストラクタ */
	public LocationSizePropertyGroupEditor(
			ObjectPropertyEditorTable table,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor) {

		super(table, propertyGroupDescriptor);

		// The group of a node shape that does not fit its height to the text has no textHeightFit;
		// there only the lock flags govern the fields.
		ObjectPropertyEditor textHeightFitEditor = table.getPropertyEditor(propertyGroupDescriptor, "textHeightFit");
		if (textHeightFitEditor != null) {
			// 高さ自動調整プロパティの変更に対応する
			textHeightFitEditor.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					// Only events named "value" re-run the update, so other property events from
					// the same editor are ignored.
					if ("value".equals(evt.getPropertyName())) {
						updateHeightFieldState(table);
					}
				}
			});
			// Sets the height field from the current values before any change event arrives.
			updateHeightFieldState(table);
		}

		// 移動禁止プロパティの変更に対応する
		table.getPropertyEditor(propertyGroupDescriptor, "unmovable")
			.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if ("value".equals(evt.getPropertyName())) {
						// A change of unmovable touches only x and y.
						updateLocationFieldsState(table);
					}
				}
			});
		updateLocationFieldsState(table);

		// サイズ変更禁止プロパティの変更に対応する
		table.getPropertyEditor(propertyGroupDescriptor, "unresizable")
			.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if ("value".equals(evt.getPropertyName())) {
						updateSizeFieldsState(table);
					}
				}
			});
		// This runs after updateHeightFieldState, and both give height the same result,
		// !unresizable && !fit, so swapping their order does not change the outcome.
		updateSizeFieldsState(table);
		
		// 高さの自動調整について、グループ化されている場合は
		// 自動調整が有効なときのみ編集可能とする
		if (textHeightFitEditor != null) {
			// For a grouped shape the checkbox stays enabled only while fit is already true:
			// grouped with fit false disables it, grouped with fit true keeps it. An ungrouped
			// shape keeps it enabled either way.
			boolean fit = Boolean.TRUE.equals(textHeightFitEditor.getValue());
			boolean grouped = this.isGrouped(textHeightFitEditor);
			textHeightFitEditor.setEnabled(!grouped || (grouped && fit));
		}
	}

	/**
	 * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport#addComponents(jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer)
	 */
	public void addComponents(PropertyEditorContainer container) {
		
		// Lays out rows of pairs: x and y, then width and height, then textHeightFit alone when
		// the group has it, then the two lock flags.
		container.addField(getField("x"));
		container.addField(getField("y"));
		container.newRow();
		container.addField(getField("width"));
		container.addField(getField("height"));
		container.newRow();
		if (getField("textHeightFit") != null) {
			container.addField(getField("textHeightFit"));
			container.newRow();
		}
		container.addField(getField("unmovable"));
		container.addField(getField("unresizable"));
		container.newRow();
	}
	
	/**
	 * エディタへの設定がパレット用のサンプルオブジェクトか否か返す.
	 * @param editor エディタ
	 * @return true:サンプルモード
	 */
	private boolean isPaletteSampleMode(ObjectPropertyEditor editor) {
		// Only an AbstractRectangleShape can be in sample mode; null or any other object counts as
		// not a sample.
		Object object = editor.getObject();
		if (object != null && (object instanceof AbstractRectangleShape)) {
			return ((AbstractRectangleShape) object).isSampleMode();
		}
		return false;
	}

	/**
	 * エディタへの設定がグループ化されているときに真を返す.
	 * @param editor エディタ
	 * @return true:グループ化されている
	 */
	private boolean isGrouped(ObjectPropertyEditor editor) {
		Object object = editor.getObject();
		if (object != null && (object instanceof PObjectShape)) {
			// A shape counts as grouped when its model object has a parent; objects that are not
			// PObjectShape are never grouped.
			return ((PObjectShape) object).getObject().getParent() != null;
		}
		return false;
	}

	// textHeightFitプロパティの変更に対応する
	private void updateHeightFieldState(ObjectPropertyEditorTable table) {
		ObjectPropertyEditor textHeightFitEditor = table.getPropertyEditor(
				getPropertyGroupDescriptor(), "textHeightFit");
		if (this.isPaletteSampleMode(textHeightFitEditor)) {
			// パレット用サンプルの場合何もしない
			return;
		}
		// textHeightFit is looked up again without a null check; this method is only reached when
		// the constructor found that editor.
		boolean fit = Boolean.TRUE.equals(table.getPropertyEditor(
				getPropertyGroupDescriptor(), "textHeightFit").getValue());
		// サイズ変更禁止状態も考慮に入れる
		boolean unresizable = Boolean.TRUE.equals(table.getPropertyEditor(
				getPropertyGroupDescriptor(), "unresizable").getValue());
		// Example: unresizable false and fit true disables height; both false enables it.
		table.getPropertyEditor(getPropertyGroupDescriptor(), "height")
				.setEnabled(!unresizable && !fit);
	}

	// unmovableプロパティの変更に対応する
	private void updateLocationFieldsState(ObjectPropertyEditorTable table) {
		if (this.isPaletteSampleMode(table.getPropertyEditor(
				getPropertyGroupDescriptor(), "unmovable"))) {
			// パレット用サンプルの場合何もしない
			return;
		}
		boolean unmovale = Boolean.TRUE.equals(table.getPropertyEditor(
				getPropertyGroupDescriptor(), "unmovable").getValue());
		// x and y share the one flag, so they are always enabled or disabled together.
		table.getPropertyEditor(getPropertyGroupDescriptor(), "x").setEnabled(
				!unmovale);
		table.getPropertyEditor(getPropertyGroupDescriptor(), "y").setEnabled(
				!unmovale);
	}

	// unresizableプロパティの変更に対応する
	private void updateSizeFieldsState(ObjectPropertyEditorTable table) {
		ObjectPropertyEditor textHeightFitEditor = table.getPropertyEditor(
				getPropertyGroupDescriptor(), "textHeightFit");
		// The editors of one group share their object, so the lock flag's editor tells the mode.
		if (this.isPaletteSampleMode(table.getPropertyEditor(getPropertyGroupDescriptor(), "unresizable"))) {
			// パレット用サンプルの場合何もしない
			return;
		}
		// 高さ調整と連動する
		boolean fit = textHeightFitEditor != null && Boolean.TRUE.equals(textHeightFitEditor.getValue());
		boolean unresizable = Boolean.TRUE.equals(table.getPropertyEditor(getPropertyGroupDescriptor(), "unresizable")
				.getValue());
		table.getPropertyEditor(getPropertyGroupDescriptor(), "width").setEnabled(!unresizable);
		table.getPropertyEditor(getPropertyGroupDescriptor(), "height").setEnabled(!unresizable && !fit);
	}
}
