/*
 * Shows the shape type's label text and draws a sample of that shape to the right of the text. The
 * preferred size adds a 5-pixel gap and the sample width to the text size. Painting draws the text
 * first, then gives the area right of the text to the shape type.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;

public class ObjectShapeTypeLabel extends JLabel {

    private ObjectShapeType<? extends MapObject> objectShapeType;

    /**
     * Reserved sample area; its width is added to the preferred width and its height is the
     * smallest preferred height, 100 by 24 by default.
     */
    private Dimension sampleSize = new Dimension();


    public ObjectShapeTypeLabel() {
        this(new Dimension(100, 24));
    }

    public ObjectShapeTypeLabel(Dimension sampleSize) {
        super();

        this.sampleSize.setSize(sampleSize);

        this.setOpaque(false);
        this.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = new Dimension(super.getPreferredSize());
        size.width = size.width + 5 + this.sampleSize.width;
        size.height = Math.max(sampleSize.height, size.height);
        return size;
    }

    public void setObjectShapeType(ObjectShapeType<? extends MapObject> objectShapeType) {
        this.objectShapeType = objectShapeType;
        // New text changes the text part of the preferred size and so moves where the sample
        // starts.
        this.setText(objectShapeType.getLabelText());
    }

    public ObjectShapeType<? extends MapObject> getObjectShapeType() {
        return this.objectShapeType;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Draws on a copy so the rendering hints and colour do not reach the caller's Graphics;
        // the copy is disposed at the end.
        Graphics2D cg = (Graphics2D) g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        cg.setColor(this.getForeground());

        // super's preferred size covers the text alone, so the sample starts 5 pixels after it and
        // fills the rest of the width and the inner height; a shape type must be set before
        // painting.
        Dimension size = super.getPreferredSize();
        int width = this.getWidth();
        int height = this.getHeight();

        Insets insets = this.getInsets();
        Rectangle rectangle = new Rectangle();
        rectangle.x = insets.left + size.width + 5;
        rectangle.y = insets.top;
        rectangle.width = width - (insets.left + insets.right + size.width + 5);
        rectangle.height = height - (insets.top + insets.bottom);

        this.objectShapeType.drawSampleShape(cg, rectangle);

        cg.dispose();
    }

}
