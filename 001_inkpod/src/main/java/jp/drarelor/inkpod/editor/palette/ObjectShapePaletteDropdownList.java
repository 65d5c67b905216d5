/*
 * The base for palette lists shown inside a dropdown. It lays shapes out as a wrapping grid with a
 * black border. It sizes itself from caller-set cell hints and a column count rather than from its
 * contents. It also tells subclasses, through inhibitPopupInvisible, when a context menu is
 * showing, so the enclosing popup can stay open. The cell hints start at -1, so callers set them
 * before the list is measured, as the combo boxes do in createList.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * オブジェクト形状パレット用ドロップダウンリスト。
 */
public abstract class ObjectShapePaletteDropdownList extends ObjectShapePaletteList {
	// 最大セル幅値。クライアント側からのセルサイズヒント用。
	private int maxCellWidth = -1;
	
	// 最大セル高値。クライアント側からのセルサイズヒント用。
	private int maxCellHeight = -1;
	
	// 列数。横方向に表示するアイテム数を表す。
	private int columnCount = 2;
	
	/**
	 * コンテキストメニュー表示中にポップアップを閉じないよう抑止するかを指定する。
	 * @param inhibit 抑止する場合はtrue。
	 */
	protected abstract void inhibitPopupInvisible(boolean inhibit);
	
	/**
	 * コンストラクタ。
	 */
	public ObjectShapePaletteDropdownList() {
		super();
		// Both constructors run the same grid and border setup.
		init();
	}
	
	/**
	 * コンストラクタ。
	 */
	public ObjectShapePaletteDropdownList(ObjectShapePaletteListModel model) {
		super(model);
		init();
	}

	private void init() {
		// 横方向に折り返すグリッド表示にする。
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// A value of 0 makes the grid wrap by width instead of by a fixed row count.
		setVisibleRowCount(0);

		// 枠線用Borderをセットする。
		setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
	}
	
	/**
	 * ポップアップメニュー制御用リスナ。
	 */
	private PopupMenuListener popupMenuListener = new PopupMenuListener() {
		// Blocks hiding while the context menu is up. Both hide and cancel release it, so a
		// cancelled menu does not leave the block on.
		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			inhibitPopupInvisible(true);
		}
		
		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			inhibitPopupInvisible(false);
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
			inhibitPopupInvisible(false);
		}
	};

	/**
	 * コンテキストメニューを指定し、ポップアップメニュー制御用リスナを付け替える。
	 */
	@Override
	public void setContextMenu(JPopupMenu contextMenu) {
		// The old menu must be looked up before super replaces it. Otherwise the old menu keeps
		// its listener and goes on toggling this list.
		if(getContextMenu() != null) {
			getContextMenu().removePopupMenuListener(popupMenuListener);
		}
		super.setContextMenu(contextMenu);
		if(contextMenu != null) {
			// A null menu just removes the link; no listener is added.
			contextMenu.addPopupMenuListener(popupMenuListener);
		}
	}

	/**
	 * 最大セル幅値を取得する。
	 */
	public int getMaxCellWidth() {
		return maxCellWidth;
	}

	/**
	 * 最大セル幅値を指定する。
	 */
	public void setMaxCellWidth(int maxCellWidth) {
		this.maxCellWidth = maxCellWidth;
	}

	/**
	 * 最大セル高値を取得する。
	 */
	public int getMaxCellHeight() {
		return maxCellHeight;
	}

	/**
	 * 最大セル高値を指定する。
	 */
	public void setMaxCellHeight(int maxCellHeight) {
		this.maxCellHeight = maxCellHeight;
	}

	/**
	 * 横方向の列数を取得する。
	 */
	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * 横方向の列数を指定する。
	 */
	public void setColumnCount(int wrapCount) {
		this.columnCount = wrapCount;
	}

	/**
	 * The width ignores the content. The height keeps the list's natural height, so many rows
	 * still grow it.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		
		int hPadding = 0;
		Insets insets = getInsets();
		hPadding += insets.left;
		hPadding += insets.right;
		
		// For example, 4 columns of 140 with a 1px border on each side gives 4 × 140 + 2 = 562
		// wide, and the height is max(natural height, 32).
		return new Dimension(maxCellWidth * columnCount + hPadding,
			Math.max(size.height, maxCellHeight));
	}
}
