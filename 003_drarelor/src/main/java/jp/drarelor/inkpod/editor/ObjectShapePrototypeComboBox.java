/*
 * A combo box whose popup list lays shape prototypes out in a horizontally wrapping grid. Each
 * time the list model is replaced, the visible row count is recalculated from the item count and
 * maxColumnCount. The renderer field is assigned only inside createList, so
 * setMapEditorConfiguration and setPreferredCellSize depend on createList having run first.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JList;

import jp.drarelor.inkpod.gui.PopupWindow;
import jp.drarelor.inkpod.gui.PushableListComboBox;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * 図形のプロトタイプを選択するコンボボックス
 *
 * @param <T>　対応オブジェクトタイプ
 */
public class ObjectShapePrototypeComboBox<T extends MapObject<T>>
extends PushableListComboBox<JList, ObjectShape<T>>{

	private ObjectShapePrototypeRenderer renderer;

	/**
	 * Used as the divisor for the row count, so it should be positive.
	 */
	private int maxColumnCount = 4;

	public ObjectShapePrototypeComboBox(Action action) {
		super(action);
		getButton().setAction(action);
		setBorder(BorderFactory.createEtchedBorder());
		setItemFocusable(true);
	}

	/**
	 * リストの最大列数を設定する
	 * @param maxColumnCount 最大列数
	 */
	public void setMaxColumnCount(int maxColumnCount) {
		this.maxColumnCount = maxColumnCount;
		updateVisibleRowCount();
	}

	/**
	 * リストの最大列数を取得する
	 * @return 最大列数
	 */
	public int getMaxColumnCount() {
		return maxColumnCount;
	}

	@Override
	protected JList createList() {
		JList list = new JList();

		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// This initial 6 rows holds only until the first model change triggers
		// updateVisibleRowCount.
		list.setVisibleRowCount(6);
		list.setCellRenderer(
				renderer = new ObjectShapePrototypeRenderer(list, new Dimension(60, 60))
		);
		// It listens only for the list's "model" property, so adding items inside the same model
		// does not recalculate the rows.
		list.addPropertyChangeListener("model", new PropertyChangeListener() {
			@Override
			public void propertyChange(
					@SuppressWarnings("unused") PropertyChangeEvent evt) {

				updateVisibleRowCount();
			}
		});

		return list;
	}

	@Override
	protected PopupWindow createPopupWindow(JList list) {
		PopupWindow popupWindow = super.createPopupWindow(list);
		popupWindow.setMaxWindowHeight(600);

		return popupWindow;
	}

	/**
	 * Rows are rounded up: 10 items with 4 columns give ceil(2.5) = 3 rows, and an empty model
	 * gives 0.
	 */
	protected void updateVisibleRowCount() {
		JList list = getList();
		int size = list.getModel().getSize();
		list.setVisibleRowCount(
				(int) Math.ceil((double)size / (double)maxColumnCount)
		);
	}

	public void setMapEditorConfiguration(MapEditorConfiguration mapEditorConfiguration) {
		renderer.setMapEditorConfiguration(mapEditorConfiguration);
	}

	public void setPreferredCellSize(Dimension size) {
		renderer.setPreferredCellSize(size);
		revalidate();
	}
}
