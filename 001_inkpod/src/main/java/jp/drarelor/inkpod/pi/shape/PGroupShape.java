package jp.drarelor.inkpod.pi.shape;

/**
 * A group exposes its bounds as read-only here; there are no setters.
 */
public interface PGroupShape extends PObjectShape {
    public long getX();
    public long getY();

    public long getLeft();
    public long getRight();
    public long getTop();
    public long getBottom();

    public long getWidth();
    public long getHeight();

    public GroupBoundsTransform getGroupBoundsTransform();

    /**
     * The next getGroupBoundsTransform call can then rebuild the transform from the current
     * bounds.
     */
    void invalidateTransform();
}
