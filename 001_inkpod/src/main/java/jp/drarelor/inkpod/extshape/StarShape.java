/*
 * Star-shaped node figure. It builds its frame outline through StarShapeRenderer from the current
 * point count and point size ratio. While doing so, it moves its two editing handles onto a
 * segment of that outline. The renderer and handle come from the createRenderer and createHandle
 * overrides.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.extshape.star.StarShapeHandle;
import jp.drarelor.inkpod.extshape.star.StarShapeRenderer;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.shape.util.PathUtils;

public class StarShape extends AbstractStarShape implements IStarShape {
	private static final long serialVersionUID = 1L;
	
    public static final StarShapeType TYPE = new StarShapeType();

	public StarShape(PNodeObject model) {
		super(model);
	}

	public String getShapeTypeName() {
		return StarShapeType.NAME;
	}

	public IObjectShapeType getShapeType() {
		return TYPE;
	}

	protected Shape createFrameShape(Rectangle2D _rect) {
		Shape shape = StarShapeRenderer.createStarShape(_rect, getPointCount(), getPointSizeRatio());
		ShapeLine[] lines = PathUtils.shapeToLines(shape);
		// Take the third-from-last line of the outline. Its end point becomes the point-size
		// handle position and its start point the point-count handle position, so both handles
		// follow the outline each time the frame is rebuilt. The cast needs that entry to be a
		// LineSegment and the outline to have at least three lines.
		LineSegment line = (LineSegment) (Object) lines[lines.length - 3];
		Point2D pt = line.getEndPoint();
		setPointSizeHandlePoint(pt);
		pt = line.getStartPoint();
		setPointCountHandlePoint(pt);
		return shape;
	}

	@Override
	protected AbstractStarShapeRenderer<?> createRenderer() {
		return new StarShapeRenderer(this);
	}

	@Override
	protected AbstractStarShapeHandle<?> createHandle() {
		return new StarShapeHandle(this);
	}

}
