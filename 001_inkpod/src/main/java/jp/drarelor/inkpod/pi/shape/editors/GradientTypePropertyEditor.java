/*
 * A property editor for picking a gradient type from those held in GradientTypeSet. A button shows
 * the current gradient as a sample, and clicking it opens a popup window listing samples of every
 * type in two wrapping rows. The value it exposes is the selected type's name, while setValue
 * accepts either a GradientType or a name to look up in the set. Samples are painted from color1
 * to color2, which the owning group editor can replace, and both setters repaint the button. When
 * the editor is disabled or undefined, the button shows a gray checkerboard instead of a sample.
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

/**
 * グラディエーションのエディタです。
 */
public class GradientTypePropertyEditor extends ObjectPropertyEditorSupport {
    /**
     * These are the default sample colours, black to white, until setColor1 or setColor2 replaces
     * them; the list renderer and the button both paint with them.
     */
    private Color color1 = Color.BLACK;
    private Color color2 = Color.WHITE;

    /**
     * This panel is what getCustomEditor returns. It holds only the button, centred.
     */
    private Container container;

    private GradientTypePanel editor;

    public GradientTypePropertyEditor(Object object) {
        super(object);

        List<GradientType> gradientTypeList = GradientTypeSet.getInstance().getGradientTypeList();
        editor = new GradientTypePanel(
                gradientTypeList.toArray(new GradientType[gradientTypeList.size()]));

        // GridBag with fill NONE keeps the button at its preferred size instead of stretching it
        // to the panel.
        container = new JPanel();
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

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public Component getCustomEditor() {
        return container;
    }

    @Override
    public Object getValue() {
        // Returns the selected type's name, or null while nothing has been selected, because
        // selectedItem starts out null.
        Object value = editor.getSelectedItem();
        if (!(value instanceof GradientType)) {
            return null;
        }
        GradientType gradientType = (GradientType)value;
        return gradientType.getName();
    }

    @Override
    public void setValue(Object value) {
        // A null value, any other type, or a name the set does not know leaves the selection
        // unchanged and fires no event.
        if (value instanceof GradientType) {
            editor.setSelectedItem((GradientType)value);
            firePropertyChangeEvent("value");
        } else if (value instanceof String) {
            GradientType gradientType = GradientTypeSet.getInstance().getGradientType(
                    (String)value);
            if (gradientType != null) {
                editor.setSelectedItem(gradientType);
                firePropertyChangeEvent("value");
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateState();
    }

    @Override
    public void setUndefined(boolean undefined) {
        super.setUndefined(undefined);
        updateState();
    }

    /**
     * The button is enabled only when the editor is enabled and not undefined, so an undefined
     * value also shows the disabled checkerboard.
     */
    protected void updateState() {
        editor.setEnabled(isEnabled() && (! isUndefined()));
    }

    /**
     * グラディエーションの値を選択するパネルです。
     */
    protected class GradientTypePanel extends JButton {
        /**
         * The popup window is created on the first showList and reused afterwards.
         */
        private JWindow window;
        private JList list;
        /**
         * Only an item equal to an entry of this array can become the selection.
         */
        private GradientType[] items;
        private GradientType selectedItem;

        public GradientTypePanel(GradientType[] items) {
            this.items = items;

            // The content area is 40 by 40 pixels plus the button's insets; with 5-pixel insets
            // all round, for example, that gives 50 by 50.
            Insets insets = getInsets();
            int width = insets.left + insets.right + 40;
            int height = insets.top + insets.bottom + 40;
            setPreferredSize(new Dimension(width, height));
            setMaximumSize(new Dimension(width, height));

            // The list wraps cells horizontally in two visible rows, and each cell is 80 by 80
            // from the renderer.
            list = new JList(items);
            list.setCellRenderer(new GradientTypeRendrerer());
            list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            list.setVisibleRowCount(2);
            list.setBackground(getBackground());
            list.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
            // Selecting a cell commits it and closes the popup. Index -1, meaning the selection
            // was cleared, is ignored.
            list.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    int index = list.getSelectedIndex();
                    if (index >= 0) {
                        setSelectedItem((GradientType)list.getModel().getElementAt(index));
                        hideList();
                    }
                }
            });
            // Losing focus or releasing Escape closes the popup without changing the selection.
            list.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    hideList();
                }
            });
            list.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        hideList();
                    }
                }
            });

            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showList();
                }
            });
        }

        /**
         * Null, and any item not equal to an entry in items, are ignored. A match is stored, a
         * "value" change is fired on the outer editor, and the button repaints.
         */
        public void setSelectedItem(GradientType item) {
            if (item == null) {
                return;
            }
            for (int i = 0; i < items.length; i ++) {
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

        /**
         * The window is built once and owned by the button's top-level Frame or Window. Any other
         * ancestor, including none when the button is not in a window, throws an Error.
         */
        public void showList() {
            if (window == null) {
                Container container = getTopLevelAncestor();
                if (container instanceof Frame) {
                    window = new JWindow((Frame)container);
                } else if (container instanceof Window) {
                    window = new JWindow((Window)container);
                } else {
                    throw new Error("internal error");
                }

                window.getContentPane().setLayout(new BorderLayout(0, 0));
                window.getContentPane().add(list, BorderLayout.CENTER);
            }

            // Calling this again while the popup is already visible does nothing.
            if (window.isVisible()) {
                return;
            }

            // Pre-selects the current item in the list; the false argument asks the list not to
            // scroll to it.
            list.setSelectedValue(selectedItem, false);

            // ボタンの直下にリストを表示
            Point p = getLocation();
            // getLocation is relative to the parent, so the point is moved to 1 pixel below the
            // button's bottom edge and then converted to screen coordinates through the parent.
            p.y += getHeight() + 1;
            SwingUtilities.convertPointToScreen(p, getParent());
            window.setLocation(p);
            window.pack();
            window.setVisible(true);

            // The focus request is queued to run after the window is shown. List focus is what
            // lets focusLost and Escape close the popup.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    list.requestFocus();
                }
            });
        }

        public void hideList() {
            window.setVisible(false);
        }

        /**
         * When enabled, the selected gradient fills the area inside the insets. When disabled,
         * that same area is filled with the checkerboard texture.
         */
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            if (isEnabled()) {
                // 選択されているグラディエーションを描画
                if (selectedItem != null) {
                    paintGradientSample(this, g, selectedItem);
                }
            } else {
                // 無効状態を描画
                getBounds(rectangle);
                getInsets(insets);
                // getBounds gives the position in the parent, so x and y are reset to the insets
                // to draw in the button's own coordinates, and both insets are subtracted from the
                // size. For example, a width of 46 with 3-pixel side insets becomes 40.
                rectangle.x = insets.left;
                rectangle.y = insets.top;
                rectangle.width -= (insets.left + insets.right);
                rectangle.height -= (insets.top + insets.bottom);

                // Painting on a copy keeps setPaint from affecting whatever is drawn later with g.
                Graphics2D cg = (Graphics2D)g.create();
                cg.setPaint(disableTexure);
                cg.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                cg.dispose();
            }
        }

    }

    /**
     * グラディエーションをリスト形式で表示するレンダラーです。
     */
    protected class GradientTypeRendrerer extends DefaultListCellRenderer {
        /**
         * One renderer component is reused for every cell, so this field holds the last type it
         * was given and paints it.
         */
        private GradientType gradientType = null;

        public GradientTypeRendrerer() {
            setPreferredSize(new Dimension(80, 80));
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // 指定されたオブジェクトを保存
            if (value instanceof GradientType) {
                // A value that is not a GradientType keeps the type stored by the previous call.
                gradientType = (GradientType)value;
            }

            // 親クラスでセルを設定
            Component component = super.getListCellRendererComponent(list,
                    "", index, isSelected, cellHasFocus);

            // The superclass receives an empty string so that no text is drawn over the sample.
            // The border, 4 pixels top and bottom and 3 pixels at the sides, is set after the
            // superclass call, which sets its own border, so this one is what the cell uses.
            setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 3));

            return component;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            if (gradientType != null) {
                paintGradientSample(this, g, gradientType);
            }
        }

    }

    /**
     * A 2 by 2 ARGB image with gray top-left and bottom-right pixels; the other two stay
     * transparent, so tiling it gives a checkerboard.
     */
    private static TexturePaint disableTexure;
    static {
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        Rectangle rectangle = new Rectangle(0, 0, 2, 2);
        Graphics g = image.getGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 1, 1);
        g.fillRect(1, 1, 1, 1);
        g.dispose();
        disableTexure = new TexturePaint(image, rectangle);
    }

    /**
     * Scratch rectangle and insets shared by the button's painting and the renderer's painting;
     * they are overwritten on every paint.
     */
    private final Rectangle rectangle = new Rectangle();
    private final Insets insets = new Insets(0, 0, 0, 0);

    /**
     * Takes the component's size minus its insets as the area, fills it with the type's paint
     * built from color1 and color2, and draws on a copied Graphics.
     */
    private void paintGradientSample(JComponent component, Graphics g, GradientType gradientType) {
        // 矩形サイズを取得、矩形を設定
        component.getBounds(rectangle);
        component.getInsets(insets);
        rectangle.x = insets.left;
        rectangle.y = insets.top;
        rectangle.width -= (insets.left + insets.right);
        rectangle.height -= (insets.top + insets.bottom);

        Graphics2D cg = (Graphics2D)g.create();
        Paint paint = gradientType.getGradientPaint(rectangle, color1, color2);
        cg.setPaint(paint);
        cg.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        cg.dispose();
    }

}
