/*
 * Passes each call on to a wrapped Graphics2D, except that getDeviceConfiguration can answer with
 * a configuration given apart. The wrapper keeps no drawing state of its own: colour, clip,
 * transform and hints live only in the wrapped object, so changes made through the wrapper or
 * directly on that object are seen by both. create hands back another wrapper with the same
 * configuration, so copies keep the override. Methods that Graphics builds on top of these, such
 * as drawRect, are left to the base class and reach the wrapped object through the delegates.
 */
package jp.drarelor.inkpod.export;

/**
 * A Graphics2D that hands every call to another Graphics2D. Vector graphics from the export
 * libraries have no device, so the wrapper answers getDeviceConfiguration with the given
 * configuration of the screen (when one is given), which the renderers need for images.
 */
public class Graphics2DWrapper extends java.awt.Graphics2D {

    /**
     * The graphics that all calls go to; it is protected so subclasses can reach it directly.
     */
    protected final java.awt.Graphics2D g;
    /**
     * Configuration reported by getDeviceConfiguration; it may be null, in which case the wrapped
     * graphics answers.
     */
    private final java.awt.GraphicsConfiguration gc;

    /**
     * Neither argument is checked here; a null g fails on the first delegated call.
     */
    public Graphics2DWrapper(java.awt.Graphics2D g, java.awt.GraphicsConfiguration gc) {
        this.g = g;
        this.gc = gc;
    }

