/*
 * An undecorated window used as a dropdown below a parent component. The content sits in a scroll
 * pane with a vertical bar only and a one-pixel black border. showPopup places the window just
 * under the parent, tells listeners it is about to appear, shows it, then sizes it to the
 * content's preferred size. The height is kept between 25 and the configured maximum, and the
 * window moves left if it would run past the right edge of the screen. Any hide raises the
 * component-hidden event, which is passed to listeners as popupWindowBecomeInvisible.
 */
package jp.drarelor.inkpod.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * Swing の {@link JPopupMenu} の代替となるウィンドウです.<br>
 * サイズを自動で調整し, スクロールバーをつけれます.
 * 
 * 
 */
public class PopupWindow extends JWindow {
	/**
	 * 
	 * ポップアップウィンドウを表示させる親コンポーネント.
	 */
	private JComponent parentComponent;

	/**
	 * 
	 * メインのコンテンツとなるコンポーネント.
	 */
	private JComponent contentComponent;

	/**
	 * 
	 * コンテンツを包むスクロールペイン.
	 */
	private JScrollPane scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

	/**
	 * 
	 * 最大ウィンドウ高さ(ここより高くなれば, スクロールバーが付きます).
	 */
	private int maxWindowHeihgt = 300;

	/**
	 * 
	 * イベントリスナ配列.
	 */
	private EventListenerList listenerList = new EventListenerList();

