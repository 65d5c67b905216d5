/*
 * Ties a line relation's label position to this handle: reading copies the shape's text box point
 * into the supplied point, and moving stores a new point built from the coordinates.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.LineRelationShape;

public class LineRelationTextBoxHandle extends RelationTextBoxHandle<LineRelationShape> {

	public LineRelationTextBoxHandle(LineRelationShape targetShape) {
		super(targetShape);
	}

	@Override
	public MapPoint getLocation(MapPoint p) {
		LineRelationShape shape = getTargetShape();
		// Fills and returns the caller's point instead of allocating a new one.
		p.setLocation(shape.getTextBoxPoint());
		
		return p;
	}

	@Override
	public void setLocation(long x, long y, MouseEvent me, EditorViewConfiguration viewConfig) {
		LineRelationShape shape = getTargetShape();
		shape.setTextBoxPoint(new MapPoint(x, y)); 
	}
}
