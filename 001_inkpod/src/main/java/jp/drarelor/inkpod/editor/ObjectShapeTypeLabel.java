/*
 * A label that shows a shape type's name followed by a sample drawing of that shape.
 * getPreferredSize reserves 5 pixels plus the sample width to the right of the text, and
 * paintComponent draws the sample in whatever space lies right of the text. A type must be set
 * with setObjectShapeType before the label is painted.
 */
package jp.drarelor.inkpod.editor;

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

@SuppressWarnings("serial")
public class ObjectShapeTypeLabel extends JLabel {
    private ObjectShapeType<? extends MapObject> objectShapeType;
    /**
     * Space reserved for the sample, copied from the constructor argument.
     */
    private Dimension sampleSize = new Dimension();

    public ObjectShapeTypeLabel() {
        this( new Dimension(100, 24) );
    }

    public ObjectShapeTypeLabel(Dimension sampleSize) {
        this.sampleSize.setSize(sampleSize);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = new Dimension( super.getPreferredSize() );
        // E.g. a text width of 40 with the default 100x24 sample gives 145; the height is the
        // larger of the sample height and the text height.
        size.width += 5 +sampleSize.width;
        size.height = Math.max(sampleSize.height, size.height);
        return size;
    }

    public void setObjectShapeType(ObjectShapeType<? extends MapObject> objectShapeType) {
        this.objectShapeType = objectShapeType;
        setText( objectShapeType.getLabelText() );
    }

    public ObjectShapeType<? extends MapObject> getObjectShapeType() {
        return objectShapeType;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D cg = (Graphics2D)g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        cg.setColor( getForeground() );

        // The superclass preferred size is the text's extent, so the sample starts 5 pixels past
        // the text, as getPreferredSize reserves.
        Dimension size   = super.getPreferredSize();
        int       width  = getWidth();
        int       height = getHeight();

        Insets insets = getInsets();
        Rectangle rectangle = new Rectangle();
        rectangle.x = insets.left +size.width +5;
        rectangle.y = insets.top;
        // The sample takes all the width left after the insets and text, so it grows or shrinks
        // with the label instead of using sampleSize.
        rectangle.width  = width  - (insets.left+insets.right + size.width +5);
        rectangle.height = height - (insets.top+insets.bottom);
        objectShapeType.drawSampleShape(cg, rectangle);


        cg.dispose();
    }


}
