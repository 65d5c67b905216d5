/*
 * Renders right-angle relation shapes, rebuilding the relation line when the right-angle line type
 * or the centre line location changes, after the base class handles the event.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.pi.shape.RightAngleRelationShape;

public class RightAngleRelationShapeRenderer<S extends RightAngleRelationShape> 
		extends AbstractRelationShapeRenderer<S> {

	public RightAngleRelationShapeRenderer(S shape) {
		super(shape);
	}

	@Override
	protected void shapePropertyChanged(PropertyChangeEvent event) {
		super.shapePropertyChanged(event);
		String name = event.getPropertyName();
		if (name.equals("rightAngleLineType") || name.equals("centerLineLocation")) {
			invalidateRelationLineShape();
		}
	}
}
