/*
 * Adds to the rectangle handle of a block arrow two draggable circle handles, one for the shaft
 * thickness ratio and one for the arrowhead length ratio, plus a text editor sized from those
 * ratios. Each handle works in the shape's unrotated rect. getLocation turns the ratio into a
 * point on an edge chosen by the direction and then applies the rotation transform. setLocation
 * maps the pointer back with the inverse transform and turns its offset into a clamped ratio. The
 * handles write straight into the shared shape, so the next getLocation already reflects the new
 * ratio.
 */
package jp.drarelor.inkpod.extshape.blockarrow;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.BlockArrowDirection;
import jp.drarelor.inkpod.extshape.BlockArrowShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeTextEditor;

/**
 * ブロック矢印に対するハンドルの実装．
 */
public class BlockArrowShapeHandle extends RectangleShapeHandle<BlockArrowShape> {
    
    /**
     * Both fields are set only in createChildHandles, so their getters return null until it has
     * run.
     */
    private Handle thicknessHandle;
    private Handle arrowLengthHandle;
    
    /**
     * ハンドルを構築する．
     * @param shape ハンドル対象のシェイプ
     */
    public BlockArrowShapeHandle(BlockArrowShape shape) {
        super(shape);
    }
    
    @Override
    protected Handle[] createChildHandles(BlockArrowShape shape) {
        Handle[] superHandles = super.createChildHandles(shape);
        // The parent's handles keep their indices. The arrowhead handle is appended first and the
        // thickness handle last.
        Handle[] handles = new Handle[superHandles.length + 2];
        System.arraycopy(superHandles, 0, handles, 0, superHandles.length);
        
        handles[superHandles.length + 0] = this.arrowLengthHandle = new ArrowLengthHandle(this, shape);
        handles[superHandles.length + 1] = this.thicknessHandle = new ThicknessHandle(this, shape);
        
        return handles;
    }

    @Override
    protected AbstractTextEditor createTextEditor(BlockArrowShape shape) {
        return new BlockArrowShapeTextEditor(shape);
    }
    
    /**
     * 矢印の太さを変更するハンドルを取得する．
     * @return 矢印の太さを変更するハンドル
     */
    public Handle getThicknessHandle() {
        return thicknessHandle;
    }
    
    /**
     * 矢先の長さを変更するハンドルを取得する．
     * @return 矢先の長さを変更するハンドル
     */
    public Handle getArrowLengthHandle() {
        return arrowLengthHandle;
    }
    
    
    /**
     * Moves one long edge of the shaft symmetrically about the arrow's axis. The thickness ratio
     * is therefore the shaft width over the rect's full size across that axis.
     */
    private class ThicknessHandle extends AbstractCircleHandle<BlockArrowShape> {

        // ドラッグ中に許す太さ比の下限
        private double min;
        
        /**
         * ハンドルを構築する．
         * @param parent 親ハンドル
         * @param shape すべてのハンドルから参照可能なシェイプ
         */
        public ThicknessHandle(AbstractHandle<BlockArrowShape> parent, BlockArrowShape shape) {
            super(parent, 8, new Color(0x4169E1), shape);
        }
        
        
        @Override
        public boolean isDraggable() {
            return true;
        }

        @Override
        public boolean readyDrag(Point2D startPoint, MouseEvent mouseEvent, EditorViewConfiguration configuration) {
            boolean result = super.readyDrag(startPoint, mouseEvent, configuration);
            BlockArrowShape shape = getTargetShape();
            BlockArrowDirection direction = shape.getDirection();
            // The lower bound is fixed once per drag. For an east or west arrow whose text height
            // fits, the ratio may drop to half its value at drag start (0.6 gives a floor of 0.3);
            // otherwise it may drop to 0.
            if( shape.isTextHeightFit() && (direction == BlockArrowDirection.WEST || direction == BlockArrowDirection.EAST) ){
                this.min = shape.getThicknessRatio() / 2.0;
            }else{
                this.min = 0.0;
            }
            return result;
        }

