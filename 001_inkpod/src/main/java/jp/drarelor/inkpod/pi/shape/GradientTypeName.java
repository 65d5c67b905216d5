/*
 * Holds eight string constants naming gradient directions. Four run along an axis: left-right,
 * top-bottom and their reverses. Four run corner to corner. As interface fields they are
 * implicitly static and final.
 */
package jp.drarelor.inkpod.pi.shape;

public interface GradientTypeName {

    public static final String LEFT_RIGHT = "left-right";

    public static final String LEFT_TOP_TO_RIGHT_BOTTOM = "leftTop-rightBottom";

    public static final String TOP_BOTTOM = "top-bottom";

    public static final String RIGHT_TOP_TO_LEFT_BOTTOM = "rightTop-leftBottom";

    public static final String RIGHT_TO_LEFT = "right-left";

    public static final String RIGHT_BOTTOM_TO_LEFT_TOP = "rightBottom-leftTop";

    public static final String BOTTOM_TO_TOP = "bottom-top";

    public static final String LEFT_BOTTOM_TO_RIGHT_TOP = "leftBottom-rightTop";

}
