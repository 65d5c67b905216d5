/*
 * Wider open V arrowhead: a half-width of 10 with the default length of 20 gives a half-angle of
 * about 26.6°.
 */
package jp.drarelor.inkpod.shape.arrow;

/**
 * ワイドな一般的な矢尻のようなものです。
 */
public class SimpleWideArrowShape extends AbstractSimpleArrowShape {

    /**
     * 初期化します。
     */
    public SimpleWideArrowShape() {
        super(10, DEFAULT_ARROW_LENGTH);
    }

}
