/*
 * A dropdown button whose popup is a list. A single left click on a list row stores that row's
 * element as the selected item, hides the popup and runs the action passed to the constructor. The
 * button takes its display properties from that action but is not bound to it, so clicking the
 * button itself only toggles the popup. The click listener moves from the old list to the new one
 * whenever the popup component is replaced.
 */
package jp.drarelor.inkpod.gui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * 
 * {@link JComboBox} のようにリストを表示するポップアップボタンです。
 *
 * @param <V> リストに含まれる要素の型.
 * 
 */
public class DropdownListButton<V, C extends JList> extends DropdownButton<C> {

	/**
	 * 実行するアクション.
	 */
	private Action action;

	/**
	 * 選択したアイテム.
	 */
	private V selectedItem;

	/**
	 * 
	 * {@link #getPopupComponent()} のリストでクリックされたアイテムを選択するリスナ.
	 */
	private final MouseListener selectActionListener = new MouseAdapter() {

		@Override
		public void mouseClicked(MouseEvent e) {
			// 選択したアイテムを取得
			int index = ((JList) getPopupComponent()).getSelectedIndex();
			// An index of -1 means no row is selected, so clicks on an empty area are ignored.
			// Double clicks and other mouse buttons also do nothing.
			if (index >= 0 && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1) {
				// アイテムを選択
				setSelectedItem((V) ((JList) getPopupComponent()).getModel().getElementAt(index));
				// ポップアップウィンドウを消す
				hidePopup();
				// 実行するアクションを実行
				fireActionEvent();
			}
		}

	};

	/**
	 * 
	 * コンストラクタ.
	 * 
	 * @param action 実行するアクション.
	 */
	public DropdownListButton(Action action) {
		this.action = action;
		// Text, icon and other properties are copied from the action, but the action is not
		// installed as the button's action.
		this.configurePropertiesFromAction(action);
		
		// デフォルトのツールチップを非表示に
		this.setToolTipText(null);
	}
		

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.gui.DropdownButton#setPopupComponent(javax.swing.JComponent)
	 */
	@Override
	public void setPopupComponent(C popupComponent) {
		// The listener comes off the old list first, so only the new list selects items.
		if (this.getPopupComponent() != null) {
			((JList)getPopupComponent()).removeMouseListener(this.selectActionListener);
		}
		super.setPopupComponent(popupComponent);
		
		if (popupComponent != null) {
			popupComponent.addMouseListener(this.selectActionListener);
		}
	}
	
	

	/**
	 * 
	 * 登録したアクションを実行します.
	 */
	protected void fireActionEvent() {
		// The command string is the action's ACTION_COMMAND_KEY value, which may be null; the
		// event id is 0 and the source is this button.
		final ActionEvent e = new ActionEvent(this, 0, (String) this.action.getValue(Action.ACTION_COMMAND_KEY));
		this.action.actionPerformed(e);
	}

	/**
	 * 選択したアイテムを設定します.
	 * 
	 * @param selectedItem 選択したアイテム.
	 */
	public void setSelectedItem(V selectedItem) {
		// Only the field changes; the list selection stays as it is and no event is fired.
		this.selectedItem = selectedItem;
	}

	/**
	 * 選択したアイテムを取得します.
	 * 
	 * @return 選択したアイテム.
	 */
	public V getSelectedItem() {
		return this.selectedItem;
	}




}