    /**
     * The drawImage overloads return the wrapped graphics' answer, which is false while the image
     * is still loading, and pass the observer on so the loading progress is reported to it.
     */
    public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
        return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.image.ImageObserver observer) {
        return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
        return g.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.image.ImageObserver observer) {
        return g.drawImage(img, x, y, width, height, observer);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
        return g.drawImage(img, x, y, bgcolor, observer);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, java.awt.image.ImageObserver observer) {
        return g.drawImage(img, x, y, observer);
    }

    public boolean drawImage(java.awt.Image img, java.awt.geom.AffineTransform xform, java.awt.image.ImageObserver observer) {
        return g.drawImage(img, xform, observer);
    }

    /**
     * Tested in the wrapped graphics' device space, with its current transform and clip and, when
     * onStroke is true, its stroke.
     */
    public boolean hit(java.awt.Rectangle rect, java.awt.Shape s, boolean onStroke) {
        return g.hit(rect, s, onStroke);
    }

    public java.awt.Color getBackground() {
        return g.getBackground();
    }

    public java.awt.Color getColor() {
        return g.getColor();
    }

    public java.awt.Composite getComposite() {
        return g.getComposite();
    }

    public java.awt.Font getFont() {
        return g.getFont();
    }

    public java.awt.FontMetrics getFontMetrics(java.awt.Font f) {
        return g.getFontMetrics(f);
    }

    public java.awt.Graphics create() {
        // Wraps the copy in a new wrapper with the same configuration; returning g.create() bare
        // would lose the getDeviceConfiguration answer for code that draws on the copy.
        return new Graphics2DWrapper((java.awt.Graphics2D)g.create(), gc);
    }

    public java.awt.GraphicsConfiguration getDeviceConfiguration() {
        // A null configuration falls back to the wrapped graphics' own answer.
        return gc != null ? gc : g.getDeviceConfiguration();
    }

    public java.awt.Paint getPaint() {
        return g.getPaint();
    }

    /**
     * Returns the bounds of the wrapped clip in the current user space, or null when no clip is
     * set.
     */
    public java.awt.Rectangle getClipBounds() {
        return g.getClipBounds();
    }

    public java.awt.RenderingHints getRenderingHints() {
        return g.getRenderingHints();
    }

    public java.awt.Shape getClip() {
        return g.getClip();
    }

    public java.awt.Stroke getStroke() {
        return g.getStroke();
    }

    public java.awt.font.FontRenderContext getFontRenderContext() {
        return g.getFontRenderContext();
    }

    public java.awt.geom.AffineTransform getTransform() {
        return g.getTransform();
    }

    public java.lang.Object getRenderingHint(java.awt.RenderingHints.Key hintKey) {
        return g.getRenderingHint(hintKey);
    }

    /**
     * Adds to the wrapped graphics' hints and keeps those not named in the map, unlike
     * setRenderingHints, which replaces them.
     */
    public void addRenderingHints(java.util.Map<?, ?> hints) {
        g.addRenderingHints(hints);
    }

    /**
     * Fills with the wrapped graphics' background colour, not its current paint.
     */
    public void clearRect(int x, int y, int width, int height) {
        g.clearRect(x, y, width, height);
    }

    /**
     * clip and clipRect intersect with the current clip; setClip replaces it.
     */
    public void clip(java.awt.Shape s) {
        g.clip(s);
    }

    public void clipRect(int x, int y, int width, int height) {
        g.clipRect(x, y, width, height);
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        g.copyArea(x, y, width, height, dx, dy);
    }

    /**
     * Disposes the wrapped graphics too, so whoever made this wrapper must not use that graphics
     * afterwards; copies from create have their own graphics and are disposed apart.
     */
    public void dispose() {
        g.dispose();
    }

    public void draw(java.awt.Shape s) {
        g.draw(s);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        g.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawGlyphVector(java.awt.font.GlyphVector glyphVector, float x, float y) {
        g.drawGlyphVector(glyphVector, x, y);
    }

    public void drawImage(java.awt.image.BufferedImage img, java.awt.image.BufferedImageOp op, int x, int y) {
        g.drawImage(img, op, x, y);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawOval(int x, int y, int width, int height) {
        g.drawOval(x, y, width, height);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        g.drawPolygon(xPoints, yPoints, nPoints);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        g.drawPolyline(xPoints, yPoints, nPoints);
    }

    public void drawRenderableImage(java.awt.image.renderable.RenderableImage img, java.awt.geom.AffineTransform xform) {
        g.drawRenderableImage(img, xform);
    }

    public void drawRenderedImage(java.awt.image.RenderedImage img, java.awt.geom.AffineTransform xform) {
        g.drawRenderedImage(img, xform);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawString(java.lang.String str, float x, float y) {
        g.drawString(str, x, y);
    }

    public void drawString(java.lang.String str, int x, int y) {
        g.drawString(str, x, y);
    }

    public void drawString(java.text.AttributedCharacterIterator iterator, float x, float y) {
        g.drawString(iterator, x, y);
    }

    public void drawString(java.text.AttributedCharacterIterator iterator, int x, int y) {
        g.drawString(iterator, x, y);
    }

    public void fill(java.awt.Shape s) {
        g.fill(s);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        g.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillOval(int x, int y, int width, int height) {
        g.fillOval(x, y, width, height);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        g.fillPolygon(xPoints, yPoints, nPoints);
    }

    public void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * rotate, scale, shear, translate and transform compose with the wrapped graphics' current
     * transform.
     */
    public void rotate(double theta) {
        g.rotate(theta);
    }

    public void rotate(double theta, double x, double y) {
        g.rotate(theta, x, y);
    }

    public void scale(double sx, double sy) {
        g.scale(sx, sy);
    }

    public void setBackground(java.awt.Color color) {
        g.setBackground(color);
    }

    public void setClip(int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    public void setClip(java.awt.Shape clip) {
        g.setClip(clip);
    }

    public void setColor(java.awt.Color c) {
        g.setColor(c);
    }

    public void setComposite(java.awt.Composite comp) {
        g.setComposite(comp);
    }

    public void setFont(java.awt.Font font) {
        g.setFont(font);
    }

    public void setPaint(java.awt.Paint paint) {
        g.setPaint(paint);
    }

    /**
     * setPaintMode and setXORMode switch the wrapped graphics between overwriting and XOR drawing;
     * the mode stays until it is changed again.
     */
    public void setPaintMode() {
        g.setPaintMode();
    }

    public void setRenderingHint(java.awt.RenderingHints.Key hintKey, java.lang.Object hintValue) {
        g.setRenderingHint(hintKey, hintValue);
    }

    public void setRenderingHints(java.util.Map<?, ?> hints) {
        g.setRenderingHints(hints);
    }

    public void setStroke(java.awt.Stroke s) {
        g.setStroke(s);
    }

    /**
     * Replaces the transform outright, including any device transform the wrapped graphics started
     * with.
     */
    public void setTransform(java.awt.geom.AffineTransform tx) {
        g.setTransform(tx);
    }

    public void setXORMode(java.awt.Color c1) {
        g.setXORMode(c1);
    }

    public void shear(double shx, double shy) {
        g.shear(shx, shy);
    }

    public void transform(java.awt.geom.AffineTransform tx) {
        g.transform(tx);
    }

    /**
     * The double overload can move by fractions of a unit; the int overload below moves by whole
     * units.
     */
    public void translate(double tx, double ty) {
        g.translate(tx, ty);
    }

    /**
     * Also used by the base class's create with a rectangle, which calls create, then this, then
     * clipRect, so that copy is a wrapper too.
     */
    public void translate(int x, int y) {
        g.translate(x, y);
    }
}
