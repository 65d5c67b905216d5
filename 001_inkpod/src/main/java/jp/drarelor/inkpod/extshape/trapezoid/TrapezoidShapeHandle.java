/*
 * Extends the rectangle handle for TrapezoidShape with one extra child handle that edits
 * upperLowerSideRatio, plus a text editor that sizes the inline editor by that ratio.
 * createChildHandles appends the ratio handle to the base handles and also stores it in a field,
 * so getUpperLowerSideRatioHandle returns null until child handles are created. The shape's
 * direction decides which side the ratio handle tracks: readyDrag fixes a lower bound, getLocation
 * places the handle at one end of the short side, and setLocation turns the dragged point back
 * into a clamped ratio.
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
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeTextEditor;

/**
 * 台形シェイプハンドルクラス
 *
 */
public class TrapezoidShapeHandle
extends RectangleShapeHandle<TrapezoidShape>
{
    /*-----------------------------------------------------------------

        Member variables

     */

    private Handle upperLowerSideRatioHandle;


    /*-----------------------------------------------------------------

        Constructor

     */

    /**
     * コンストラクタ
     *
     * @param shape 対象図形
     */
    public TrapezoidShapeHandle(TrapezoidShape shape) {
        super(shape);
    }


    /*-----------------------------------------------------------------

        Overridden methods

     */

    /**
     * 子ハンドルを生成する
     *
     * @param shape 対象図形
     * @return 子ハンドルの配列
     */
    @Override
    protected Handle[] createChildHandles(TrapezoidShape shape) {
        Handle[] handles = super.createChildHandles(shape);
        List<Handle> handleList = new ArrayList<Handle>();
        handleList.addAll(Arrays.asList(handles));
        // The assignment inside add keeps a reference to the same handle object that goes into the
        // returned array.
        handleList.add(upperLowerSideRatioHandle = new UppwerLowerSideRatioHandle(this, shape));
        return handleList.toArray(new Handle[handleList.size()]);
    }

    @Override
    protected AbstractTextEditor createTextEditor(TrapezoidShape shape) {
        return new TrapezoidShapeTextEditor(shape);
    }

    /*-----------------------------------------------------------------

        Properties

     */

    /**
     * 上底・下底比率ハンドルを取得する
     */
    public Handle getUpperLowerSideRatioHandle() {
        return upperLowerSideRatioHandle;
    }


    /*-----------------------------------------------------------------

        Inner classes

     */

    /**
     * 上底・下底比率ハンドルクラス
     *
     */
    protected static class UppwerLowerSideRatioHandle extends AbstractCircleHandle<TrapezoidShape> {
        /**
         * Lower bound on half the short side, in shape units; it is set in readyDrag, so
         * setLocation uses whatever the last drag start computed.
         */
        private double min;

        /**
         * コンストラクタ
         *
         * @param parent
         * @param shape
         */
        public UppwerLowerSideRatioHandle(AbstractHandle<TrapezoidShape> parent, TrapezoidShape shape) {
            super(parent, 8, new Color(0x4169E1), shape);
        }

        @Override
        public String getName() {
            return "trapezoid-upper-lower-side-ratio-handle";
        }

        @Override
        public boolean isDraggable() {
            return true;
        }

        @Override
        public boolean readyDrag(Point2D startPoint, MouseEvent mouseEvent,
                EditorViewConfiguration configuration) {
            boolean result = super.readyDrag(startPoint, mouseEvent, configuration);
            TrapezoidShape shape = getTargetShape();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            TrapezoidDirection direction = shape.getDirection();
            // The bound is nonzero only when text height fit is on and the short side is vertical.
            // In that case it is half of the current short side's half-length: height 100 with
            // ratio 0.8 gives min 20, so the ratio cannot drop below 20 * 2 / 100 = 0.4 during the
            // drag.
            if (!shape.isTextHeightFit()
                    || !(direction == TrapezoidDirection.WEST || direction == TrapezoidDirection.EAST)) {
                min = 0.0;
            } else {
                min = rect.getHeight() * shape.getUpperLowerSideRatio() / 4.0;
            }
            return result;
        }

        @Override
        public Point2D getLocation(Point2D point) {
            TrapezoidShape shape = getTargetShape();
            TrapezoidDirection direction = shape.getDirection();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            // Each case puts the handle at the end of the short side that createTrapezoidShape
            // draws. NORTH uses the left end of the top side, SOUTH the right end of the bottom
            // side, WEST the lower end of the left side, and EAST the upper end of the right side.
            switch (direction) {
            case NORTH:
                point.setLocation(rect.x + (rect.width - rect.width * shape.getUpperLowerSideRatio()) / 2.0, rect.y);
                break;
            case SOUTH:
                point.setLocation(rect.x + rect.width - (rect.width - rect.width * shape.getUpperLowerSideRatio()) / 2.0, rect.y + rect.height);
                break;
            case WEST:
                point.setLocation(rect.x, rect.y + rect.height - (rect.height - rect.height * shape.getUpperLowerSideRatio()) / 2.0);
                break;
            case EAST:
                point.setLocation(rect.x + rect.width, rect.y + (rect.height - rect.height * shape.getUpperLowerSideRatio()) / 2.0);
                break;
            }
            shape.getRotationTransform().transform(point);
            return point;
        }

        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            TrapezoidShape shape = getTargetShape();

            /*
             * 回転考慮
             */
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            TrapezoidDirection direction = shape.getDirection();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            // Each case mirrors getLocation: half the short side is half the span minus the
            // mouse's offset from that side's handle corner. It is clamped between min and half
            // the span, then doubled and divided by the span. For NORTH with width 200 and the
            // mouse 40 right of rect.x, the result is (100 − 40) * 2 / 200 = 0.6. A mouse past the
            // center clamps to min, which gives ratio 0 when min is 0.
            switch (direction) {
            case NORTH:
                shape.setUpperLowerSideRatio(Math.min(Math.max(rect.width / 2.0 - (p.getX() - rect.x), min), rect.width / 2.0) * 2.0 / rect.width);
                break;
            case SOUTH:
                shape.setUpperLowerSideRatio(Math.min(Math.max(rect.width / 2.0 - (rect.x + rect.width - p.getX()), min), rect.width / 2.0) * 2.0 / rect.width);
                break;
            case WEST:
                shape.setUpperLowerSideRatio(Math.min(Math.max(rect.height / 2.0 - (rect.y + rect.height - p.getY()), min), rect.height / 2.0) * 2.0 / rect.height);
                break;
            case EAST:
                shape.setUpperLowerSideRatio(Math.min(Math.max(rect.height / 2.0 - (p.getY() - rect.getY()), min), rect.height / 2.0) * 2.0 / rect.height);
                break;
            }
        }

        @Override
        public Cursor getCursor() {
            return null;
        }
    }

    /**
     * 台形シェイプテキストエディタ
     *
     */
    private static class TrapezoidShapeTextEditor
    extends RectangleShapeTextEditor<TrapezoidShape> {

        /**
         * コンストラクタ
         *
         * @param shape テキスト用図形
         */
        public TrapezoidShapeTextEditor(TrapezoidShape shape) {
            super(shape);
        }

        @Override
        public void updateBounds(MapRectangle bounds) {
            TrapezoidShape shape = getShape();
            TrapezoidDirection direction = shape.getDirection();
            Insets contentInsets = getShape().getContentInsets();
            MapRectangle rect = new MapRectangle(bounds);
            // Along the short-side axis the content size is divided by the ratio, so the content
            // fits the narrower side. Bounds width 120 with ratio 0.6 gives 200. The other axis
            // only gains the content insets.
            if (direction == TrapezoidDirection.NORTH || direction == TrapezoidDirection.SOUTH) {
                rect.width = (long) (bounds.width / shape.getUpperLowerSideRatio());
                rect.height += contentInsets.top + contentInsets.bottom;
            } else
            if (direction == TrapezoidDirection.EAST || direction == TrapezoidDirection.WEST) {
                rect.width += contentInsets.left + contentInsets.right;
                rect.height = (long) (bounds.height / shape.getUpperLowerSideRatio());
            }
            shape.setInlineEditorSize(new MapDimension(rect.width, rect.height));
        }
    }
}
