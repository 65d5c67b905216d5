/*
 * Adds two draggable circle handles to a block arrow, one for the head length and one for the
 * shaft thickness, plus a text editor that sizes the inline editor from the text bounds. Each
 * handle turns the shape's ratios into a point in the shape's unrotated rectangle and then rotates
 * it for display. On drag, it inverse-rotates the pointer, turns the position back into a ratio
 * along or across the arrow's axis, clamps it and writes it to the shape. The shape's direction
 * decides which edge and formula apply. createChildHandles creates both handles and keeps them in
 * fields, so the getters return the instances that are shown.
 */
package jp.drarelor.inkpod.extshape.blockarrow;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.BlockArrowDirection;
import jp.drarelor.inkpod.extshape.BlockArrowShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeTextEditor;

/**
 * ブロック矢印形状のハンドル.
 */
public class BlockArrowShapeHandle extends RectangleShapeHandle<BlockArrowShape> {

    // -----------------------------------------
    // Private variables
    // -----------------------------------------
    private Handle thicknessHandle;
    /**
     * Both handle fields stay null until createChildHandles runs; they are set there at the same
     * moment the handles go into the array.
     */
    private Handle arrowLengthHandle;

    // -----------------------------------------
    // Public methods
    // -----------------------------------------
    /**
     * コンストラクタ.
     * @param shape 形状
     */
    public BlockArrowShapeHandle(BlockArrowShape shape) {
        super(shape);
    }

    // -----------------------------------------
    // Protected methods
    // -----------------------------------------
    /** {@inheritDoc} */
    @Override
    protected Handle[] createChildHandles(BlockArrowShape shape) {

        Handle[] superHandles = super.createChildHandles(shape);
        // The parent's handles come first and are copied unchanged; the arrow length handle and
        // then the thickness handle take the two extra slots.
        Handle[] handles = new Handle[superHandles.length + 2];
        System.arraycopy(superHandles, 0, handles, 0, superHandles.length);

        // The chained assignment puts one instance in both the array and the field, so
        // getArrowLengthHandle returns the handle that is actually displayed.
        handles[superHandles.length + 0] = this.arrowLengthHandle =
                new ArrowLengthHandle(this, shape);
        handles[superHandles.length + 1] = this.thicknessHandle =
                new ThicknessHandle(this, shape);

        return handles;

    }

    /** {@inheritDoc} */
    protected AbstractTextEditor createTextEditor(BlockArrowShape shape) {
        // Replaces the plain rectangle editor with one whose size takes the shaft thickness and
        // head length into account.
        return new BlockArrowShapeTextEditor(shape);
    }

    // -----------------------------------------
    // Public methods
    // -----------------------------------------
    /**
     * 矢印の幅変更ハンドルを返す.
     * @return 矢印の幅変更ハンドル
     */
    @SuppressWarnings("WeakerAccess")
    public Handle getThicknessHandle() {
        return this.thicknessHandle;
    }

    /**
     * 矢印の高さ変更ハンドルを返す.
     * @return 矢印の高さ変更ハンドル
     */
    @SuppressWarnings("WeakerAccess")
    public Handle getArrowLengthHandle() {
        return this.arrowLengthHandle;
    }

    // -----------------------------------------
    // Inner classes
    // -----------------------------------------
    /**
     * ブロック矢印の幅を変更するハンドル
     */
    private class ThicknessHandle extends AbstractCircleHandle<BlockArrowShape> {

        /**
         * The lowest thickness ratio a drag may set; readyDrag computes it once per drag and
         * setLocation reads it.
         */
        private double min;

        public ThicknessHandle(AbstractHandle<BlockArrowShape> parent, BlockArrowShape shape) {
            super(parent, 8, new Color(0x4169E1), shape);
        }

        public boolean isDraggable() {
            return true;
        }

        @Override
        public boolean readyDrag(Point2D startPoint,
                MouseEvent mouseEvent,
                EditorViewConfiguration configuration) {

            // The parent's result is kept and returned unchanged; min is set whether or not the
            // drag was accepted.
            boolean result = super.readyDrag(startPoint, mouseEvent, configuration);

            BlockArrowShape shape = this.getTargetShape();
            BlockArrowDirection direction = shape.getDirection();
            // When the text height fits and the arrow is horizontal, the floor is half the ratio
            // held when the drag starts; for example, 0.6 gives a floor of 0.3. In every other
            // case the floor is 0.
            if (shape.isTextHeightFit()
                    && (direction == BlockArrowDirection.WEST || direction == BlockArrowDirection.EAST)) {
                this.min = shape.getThicknessRatio() / 2;
            } else {
                this.min = 0;
            }

            return result;

        }

