/*
 * Public wrapper for a PolylineRelationShape that adds point-list editing, the text-box ratio and
 * the fix-point flag to the relation methods it inherits. It holds the shape in one field set by
 * the constructor and returns it from both getShape() and getInnerObject(), so inherited and local
 * calls act on the same object. The point list is converted to an array on the way out and an
 * array to a list on the way in.
 */
package jp.drarelor.inkpod.pi.shape.impl;

import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.PPolylineRelationShape;
import jp.drarelor.inkpod.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.PolylineRelationShape;

public class PPolylineRelationShapeImpl extends PAbstractRelationShapeImpl implements PPolylineRelationShape, PublicInterface<PolylineRelationShape> {

    private PolylineRelationShape shape;

    public PPolylineRelationShapeImpl(final PolylineRelationShape shape) {
        this.shape = shape;
    }

    @Override
    public Class<? extends PObjectShape> getPluginInterfaceClass() {
        return PPolylineRelationShape.class;
    }

    @Override
    public PolylineRelationShape getInnerObject() {
        return shape;
    }

    @Override
    protected AbstractRelationShape getShape() {
        return shape;
    }

    @Override
    public void addPoint(final int index, final MapPoint p) {
        shape.addPoint(index, p);
    }

    @Override
    public void setPoint(final int index, final MapPoint p) {
        shape.setPoint(index, p);
    }

    @Override
    public void removePoint(final int index) {
        shape.removePoint(index);
    }

    @Override
    public MapPoint[] getPointList() {
        List<MapPoint> pointList = shape.getPointList();
        // Copies into a new array on each call: with three points the result has length 3, and
        // replacing its slots leaves the shape's list unchanged, though the MapPoint objects
        // themselves are shared.
        return pointList.toArray(new MapPoint[pointList.size()]);
    }

    @Override
    public void setPointList(final MapPoint[] pointList) {
        // Arrays.asList wraps the caller's array without copying, as a fixed-size list; a null
        // array throws NullPointerException here.
        shape.setPointList(Arrays.asList(pointList));
    }

    @Override
    public double getTextBoxLocationRatio() {
        return shape.getTextBoxLocationRatio();
    }

    @Override
    public void setTextBoxLocationRatio(final double textBoxLocationRatio) {
        shape.setTextBoxLocationRatio(textBoxLocationRatio);
    }

    @Override
    public boolean isFixPoint() {
        return shape.isFixPoint();
    }

    @Override
    public void setFixPoint(final boolean fixPoint) {
        shape.setFixPoint(fixPoint);
    }
}
