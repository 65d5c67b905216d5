/*
 * Adds a draggable circle to the rectangle handles that edits the trapezoid's upper/lower side
 * ratio, and swaps in a text editor that sizes the inline editor to fit the trapezoid. readyDrag
 * fixes a lower bound for the drag, getLocation places the circle at one end of the narrow side in
 * unrotated coordinates and then rotates it, and setLocation undoes the rotation and turns the
 * pointer position back into a clamped ratio. The bound is kept in the field min, so it only takes
 * effect once readyDrag has run. Until then it stays 0.0.
 */
package jp.drarelor.inkpod.extshape.trapezoid;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.extshape.TrapezoidDirection;
import jp.drarelor.inkpod.extshape.TrapezoidShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeTextEditor;

public class TrapezoidShapeHandle extends RectangleShapeHandle<TrapezoidShape> {

    private Handle upperLowerSideRatioHandle;

    public TrapezoidShapeHandle(TrapezoidShape shape) {
        super(shape);
    }

    /**
     * @see jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle#createChildHandles(jp.drarelor.inkpod.pi.shape.AbstractShape)
     */
    @Override
    protected Handle[] createChildHandles(TrapezoidShape shape) {
        Handle[] handles = super.createChildHandles(shape);

        List<Handle> handleList = new ArrayList<Handle>();
        handleList.addAll(Arrays.asList(handles));
        // The ratio handle is appended after the superclass handles and is also kept in the field,
        // so getUpperLowerSideRatioHandle returns null until createChildHandles has run.
        handleList.add(upperLowerSideRatioHandle = new UppwerLowerSideRatioHandle(this, shape));

        return handleList.toArray(new Handle[handleList.size()]);
    }

    /**
     * @see jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle#createTextEditor(jp.drarelor.inkpod.pi.shape.AbstractShape)
     */
    @Override
    protected AbstractTextEditor createTextEditor(TrapezoidShape shape) {
        return new TrapezoidShapeTextEditor(shape);
    }

    /**
     * 上辺/下辺の比ハンドルを返します。
     * @return 上辺/下辺の比ハンドル
     */
    public Handle getUpperLowerSideRatioHandle() { return upperLowerSideRatioHandle; }

    /**
     * 上辺/下辺の比ハンドルの実装になります。
     */
    protected static class UppwerLowerSideRatioHandle extends AbstractCircleHandle<TrapezoidShape> {

        /**
         * Lower bound, in rectangle units, for half the narrow side's length. readyDrag writes it
         * and setLocation clamps against it.
         */
        private double min;

        /**
         * インスタンスを作成します。
         * @param parent 親ハンドル
         * @param shape 対象台形図形
         */
        public UppwerLowerSideRatioHandle(AbstractHandle<TrapezoidShape> parent, TrapezoidShape shape) {
            super(parent, 8, new Color(0x4169E1), shape);
        }

        /**
         * @see jp.drarelor.inkpod.pi.shape.handle.AbstractHandle#getName()
         */
        @Override
        public String getName() {
            return "trapezoid-upper-lower-side-ratio-handle";
        }

        /**
         * @see jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle#isDraggable()
         */
        @Override
        public boolean isDraggable() {
            return true;
        }

        /**
         * @see jp.drarelor.inkpod.pi.shape.handle.Handle#readyDrag(java.awt.geom.Point2D, java.awt.event.MouseEvent, jp.drarelor.inkpod.pi.editor.EditorViewConfiguration)
         */
        @Override
        public boolean readyDrag(Point2D startPoint, MouseEvent mouseEvent, EditorViewConfiguration configuration) {
            boolean result = super.readyDrag(startPoint, mouseEvent, configuration);

            TrapezoidShape shape = (TrapezoidShape)getTargetShape();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            TrapezoidDirection direction = shape.getDirection();

            // When the text height is fitted and the narrow side is vertical, the half narrow side
            // may not go below a quarter of the current narrow side. For example, height 200 and
            // ratio 0.5 give a narrow side of 100 and a min of 25, so the ratio cannot drop below
            // 25 × 2 / 200 = 0.25.
            if (shape.isTextHeightFit() && (direction == TrapezoidDirection.WEST || direction == TrapezoidDirection.EAST)) {
                min = (rect.getHeight() * shape.getUpperLowerSideRatio()) / 4;
            } else {
                min = 0.0;
            }

            return result;
        }

        /**
         * @see jp.drarelor.inkpod.pi.shape.handle.Handle#getLocation(java.awt.geom.Point2D)
         */
        @Override
        public Point2D getLocation(Point2D point) {
            TrapezoidShape shape = (TrapezoidShape)getTargetShape();
            TrapezoidDirection direction = shape.getDirection();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);

