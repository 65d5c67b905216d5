/*
 * A pushable combo box whose selected item is a Color, shown as hex text in a 12-point monospaced
 * font on a cell painted in that color, with a ColorChooserPanel as its popup. Choosing a color in
 * the panel sets the selection, hides the popup and fires the combo box action event. Each popup
 * window gets a listener. When the popup shows, it copies the current selection into the panel and
 * hands it the shared RecentColorPickerModel; when it hides, it clears that model. dispose removes
 * the listener again.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class ColorChooserPushableComboBox extends PushableComboBox<ColorChooserPanel, Color> {

  public ColorChooserPushableComboBox() {
    super();
    init();
  }

  public ColorChooserPushableComboBox(Action action) {
    super(action);
    // Also sets the action on the inner button, so the button itself triggers it.
    getButton().setAction(action);
    init();
  }

  private void init() {
    Font font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
    getButton().setFont(font);
    setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
  }

  @Override
  protected PushableComboBoxButton createButton() {
    // The new JList exists only to be passed to the renderer; ColorRenderer decides how the
    // selected item looks.
    return new PushableComboBoxButton(new JList(), new ColorRenderer());
  }

  @Override
  protected ColorChooserPanel createPopupComponent() {
    ColorChooserPanel panel = ColorChooserPanel.createDefaultPanel();
    panel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Selecting, hiding, then firing the action means action listeners see the new color and a
        // closed popup.
        setSelectedItem(getPopupComponent().getSelectedColor());
        hidePopup();
        fireActionEvent();
      }
    });
    return panel;
  }

  private final PopupWindowListener popupWindowListener = new PopupWindowListener() {
    @Override
    public void popupWindowBecomeVisible(PopupWindowEvent event) {
      getPopupComponent().setSelectedColor(getSelectedItem());
      getPopupComponent().setRecentColorPickerModel(RecentColorPickerModel.getInstance());
    }

    @Override
    public void popupWindowBecomeInvisible(PopupWindowEvent event) {
      getPopupComponent().setRecentColorPickerModel(null);
    }
  };

  @Override
  protected PopupWindow createPopupWindow(ColorChooserPanel list) {
    PopupWindow window = super.createPopupWindow(list);
    window.addPopupWindowListener(popupWindowListener);
    return window;
  }

  @Override
  public void setSelectedItem(Color selectedItem) {
    super.setSelectedItem(selectedItem);
    // Keeps the panel's color in step with the selection changed from outside.
    getPopupComponent().setSelectedColor(selectedItem);
  }

  @Override
  public void dispose() {
    PopupWindow window = getPopupWindow(false);
    if (window != null) {
      window.removePopupWindowListener(popupWindowListener);
    }
    super.dispose();
  }

  /**
   * 選択色をテキストで表示するリストセルレンダラ。
   * 
   */
  private static class ColorRenderer extends DefaultListCellRenderer {
    /**
     * Remembered from the last Color rendered and returned by the getter overrides. Because of
     * that, the list's selection colors set by the superclass are not what gets painted. A
     * non-Color value keeps the previous colors.
     */
    private Color foregroundColor;
    private Color backgroundColor;

    public ColorRenderer() {
      super();
      setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      String text = "";
      if (value instanceof Color) {
        backgroundColor = (Color)value;
        // The mask drops the alpha, so Color(255,128,0), whose getRGB is 0xffff8000, shows as
        // "#ff8000".
        text = String.format("#%06x", backgroundColor.getRGB() & 0x00ffffff);

        // GSが128未満であれば白色にする
        if (ColorUtil.toGrayScale(backgroundColor) < 128) {
          foregroundColor = Color.WHITE;
        } else {
          foregroundColor = Color.BLACK;
          setForeground(Color.BLACK);
        }
      }
      setOpaque(true);
      return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }

    @Override
    public Color getForeground() {
      if (foregroundColor == null) {
        return super.getForeground();
      }
      return foregroundColor;
    }

    @Override
    public Color getBackground() {
      if (backgroundColor == null) {
        return super.getBackground();
      }
      return backgroundColor;
    }
  }
}
