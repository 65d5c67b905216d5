/*
 * Base for arrowhead types that stores the head's width and length and derives the arrow point
 * location from them once, in the constructor. newInstance wraps the type in a DefaultArrowShape,
 * and getSampleInstance lazily creates one such shape and caches it.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

public abstract class AbstractArrowShapeType implements ArrowShapeType {

    private double arrowPointLocation;
    private ArrowShape sampleShape = null;

    protected int width;
    protected int length;


    public AbstractArrowShapeType(int width, int length) {
        this.width = width;
        this.length = length;
        this.arrowPointLocation = calcArrowPointLocation(width, length);
    }

    /**
     * This equals length / width / 2 for a positive width, e.g. width 7 and length 20 give about
     * 1.43. Overrides run during this constructor, before subclass fields are set, so they may use
     * only their parameters.
     */
    protected double calcArrowPointLocation(int width, int length) {
        return Math.tan(Math.atan2(length, width)) / 2.0;
    }

    public boolean isFillShape() {
        return true;
    }

    public double getArrowPointLocation() {
        return arrowPointLocation;
    }

    public ArrowShape newInstance() {
        return new DefaultArrowShape(this);
    }

    public ArrowShape getSampleInstance() {
        if (sampleShape == null) {
            sampleShape = newInstance();
        }
        return sampleShape;
    }
}
