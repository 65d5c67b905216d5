package jp.drarelor.inkpod.renderer.image;

import jp.drarelor.inkpod.pi.shape.ScalingType;

/**
 * The settings an image is scaled with: the view scale, the scaling type, whether the aspect
 * ratio is kept, and the scale of the graphics transform. Two parameters with equal values are
 * equal, so a scaled image can be reused while the parameter stays the same.
 */
public class ScalingParameter implements Cloneable {

    private double scale = 1.0;

    private boolean keepAspectRatio = false;

    private ScalingType scalingType = ScalingType.BOTH;

    private double transformScale = 1.0;

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public boolean isKeepAspectRatio() {
        return keepAspectRatio;
    }

    public void setKeepAspectRatio(boolean keepAspectRatio) {
        this.keepAspectRatio = keepAspectRatio;
    }

    public ScalingType getScalingType() {
        return scalingType;
    }

    public void setScalingType(ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public double getTransformScale() {
        return transformScale;
    }

    public void setTransformScale(double transformScale) {
        this.transformScale = transformScale;
    }

    /**
     * Shallow copy: the doubles and the boolean are copied, and the scaling type reference is
     * shared.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since this class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ScalingParameter)) {
            return false;
        }
        ScalingParameter p = (ScalingParameter) obj;
        // The doubles must match exactly, so scales computed by different arithmetic can compare
        // unequal.
        return scale == p.scale && keepAspectRatio == p.keepAspectRatio
                && scalingType == p.scalingType && transformScale == p.transformScale;
    }

    @Override
    public int hashCode() {
        // Built from the same four fields equals compares. The two doubles are combined into one
        // long, whose halves are then XORed into an int.
        long bits = Double.doubleToLongBits(scale) * 31 + Double.doubleToLongBits(transformScale);
        return (int) (bits ^ (bits >>> 32)) * 31 + (keepAspectRatio ? 1 : 0)
                + (scalingType != null ? scalingType.hashCode() : 0);
    }
}