	/**
	 * 
	 * コンストラクタ.
	 * 
	 * @param owner 親ウィンドウ.
	 * @param parentComponent
	 *          ポップアップウィンドウを表示させる親コンポーネント.
	 * @param contentComponent メインのコンテンツとなるコンポーネント.
	 */
	public PopupWindow(Window owner, JComponent parentComponent, JComponent contentComponent) {
		super(owner);
		this.parentComponent = parentComponent;

		this.getContentPane().setLayout(new BorderLayout(0, 0));
		if (this.scrollPane != null) {
			this.scrollPane.setViewportView(contentComponent);
			this.getContentPane().add(this.scrollPane, "Center"); //$NON-NLS-1$
		} else {
			this.getContentPane().add(contentComponent, "Center"); //$NON-NLS-1$
		}

		this.contentComponent = contentComponent;
		// The content's border is removed because the scroll pane draws the frame.
		contentComponent.setBorder(null);

		this.scrollPane.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

		this.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentHidden(ComponentEvent e) {
				// componentHidden arrives after the window has been hidden, whatever path hid it.
				firePopupWindowWillBecomeInvisible();
			}
		});
	}

	/**
	 * ポップアップウィンドウのコンテントコンポーネントを取得します.
	 * 
	 * @return ポップアップウィンドウのコンテントコンポーネント.
	 */
	public JComponent getContentComponent() {
		return this.contentComponent;
	}
	
	/**
	 * スクロールペインを取得します.
	 * 
	 * @return スクロールペイン.
	 */
	public JScrollPane getScrollPane() {
		return this.scrollPane;
	}

	
	/**
	 * ポップアップウィンドウリスナを登録します.
	 * 
	 * @param listener ポップアップウィンドウリスナ.
	 */
	public void addPopupWindowListener(PopupWindowListener listener) {
		this.listenerList.add(PopupWindowListener.class, listener);
	}

	/**
	 * ポップアップウィンドウリスナを削除します.
	 * 
	 * @param listener ポップアップウィンドウリスナ.
	 */
	public void removePopupWindowListener(PopupWindowListener listener) {
		this.listenerList.remove(PopupWindowListener.class, listener);
	}

	/**
	 * ウィンドウが不可視になることを通知します.
	 */
	protected void firePopupWindowWillBecomeInvisible() {
		PopupWindowEvent event = new PopupWindowEvent(this);

		// getListeners returns a snapshot, so the set of listeners can change during notification
		// without affecting this loop.
		PopupWindowListener[] listeners = this.listenerList.getListeners(PopupWindowListener.class);
		
		// リスナに通知
		for (PopupWindowListener l : listeners) {
			l.popupWindowBecomeInvisible(event);
		}
	}

	/**
	 * ウィンドウが表示されることを通知します.
	 */
	protected void firePopupWindowWillBecomeVisible() {
		PopupWindowEvent event = new PopupWindowEvent(this);

		PopupWindowListener[] listeners = this.listenerList.getListeners(PopupWindowListener.class);

		// リスナに通知
		for (PopupWindowListener l : listeners) {
			l.popupWindowBecomeVisible(event);
		}
	}
	
	/**
	 * このコンポーネントを表示します.
	 */
	public void showPopup() {

		// getLocation is relative to the parent's container, hence the conversion from
		// getParent(). The +1 leaves a one-pixel gap; e.g. a parent at y=40 with height 24 puts
		// the popup at y=65 before conversion to the screen.
		Point p = this.parentComponent.getLocation();
		p.y += this.parentComponent.getHeight() + 1;
		SwingUtilities.convertPointToScreen(p, this.parentComponent.getParent());
		setLocation(p);

		// Listeners run before sizing, so changes they make to the content are reflected in its
		// preferred size below.
		firePopupWindowWillBecomeVisible();

		// Sizing happens after the window is shown, in initPopupWindow.
		setVisible(true);
		
		// ポップアップの設定を初期化
		initPopupWindow();

		// コンテンツコンポーネントのフォーカス要求し、
		// キー入力を可能にする
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Deferring the focus request lets the newly shown window settle first, so keys
				// reach the content.
				contentComponent.requestFocus();
			}
		});
	}
	
	/**
	 * ウィンドウの最大の高さを設定します(ここより表示物が大きければスクロールバーが付きます).
	 * 
	 * @param maxWindowHeight ウィンドウの最大の高さ.
	 */
	public void setMaxWindowHeight(int maxWindowHeight) {
		// The new value takes effect on the next showPopup.
		this.maxWindowHeihgt = maxWindowHeight;
	}
	
	/**
	 * ポップアップの設定を初期化します.
	 */
	protected void initPopupWindow() {
		// コンテンツの推奨サイズを取得
		Dimension popupSize = new Dimension(this.contentComponent.getPreferredSize());
		
		// 水平方向の全パディングを取得
		Insets insets = this.getScrollPane().getViewport().getInsets();
		// The viewport insets are added so the content is not narrowed by them.
		popupSize.width += insets.left + insets.right;
		
		// 適切な高さになるか，最大の高さに設定
		popupSize.height = Math.min(this.maxWindowHeihgt, popupSize.height);
		// 適切なボタンの高さを最低になるように設定する
		popupSize.height = Math.max(25, popupSize.height);
		

		// スクロールペインや，スクロールバーを合わせたサイズを取得

		// スクロールペインや, スクロールバー, 水平スクロールバーの水平パディング
		int hPadding = 0; 
		int vPadding = 0;

		// スクロールペインの水平方向のパディングを追加
		insets = getScrollPane().getInsets();
		hPadding += insets.left;
		hPadding += insets.right;
		vPadding += insets.top;
		vPadding += insets.bottom;

		// 垂直スクロールバーのパディングを追加
		int scrollBarWidth = getScrollPane().getVerticalScrollBar().getMaximumSize().width;
		// The bar's width is always reserved, whether or not the bar appears, so content is never
		// narrowed when scrolling becomes needed.
		hPadding += scrollBarWidth;

		Point p = this.getLocation();

		// グラフィックス設定
		GraphicsConfiguration gc = this.parentComponent.getGraphicsConfiguration();
		// These are the bounds of the screen device the parent is on.
		Rectangle screenBounds = gc.getBounds();
		
		popupSize.width += hPadding + 2;
		popupSize.height += vPadding;

		// ウィンドウがはみ出ている場合の補正
		if (p.x + popupSize.width > screenBounds.x + screenBounds.width) {
			// On a screen from 0 to 1920, with x 1800 and width 200, x moves by −80 to 1720; x
			// never goes below 0.
			p.x += (screenBounds.x + screenBounds.width) - (p.x + popupSize.width);
			if (p.x < 0) {
				p.x = 0;
			}
			setLocation(p);
		}

		// The height limit applies before the scroll pane insets are added, so the window can be
		// slightly taller than the maximum.
		setSize(popupSize.width, popupSize.height);
		// Revalidation lays the scroll pane out again at the new size.
		getScrollPane().revalidate();
	}
	
}
