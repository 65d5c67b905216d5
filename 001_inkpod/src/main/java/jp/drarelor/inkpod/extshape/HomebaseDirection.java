package jp.drarelor.inkpod.extshape;

/**
 * 五角形の向きの種類です。
 */
public enum HomebaseDirection {

    /** 北。 */
    NORTH,

    /** 南。 */
    SOUTH,

    /** 西。 */
    WEST,

    /** 東。 */
    EAST;
}
