/*
 * A combo box that shows shape prototypes in a GroupList fixed at 4 columns. One renderer, created
 * in createList, serves the cell size, margin and configuration setters. getMaximumSize lets the
 * combo stretch only vertically.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;

import jp.drarelor.inkpod.gui.GroupList;
import jp.drarelor.inkpod.gui.PopupWindow;
import jp.drarelor.inkpod.gui.PushableGroupListComboBox;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * カテゴリ別に図形のプロトタイプを並べたコンボボックス
 *
 * @param <T>　対応オブジェクトタイプ
 */
public class ObjectShapePrototypeGroupComboBox<T extends MapObject<T>>
extends PushableGroupListComboBox<GroupList, ObjectShape<T>>{

	private ObjectShapePrototypeRenderer renderer;

	public ObjectShapePrototypeGroupComboBox(Action action) {
		super(action);
		getButton().setAction(action);
		setBorder(BorderFactory.createEtchedBorder());
		setItemFocusable(true);
		// Runs after super, so the 32x24 size replaces the 60x60 given when the renderer was
		// created in createList.
		setPreferredCellSize(new Dimension(32, 24));
	}

	/**
	 * リストの推奨列数を設定する
	 * @param columnCount 列数
	 */
	public void setColumnCount(int columnCount) {
		// Changes only the preferred count; createList sets the fixed and minimum counts to 4.
		getList().setPreferredColumnCount(columnCount);
	}

	@Override
	protected GroupList createList() {
		GroupList list = new GroupList();

		list.setFixedColumnCount(4);
		list.setPreferredColumnCount(4);
		list.setMinimumColumnCount(4);
		list.setCellRenderer(
				renderer = new ObjectShapePrototypeRenderer(list, new Dimension(60, 60))
		);
		return list;
	}

	@Override
	protected PopupWindow createPopupWindow(GroupList list) {
		PopupWindow popupWindow = super.createPopupWindow(list);
		popupWindow.setMaxWindowHeight(600);

		return popupWindow;
	}

	public void setMapEditorConfiguration(MapEditorConfiguration mapEditorConfiguration) {
		renderer.setMapEditorConfiguration(mapEditorConfiguration);
	}

	public void setPreferredCellSize(Dimension size) {
		renderer.setPreferredCellSize(size);
		revalidate();
	}

	public void setCellMargin(Insets insets) {
		renderer.setCellMargin(insets);
		revalidate();
	}

	@Override
	public Dimension getMaximumSize() {
		Dimension size = getPreferredSize();
		size.height = Short.MAX_VALUE;
		return size;
	}
}
