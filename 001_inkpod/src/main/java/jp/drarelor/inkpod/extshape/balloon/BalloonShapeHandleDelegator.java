/*
 * Wraps a handle's setLocation. The offset is taken from the handle's position before the move,
 * BalloonShapeHandleSuper performs the move, and the tip is then shifted by that offset in
 * transformed coordinates.
 */
package jp.drarelor.inkpod.extshape.balloon;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.extshape.IBalloonShape;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;

/**
 * handle が移動した場合に Balloon の arrow point も追随させる Delegator
 */
public class BalloonShapeHandleDelegator<S extends PObjectShape & IBalloonShape> {
	
	private S shape;
	private Handle handle;
	
	private BalloonShapeHandleSuper balloonShapeHandleSuper;
	
	public BalloonShapeHandleDelegator(
			final S shape,
			final Handle handle,
			final BalloonShapeHandleSuper balloonShapeHandleSuper) {
		
		this.shape = shape;
		this.handle = handle;
		this.balloonShapeHandleSuper = balloonShapeHandleSuper;
	}
	
	public void setLocation(final double x, final double y, final MouseEvent e,
			final EditorViewConfiguration configuration) {
		final Point2D.Double p = new Point2D.Double();
		// The position is read before delegating because the move changes it. Example: a handle at
		// (10,10) dragged to (14,7) gives dx 4 and dy -3, moving a tip at (50,80) to (54,77).
		handle.getLocation(p);
		final double dx =  x - p.x;
		final double dy =  y - p.y;
		balloonShapeHandleSuper.setLocation(x, y, e, configuration);
		
		final Point2D arrowPoint = shape.getArrowPoint();
		arrowPoint.setLocation(arrowPoint.getX() + dx, arrowPoint.getY() + dy);
		shape.setArrowPoint(arrowPoint);
	}
}
