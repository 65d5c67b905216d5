/*
 * Shows a color swatch filled with the color held in a ColorSelectionModel. On a single left
 * click, when the label is enabled and a JColorChooser has been set, it opens that chooser in a
 * modal dialog and writes the accepted color back to the model. A listener on the model copies
 * every change into the foreground, which paintComponent fills across the inner area. Painting can
 * add an outline, a hex label and a checkered overlay when disabled.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 色見本画像のラベル
 */
public class ColorSampleLabel extends JPanel {
    
    /** 色の選択のモデル */
    private ColorSelectionModel model = new DefaultColorSelectionModel();
    /** 色選択ダイアログの表題 */
    private String title;
    /** 色選択ダイアログ */
    private JColorChooser colorChooser;
    /**
     * When true, paintComponent draws the color as #RRGGBB text centered on the swatch.
     */
    private boolean showHexLabel = false;
    /** disable時の表示(灰色) */
    private static TexturePaint disableTexure;
    /** disable時の表示(黒) */
    private static TexturePaint disableBlackTexure;
    
    static {
        // Each texture is a 4x4 tile with two diagonal 2x2 squares filled, a checkerboard whose
        // other half stays transparent so the swatch shows through; one rectangle anchors both
        // tiles at the origin.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        Rectangle rectangle = new Rectangle(0, 0, 4, 4);
        Graphics g = image.getGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 2, 2);
        g.fillRect(2, 2, 2, 2);
        g.dispose();
        disableTexure = new TexturePaint(image, rectangle);