        @Override
        public Point2D getLocation(Point2D point) {
            BlockArrowShape shape = getTargetShape();
            BlockArrowDirection direction = shape.getDirection();
            Rectangle2D rect = shape.getRect();
            
            // Single arrows put the point at the tail end, on the shaft edge, offset from the rect
            // side by the margin (w - w*t)/2. With width 100 and ratio 0.6, the north point is 20
            // in from the left at the bottom. Double arrows use the centre of the long axis
            // instead of a tail.
            switch (direction) {
                case NORTH:
                    point.setLocation(rect.getX() + (rect.getWidth() - rect.getWidth() * shape.getThicknessRatio()) / 2.0, rect.getMaxY());
                    break;
                    
                case SOUTH:
                    point.setLocation(rect.getMaxX() - (rect.getWidth() - rect.getWidth() * shape.getThicknessRatio()) / 2.0, rect.getY());
                    break;
                    
                case BOTH_VERTICAL:
                    point.setLocation(rect.getX() + (rect.getWidth() - rect.getWidth() * shape.getThicknessRatio()) / 2.0, rect.getCenterY());
                    break;
                    
                case WEST:
                    point.setLocation(rect.getMaxX(), rect.getMaxY() - (rect.getHeight() - rect.getHeight() * shape.getThicknessRatio()) / 2.0);
                    break;
                    
                case EAST:
                    point.setLocation(rect.getX(), rect.getY() + (rect.getHeight() - rect.getHeight() * shape.getThicknessRatio()) / 2.0);
                    break;

                case BOTH_HORIZONTAL:
                    point.setLocation(rect.getCenterX(), rect.getMaxY() - (rect.getHeight() - rect.getHeight() * shape.getThicknessRatio()) / 2.0);
                    break;
            }
            
            // Maps from the unrotated rect frame into the shape's rotated placement. The passed
            // point is changed in place and returned.
            shape.getRotationTransform().transform(point);
            
            return point;
        }

        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            BlockArrowShape shape = getTargetShape();
            BlockArrowDirection direction = shape.getDirection();
            Rectangle2D rect = shape.getRect();
            
