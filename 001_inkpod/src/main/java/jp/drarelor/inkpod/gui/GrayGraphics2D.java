package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import jp.drarelor.inkpod.export.Graphics2DWrapper;

/**
 * Draws through another Graphics2D with every colour turned to its grey of equal brightness, so a
 * renderer paints in the disabled look.
 */
public class GrayGraphics2D extends Graphics2DWrapper {

    public GrayGraphics2D(Graphics2D g) {
        super(g, null);
        // Sets the current colour again through the override, so it is grey before anything is
        // drawn.
        setColor(g.getColor());
    }

    private static Color toGray(Color c) {
        if (c == null) {
            return null;
        }
        int v = ColorUtil.toGrayScale(c);
        return new Color(v, v, v, c.getAlpha());
    }

    @Override
    public void setColor(Color c) {
        super.setColor(toGray(c));
    }

    @Override
    public void setPaint(Paint paint) {
        // Only plain colours turn grey; other paints pass on unchanged.
        super.setPaint(paint instanceof Color ? toGray((Color)paint) : paint);
    }

    @Override
    public void setBackground(Color c) {
        super.setBackground(toGray(c));
    }

    @Override
    public Graphics create() {
        // Copies must draw grey as well, or painting through a created copy would show colour.
        return new GrayGraphics2D((Graphics2D)g.create());
    }
}
