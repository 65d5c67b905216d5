/*
 * Open V arrowhead with half-width 7 and the default length of 20.
 */
package jp.drarelor.inkpod.shape.arrow;

/**
 * 一般的な矢尻のようなものです。
 */
public class SimpleArrowShape extends AbstractSimpleArrowShape {

    /**
     * 初期化します。
     */
    public SimpleArrowShape() {
        super(7, DEFAULT_ARROW_LENGTH);
    }

}
