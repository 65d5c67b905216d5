/*
 * A pushable combo box whose popup is a JList built by createList and whose face is a
 * PushableComboBoxButton drawing the current item with the list's cell renderer. A listener on
 * selectedItem copies the value into the list selection and the button. In the other direction, a
 * mouse release or a typed key in the list commits the selected row: it sets the item, hides the
 * popup and fires the action event. The itemFocusable flag switches between hover tracking, where
 * the row under the pointer becomes selected, and a mode where opening the popup only scrolls to
 * the current selection.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

/** ボタン押しタイプ ComboBox 選択項目表示用 JList サポート CustomizablePushableComboBox */
public abstract class PushableListComboBox<C extends JList,V>
  extends PushableComboBox<C,V> {
  /** アイテムフォーカス可能か否か */
  private boolean itemFocusable;

  /** デフォルトコンストラクタ */
  public PushableListComboBox() {
    super();
    initialize();
  }

  /**
   * コンストラクタ
   *
   * @param action アクション
   */
  public PushableListComboBox( final Action action ) {
    super( action );
    initialize();
  }

  /** 両コンストラクタ共通の初期化 */
  private void initialize() {
    itemFocusable = false;
    addPropertyChangeListener( "selectedItem", new PropertyChangeListener() {
        @SuppressWarnings("unchecked")
        public void propertyChange( final PropertyChangeEvent event ) {
          getList().setSelectedValue( getSelectedItem(), true );
          PushableListComboBox.this.getButton().setItem( getSelectedItem() );
        }
      } );
    // Keeps the button's renderer the same as the list's, so the face and the popup rows draw
    // items alike.
    getList().addPropertyChangeListener( "cellRenderer", new PropertyChangeListener() {
        public void propertyChange( final PropertyChangeEvent evt ) {
          getButton().setRenderer( getList().getCellRenderer() );
        }
      } );
  }

  @Override
  protected PushableComboBoxButton createButton() {
    return new PushableComboBoxButton( getList(), getList().getCellRenderer() );
  }

  /**
   * 選択済み項目を設定する。
   *
   * @param obj 新たに設定する項目
   */
  @Override
  public void setSelectedItem( final V obj ) {
    super.setSelectedItem( obj );
    getList().setSelectedValue( obj, true );
  }

  /**
   * 選択済み項目のインデックスを設定する。
   *
   * @param index 新たに設定するインデックス
   */
  public void setSelectedIndex( final int index ) {
    // Looks the index up in the list's model and passes the value to setSelectedItem, taking the
    // same path as selecting by value.
    Object item = getList().getModel().getElementAt( index );

    @SuppressWarnings("unchecked")
    V v = (V)item;
    setSelectedItem( v );
  }

  @Override
  protected C createPopupComponent() {
    C c = createList();

    MouseInputListener listMouseHandler = new javax.swing.event.MouseInputAdapter() {
        // Row that was selected when the mouse went down, or -1 once the gesture has been
        // cancelled.
        private int pressIndex = -1;

        public void mousePressed( final MouseEvent e ) {
          pressIndex = getList().getSelectedIndex();
        }

        public void mouseReleased( final MouseEvent e ) {
          int index = getList().getSelectedIndex();
          // A release commits only when the selected row is the same as at press time; otherwise
          // the gesture is discarded.
          if ( index != pressIndex ) {
            pressIndex = -1;
            return;
          }
          final int NO_MASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
            | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK;
          final int ON_MASK = 0;
          final int MASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
            | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK;
          // Commits only on a plain single left click with no Shift, Ctrl, Alt or Meta held and
          // with a row selected, so double clicks and modified clicks are ignored.
          if ( index >= 0 && SwingUtilities.isLeftMouseButton( e )
               && e.getClickCount() == 1 && ( e.getModifiersEx() & MASK ) == ON_MASK ) {
            setSelectedItem( (V)getList().getModel().getElementAt( index ) );
            hidePopup();
            fireActionEvent();
          }
          pressIndex = -1;
        }

        public void mouseMoved( final MouseEvent e ) {
          // In hover mode the list selection follows the pointer, so the highlighted row is the
          // one a release or typed key will commit.
          if ( !isItemFocusable() )
            return;

          JList list = getList();
          int index = list.locationToIndex( e.getPoint() );
          if ( index >= 0 ) {
            list.setSelectedIndex( index );
          }
        }

        public void mouseExited( final MouseEvent e ) {
          pressIndex = -1;
          if ( !itemFocusable )
            return;

          // Leaving the list in hover mode clears the selection, so no row stays highlighted.
          getList().clearSelection();
        }

        public void mouseDragged( final MouseEvent e ) {
          JList list = getList();
          int index = list.locationToIndex( e.getPoint() );
          // Dragging onto a different row cancels the press, so the later release does not commit.
          if ( index != pressIndex ) {
            pressIndex = -1;
          }

        }
      };
    KeyListener listKeyListener = new KeyAdapter() {
        /** キーが入力された場合に選択項目を設定して決定アクションを発行する。 */
        public void keyTyped( final KeyEvent e ) {
          // Any typed character commits the current list row; nothing happens when no row is
          // selected.
          int index = getList().getSelectedIndex();
          if ( index >= 0 ) {
            setSelectedItem( (V)getList().getModel().getElementAt( index ) );
            hidePopup();
            fireActionEvent();
          }
        }
      };
    c.addMouseListener( listMouseHandler );
    c.addMouseMotionListener( listMouseHandler );
    c.addKeyListener( listKeyListener );
    return c;
  }

    /**
   * 選択項目表示用コンポーネントを生成する。
   *
   * @return 選択項目表示用コンポーネント
   */
  protected abstract C createList();

  /**
   * 選択項目表示用コンポーネントを取得する。
   *
   * @return 選択項目表示用コンポーネント
   * @see #createPopupComponent
   */
  public C getList() {
    return getPopupComponent();
  }

  /**
   * ポップアップリスト内の項目がフォーカス状態になるか否かを設定する。
   *
   * ポップアップリスト内の項目をフォーカス状態にすることでひとつの選択項目を作り出すことができる。
   * 選択状態にある項目はキーボードによる選択項目となる。
   *
   * @param f 項目フォーカスを受け取るのであれば true。そうでなければ false
   */
  public void setItemFocusable( final boolean f ) {
    itemFocusable = f;
  }

  /**
   * ポップアップリスト内の項目がフォーカス状態を受け取るか否かを取得する。
   *
   * @return ポップアップリスト内の項目がフォーカス状態を受け取る場合には true。そうでなければ false
   */
  public boolean isItemFocusable() {
    return itemFocusable;
  }

  /**
   * ポップアップウィンドウを生成する。
   *
   * @param popupComponent ポップアップ表示するコンポーネント
   * @return ポップアップウィンドウ
   */
  protected PopupWindow createPopupWindow( final C popupComponent ) {
    PopupWindow popup = super.createPopupWindow( popupComponent );
    popup.addPopupWindowListener( new PopupWindowListener() {
        public void popupWindowBecomeVisible( final PopupWindowEvent e ) {
          JList list = getList();
          // In hover mode the selection is cleared and then set to the combo's current item, which
          // drops any row left over from earlier hovering and scrolls that item into view.
          if ( itemFocusable ) {
            Object item = getSelectedItem();
            list.clearSelection();
            list.setSelectedValue( item, true );
          }
          else {
            // Otherwise the selection is left as it is, and the selected cell is scrolled into
            // view when there is one with known bounds.
            int index = list.getSelectedIndex();
            if ( index >= 0 ) {
              Rectangle bounds = list.getCellBounds( index, index );
              if ( bounds != null ) {
                list.scrollRectToVisible( bounds );
              }
            }
            
          }
        }

        public void popupWindowBecomeInvisible( final PopupWindowEvent e ) {
        }
      } );
    return popup;
  }

  /**
   * リスト表示に必要とする最小の横幅を取得する。
   *
   * @return 最小の横幅
   */
  protected int getMinimumListItemWidth() {
    // Returns the largest preferred width among renderer components for all model elements, each
    // rendered unselected and unfocused, or 0 for an empty model.
    ListCellRenderer renderer = getList().getCellRenderer();
    ListModel model = getList().getModel();
    int size = model.getSize();
    int listWidth = 0;
    for ( int i = 0; i < size; ++i ) {
      Object value = model.getElementAt( i );
      Component c = renderer.getListCellRendererComponent( getList(), value, i, false, false );
      listWidth = Math.max( listWidth, c.getPreferredSize().width );
    }
    return listWidth;
  }

  /**
   * ComboBox の推奨される適切なサイズ。
   * <p>
   * UI デリゲートが適切なサイズでコンポーネントを描写するのに使用する。
   *
   * @return 推奨サイズ
   * @see #getMinimumSize()
   * @see #getMaximumSize()
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension origSize = getButton().getPreferredSize();
    Dimension arrowButtonSize = getArrowButton().getPreferredSize();
    int listWidth = getMinimumListItemWidth();
    Insets insets = getButton().getInsets();
    Insets margin = getButton().getMargin();
    listWidth += insets.left + insets.right;
    listWidth += margin.left + margin.right;
    insets = getInsets();
    // Example: a widest item of 80, button insets of 2 and 2, margins of 4 and 4, an arrow width
    // of 16 and combo insets of 1 and 1 give 80+4+8+16+2 = 110. The height is the larger of the
    // button's preferred height and the arrow height plus the combo's top and bottom insets.
    return new Dimension( listWidth + arrowButtonSize.width + insets.left + insets.right,
                          Math.max( origSize.height, arrowButtonSize.height + insets.top + insets.bottom ) );
  }

}
