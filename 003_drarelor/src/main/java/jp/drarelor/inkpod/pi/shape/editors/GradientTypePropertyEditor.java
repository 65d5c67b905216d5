/*
 * Edits a gradient-type property with a button that paints a sample of the chosen gradient.
 * Clicking the button opens a borderless popup window holding a two-row list of every type in
 * GradientTypeSet. Picking an entry, pressing Escape or moving focus away closes the popup. The
 * value goes in as a GradientType or its name and comes out as the name. color1 and color2 set the
 * two colours used in every sample, and a grey checker texture marks the button when it is
 * disabled or the value is undefined.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.shape.gradient.GradientType;
import jp.drarelor.inkpod.shape.gradient.GradientTypeSet;

public class GradientTypePropertyEditor extends ObjectPropertyEditorSupport {

  /**
   * Start and end colours passed to each GradientType when painting samples; the setters repaint
   * only the button, not open list cells.
   */
  private Color color1 = Color.BLACK;
  private Color color2 = Color.WHITE;
  private Container container;
  private GradientTypePanel editor;
  /**
   * A 2x2 tile built once in the static block below and shared by all instances.
   */
  private static TexturePaint disableTexure;
  
  public GradientTypePropertyEditor(Object property) {
    super(property);
    List<GradientType> gradientTypeList = GradientTypeSet.getInstance().getGradientTypeList();
    // The type list is copied once here, so types added to GradientTypeSet later do not appear in
    // this editor.
    editor = new GradientTypePanel(gradientTypeList.toArray(new GradientType[gradientTypeList.size()]));
    container = new JPanel();
    // GridBagLayout with fill NONE keeps the button at its fixed size, centred in whatever space
    // the table gives the container.
    container.setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.CENTER;
    container.add(editor, gc);
  }

  public void setColor1(Color color1) {
    this.color1 = color1;
    editor.repaint();
  }

  public void setColor2(Color color2) {
    this.color2 = color2;
    editor.repaint();
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  public Component getCustomEditor() {
    return container;
  }

  public Object getValue() {
    // Returns null before any type has been selected.
    Object value = editor.getSelectedItem();
    if (!(value instanceof GradientType)) {
      return null;
    }
    GradientType gradientType = (GradientType)value;
    return gradientType.getName();
  }

  public void setValue(Object value) {
    if (value instanceof GradientType) {
      editor.setSelectedItem((GradientType)value);
      firePropertyChangeEvent("value");
    }
    else if (value instanceof String) {
      // A name unknown to GradientTypeSet leaves the selection and listeners unchanged.
      GradientType gradientType = GradientTypeSet.getInstance().getGradientType((String)value);
      if (gradientType != null) {
        editor.setSelectedItem(gradientType);
        firePropertyChangeEvent("value");
      }
    }
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    updateState();
  }

  public void setUndefined(boolean undefined) {
    super.setUndefined(undefined);
    updateState();
  }

  protected void updateState() {
    // An undefined value disables the button, so it shows the checker texture instead of a stale
    // sample.
    editor.setEnabled(isEnabled() && !isUndefined());
  }

  /**
   * A fixed-size button: with the look-and-feel insets added, its inner sample area is always
   * 40x40.
   */
  protected class GradientTypePanel extends JButton {

    private JWindow window;
    private JList list;
    private GradientType[] items;
    private GradientType selectedItem;

    public GradientTypePanel(GradientType[] items) {
      this.items = items;
      Insets insets = getInsets();
      int width = insets.left + insets.right + 40;
      int height = insets.top + insets.bottom + 40;
      setPreferredSize(new Dimension(width, height));
      setMinimumSize(new Dimension(width, height));
      setMaximumSize(new Dimension(width, height));
      list = new JList(items);
      list.setCellRenderer(new GradientTypeRendrerer());
      list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
      list.setVisibleRowCount(2);
      list.setBackground(getBackground());
      list.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
      // Selecting any entry both commits it and closes the popup, so one click completes the
      // choice.
      list.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          int index = list.getSelectedIndex();
          if (index >= 0) {
            setSelectedItem((GradientType)list.getModel().getElementAt(index));
            hideList();
          }
        }
      });
      list.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          hideList();
        }
      });
      list.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            hideList();
          }
        }
      });
      addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showList();
        }
      });
    }

    public void setSelectedItem(GradientType item) {
      if (item == null) {
        return;
      }
      for (int i = 0; i < items.length; i++) {
        // Items not in the array given at construction are ignored, so the selection is always one
        // of the listed types.
        if (item.equals(items[i])) {
          selectedItem = item;
          firePropertyChangeEvent("value");
          repaint();
          break;
        }
      }
    }

    public GradientType getSelectedItem() {
      return selectedItem;
    }

    public void showList() {
      // The popup window is created lazily on the first click and owned by the button's top-level
      // window. Without a Frame or Window ancestor it throws an Error.
      if (window == null) {
        Container container = getTopLevelAncestor();
        if (container instanceof Frame) {
          window = new JWindow((Frame)container);
        }
        else if (container instanceof Window) {
          window = new JWindow((Window)container);
        }
        else {
          throw new Error("internal error");
        }
        window.getContentPane().setLayout(new BorderLayout(0, 0));
        window.getContentPane().add(list, BorderLayout.CENTER);
      }

      if (window.isVisible()) {
        return;
      }

      list.setSelectedValue(selectedItem, false);
      // getLocation is in parent coordinates, so it is converted from the parent. Adding the
      // height plus 1 places the popup one pixel below the button.
      Point p = getLocation();
      p.y += getHeight() + 1;
      SwingUtilities.convertPointToScreen(p, getParent());
      window.setLocation(p);
      window.pack();
      window.setVisible(true);
      // Focus is requested after the window shows. From then on the focus-lost listener can close
      // the popup when the user clicks elsewhere.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          list.requestFocus();
        }
      });
    }

    public void hideList() {
      window.setVisible(false);
    }

    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (isEnabled()) {
        if (selectedItem != null) {
          paintGradientSample(this, g, selectedItem);
        }
      }
      else {
        // Computes the inner area the same way as paintGradientSample, using the shared scratch
        // rectangle and insets.
        getBounds(rectangle);
        getInsets(insets);
        rectangle.x = insets.left;
        rectangle.y = insets.top;
        rectangle.width -= insets.left + insets.right;
        rectangle.height -= insets.top + insets.bottom;
        Graphics2D cg = (Graphics2D)g.create();
        cg.setPaint(disableTexure);
        cg.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        cg.dispose();
      }
    }
  }

  /**
   * Paints each list cell as a gradient sample and no text. The type to paint is remembered from
   * the last call, because Swing paints the returned component straight after that call.
   */
  protected class GradientTypeRendrerer extends DefaultListCellRenderer {
    private GradientType gradientType = null;

    public GradientTypeRendrerer() {
      setPreferredSize(new Dimension(80, 80));
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      if (value instanceof GradientType) {
        gradientType = (GradientType)value;
      }
      // An empty string is passed so the default renderer draws no label, only the selection
      // background.
      Component component = super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
      // The border is set after the super call because the default renderer replaces the border on
      // each call. With the 80x80 size the sample area becomes 74x72.
      setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 3));
      return component;
    }

    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (gradientType != null) {
        paintGradientSample(this, g, gradientType);
      }
    }
  }

  /**
   * Scratch objects shared by the button and renderer painting. They are reused without locking,
   * which assumes painting stays on the Swing event thread.
   */
  private final Rectangle rectangle = new Rectangle();
  private final Insets insets = new Insets(0, 0, 0, 0);

  static {
    BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
    Rectangle rectangle = new Rectangle(0, 0, 2, 2);
    Graphics g = image.getGraphics();
    g.setColor(Color.GRAY);
    // Grey at (0,0) and (1,1), with the other two pixels left transparent, tiles into a one-pixel
    // checkerboard.
    g.fillRect(0, 0, 1, 1);
    g.fillRect(1, 1, 1, 1);
    g.dispose();
    disableTexure = new TexturePaint(image, rectangle);
  }

  private void paintGradientSample(JComponent component, Graphics g, GradientType gradientType) {
    component.getBounds(rectangle);
    component.getInsets(insets);
    // The bounds are in parent coordinates, so x and y are reset to the insets to get the inner
    // area in the component's own coordinates.
    rectangle.x = insets.left;
    rectangle.y = insets.top;
    rectangle.width -= insets.left + insets.right;
    rectangle.height -= insets.top + insets.bottom;
    Graphics2D cg = (Graphics2D)g.create();
    Paint paint = gradientType.getGradientPaint(rectangle, color1, color2);
    cg.setPaint(paint);
    cg.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    cg.dispose();
  }
}
