/*
 * Stores the derived geometry a relation renderer reuses: the connecting line and its stroked
 * form, the text box outline and its stroked form, both arrowheads, the text box position and
 * separate view transforms for the line and the text box. Fields start null, meaning not yet
 * built, and the getters and setters pass values through unchanged. The four final invalidate
 * methods set out which entries are cleared together: clearing the line clears its dependants,
 * clearing an arrow also clears the plain line, and clearing the text box leaves the line and the
 * arrows alone.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class AbstractRelationShapeRendererCache {

    /**
     * 線を描画する図形処理描画用のキャッシュです。
     */
    private Shape cachedRelationLineShape;

    /**
     * 線種の情報を含めた線を描画する図形処理描画用のキャッシュです。
     */
    private Shape cachedStrokedRelationLineShape;

    /**
     * テキスト枠図形のキャッシュです。
     */
    private Shape cachedTextBoxShape;

    /**
     * 線種の情報を含めたテキスト枠図形のキャッシュです。
     */
    private Shape cachedStrokedTextBoxShape;

    /**
     * 線を描画用の視点変換のキャッシュです。
     */
    private AffineTransform cachedLineViewTransform;

    /**
     * テキスト枠の視点変換のキャッシュです。
     */
    private AffineTransform cachedTextBoxViewTransform;

    /**
     * 始点側の矢印用図形のキャッシュです。
     */
    private Shape cachedStartArrowShape;

    /**
     * 終点側の矢印用図形のキャッシュです。
     */
    private Shape cachedEndArrowShape;

    /**
     * テキスト枠の位置のキャッシュです。
     */
    private Point2D cachedTextBoxPoint = null;

    /**
     * 描画用の図形のキャッシュを無効化します。
     */
    public final void invalidateRelationLineShape() {
        // Clearing the line shape also drops the text box position and both arrow shapes, since
        // each is placed from the line; the stroked line shape is cleared as well.
        cachedRelationLineShape = null;
        cachedTextBoxPoint = null;
        cachedStartArrowShape = null;
        cachedEndArrowShape = null;
        cachedStrokedRelationLineShape = null;
    }

    /**
     * Drops the start arrow and the plain line together; the stroked line, the end arrow and the
     * text box point keep their values.
     */
    public final void invalidateStartArrowShape() {
        cachedRelationLineShape = null;
        cachedStartArrowShape = null;
    }

    /**
     * Mirrors the start-arrow case: the end arrow and the plain line are cleared, and everything
     * else is kept.
     */
    public final void invalidateEndArrowShape() {
        cachedRelationLineShape = null;
        cachedEndArrowShape = null;
    }

    /**
     * Clears the position, outline and stroked outline of the text box; the line, the arrows and
     * both view transforms are untouched, so a text box change does not force the line to be
     * rebuilt.
     */
    public final void invalidateTextBoxShape() {
        cachedTextBoxPoint = null;
        cachedTextBoxShape = null;
        cachedStrokedTextBoxShape = null;
    }

    public Shape getCachedRelationLineShape() {
        return cachedRelationLineShape;
    }

    public void setCachedRelationLineShape(Shape cachedRelationLineShape) {
        this.cachedRelationLineShape = cachedRelationLineShape;
    }

    public Shape getCachedStrokedRelationLineShape() {
        return cachedStrokedRelationLineShape;
    }

    public void setCachedStrokedRelationLineShape(Shape cachedStrokedRelationLineShape) {
        this.cachedStrokedRelationLineShape = cachedStrokedRelationLineShape;
    }

    public Shape getCachedTextBoxShape() {
        return cachedTextBoxShape;
    }

    public void setCachedTextBoxShape(Shape cachedTextBoxShape) {
        this.cachedTextBoxShape = cachedTextBoxShape;
    }

    public Shape getCachedStrokedTextBoxShape() {
        return cachedStrokedTextBoxShape;
    }

    public void setCachedStrokedTextBoxShape(Shape cachedStrokedTextBoxShape) {
        this.cachedStrokedTextBoxShape = cachedStrokedTextBoxShape;
    }

    /**
     * No invalidate method clears either view transform; they change only when callers replace
     * them through the setters.
     */
    public AffineTransform getCachedLineViewTransform() {
        return cachedLineViewTransform;
    }

    public void setCachedLineViewTransform(AffineTransform cachedLineViewTransform) {
        this.cachedLineViewTransform = cachedLineViewTransform;
    }

    public AffineTransform getCachedTextBoxViewTransform() {
        return cachedTextBoxViewTransform;
    }

    public void setCachedTextBoxViewTransform(AffineTransform cachedTextBoxViewTransform) {
        this.cachedTextBoxViewTransform = cachedTextBoxViewTransform;
    }

    public Shape getCachedStartArrowShape() {
        return cachedStartArrowShape;
    }

    public void setCachedStartArrowShape(Shape cachedStartArrowShape) {
        this.cachedStartArrowShape = cachedStartArrowShape;
    }

    public Shape getCachedEndArrowShape() {
        return cachedEndArrowShape;
    }

    public void setCachedEndArrowShape(Shape cachedEndArrowShape) {
        this.cachedEndArrowShape = cachedEndArrowShape;
    }

    /**
     * Null after invalidateRelationLineShape or invalidateTextBoxShape, so callers must recompute
     * the position before using it.
     */
    public Point2D getCachedTextBoxPoint() {
        return cachedTextBoxPoint;
    }

    public void setCachedTextBoxPoint(Point2D cachedTextBoxPoint) {
        this.cachedTextBoxPoint = cachedTextBoxPoint;
    }

}
