/*
 * Declares the position, edge and size getters of a group shape, its bounds transform, and a call
 * to invalidate its transform.
 */
package jp.drarelor.inkpod.pi.shape;

public interface PGroupShape extends PObjectShape {
    public double getX();
    public double getY();

    public double getLeft();
    public double getRight();
    public double getTop();
    public double getBottom();

    public double getWidth();
    public double getHeight();

    public GroupBoundsTransform getGroupBoundsTransform();

    void invalidateTransform();
}
