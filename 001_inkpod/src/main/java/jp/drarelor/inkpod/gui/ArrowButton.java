/*
 * Text-less, non-focusable button that paints a small filled downward-pointing triangle as its
 * icon, in a lighter gray when the button is disabled.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

public class ArrowButton extends JButton {

  public ArrowButton() {
    super();
    setText("");
    setIcon(new ArrowIcon());
    setIconTextGap(0);
    setFocusable(false);
  }
  
  @Override
  public void addNotify() {
    super.addNotify();
    // Reapplies the look-and-feel button border once the button joins a component hierarchy.
    setBorder(UIManager.getBorder("Button.border"));
  }
  
  private static class ArrowIcon implements Icon {
    private static final int ICON_WIDTH = 8;
    private static final int ICON_HEIGHT = 4;
    
    private int[] px = new int[3];
    private int[] py = new int[3];
    
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      Graphics cg = g.create();
      
      // For an icon at x=10, y=5 the vertices are (10,5), (18,5) and (14,9): a triangle 8 wide
      // pointing down 4 pixels.
      px[0] = x;                    py[0] = y;
      px[1] = x + ICON_WIDTH;       py[1] = y;
      px[2] = x + ICON_WIDTH / 2;   py[2] = y + ICON_HEIGHT;
      
      if (c.isEnabled()) {
        cg.setColor(c.getForeground());
      }
      else {
        // The disabled color is a brightened gray derived from the foreground color, not a fixed
        // color.
        GrayFilter grayFilter = new GrayFilter(true, 50);
        Color c2 = c.getForeground();
        cg.setColor(new Color(grayFilter.filterRGB(0, 0, c2.getRGB())));
      }
      cg.drawPolygon(px, py, py.length);
      cg.fillPolygon(px, py, py.length);
      
      cg.dispose();
    }

    @Override
    public int getIconWidth() {
      return ICON_WIDTH;
    }

    @Override
    public int getIconHeight() {
      return ICON_HEIGHT;
    }
    
  }
  
}