            // NORTH puts the circle at the left end of the top side, SOUTH at the right end of the
            // bottom side, WEST at the lower end of the left side and EAST at the upper end of the
            // right side. For example, NORTH with width 100 and ratio 0.6 gives x = rect.x + 20.
            switch (direction) {
            case NORTH:
                point.setLocation(rect.x + (rect.getWidth() - rect.getWidth() * shape.getUpperLowerSideRatio()) / 2.0, rect.y);
                break;

            case SOUTH:
                point.setLocation(rect.x + rect.getWidth() - (rect.getWidth() - rect.getWidth() * shape.getUpperLowerSideRatio()) / 2.0, rect.y + rect.getHeight());
                break;

            case WEST:
                point.setLocation(rect.x, rect.y + rect.getHeight() - (rect.getHeight() - rect.getHeight() * shape.getUpperLowerSideRatio()) / 2.0);
                break;

            case EAST:
                point.setLocation(rect.x + rect.getWidth(), rect.y + (rect.getHeight() - rect.getHeight() * shape.getUpperLowerSideRatio()) / 2.0);
                break;
            }

            // Positions above are in the shape's unrotated frame; the rotation maps them onto the
            // screen, and setLocation applies the inverse.
            shape.getRotationTransform().transform(point);
            return point;
        }

        /**
         * @see jp.drarelor.inkpod.pi.shape.handle.Handle#setLocation(double, double, java.awt.event.MouseEvent, jp.drarelor.inkpod.pi.editor.EditorViewConfiguration)
         */
        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            TrapezoidShape shape = (TrapezoidShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            TrapezoidDirection direction = shape.getDirection();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);

            switch (direction) {
            case NORTH:
                // Half the narrow side is the distance from the pointer to the centre line. It is
                // clamped to [min, W/2], then doubled and divided by W. With W 100 and the pointer
                // at rect.x + 30, the half is 20 and the ratio 0.4. Past the centre, the half
                // falls to min. Beyond the left edge, the ratio is capped at 1.0. The other
                // coordinate is ignored.
                shape.setUpperLowerSideRatio(Math.min(Math.max(rect.getWidth() / 2.0 - (p.getX() - rect.x), min), rect.getWidth() / 2.0) * 2.0 / rect.getWidth());
                break;

            case SOUTH:
                shape.setUpperLowerSideRatio(Math.min(Math.max(rect.getWidth() / 2.0 - (rect.x + rect.getWidth() - p.getX()), min), rect.getWidth() / 2.0) * 2.0 / rect.getWidth());
                break;

            case WEST:
                shape.setUpperLowerSideRatio(Math.min(Math.max(rect.getHeight() / 2.0 - (rect.y + rect.getHeight() - p.getY()), min), rect.getHeight() / 2.0) * 2.0 / rect.getHeight());
                break;

            case EAST:
                shape.setUpperLowerSideRatio(Math.min(Math.max(rect.getHeight() / 2.0 - (p.getY() - rect.getY()), min), rect.getHeight() / 2.0) * 2.0 / rect.getHeight());
                break;
            }
        }

        /**
         * @see jp.drarelor.inkpod.pi.shape.handle.Handle#getCursor()
         */
        @Override
        public Cursor getCursor() {
            return null;
        }
    }

    private static class TrapezoidShapeTextEditor extends RectangleShapeTextEditor<TrapezoidShape> {

        /**
         * インスタンスを作成します。
         * @param shape 対象台形図形
         */
        public TrapezoidShapeTextEditor(TrapezoidShape shape) {
            super(shape);
        }

        /**
         * @see jp.drarelor.inkpod.pi.shape.handle.RectangleShapeTextEditor#updateBounds(java.awt.geom.Rectangle2D)
         */
        @Override
        public void updateBounds(Rectangle2D bounds) {
            TrapezoidShape shape = (TrapezoidShape)getShape();
            TrapezoidDirection direction = shape.getDirection();
            Insets contentInsets = ((TrapezoidShape)getShape()).getContentInsets();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            rect.setRect(bounds);

            // A vertical orientation widens the editor so that the narrow side holds the text
            // width (width 60 with ratio 0.5 gives 120) and adds the top and bottom insets to the
            // height. EAST and WEST swap the roles of width and height.
            if (direction == TrapezoidDirection.NORTH || direction == TrapezoidDirection.SOUTH) {
                rect.width = bounds.getWidth() / shape.getUpperLowerSideRatio();
                rect.height += contentInsets.top + contentInsets.bottom;
            } else if (direction == TrapezoidDirection.EAST || direction == TrapezoidDirection.WEST) {
                rect.width += contentInsets.left + contentInsets.right;
                rect.height = (bounds.getHeight()) / shape.getUpperLowerSideRatio();
            }

            shape.setInlineEditorSize(new MapDimension(rect.width, rect.height));
        }
    }
}