        /**
         * Puts the handle on one edge of the shaft, at the tail end or at the middle for
         * two-headed arrows, in unrotated coordinates. For NORTH with rect x 0, width 100 and
         * ratio 0.4, the shaft spans 30 to 70, so the handle sits at (30, maxY).
         */
        public Point2D getLocation(Point2D point) {

            BlockArrowShape shape = this.getTargetShape();
            BlockArrowDirection direction = shape.getDirection();
            Rectangle2D rect = shape.getRect();
            double x;
            double y;

            switch (direction) {
                case NORTH:
                    x = rect.getX() + (rect.getWidth() - (rect.getWidth() * shape.getThicknessRatio())) / 2.0;
                    y = rect.getMaxY();
                    point.setLocation(x, y);
                    break;
                case SOUTH:
                    x = rect.getMaxX() - (rect.getWidth() - (rect.getWidth() * shape.getThicknessRatio())) / 2.0;
                    y = rect.getY();
                    point.setLocation(x, y);
                    break;
                case WEST:
                    x = rect.getMaxX();
                    y = rect.getMaxY() - (rect.getHeight() - (rect.getHeight() * shape.getThicknessRatio())) / 2.0;
                    point.setLocation(x, y);
                    break;
                case EAST:
                    x = rect.getX();
                    y = rect.getY() + (rect.getHeight() - (rect.getHeight() * shape.getThicknessRatio())) / 2.0;
                    point.setLocation(x, y);
                    break;
                case BOTH_VERTICAL:
                    x = rect.getX() + (rect.getWidth() - (rect.getWidth() * shape.getThicknessRatio())) / 2.0;
                    y = rect.getCenterY();
                    point.setLocation(x, y);
                    break;
                case BOTH_HORIZONTAL:
                    x = rect.getCenterX();
                    y = rect.getMaxY() - (rect.getHeight() - (rect.getHeight() * shape.getThicknessRatio())) / 2.0;
                    point.setLocation(x, y);
                    break;
                // A direction not listed leaves the passed point as it was before the rotation
                // below.
                default:
            }

            // Rotates the local point into the shape's rotated frame, so the handle sits on the
            // drawn outline.
            shape.getRotationTransform().transform(point);

            return point;

        }

        /**
         * Reverses getLocation. The pointer is first taken back into unrotated coordinates. Its
         * distance from the edge on the handle's side is doubled and subtracted from the full
         * width or height, and the result is divided by that full size. Continuing the NORTH
         * example, x 30 gives (100 - 60) / 100 = 0.4.
         */
        public void setLocation(double x, double y,
                MouseEvent event,
                EditorViewConfiguration configuration) {

            BlockArrowShape shape = this.getTargetShape();
            BlockArrowDirection direction = shape.getDirection();
            Rectangle2D rect = shape.getRect();
            Point2D localPoint = shape.getRotationTransform().transformInverse(x, y);

            switch (direction) {
                case NORTH:
                case BOTH_VERTICAL:
                    // The result is clamped to between min and 1.0. Dragging past the centre line,
                    // say to x 60, gives (100 - 120) / 100 = -0.2, which the clamp raises to min.
                    shape.setThicknessRatio(Math.min(Math.max((rect.getWidth() - ((localPoint.getX() - rect.getX()) * 2)) / rect.getWidth(), min), 1.0));
                    break;
                case SOUTH:
                    shape.setThicknessRatio(Math.min(Math.max((rect.getWidth() - ((rect.getMaxX() - localPoint.getX()) * 2)) / rect.getWidth(), min), 1.0));
                    break;
                case WEST:
                case BOTH_HORIZONTAL:
                    shape.setThicknessRatio(Math.min(Math.max((rect.getHeight() - ((rect.getMaxY() - localPoint.getY()) * 2)) / rect.getHeight(), min), 1.0));
                    break;
                case EAST:
                    shape.setThicknessRatio(Math.min(Math.max((rect.getHeight() - ((localPoint.getY() - rect.getY()) * 2)) / rect.getHeight(), min), 1.0));
                    break;
                default:
            }

        }

    }

    /**
     * ブロック矢印の高さを変更するハンドル
     */
    private class ArrowLengthHandle extends AbstractCircleHandle<BlockArrowShape> {

        public ArrowLengthHandle(AbstractHandle<BlockArrowShape> parent, BlockArrowShape shape) {
            super(parent, 8, new Color(0x4169E1), shape);
        }

        public boolean isDraggable() {
            return true;
        }

