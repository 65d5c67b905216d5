/*
 * Renders TreeLayout.Direction values in a list as their label with an icon. The icons are loaded
 * once in the constructor and keyed by resource name.
 */
package jp.drarelor.inkpod.editor.layout.impl;

import java.awt.Component;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * ツリーの方向一覧を表示するためのListCellRenderer
 */
public class TreeDirectionIconListCellRenderer extends DefaultListCellRenderer {
  /**
   * アイコンのマップ
   */
  private Map<String, Icon> iconMap = new HashMap<String, Icon>();

  public TreeDirectionIconListCellRenderer() {
    super();
    Toolkit toolkit = Toolkit.getDefaultToolkit();

    // Directions that share an icon name share one map entry.
    for (TreeLayout.Direction direction : TreeLayout.Direction.values()) {
      String iconName = direction.getIcon();
      URL iconURL = getClass().getResource(iconName);

      iconMap.put(iconName, new ImageIcon(toolkit.createImage(iconURL)));
    }
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
    String text = "";
    Icon icon = null;

    // Any other value, including null, renders with empty text and no icon.
    if (value instanceof TreeLayout.Direction) {
      TreeLayout.Direction direction = (TreeLayout.Direction) value;
      text = direction.getLabel();

      String iconName = direction.getIcon();
      icon = iconMap.get(iconName);
    }

    super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);

    // Icon and border are set after the superclass call because DefaultListCellRenderer resets
    // both there.
    setIcon(icon);

    setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 1));
    return this;
  }
}
