/*
 * Node shape built from Bezier curves that adds a normalize operation.
 */
package jp.drarelor.inkpod.pi.shape;

public interface IBezierCurvesNodeShape extends PBezierCurvesNodeShape, IAbstractNodeShape, IObjectShape {
    void normalize();
}