        image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        g = image.getGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, 2, 2);
        g.fillRect(2, 2, 2, 2);
        g.dispose();
        disableBlackTexure = new TexturePaint(image, rectangle);
    }

    /**
     * 色見本画像ラベルを作成する．
     * @param title ダイアログボックスのタイトル
     * @param colorChooser 色選択ダイアログ
     */
    public ColorSampleLabel(String title, JColorChooser colorChooser) {
        // Delegates to the no-argument constructor for listeners and sizing, then stores the
        // chooser and dialog title that clicks will use.
        this();
        setColorChooser(colorChooser);
        setTitle(title);
    }
    
    /**
     * 色見本画像ラベルを作成する．
     */
    public ColorSampleLabel() {
        // Seeds the foreground from the model's initial color; the listener below keeps it in
        // step, so painting only needs getForeground.
        setForeground(model.getSelectedColor());

        model.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                setForeground(model.getSelectedColor());
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click is acted on only when a chooser is set, the label is enabled, the left
                // button is used and the click count is 1, so the second event of a double click
                // is dropped.
                if (getColorChooser() == null) {
                    return;
                }
                if (!isEnabled()) {
                    return;
                }
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                if (e.getClickCount() != 1) {
                    return;
                }
                
                chooseColor(getTitle());
            }
        });

        // サイズの設定
        FontMetrics fm = getFontMetrics(getFont());
        // Preferred width fits the text "#000000" plus 10 pixels, and height is one line plus 5,
        // using the font current at construction; this is not recomputed on later font changes.
        int height = fm.getHeight();
        int width = fm.stringWidth("#000000");
        setPreferredSize(new Dimension(width + 10, height + 5));
    }

    public ColorSelectionModel getColorSelectionModel() {
        return model;
    }
    
    public void setSelectedColor(Color color) {
        // Goes through the model so the change listener updates the foreground and the painted
        // swatch.
        model.setSelectedColor(color);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowHexLabel() {
        return showHexLabel;
    }

    public void setShowHexLabel(boolean showHexLabel) {
        this.showHexLabel = showHexLabel;
        // Repaints at once so the hex label appears or disappears without waiting for another
        // update.
        repaint();
    }

    public JColorChooser getColorChooser() {
        return colorChooser;
    }
    
    public void setColorChooser(JColorChooser colorChooser) {
        this.colorChooser = colorChooser;
    }

    /**
     * 色選択ダイアログを表示する．
     * @param title ダイアログのタイトル
     */
    protected void chooseColor(String title) {
        // A one-element array lets the anonymous OK and Cancel listeners pass a result out of this
        // method; it stays null if the dialog is cancelled or closed without OK.
        final Color[] selectedColor = new Color[1];

        // The modal flag makes setVisible below block until the dialog closes, so the check after
        // it sees the user's choice.
        JDialog dialog = JColorChooser.createDialog(
            getParent(), 
            title, 
            true, 
            getColorChooser(), 
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    selectedColor[0] = getColorChooser().getColor();
                }
            }, 
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    selectedColor[0] = null;
                }
            });

        // Preloads the chooser with the current color so the dialog opens on it.
        getColorChooser().setColor(model.getSelectedColor());
        dialog.setLocationRelativeTo(ColorSampleLabel.this);
        dialog.setVisible(true);

        // Only an accepted color reaches the model; Cancel leaves it unchanged.
        if (selectedColor[0] != null) {
            model.setSelectedColor(selectedColor[0]);
        }
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Draws on a copy of the Graphics so color and paint changes stay off the caller's
        // context.
        Graphics2D cg = (Graphics2D) g.create();

        {
            Insets insets = getInsets();

            Dimension size = getSize();

            int insetsWidth = insets.left + insets.right;
            int insetsHeight = insets.top + insets.bottom;
            
            cg.setColor(getForeground());
            cg.fillRect(
                insets.left, 
                insets.top, 
                size.width - insetsWidth, 
                size.height - insetsHeight);

            // When the swatch equals the background, a one-pixel outline keeps it visible: white
            // on black, otherwise black; width and height drop by one because drawRect covers one
            // extra pixel right and below.
            if (getForeground().equals(getBackground())) {
                if (getForeground().equals(Color.BLACK)) {
                    cg.setColor(Color.WHITE);
                } else {
                    cg.setColor(Color.BLACK);
                }

                cg.drawRect(
                    insets.left, 
                    insets.top, 
                    size.width - insetsWidth - 1, 
                    size.height - insetsHeight - 1);
            }

            // 16進数表記の表示
            if (showHexLabel) {
                Color c = getForeground();
                int rgb = c.getRGB() & 0xffffff;
                String label = "#" + toHexString(rgb);

                FontMetrics fm = g.getFontMetrics();
                int w = fm.stringWidth(label);
                int h = fm.getHeight();
                int x = (size.width - w) / 2;
                // Centers by text width and line height, then adds the ascent because drawString
                // positions the baseline.
                int y = (size.height - h) / 2 + fm.getAscent();

                int textRGB = (Color.WHITE).getRGB();
                // The text color is the RGB inverse of the swatch: white's 0xFFFFFFFF XOR 0x336699
                // leaves 0xCC9966, so the label contrasts with any fill.
                cg.setColor(new Color(textRGB ^ rgb));
                cg.drawString(label, x, y);
                cg.setPaintMode();
            }

            if (!isEnabled()) {
                // This tests the model's color rather than the foreground; on a LIGHT_GRAY
                // selection the black pattern is used, since gray squares would blend in.
                if (model.getSelectedColor().equals(Color.LIGHT_GRAY)) {
                    cg.setPaint(disableBlackTexure);
                } else {
                    cg.setPaint(disableTexure);
                }
                cg.fillRect(
                    insets.left,
                    insets.top,
                    size.width - insetsWidth,
                    size.height - insetsHeight
                );
            }
        }
    }
    
    private final static char[] hexTable = new char[] {
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9' ,'A', 'B', 'C', 'D', 'E', 'F',
    };

    /**
     * Builds six uppercase hex digits from the low 24 bits, taking the lowest nibble each pass and
     * inserting it at the front; for 0x0A0B0C the passes yield C,0,B,0,A,0 and the result is
     * "0A0B0C".
     */
    private static String toHexString(int rgb) {
        StringBuilder buf = new StringBuilder();

        int tmp = rgb;
        for (int i = 0; i < 6; i++) {
            int h = (tmp & 0xf);
            buf.insert(0, hexTable[h]);

            tmp >>= 4;
        }

        return buf.toString();
    }
}
