/*
 * Renders each ObjectShapeType list entry as its label text followed by a sample of the shape,
 * laid out like ObjectShapeTypeLabel. getListCellRendererComponent stores the entry's shape type
 * and lets the default renderer apply the text and selection colours. paintComponent then draws
 * the text and gives the area to its right to the shape type.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;

public class ObjectShapeTypeListCellRenderer extends DefaultListCellRenderer {

    private ObjectShapeType<? extends MapObject> objectShapeType;

    private Dimension sampleSize = new Dimension();


    public ObjectShapeTypeListCellRenderer() {
        this(new Dimension(100, 24));
    }

    public ObjectShapeTypeListCellRenderer(Dimension sampleSize) {
        super();

        this.sampleSize.setSize(sampleSize);

        this.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {

        String text = "";
        // Other values get empty text; the renderer instance is reused, so the stored shape type
        // stays the one from the last ObjectShapeType value.
        if (value instanceof ObjectShapeType) {
            ObjectShapeType type = (ObjectShapeType) value;
            this.setObjectShapeType(type);
            text = type.getLabelText();
        }
        // Passing the label text instead of the value keeps the default renderer from calling
        // toString(). This call also sets the selection foreground, which paintComponent uses for
        // the sample.
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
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
        this.setText(objectShapeType.getLabelText());
    }

    public ObjectShapeType<? extends MapObject> getObjectShapeType() {
        return this.objectShapeType;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);


        Graphics cg = g.create();
        cg.setColor(this.getForeground());

        // As in ObjectShapeTypeLabel the sample starts 5 pixels after the text, but its width is
        // capped at the sample width: with 300 free pixels and a sample width of 100, it draws in
        // 100 and leaves the rest blank.
        Dimension size = super.getPreferredSize();
        int width = this.getWidth();
        int height = this.getHeight();

        Insets insets = this.getInsets();
        Rectangle rectangle = new Rectangle();
        rectangle.x = insets.left + size.width + 5;
        rectangle.y = insets.top;
        rectangle.width = Math.min(this.sampleSize.width, width - (insets.left + insets.right + size.width + 5));
        rectangle.height = height - (insets.top + insets.bottom);

        this.objectShapeType.drawSampleShape(cg, rectangle);
    }
}
