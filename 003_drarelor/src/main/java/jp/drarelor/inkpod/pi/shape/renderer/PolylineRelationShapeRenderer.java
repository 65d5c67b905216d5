/*
 * Renders polyline relation shapes, rebuilding the relation line when the shape's point list
 * changes, after the base class has handled the event.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;

public class PolylineRelationShapeRenderer<S extends PolylineRelationShape>
		extends AbstractRelationShapeRenderer<S> {

	public PolylineRelationShapeRenderer(S shape) {
		super(shape);
	}

	@Override
	protected void shapePropertyChanged(PropertyChangeEvent event) {
		super.shapePropertyChanged(event);
		String name = event.getPropertyName();
		if (name.equals("pointList")) {
			invalidateRelationLineShape();
		}
	}
}
