/*
 * Square editing handle drawn as a small filled square centred on the location a subclass gives
 * through getLocation. Two square outlines are built in the constructor, one for the draggable
 * state and one for the non-draggable state. isDraggable chooses between them and also sets the
 * colours and the size of the hit area. Drawing and hit testing both remove the shape's rotation
 * from the location before working in screen scale.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public abstract class AbstractSquareHandle<S extends PObjectShape> extends AbstractHandle<S> {

    private S shape;
    /**
     * Scratch point reused by drawHandle and isHit for getLocation; it is overwritten on every
     * draw and hit test.
     */
    private final Point2D.Double point = new Point2D.Double();

    private int cursorSize;
    private int unmovableCursorSize;

    private Color fillColor;

    private GeneralPath cursorPath;
    private GeneralPath unmovableCursorPath;
    /**
     * Defaults to true; edge handles of relations switch it off.
     */
    private boolean cursorRotation = true;

    /**
     * コンストラクタ
     */
    public AbstractSquareHandle(AbstractHandle<S> parent, S shape) {
        // The shorter constructors default to 6-pixel squares for both states and a white fill.
        this(parent, 6, 6, Color.WHITE, shape);
    }

    public AbstractSquareHandle(AbstractHandle<S> parent, Color fillColor, S shape) {
        this(parent, 6, 6, fillColor, shape);
    }

    public AbstractSquareHandle(AbstractHandle<S> parent, int cursorSize, int unmovableCursorSize, S shape) {
        this(parent, cursorSize, unmovableCursorSize, Color.WHITE, shape);
    }

    public AbstractSquareHandle(AbstractHandle<S> parent, int cursorSize, int unmovableCursorSize, Color fillColor, S shape) {
        super(parent, shape);
        this.shape = shape;
        this.cursorSize = cursorSize;
        this.unmovableCursorSize = unmovableCursorSize;
        this.fillColor = fillColor;
        this.cursorPath = new GeneralPath();
        // The square runs from (0,0) to (size,size); drawHandle shifts it by half its size to
        // centre it on the handle.
        this.cursorPath.moveTo(0, 0);
        this.cursorPath.lineTo(cursorSize, 0);
        this.cursorPath.lineTo(cursorSize, cursorSize);
        this.cursorPath.lineTo(0, cursorSize);
        this.cursorPath.lineTo(0, 0);
        this.cursorPath.closePath();
        // When both sizes are equal, the two states share one path object.
        if ( cursorSize == unmovableCursorSize ) {
            this.unmovableCursorPath = this.cursorPath;
        } else {
            this.unmovableCursorPath = new GeneralPath();
            this.unmovableCursorPath.moveTo(0, 0);
            this.unmovableCursorPath.lineTo(unmovableCursorSize, 0);
            this.unmovableCursorPath.lineTo(unmovableCursorSize, unmovableCursorSize);
            this.unmovableCursorPath.lineTo(0, unmovableCursorSize);
            this.unmovableCursorPath.lineTo(0, 0);
            this.unmovableCursorPath.closePath();
        }
    }


    public boolean isBodyHandle() {
        return false;
    }

    public boolean isTopMost() {
        return true;
    }

    public boolean isConstantVisible() {
        return false;
    }

    public boolean isFocusable() {
        return false;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public void setUnmovableCursorSize(int unmovableCursorSize) {
        this.unmovableCursorSize = unmovableCursorSize;
    }

    public void setCursorRotation(boolean cursorRotation) {
        this.cursorRotation = cursorRotation;
    }

    public boolean isRotationCursor() {
        return this.cursorRotation;
    }

    public S getTargetShape() {
        return this.shape;
    }

    /**
     * The path of the square drawn while the handle can be dragged, from its top-left corner.
     */
    public Shape getCursorPath() {
        return this.cursorPath;
    }

    /**
     * The path of the square drawn while the handle cannot be dragged.
     */
    public Shape getUnmovableCursorPath() {
        return this.unmovableCursorPath;
    }

    public void drawHandle(Graphics g, ShapeRenderingContext context) {
        // Works on a copy of the Graphics, so the added rotation does not reach the caller; the
        // copy is disposed in the finally block.
        Graphics2D cg = (Graphics2D)g.create();
        try {
            EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
            Point2D p = getLocation(this.point);
            // With cursor rotation on, the Graphics is rotated by the shape's rendering transform
            // and the location is un-rotated, so the square turns with the shape. Otherwise the
            // square is drawn upright at the rotated location.
            if ( isRotationCursor() ) {
                cg.transform(this.shape.getRotationTransform().getRenderingTransform(viewConfiguration));
                this.shape.getRotationTransform().transformInverse(p);
            }
            Point2D screenLocation = viewConfiguration.toScreenPoint2D(p);

            Shape path;
            Color color;
            int halfCursorSize;
            Color fillColor;
            // Draggable handles get a black outline around the configured fill; non-draggable ones
            // are black with a white outline, and the fill colour is ignored.
            if ( isDraggable() ) {
                path = getCursorPath();
                color = Color.BLACK;
                fillColor = this.fillColor;
                // Halving by shift: a size of 6 gives 3, so the square spans 3 pixels either side;
                // an odd size of 7 also gives 3 and leaves 4 pixels on the right and bottom.
                halfCursorSize = this.cursorSize >> 1;
            } else {
                path = getUnmovableCursorPath();
                color = Color.WHITE;
                fillColor = Color.BLACK;
                halfCursorSize = this.unmovableCursorSize >> 1;
            }

            Shape shape = AffineTransform.getTranslateInstance(screenLocation.getX() - halfCursorSize, screenLocation.getY() - halfCursorSize).createTransformedShape(path);
            cg.setColor(fillColor);
            cg.fill(shape);
            cg.setColor(color);
            cg.draw(shape);
        } finally {
            cg.dispose();
        }
    }

    public boolean isDraggable() {
        return false;
    }

    /**
     * Does nothing by default; subclasses that can move override it.
     */
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
    }

    /**
     * Both the mouse point and the handle point are un-rotated and multiplied by the view scale,
     * then compared against half the square size in pixels, with the edges counting as hits.
     * Example: at scale 2, a handle at (10,10) covers 17..23 with size 6, so a mouse point at
     * (11.4,10), which scales to 22.8, hits.
     */
    public boolean isHit(double x, double y, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
        S shape = getTargetShape();
        Point2D handlePoint = getLocation(this.point);
        Point2D p = new Point2D.Double(x, y);
        shape.getRotationTransform().transformInverse(p);
        shape.getRotationTransform().transformInverse(handlePoint);

        double scale = viewConfiguration.getScale();
        int cursorSize;
        if ( isDraggable() ) {
            cursorSize = this.cursorSize;
        } else {
            cursorSize = this.unmovableCursorSize;
        }
        int halfCursorSize = cursorSize >> 1;

        double left = handlePoint.getX() * scale - halfCursorSize;
        double right = handlePoint.getX() * scale + halfCursorSize;
        double top = handlePoint.getY() * scale - halfCursorSize;
        double bottom = handlePoint.getY() * scale + halfCursorSize;
        double mx = p.getX() * scale;
        double my = p.getY() * scale;
        return ( ( left <= mx ) && ( right >= mx ) && ( top <= my ) && ( bottom >= my ) );
    }
}
