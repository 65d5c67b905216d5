/*
 * Draws the home-base shape as a closed five-point polygon. A box fills the rect minus
 * triangleSize on the pointed side, and one tip on that side is placed by
 * trianglePointLocationRatio. The frame shape is cached by the base renderer and dropped when
 * direction, triangleSize or the ratio changes. The six-argument builder can also write the box
 * and the tip into objects the caller passes in. Automatic reshaping is skipped while the shape
 * reports that its reshape handles are being dragged.
 */
package jp.drarelor.inkpod.extshape.homebase;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.HomebaseDirection;
import jp.drarelor.inkpod.extshape.HomebaseShape;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * ホームベース
 */
public class HomebaseShapeRenderer extends AbstractRectangleShapeRenderer<HomebaseShape>{

	public HomebaseShapeRenderer(HomebaseShape shape){
		super(shape);
	}

	@Override
	protected void shapePropertyChanged(PropertyChangeEvent e){
		super.shapePropertyChanged(e);

		String propName = e.getPropertyName();

		// All three properties feed createHomebaseShape, so each change has to rebuild the cached
		// outline.
		if (propName.equals("direction") || propName.equals("triangleSize") || propName.equals("trianglePointLocationRatio")){
			invalidateFrameShapeCache();
		}
	}

	protected Shape createFrameShape(Rectangle2D rect){
		HomebaseShape shape = getShape();

		return createHomebaseShape(rect, shape.getDirection(), shape.getTriangleSize(), shape.getTrianglePointLocationRatio());
	}

	public static Path2D createHomebaseShape(Rectangle2D rect, HomebaseDirection direction, double triangleSize, double trianglePointLocationRatio){
		// Passing null for both out-parameters means only the path is produced.
		return createHomebaseShape(rect, direction, triangleSize, trianglePointLocationRatio, null, null);
	}

	public static Path2D createHomebaseShape(Rectangle2D rect, HomebaseDirection direction, double triangleSize, double trianglePointLocationRatio, Rectangle2D boxRect, Point2D trianglePointLocation){
		Point2D.Double[] a = new Point2D.Double[5];
        Rectangle2D.Double box = new Rectangle2D.Double();

        // triangleSize is capped at the rect's length along the pointing direction, so the box
        // width or height cannot go below zero.
        if ((direction == HomebaseDirection.WEST) || (direction == HomebaseDirection.EAST)){
        	if (triangleSize > rect.getWidth()){
        		triangleSize = rect.getWidth();
        	}
        } else{
        	if (triangleSize > rect.getHeight()){
        		triangleSize = rect.getHeight();
        	}
        }

        // For example, rect (0, 0, 100, 60) pointing NORTH with triangleSize 20 gives box (0, 20,
        // 100, 40).
        if (direction == HomebaseDirection.WEST){
        	box.x = rect.getX() + triangleSize;
        } else{
        	box.x = rect.getX();
        }

        if (direction == HomebaseDirection.NORTH){
        	box.y = rect.getY() + triangleSize;
        } else{
        	box.y = rect.getY();
        }

        if ((direction == HomebaseDirection.WEST) || (direction == HomebaseDirection.EAST)){
        	box.width = rect.getWidth() - triangleSize;
        } else{
        	box.width = rect.getWidth();
        }

        if ((direction == HomebaseDirection.NORTH) || (direction == HomebaseDirection.SOUTH)){
        	box.height = rect.getHeight() - triangleSize;
        } else{
        	box.height = rect.getHeight();
        }

        // Corners are added top-left, bottom-left, bottom-right, top-right, with the tip inserted
        // after the corner that starts its side. Each of the four directions inserts exactly one
        // tip, so all five slots fill. The NORTH example with ratio 0.5 gives (0,20), (0,60),
        // (100,60), (100,20), (50,0).
        int index = 0;

        a[index ++] = new Point2D.Double(box.x, box.y);

        if (direction == HomebaseDirection.WEST){
        	a[index] = new Point2D.Double(rect.getX(), rect.getY() + rect.getHeight() * trianglePointLocationRatio);

        	if (trianglePointLocation != null){
            	trianglePointLocation.setLocation(a[index]);
            }

        	index ++;
        }

        a[index ++] = new Point2D.Double(box.x, box.y + box.height);

        if (direction == HomebaseDirection.SOUTH){
        	a[index] = new Point2D.Double(rect.getX() + rect.getWidth() * trianglePointLocationRatio, rect.getY() + rect.getHeight());

        	if (trianglePointLocation != null){
            	trianglePointLocation.setLocation(a[index]);
            }

        	index ++;
        }

        a[index ++] = new Point2D.Double(box.x + box.width, box.y + box.height);

        if (direction == HomebaseDirection.EAST){
        	a[index] = new Point2D.Double(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * trianglePointLocationRatio);

        	if (trianglePointLocation != null){
            	trianglePointLocation.setLocation(a[index]);
            }

        	index ++;
        }

        a[index ++] = new Point2D.Double(box.x + box.width, box.y);

        if (direction == HomebaseDirection.NORTH){
        	a[index] = new Point2D.Double(rect.getX() + rect.getWidth() * trianglePointLocationRatio, rect.getY());

        	if (trianglePointLocation != null){
            	trianglePointLocation.setLocation(a[index]);
            }

        	index ++;
        }

        GeneralPath path = new GeneralPath();

        // The index (i + 1) % 5 wraps the last point back to the first; connect = true keeps the
        // five segments in one continuous subpath.
        for (int i = 0; i < 5; i ++){
        	int i1 = i;
        	int i2 = (i + 1) % 5;

        	path.append(new Line2D.Double(a[i1], a[i2]), true);
        }

        path.closePath();

        // The box is reported only after it has its final clamped size.
        if (boxRect != null){
        	boxRect.setRect(box);
        }

        return path;
	}

	@Override
	public void autoReshape(Graphics g, ShapeRenderingContext context){
		HomebaseShape shape = getShape();

		// When the shape reports that reshape handles are being dragged, the inherited automatic
		// reshape is skipped; otherwise the base class runs as usual.
		if (!shape.isDragginReshapeHandles()){
			super.autoReshape(g, context);
		}
	}

}
