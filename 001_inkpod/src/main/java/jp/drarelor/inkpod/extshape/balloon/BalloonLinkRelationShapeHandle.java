/*
 * Inert body handle for the balloon link relation. It has no name, is never hit, cannot be dragged
 * and draws nothing, so the link itself cannot be grabbed or seen, yet isBodyHandle still reports
 * it as the body handle.
 */
package jp.drarelor.inkpod.extshape.balloon;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import jp.drarelor.inkpod.extshape.BalloonLinkRelationShape;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractBodyHandle;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class BalloonLinkRelationShapeHandle extends
		AbstractBodyHandle<BalloonLinkRelationShape> {
	public BalloonLinkRelationShapeHandle(BalloonLinkRelationShape shape) {
		super(shape);
	}

	public String getName() {
		return null;
	}

	public boolean isHit(double x, double y, MouseEvent e,
			EditorViewConfiguration configuration) {
		return false;
	}

	public boolean isDraggable() {
		return false;
	}

	public void drawHandle(Graphics g, ShapeRenderingContext context) {
	}

	public boolean isBodyHandle() {
		return true;
	}

}
