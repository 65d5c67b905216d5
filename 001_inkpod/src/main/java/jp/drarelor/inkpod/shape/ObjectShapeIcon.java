package jp.drarelor.inkpod.shape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.GrayFilter;
import javax.swing.Icon;

/**
 * <p>
 * オブジェクトシェイプ図形を表示するアイコン
 * </p>
 */
public abstract class ObjectShapeIcon implements Icon {
    private int width;
    private int height;

    private Rectangle bounds;
    private Color color;
    private Color disabledColor;

    /**
     * コンストラクタ
     *
     * @param width 幅
     * @param height 高さ
     */
    public ObjectShapeIcon(int width, int height) {
        this(width, height, Color.BLACK);
    }

    /**
     * コンストラクタ
     *
     * @param width 幅
     * @param height 高さ
     * @param color 色
     */
    public ObjectShapeIcon(int width, int height, Color color) {
        this.width = width;
        this.height = height;
        // Leaves a 2-pixel margin on each side: a 20x16 icon draws into (2,2) with size 16x12.
        // Sizes under 4 give a negative width or height.
        this.bounds = new Rectangle(2, 2, width - 4, height - 4);
        this.color = color;
        //使用不可状態の色の設定
        GrayFilter grayFilter = new GrayFilter(true, 50);
        // Grayed form of the same color for disabled components. It is worked out once here, so it
        // stays fixed for the icon's life.
        this.disabledColor = new Color(grayFilter.filterRGB(0, 0, color.getRGB()));
    }

    /* (non-Javadoc)
     * @see javax.swing.Icon#getIconWidth()
     */
    public int getIconWidth() {
        return this.width;
    }

    /* (non-Javadoc)
     * @see javax.swing.Icon#getIconHeight()
     */
    public int getIconHeight() {
        return this.height;
    }

    /* (non-Javadoc)
     * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Drawing goes to a copy of the Graphics, so the color and antialias hint do not leak to
        // the caller. The copy is disposed at the end.
        Graphics2D cg = (Graphics2D) g.create();
        if (c.isEnabled()) {
            cg.setColor(this.color);
        } else {
            cg.setColor(this.disabledColor);
        }
        // Copied, so the position offset does not build up across paints.
        Rectangle bounds = new Rectangle(this.bounds);
        bounds.x += x;
        bounds.y += y;
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        drawShapeIcon(cg, bounds);
        cg.dispose();
    }

    /**
     * アイコンを書きこむ.
     *
     * @param g2d Graphicsインスタンス
     * @param b 描写可能な範囲
     */
    protected abstract void drawShapeIcon(Graphics2D g2d, Rectangle b);
}
