/*
 * A label that paints one item through a list cell renderer, used as the display of a
 * PushableComboBox. On each paint and size query it asks the renderer for a component for the
 * current item and forces the label's font and colors onto it. That component is stamped through a
 * CellRendererPane; when the label is disabled, it is drawn darker and through GrayGraphics2D.
 * Minimum, preferred and maximum sizes are equal, so layouts cannot stretch or shrink it. The
 * action-related methods do nothing.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * リストモデルから選択アイテムを表示するラベル。<br><br>
 * {@link PushableComboBox}の表示用のJLabelとして使用する。<br>
 *
 */
public class ComboBoxLabel extends JLabel implements PushableComboBoxComponent {
  private Object item;
  private CellRendererPane rendererPane;

  /**
	 * @serial
	 */
  private JList list;
  /**
   * @serial
   */
  private ListCellRenderer renderer;
  /**
   * A negative value sizes the label from the rendered component. Otherwise this is the fixed
   * content width: 80 with left and right insets of 2 gives 84.
   */
  private int preferredWidth = -1;

  /**
   * コンストラクタ。
   * @param list リスト
   * @param renderer リストセルレンダラ
   */
  public ComboBoxLabel(JList list, ListCellRenderer renderer) {
    super();
    setText("");
    setToolTipText(null);
    this.list = list;
    this.renderer = renderer;
    // Renderer components are painted through this child pane without being added to the label
    // itself.
    rendererPane = new CellRendererPane();
    add(rendererPane);
  }

  /**
   * リストを設定する。
   * @param list リスト
   */
  public void setList(JList list) {
    this.list = list;
  }

  /**
   * リストセルレンダラを設定する。
   * @param renderer リストセルレンダラ
   */
  public void setRenderer(ListCellRenderer renderer) {
    this.renderer = renderer;
  }

  /**
   * リストセルレンダラを取得する。
   * @return リストセルレンダラ
   */
  public ListCellRenderer getRenderer() {
    return renderer;
  }

  /**
   * ラベルコンポーネントを返す。
   * @return ラベルコンポーネント
   */
  public JComponent getComponent() {
    return this;
  }

  /**
   * アイテムを設定する。
   */
  public void setItem(Object item) {
    this.item = item;
    repaint();
  }

  /**
   * アイテムを取得する。
   */
  public Object getItem() {
    return item;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Component component = getRendererComponent();
    Dimension size = getSize();
    Insets insets = getInsets();
    // The renderer area is two pixels narrower than the space inside the insets.
    int width = size.width - insets.left - insets.right - 2;
    int height = size.height - insets.top - insets.bottom;

    if (isEnabled()) {
      rendererPane.paintComponent(g, component, this, insets.left, insets.top, width, height);
    } else {
      // 背景を暗めにする
      component.setBackground(getBackground().darker());

      // 現在のGraphicsをGrayGraphics2Dでラップして渡す
      rendererPane.paintComponent(new GrayGraphics2D((Graphics2D)g), component, this, insets.left, insets.top, width, height);
    }
  }

  protected Component getRendererComponent() {
    // The item is rendered as if at row 0, unselected and without focus.
    Component component = renderer.getListCellRendererComponent(list, item, 0, false, false);
    component.setFont(getFont());
    component.setForeground(getForeground());
    component.setBackground(getBackground());
    return component;
  }

  public void setPreferredWidth(int preferredWidth) {
    this.preferredWidth = preferredWidth;
  }

  public Dimension getPreferredSize() {
    Dimension size = new Dimension(getRendererComponent().getPreferredSize());
    Insets insets = getInsets();

    // The height always comes from the rendered component plus the top and bottom insets.
    if (preferredWidth < 0) {
      size.width += insets.left + insets.right;
    } else {
      size.width = preferredWidth + insets.left + insets.right;
    }

    size.height += insets.top + insets.bottom;
    return size;
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public Dimension getMaximumSize() {
    // 推奨サイズより大きくならないようにする
    return getPreferredSize();
  }

  public void addActionListener(ActionListener listener) {
    // 何もしない
  }

  public void removeActionListener(ActionListener listener) {
    // 何もしない
  }

  /**
   * アクションを設定する。<br>
   * この実装では何もしない。
   */
  public void setAction(Action action) {
    // 何もしない
  }

  /**
   * {@inheritDoc}<br>
   * この実装では常に余白なしを返す。
   */
  public Insets getMargin() {
    return new Insets(0,0,0,0);
  }
}
