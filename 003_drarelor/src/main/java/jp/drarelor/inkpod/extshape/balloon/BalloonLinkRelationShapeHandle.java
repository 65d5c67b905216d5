/*
 * Gives the balloon-link relation a body handle that has no name, is never hit, can't be dragged,
 * draws nothing and has no child handles, so the link can't be picked or edited directly in the
 * editor.
 */
package jp.drarelor.inkpod.extshape.balloon;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import jp.drarelor.inkpod.extshape.BalloonLinkRelationShape;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractRelationShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class BalloonLinkRelationShapeHandle extends AbstractRelationShapeHandle<BalloonLinkRelationShape> {

	/**
	 * One shared zero-length array returned by getChildHandles, so no new array is made per call.
	 */
	private static final Handle[] emptyHandle = new Handle[0];

	public BalloonLinkRelationShapeHandle(BalloonLinkRelationShape shape) {
		super(shape);
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public boolean isHit(double x, double y, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
		return false;
	}

	@Override
	public boolean isDraggable() {
		return false;
	}

	@Override
	public void drawHandle(Graphics g, ShapeRenderingContext context) {
	}

	@Override
	public boolean isBodyHandle() {
		return true;
	}

	@Override
	public Handle[] getChildHandles() {
		return emptyHandle;
	}

}
