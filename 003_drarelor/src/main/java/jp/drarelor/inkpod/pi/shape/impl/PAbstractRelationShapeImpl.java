/*
 * Adapts an AbstractRelationShape to the PAbstractRelationShape interface by forwarding each call
 * to the shape the subclass returns from getShape(). Line endpoints, text box position, line
 * color, stroke, width, alpha, arrow names and end labels all pass straight through. The two
 * endpoint setters differ from the rest: after storing the point they call updateShape() on the
 * shape, while every other setter here only stores the value. getObject crosses from the inner
 * RelationObject back to its public interface.
 */
package jp.drarelor.inkpod.pi.shape.impl;

import java.awt.Color;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PAbstractRelationShape;
import jp.drarelor.inkpod.shape.AbstractRelationShape;

public abstract class PAbstractRelationShapeImpl extends PDefaultObjectShapeImpl<RelationObject>
        implements PAbstractRelationShape {

    /**
     * Narrows the inherited getShape(), so the relation accessors here and the inherited
     * default-object and base accessors all reach one shape object through the subclass override.
     */
    @Override
    protected abstract AbstractRelationShape getShape();

    @Override
    public PRelationObject getObject() {
        // Returns the map object's public interface rather than the inner RelationObject, so
        // callers stay on public interface types.
        return getShape().getMapObject().getPublicInterface();
    }

    @Override
    public MapPoint getLineStartPoint() {
        return getShape().getLineStartPoint();
    }

    @Override
    public void setLineStartPoint(final MapPoint p) {
        getShape().setLineStartPoint(p);
        // Calls updateShape() right after storing the point; the setters below that do not touch
        // an endpoint skip this step.
        getShape().updateShape();
    }

    @Override
    public MapPoint getLineEndPoint() {
        return getShape().getLineEndPoint();
    }

    @Override
    public void setLineEndPoint(final MapPoint p) {
        getShape().setLineEndPoint(p);
        getShape().updateShape();
    }

    @Override
    public MapPoint getTextBoxPoint() {
        return getShape().getTextBoxPoint();
    }

    @Override
    public MapRectangle getTextBoxBounds() {
        return getShape().getTextBoxBounds();
    }

    @Override
    public Color getRelationLineColor() {
        return getShape().getRelationLineColor();
    }

    @Override
    public void setRelationLineColor(final Color relationLineColor) {
        // No updateShape() call follows, unlike the endpoint setters; the color goes straight to
        // the shape.
        getShape().setRelationLineColor(relationLineColor);
    }

    @Override
    public LineStroke getRelationLineType() {
        return getShape().getRelationLineType();
    }

    @Override
    public void setRelationLineType(final LineStroke relationLineType) {
        getShape().setRelationLineType(relationLineType);
    }

    @Override
    public int getRelationLineWidth() {
        return getShape().getRelationLineWidth();
    }

    @Override
    public void setRelationLineWidth(final int relationLineWidth) {
        getShape().setRelationLineWidth(relationLineWidth);
    }

    @Override
    public int getRelationLineAlpha() {
        return getShape().getRelationLineAlpha();
    }

    @Override
    public void setRelationLineAlpha(final int relationLineAlpha) {
        getShape().setRelationLineAlpha(relationLineAlpha);
    }

    @Override
    public String getStartArrowShapeName() {
        return getShape().getStartArrowShapeName();
    }

    @Override
    public void setStartArrowShapeName(final String startArrowShapeName) {
        getShape().setStartArrowShapeName(startArrowShapeName);
    }

    @Override
    public String getEndArrowShapeName() {
        return getShape().getEndArrowShapeName();
    }

    @Override
    public void setEndArrowShapeName(final String endArrowShapeName) {
        getShape().setEndArrowShapeName(endArrowShapeName);
    }

    @Override
    public String getStartLabel() {
        return getShape().getStartLabel();
    }

    @Override
    public void setStartLabel(final String startLabel) {
        getShape().setStartLabel(startLabel);
    }

    @Override
    public String getEndLabel() {
        return getShape().getEndLabel();
    }

    @Override
    public void setEndLabel(final String endLabel) {
        getShape().setEndLabel(endLabel);
    }

}
