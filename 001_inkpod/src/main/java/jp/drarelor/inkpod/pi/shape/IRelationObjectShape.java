/*
 * Adds relation-line members to the shape contract: its relation shape type, start and end points,
 * and moving a line edge point.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Point2D;

/**
 * 関係線表現のためのインターフェイス。
 *
 */
public interface IRelationObjectShape extends IObjectShape, PRelationObjectShape {

    public IRelationObjectShapeType getShapeType();

    public Point2D getStartPoint();

    public Point2D getEndPoint();

    public void moveLineEdgePoint(Point2D point, Point2D next);
}
