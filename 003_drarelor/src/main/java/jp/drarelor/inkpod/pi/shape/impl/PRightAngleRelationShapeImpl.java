/*
 * Public wrapper for a RightAngleRelationShape that adds the right-angle line type, the text-box
 * ratio and the center-line location to the inherited relation methods. One field, set in the
 * constructor, backs getShape(), getInnerObject() and every local method.
 */
package jp.drarelor.inkpod.pi.shape.impl;

import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.PRightAngleRelationShape;
import jp.drarelor.inkpod.pi.shape.RightAngleLineType;
import jp.drarelor.inkpod.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.RightAngleRelationShape;

public class PRightAngleRelationShapeImpl extends PAbstractRelationShapeImpl implements PRightAngleRelationShape,
        PublicInterface<RightAngleRelationShape> {

    private RightAngleRelationShape shape;

    public PRightAngleRelationShapeImpl(final RightAngleRelationShape shape) {
        this.shape = shape;
    }

    @Override
    public Class<? extends PObjectShape> getPluginInterfaceClass() {
        // Called from the base class's field initializer during construction, so it returns a
        // constant rather than reading the shape field, which is still null at that point.
        return PRightAngleRelationShape.class;
    }

    @Override
    public RightAngleRelationShape getInnerObject() {
        return shape;
    }

    @Override
    protected AbstractRelationShape getShape() {
        return shape;
    }

    @Override
    public RightAngleLineType getRightAngleLineType() {
        return shape.getRightAngleLineType();
    }

    @Override
    public void setRightAngleLineType(final RightAngleLineType rightAngleLineType) {
        shape.setRightAngleLineType(rightAngleLineType);
    }

    @Override
    public String getRightAngleLineTypeName() {
        // Derives the name from the enum constant's name(); if the shape holds a null type, this
        // throws NullPointerException.
        return shape.getRightAngleLineType().name();
    }

    @Override
    public void setRightAngleLineTypeName(final String rightAngleLineTypeName) {
        // Unlike the getter, the string goes to the shape's own name setter, which does any
        // parsing; nothing is checked here.
        shape.setRightAngleLineTypeName(rightAngleLineTypeName);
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
    public double getCenterLineLocation() {
        return shape.getCenterLineLocation();
    }

    @Override
    public void setCenterLineLocation(final double centerLineLocation) {
        shape.setCenterLineLocation(centerLineLocation);
    }
}
