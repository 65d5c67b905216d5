/*
 * A JButton that paints a single item through a ListCellRenderer instead of a text label, so a
 * combo box face can look like one of its list cells. setItem stores the value and repaints.
 * paintComponent asks getRendererComponent for a configured renderer component and stamps it
 * inside the insets through a CellRendererPane. The same renderer component drives sizing:
 * preferred, minimum and maximum size are all the renderer's preferred size plus the insets, so
 * layouts keep the button at a fixed size.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.ButtonModel;
import javax.swing.CellRendererPane;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class PushableComboBoxButton
  extends JButton
  implements PushableComboBoxComponent {
  private Object item;
  private CellRendererPane rendererPane;
  private JList list;
  private ListCellRenderer renderer;

  public PushableComboBoxButton( final JList list, final ListCellRenderer renderer ) {
    // Text and tooltip stay empty because the item is painted by the renderer, not by the button
    // label; the action that the combo box sets on the button later brings no text either.
    setText( "" );
    setToolTipText( null );
    setHideActionText( true );
    this.list = list;
    this.renderer = renderer;
    // Renderer components are stamped through this child pane rather than being added to the
    // button themselves.
    rendererPane = new CellRendererPane();
    add( rendererPane );
    setFocusPainted( false );
  }

  public void setList( final JList list ) {
    this.list = list;
  }

  public void setRenderer( final ListCellRenderer renderer ) {
    this.renderer = renderer;
  }

  public JComponent getComponent() {
    return this;
  }

  /**
   * コンポーネントの item プロパティを設定する。
   *
   * @param item item プロパティ
   */
  public void setItem( final Object item ) {
    this.item = item;
    repaint();
  }

  /**
   * コンポーネントの item プロパティを取得する。
   *
   * @return item プロパティ
   */
  public Object getItem() {
    return item;
  }

  /** コンポーネントの描画 */
  @Override
  protected void paintComponent( final Graphics g ) {
    super.paintComponent( g );
    Component component = getRendererComponent();
    Dimension size = getSize();
    Insets insets = getInsets();
    // Two extra pixels come off the width beyond the insets, while the height loses only the
    // insets; for example, a 100-pixel-wide button with insets of 3 on each side paints the item
    // 92 pixels wide.
    int width = size.width - insets.left - insets.right - 2;
    int height = size.height - insets.top - insets.bottom;
    if ( isEnabled() ) {
      rendererPane.paintComponent( g, component, this, insets.left, insets.top, width, height );
    }
    else {
      // When the button is disabled, the renderer background is darkened and painting goes through
      // a GrayGraphics2D wrapper; the darker colour does not carry over, because
      // getRendererComponent resets the background on every call.
      component.setBackground( getBackground().darker() );
      rendererPane.paintComponent( new GrayGraphics2D( (java.awt.Graphics2D)g ), component, this,
                                   insets.left, insets.top, width, height );
    }
  }

  /**
   * item プロパティの描画コンポーネントを取得する。
   *
   * @return 描画用コンポーネント
   */
  protected Component getRendererComponent() {
    // The item is rendered as list row 0, unselected and without focus, against the list passed in
    // or set later, so the face matches an ordinary list cell.
    Component component = renderer.getListCellRendererComponent( list, item, 0, false, false );
    component.setFont( getFont() );

    ButtonModel model = getModel();
    // The background switches to the look-and-feel colour Button.select only while the button is
    // both armed and pressed. Font and colours are reapplied on each call because a renderer may
    // hand back one shared component.
    if ( model.isArmed() && model.isPressed() ) {
      component.setForeground( getForeground() );
      component.setBackground( UIManager.getColor( "Button.select" ) );
    }
    else {
      component.setForeground( getForeground() );
      component.setBackground( getBackground() );
    }
    return component;
  }

  /**
   * ButtonUI が使用するための推奨サイズを取得する。
   *
   * @return 推奨サイズ
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension size = new Dimension( getRendererComponent().getPreferredSize() );
    Insets insets = getInsets();
    size.width += insets.left + insets.right;
    size.height += insets.top + insets.bottom;
    return size;
  }

  /**
   * ButtonUI が使用するための最小サイズを取得する。
   *
   * @return 最小サイズ
   */
  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * ButtonUI が使用するための最大サイズを取得する。
   *
   * @return 最大サイズ
   */
  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }
}