            // Undoes the rotation so the pointer can be compared with the axis-aligned rect.
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            
            switch (direction) {
                case NORTH:
                case BOTH_VERTICAL:
                    // Inverts the getLocation margin as t = (w - 2*d)/w, where d is the pointer's
                    // distance from the matching rect side, so d = 20 on width 100 gives 0.6. Past
                    // the axis the value turns negative and is raised to min; outside the rect it
                    // is capped at 1.
                    shape.setThicknessRatio(Math.min(Math.max((rect.getWidth() - (p.getX() - rect.getX()) * 2.0)/rect.getWidth(), min), 1.0));
                    break;
                    
                case SOUTH:
                    shape.setThicknessRatio(Math.min(Math.max((rect.getWidth() - (rect.getMaxX() - p.getX()) * 2.0)/rect.getWidth(), min), 1.0));
                    break;
                    
                // Same rule along the height, measuring from the bottom edge for west and the
                // double arrow and from the top edge for east.
                case WEST:
                case BOTH_HORIZONTAL:
                    shape.setThicknessRatio(Math.min(Math.max((rect.getHeight() - (rect.getMaxY() - p.getY()) * 2.0)/rect.getHeight(), min), 1.0));
                    break;

                case EAST:
                    shape.setThicknessRatio(Math.min(Math.max((rect.getHeight() - (p.getY() - rect.getY()) * 2.0)/rect.getHeight(), min), 1.0));
                    break;
            }
        }
    }
    
    
    /**
     * Moves the base of the arrowhead along the arrow's axis. The length ratio is the head's share
     * of the rect's extent along that axis, and each head of a double arrow gets half of it.
     */
    private class ArrowLengthHandle extends AbstractCircleHandle<BlockArrowShape> {

        /**
         * ハンドルを構築する．
         * @param parent 親ハンドル
         * @param shape すべてのハンドルから参照可能なシェイプ
         */
        public ArrowLengthHandle(AbstractHandle<BlockArrowShape> parent, BlockArrowShape shape) {
            super(parent, 8, new Color(0x4169E1), shape);
        }
        
        
        @Override
        public boolean isDraggable() {
            return true;
        }

        @Override
        public Point2D getLocation(Point2D point) {
            BlockArrowShape shape = getTargetShape();
            BlockArrowDirection direction = shape.getDirection();
            Rectangle2D rect = shape.getRect();
            
            // For a single arrow the point sits the head length in from the tip side, on an outer
            // edge. Height 200 and ratio 0.25 put the north point 50 below the top. Double arrows
            // halve the distance, so the same values give 25.
            switch (direction) {
                case NORTH:
                    point.setLocation(rect.getX(), rect.getY() + rect.getHeight() * shape.getArrowLengthRatio());
                    break;
                    
                case SOUTH:
                    point.setLocation(rect.getMaxX(), rect.getMaxY() - rect.getHeight() * shape.getArrowLengthRatio());
                    break;
                    
                case BOTH_VERTICAL:
                    point.setLocation(rect.getX(), rect.getY() + rect.getHeight() * shape.getArrowLengthRatio()/2.0);
                    break;
                    
                case WEST:
                    point.setLocation(rect.getX() + rect.getWidth() * shape.getArrowLengthRatio(), rect.getMaxY());
                    break;
                    
                case EAST:
                    point.setLocation(rect.getMaxX() - rect.getWidth() * shape.getArrowLengthRatio(), rect.getY());
                    break;

                case BOTH_HORIZONTAL:
                    point.setLocation(rect.getX() + rect.getWidth() * shape.getArrowLengthRatio()/2.0, rect.getMaxY());
                    break;
            }
            
            shape.getRotationTransform().transform(point);
            
            return point;
        }

        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            BlockArrowShape shape = getTargetShape();
            BlockArrowDirection direction = shape.getDirection();
            Rectangle2D rect = shape.getRect();
            
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            
            // Distance from the tip side divided by the axis length, clamped to 0..1. Double
            // arrows double it, so a pointer 20% in gives 0.4 and any point past the middle gives
            // 1.
            switch (direction) {
                case NORTH:
                    shape.setArrowLengthRatio(Math.min(Math.max((p.getY() - rect.getY())/rect.getHeight(),                  0.0), 1.0));
                    break;
                    
                case SOUTH:
                    shape.setArrowLengthRatio(Math.min(Math.max((rect.getMaxY() - p.getY())/rect.getHeight(),               0.0), 1.0));
                    break;
                    
                case BOTH_VERTICAL:
                    shape.setArrowLengthRatio(Math.min(Math.max(((p.getY() - rect.getY())/rect.getHeight()) * 2.0,          0.0), 1.0));
                    break;
                    
                case WEST:
                    shape.setArrowLengthRatio(Math.min(Math.max((p.getX() - rect.getX())/rect.getWidth(),                   0.0), 1.0));
                    break;

                case EAST:
                    shape.setArrowLengthRatio(Math.min(Math.max((rect.getMaxX() - p.getX())/rect.getWidth(),                0.0), 1.0));
                    break;
                    
                case BOTH_HORIZONTAL:
                    shape.setArrowLengthRatio(Math.min(Math.max((((p.getX() - rect.getX())/rect.getWidth()) * 2.0),         0.0), 1.0));
                    break;
            }
        }
    }
    
    
    /**
     * Sizes the inline text editor from the given bounds and the shape's ratios rather than using
     * the bounds as they are.
     */
    private class BlockArrowShapeTextEditor extends RectangleShapeTextEditor<BlockArrowShape> {
        
        /**
         * テキストエディタを構築する．
         * @param shape 対象シェイプ
         */
        public BlockArrowShapeTextEditor(BlockArrowShape shape) {
            super(shape);
        }

        @Override
        public void updateBounds(Rectangle2D bounds) {
            BlockArrowShape shape = getShape();
            double w, h;
            BlockArrowDirection direction = shape.getDirection();
            // Across the axis the size is divided by the thickness ratio t, and along it by 1 -
            // t*a. For an east arrow with t 0.5, a 0.4 and bounds 60 by 30, this gives 60/0.8 = 75
            // wide and 30/0.5 = 60 high.
            if( direction == BlockArrowDirection.NORTH || direction == BlockArrowDirection.SOUTH || direction == BlockArrowDirection.BOTH_VERTICAL ){
                w = bounds.getWidth()  / shape.getThicknessRatio();
                h = bounds.getHeight() / (1.0 - shape.getThicknessRatio() * shape.getArrowLengthRatio());

            }else{
                w = bounds.getWidth()  / (1.0 - shape.getThicknessRatio() * shape.getArrowLengthRatio());
                h = bounds.getHeight() / shape.getThicknessRatio();
            }
            shape.setInlineEditorSize(new MapDimension(w, h));
        }
        
    }
}
