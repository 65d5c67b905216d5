/*
 * List cell renderer that draws a sample of each shape type, optionally after its name.
 * getListCellRendererComponent accepts an ObjectShapeTypeWrapper, which it unwraps to its
 * IObjectShapeType, or an IObjectShapeType itself, and shows the name only when paintShapeName is
 * on. The preferred size is the cell size plus insets, and paintComponent draws the sample in the
 * area left after the cell margins and any name.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeWrapper;

@SuppressWarnings("serial")
public class ObjectShapeTypeListCellRenderer extends DefaultListCellRenderer {

    private IObjectShapeType objectShapeType;
    private Dimension cellSize = new Dimension();
    /**
     * When false, the cell text is a single space, so no name is shown.
     */
    private boolean paintShapeName;

    private Insets cellMargin = new Insets(5,10,5,10);


    public ObjectShapeTypeListCellRenderer() {
        this( new Dimension(100, 24) );
        setOpaque(false);
    }

    public ObjectShapeTypeListCellRenderer(Dimension cellSize) {
        setCellSize(cellSize);
    }

    public void setPaintShapeName(boolean paintShapeName) {
        this.paintShapeName = paintShapeName;
    }
    public boolean isPaintShapeName() {
        return paintShapeName;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
         // A single space instead of empty text keeps one line of text height in the label.
         String text = " ";
         if ( value instanceof ObjectShapeTypeWrapper ) {
             ObjectShapeTypeWrapper typeWrapper = (ObjectShapeTypeWrapper)value;
             // setObjectShapeType also sets the label text, but the superclass call below
             // overwrites it with text.
             setObjectShapeType( typeWrapper.getIObjectShapeType() );
             if ( paintShapeName ) {
                 text = typeWrapper.getLabelText();
             }
         } else if ( value instanceof IObjectShapeType ) {
             IObjectShapeType type = (IObjectShapeType)value;
             setObjectShapeType( type );
             if ( paintShapeName ) {
                 text = type.getLabelText();
             }
         }
         Component c = super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
         // Only the selected cell paints its background.
         setOpaque(isSelected);
         return c;
    }

    
    @Override
    public Dimension getPreferredSize() {
        Dimension size = new Dimension( super.getPreferredSize() );
        final Insets insets = getInsets();
        // Width is fixed to the cell width plus insets, whatever the text width; height is the
        // larger of the cell height plus insets and the label's own height.
        size.width = cellSize.width +insets.left + insets.right;
        size.height = Math.max(cellSize.height +insets.top +insets.bottom, size.height);
        return size;
    }

    @Override
    public Dimension getMaximumSize() {
        // Maximum equals preferred, so layouts do not stretch the cell.
        return getPreferredSize();
    }

    public void setObjectShapeType(IObjectShapeType objectShapeType) {
        this.objectShapeType = objectShapeType;
        setText( objectShapeType.getLabelText() );
    }

    public Dimension getCellSize() {
        return cellSize;
    }

    public void setCellSize(Dimension cellSize) {
        // Width is at least the current text width plus 10, e.g. a 24-wide request with 40-pixel
        // text becomes 50; the floor depends on the text set before this call.
        Dimension size = super.getPreferredSize();
        this.cellSize = new Dimension( Math.max(cellSize.width, size.width + 10),
                                       cellSize.height );
    }

    public Insets getCellMargin() {
        return cellMargin;
    }

    public void setCellMargin(Insets cellMargin) {
        // Stored by reference, so later changes to the caller's Insets affect painting.
        this.cellMargin = cellMargin;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D cg = (Graphics2D)g.create();
        cg.setColor( getForeground() );
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);

        int width  = getWidth();
        int height = getHeight();
        final Insets insets = getInsets();

        // use at most the cell size
        width  = Math.min( cellSize.width,  width );
        height = Math.min( cellSize.height, height );
        // Without a name, the sample starts after the left margin, and both margins come off its
        // width.
        int x = cellMargin.left;
        int labelWidth = cellMargin.left +cellMargin.right;
        if ( paintShapeName ) {
            Dimension size = super.getPreferredSize();
            // With a name, the sample starts after the text and the text width also comes off,
            // e.g. text 30 with margins 10 and 10 gives x 40 and removes 50.
            x = size.width + cellMargin.left;
            labelWidth = size.width + cellMargin.left +cellMargin.right;
        }
        // centering horizontal position
        x += (getWidth() - width) / 2;
        // E.g. a 120-wide component with 100-wide cells adds 10 to x.
        Rectangle rectangle = new Rectangle();
        rectangle.x = insets.left + x;
        rectangle.y = insets.top  + cellMargin.top;
        rectangle.width  = width  - (insets.left + insets.right )- labelWidth;
        // With default margins and no insets, a 24-high cell leaves 14 pixels for the sample.
        rectangle.height = height - (insets.top  + insets.bottom)- cellMargin.top -cellMargin.bottom;
        // Nothing is drawn until a type has been set.
        if ( objectShapeType != null ) {
            objectShapeType.paintSampleShape(cg, rectangle);
        }
        cg.dispose();
    }
}