        /**
         * Puts the handle at the rectangle edge on the head's base line, offset from the tip by
         * the length ratio, in unrotated coordinates. For NORTH with top 0, height 200 and ratio
         * 0.25, it sits at y 50.
         */
        public Point2D getLocation(Point2D point) {

            BlockArrowShape shape = this.getTargetShape();
            BlockArrowDirection direction = shape.getDirection();
            Rectangle2D rect = shape.getRect();
            double x;
            double y;

            switch (direction) {
                case NORTH:
                    x = rect.getX();
                    y = rect.getY() + rect.getHeight() * shape.getArrowLengthRatio();
                    point.setLocation(x, y);
                    break;
                case SOUTH:
                    x = rect.getMaxX();
                    y = rect.getMaxY() - rect.getHeight() * shape.getArrowLengthRatio();
                    point.setLocation(x, y);
                    break;
                case WEST:
                    x = rect.getX() + rect.getWidth() * shape.getArrowLengthRatio();
                    y = rect.getMaxY();
                    point.setLocation(x, y);
                    break;
                case EAST:
                    x = rect.getMaxX() - rect.getWidth() * shape.getArrowLengthRatio();
                    y = rect.getY();
                    point.setLocation(x, y);
                    break;
                // A both-way arrow has two heads, so each takes half the ratio along the axis.
                case BOTH_VERTICAL:
                    x = rect.getX();
                    y = rect.getY() + rect.getHeight() * shape.getArrowLengthRatio() / 2.0;
                    point.setLocation(x, y);
                    break;
                case BOTH_HORIZONTAL:
                    x = rect.getX() + rect.getWidth() * shape.getArrowLengthRatio() / 2.0;
                    y = rect.getMaxY();
                    point.setLocation(x, y);
                    break;
                default:
            }

            shape.getRotationTransform().transform(point);

            return point;

        }

        /**
         * Turns the pointer's distance from the tip edge into a fraction of the arrow's length and
         * clamps it to 0..1. In the NORTH example, a local y of 80 gives 80 / 200 = 0.4.
         */
        public void setLocation(double x, double y,
                MouseEvent event,
                EditorViewConfiguration configuration) {

            BlockArrowShape shape = this.getTargetShape();
            BlockArrowDirection direction = shape.getDirection();
            Rectangle2D rect = shape.getRect();
            Point2D localPoint = shape.getRotationTransform().transformInverse(x, y);

            switch (direction) {
                case NORTH:
                    shape.setArrowLengthRatio(Math.min(Math.max((localPoint.getY() - rect.getY()) / rect.getHeight(), 0), 1.0));
                    break;
                case SOUTH:
                    shape.setArrowLengthRatio(Math.min(Math.max((rect.getMaxY() - localPoint.getY()) / rect.getHeight(), 0), 1.0));
                    break;
                case WEST:
                    shape.setArrowLengthRatio(Math.min(Math.max((localPoint.getX() - rect.getX()) / rect.getWidth(), 0), 1.0));
                    break;
                case EAST:
                    shape.setArrowLengthRatio(Math.min(Math.max((rect.getMaxX() - localPoint.getX()) / rect.getWidth(), 0), 1.0));
                    break;
                case BOTH_VERTICAL:
                    // The value is doubled here because getLocation halves it. With height 200, y
                    // 50 maps back to 50 / 200 * 2 = 0.5, and any point past the centre clamps to
                    // 1.0.
                    shape.setArrowLengthRatio(Math.min(Math.max((localPoint.getY() - rect.getY()) / rect.getHeight() * 2.0, 0), 1.0));
                    break;
                case BOTH_HORIZONTAL:
                    shape.setArrowLengthRatio(Math.min(Math.max((localPoint.getX() - rect.getX()) / rect.getWidth() * 2.0, 0), 1.0));
                    break;
                default:
            }

        }

    }

    /**
     * ブロック矢印のテキスト編集クラス
     */
    private class BlockArrowShapeTextEditor extends RectangleShapeTextEditor<BlockArrowShape> {

        public BlockArrowShapeTextEditor(BlockArrowShape shape) {
            super(shape);
        }

        /**
         * Scales the text bounds up to a full shape size. The axis across the arrow is divided by
         * the thickness ratio and the axis along it by 1 minus thickness times length ratio, the
         * same formulas as the renderer's getAutoReshapeSize. For a vertical arrow with bounds 60
         * by 80, thickness 0.6 and length 0.5, the result is 100 by 80 / 0.7 ≈ 114.3.
         */
        public void updateBounds(MapRectangle bounds) {

            double w;
            double h;
            BlockArrowShape shape = this.getShape();
            BlockArrowDirection direction = shape.getDirection();

            if (direction == BlockArrowDirection.NORTH || direction == BlockArrowDirection.SOUTH
                    || direction == BlockArrowDirection.BOTH_VERTICAL) {
                w = bounds.width / shape.getThicknessRatio();
                h = bounds.height / (1.0 - (shape.getThicknessRatio() * shape.getArrowLengthRatio()));
            } else {
                w = bounds.width / (1.0 - (shape.getThicknessRatio() * shape.getArrowLengthRatio()));
                h = bounds.height / shape.getThicknessRatio();
            }

            shape.setInlineEditorSize(new MapDimension(w, h));

        }

    }

}
