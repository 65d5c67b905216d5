/*
 * Draws a node shape in layers (type label, shadow, fill, subclass content, frame outline) and
 * reports its screen-space rendering bounds. It caches the frame geometry in view coordinates so
 * repeated paints at the same zoom do not recompute it. Property-change events always drop cached
 * bounds, drop the frame shape on x/y/width/height changes, and drop the stroked outline on line
 * type or width changes. Cache access goes through getCache, which returns the single cache set by
 * initRenderer while cacheTable is null and otherwise one entry per view transform. Reads,
 * rebuilds and invalidation synchronize on the renderer, so a paint never sees a half-updated
 * cache.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.util.Map;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.AbstractNodeShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.shape.gradient.GradientType;
import jp.drarelor.inkpod.shape.gradient.GradientTypeSet;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * <p>ノードシェイプレンダラーの基底クラスです。</p>
 * <p>フレーム形状はビュートランスフォームごとにキャッシュされます。</p>
 */
public abstract class AbstractNodeShapeRenderer<S extends AbstractNodeShape> extends AbstractShapeRenderer<S> {

    /**
     * Single cache used for every view transform while cacheTable is null; it is null until
     * initRenderer runs, and updateFrameShape depends on it being set.
     */
    private AbstractRectangleShapeRendererCache cache;

    /**
     * Optional per-view-transform caches; when this is null, every lookup falls back to the single
     * cache field.
     */
    private Map<AffineTransform, AbstractRectangleShapeRendererCache> cacheTable;

    /**
     * コンストラクター
     */
    public AbstractNodeShapeRenderer(S shape) {
        super(shape);
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        // Rendering bounds depend on geometry, stroke and shadow alike, so they are dropped for
        // every property change before the name is examined.
        invalidateRenderingBoundsCache();
        if(name.equals("x")
                || name.equals("y")
                || name.equals("width")
                || name.equals("height")) {
            // Position or size changes make the view-space frame geometry stale.
            invalidateFrameShapeCache();
        } else if("lineType".equals(name) || "lineWidth".equals(name)) {
            // A stroke style change leaves the filled frame valid, so only the stroked outline is
            // dropped.
            invalidateStrokedFrameShapeCache();
        }
    }

    /**
     * Walks both the single cache and every per-transform cache, since either may be the one in
     * use.
     */
    protected synchronized void invalidateFrameShapeCache() {
        if(cache != null) {
            cache.invalidateFrameShapeCache();
        }
        if(cacheTable != null) {
            for(AbstractRectangleShapeRendererCache acache : cacheTable.values()) {
                acache.invalidateFrameShapeCache();
            }
        }
    }

    /**
     * Only the bounds value is cleared; getCachedRenderingBounds recomputes whenever it is null,
     * whatever rect is still stored beside it.
     */
    private synchronized void invalidateRenderingBoundsCache() {
        if(cache != null) {
            cache.setCachedRenderingBounds(null);
        }
        if(cacheTable != null) {
            for(AbstractRectangleShapeRendererCache acache : cacheTable.values()) {
                acache.setCachedRenderingBounds(null);
            }
        }
    }

    protected synchronized void invalidateStrokedFrameShapeCache() {
        if(cache != null) {
            cache.invalidateStrokedFrameShapeCache();
        }
        if(cacheTable != null) {
            for(AbstractRectangleShapeRendererCache acache : cacheTable.values()) {
                acache.invalidateStrokedFrameShapeCache();
            }
        }
    }

    /**
     * With a table, the first lookup for a transform creates an entry seeded with a copy of that
     * transform, so later lookups for the same key reuse it. Without a table, the single cache is
     * returned whatever the transform.
     */
    protected synchronized AbstractRectangleShapeRendererCache getCache(AffineTransform at) {
        if(cacheTable == null) {
            return cache;
        }
        AbstractRectangleShapeRendererCache acache = cacheTable.get(at);
        if(acache == null) {
            acache = new AbstractRectangleShapeRendererCache();
            acache.setCachedViewTransform((AffineTransform)at.clone());
            cacheTable.put(at, acache);
        }
        return acache;
    }

    @Override
    public synchronized void notifyBackground() {
    }

    @Override
    protected synchronized void notifyOutOfScreen(ShapeRenderingContext context) {
        notifyOutOfScreen();
    }

    protected synchronized void notifyOutOfScreen() {
    }

    @Override
    public synchronized void flush() {
    }

    protected boolean isDesktopMode(ShapeRenderingContext context) {
        // Compares by identity, so it matches only when the policy holds the very constant object
        // for desktop rendering.
        return context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_RENDERING_MODE)
                == BasicRendererPolicies.VALUE_RENDERING_MODE_FOR_DESKTOP;
    }

    public abstract TextRenderer getTextRenderer();

    public abstract TextRenderer getTextRenderer(Shape extent, Rectangle2D frame);

    /**
     * 初期化処理を行う。
     */
    @Override
    protected void initRenderer(ShapeRenderingContext context) {
        // The renderer policies have no multi-view cache key, so one cache serves every view.
        cache = new AbstractRectangleShapeRendererCache();
    }

    @Override
    protected void drawShape(Graphics2D g, ShapeRenderingContext context) {
        Rectangle2D rect = getShape().getRect();
        // Paint order matters: the shadow goes under the fill, the subclass content goes over the
        // fill, and the frame line comes last so it stays visible over the content.
        drawTypeName(g, rect, context);
        drawFrameShadow(g, rect, context.getViewConfiguration());
        fillShapeFrame(g, rect, context.getViewConfiguration());
        drawShapeContent(g, rect, context);
        drawShapeFrame(g, rect, context.getViewConfiguration());
    }

    @Override
    public Rectangle getRenderingBounds(Rectangle bounds, Graphics g, ShapeRenderingContext context) {
        AbstractNodeShape shape = getShape();
        EditorViewConfiguration viewConfiguration = context.getViewConfiguration();

        Rectangle2D bounds2d = new Rectangle2D.Double();
        // Bounds come back in model coordinates from the per-transform cache and are converted to
        // screen space afterwards.
        getCachedRenderingBounds(bounds2d, viewConfiguration.getTransform());
        bounds2d = viewConfiguration.toScreenBounds2D(bounds2d);
        int fheight = 0;
        String type = shape.getObject().getType();
        // A non-null type reserves room above the rect's top-left corner for a label one font line
        // tall, measured with the font scaled by the zoom; e.g. a 12pt font at scale 2 is measured
        // at 24pt.
        if(type != null) {
            double scale = viewConfiguration.getScale();
            Rectangle2D rect = viewConfiguration.toScreenBounds2D(shape.getRect());
            Font font = FontResolver.getPhysicalFont(shape.getFont());
            font = font.deriveFont((float)(font.getSize() * scale));
            FontMetrics fm = g.getFontMetrics(font);
            fheight = fm.getAscent() + fm.getDescent();
            bounds2d.add(rect.getX(), rect.getY() - fheight);
        }

        // The rotation is applied to all four corners and the axis-aligned box around them is
        // returned, because a turned rectangle needs a different box; e.g. a 100 by 50 box turned
        // a quarter turn needs a 50 by 100 box.
        AffineTransform tx = shape.getRotationTransform().getRenderingTransform(context.getViewConfiguration());

        Point2D topLeft = new Point2D.Double(bounds2d.getMinX(), bounds2d.getMinY());
        Point2D bottomLeft = new Point2D.Double(bounds2d.getMinX(), bounds2d.getMaxY());
        Point2D topRight = new Point2D.Double(bounds2d.getMaxX(), bounds2d.getMinY());
        Point2D bottomRight = new Point2D.Double(bounds2d.getMaxX(), bounds2d.getMaxY());
        tx.transform(topLeft, topLeft);
        tx.transform(bottomLeft, bottomLeft);
        tx.transform(topRight, topRight);
        tx.transform(bottomRight, bottomRight);

        // Starting from a zero-size rect at one corner and adding the other three gives the
        // smallest box that holds all four.
        Rectangle2D rbounds = new Rectangle2D.Double (topLeft.getX(), topLeft.getY(), 0, 0);
        rbounds.add(bottomLeft);
        rbounds.add(topRight);
        rbounds.add(bottomRight);
        bounds.setRect(rbounds);
        return bounds;
    }

    /**
     * Rendering bounds are cached per view transform and reused only while the shape rectangle
     * equals the one they were computed for; a rect change or any shape property change
     * recomputes them.
     */
    private synchronized Rectangle2D getCachedRenderingBounds(Rectangle2D bounds, AffineTransform viewTransform) {
        AbstractNodeShape shape = getShape();
        Rectangle2D rect = shape.getRect();
        AbstractRectangleShapeRendererCache acache = getCache(viewTransform);
        // Reuse needs both cached values and a stored rect equal to the current one; bounds nulled
        // by a property change, or a moved or resized rect, force recomputation.
        if(acache.getCachedRenderingBounds() != null && acache.getCachedRenderingBoundsRect() != null
                && acache.getCachedRenderingBoundsRect().equals(rect)) {
            bounds.setRect(acache.getCachedRenderingBounds());
            return bounds;
        }
        getRenderingBounds(bounds);
        // Copies are stored so later changes to the caller's rectangle or to the shape's rect
        // object cannot alter the cached values.
        acache.setCachedRenderingBounds((Rectangle2D) bounds.clone());
        acache.setCachedRenderingBoundsRect((Rectangle2D) rect.clone());
        return bounds;
    }

    /**
     * Works in model space: the frame shape, widened by its stroke at scale 1 when a frame is
     * drawn, plus a copy translated by the shadow offset; e.g. frame bounds (0,0,100,50) with
     * offset 5 give (0,0,105,55).
     */
    protected Rectangle2D getRenderingBounds(Rectangle2D bounds) {
        AbstractNodeShape shape = getShape();
        Shape frameShape = shape.getFrameShape();
        if(shape.isDrawFrame()) {
            Stroke frameStroke = shape.getLineType().getStroke(shape.getLineWidth(), 1d);
            frameShape = frameStroke.createStrokedShape(frameShape);
        }
        bounds.setRect(frameShape.getBounds2D());
        // The shadow is counted only when fill or frame is on, matching drawFrameShadow, which
        // paints nothing otherwise.
        if(shape.isShadow() && (shape.isFill() || shape.isDrawFrame() )) {
            double offset = shape.getShadowOffset();
            AffineTransform shadowTransform = AffineTransform.getTranslateInstance(offset, offset);
            Path2D shadowShape = new Path2D.Float(frameShape, shadowTransform);
            bounds.add(shadowShape.getBounds2D());
        }
        return bounds;
    }

    /**
     * シェイプフレームを描画します。
     */
    protected void drawShapeFrame(Graphics g, Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        AbstractNodeShape shape = getShape();
        if(shape.isDrawFrame()) {
            // Works on a copy of the Graphics so the colour and composite set here do not leak
            // into later layers.
            Graphics2D cg = (Graphics2D) g.create();
            cg.setColor(shape.getLineColor());
            initAlphaComposite(cg, shape.getFrameAlpha());
            drawFrameLine(cg, rect, viewConfiguration);
            cg.dispose();
        }
    }

    /**
     * シェイプフレーム内部を塗りつぶします。
     */
    protected void fillShapeFrame(Graphics g, Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        AbstractNodeShape shape = getShape();
        if(shape.isFill()) {
            Graphics2D cg = (Graphics2D) g.create();

            if(shape.isGradient()) {
                String gradientTypeName = shape.getGradientTypeName();
                GradientType gradientType = GradientTypeSet.getInstance().getGradientType(gradientTypeName);
                // The gradient spans the view-space frame bounds, so it stretches across the shape
                // as drawn at the current zoom.
                cg.setPaint(gradientType.getGradientPaint(getFrameShape(rect, viewConfiguration).getBounds2D(),
                        shape.getFillColor(), shape.getFillColor2()));
            } else {
                cg.setPaint(shape.getFillColor());
            }

            initAlphaComposite(cg, shape.getFillAlpha());
            drawFrameFillArea(cg, rect, viewConfiguration);
            cg.dispose();
        }
    }

    protected void drawFrameShadow(Graphics2D g, Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        AbstractNodeShape shape = getShape();
        if(shape.isShadow()) {
            // Three cases: fill only shadows the frame area, frame only shadows the stroked
            // outline, and both shadows the two together.
            if(shape.isFill() && !shape.isDrawFrame()) {
                Shape frameShape = getFrameShape(rect, viewConfiguration);
                Graphics2D cg = (Graphics2D) g.create();
                try {
                    cg.setColor(shape.getShadowColor());
                    cg.setTransform(createShadowTransform(cg, viewConfiguration));
                    // Shadow opacity is the product of the two percentages; e.g. fill alpha 80 and
                    // shadow alpha 50 give 0.4.
                    float alpha = ((float)shape.getFillAlpha()/100f) * ((float)shape.getShadowAlpha() / 100f);
                    initAlphaComposite(cg, alpha);
                    cg.fill(frameShape);
                }finally {
                    cg.dispose();
                }
            }else if(shape.isDrawFrame() && !shape.isFill()) {
                Shape frameShape = getStrokedFrameLineShape(rect, viewConfiguration);
                Graphics2D cg = (Graphics2D) g.create();
                try {
                    cg.setColor(shape.getShadowColor());
                    cg.setTransform(createShadowTransform(cg, viewConfiguration));
                    float alpha = ((float)shape.getFrameAlpha()/100f) * ((float)shape.getShadowAlpha() / 100f);
                    initAlphaComposite(cg, alpha);
                    cg.fill(frameShape);
                }finally {
                    cg.dispose();
                }
            } else if(shape.isDrawFrame() && shape.isFill()) {
                Shape frameShape = getFrameShape(rect, viewConfiguration);
                Graphics2D cg = (Graphics2D) g.create();
                try {
                    // The stroked outline is appended so the shadow also covers the frame line;
                    // this case uses the fill alpha, not the frame alpha.
                    Path2D fillShape = new Path2D.Float(frameShape);
                    fillShape.append(getStrokedFrameLineShape(rect, viewConfiguration), false);
                    cg.setColor(shape.getShadowColor());
                    cg.setTransform(createShadowTransform(cg, viewConfiguration));
                    float alpha = ((float)shape.getFillAlpha()/100f) * ((float)shape.getShadowAlpha() / 100f);
                    initAlphaComposite(cg, alpha);
                    cg.fill(fillShape);
                }finally {
                    cg.dispose();
                }
            }
        }
    }

    protected AffineTransform createShadowTransform(Graphics2D g, EditorViewConfiguration viewConfiguration) {
        // The offset is scaled by the zoom and applied after the Graphics' current transform, so
        // it moves in screen pixels over shapes already in view coordinates; e.g. offset 4 at
        // scale 1.5 shifts by 6 pixels.
        double offset = this.getShape().getShadowOffset() * viewConfiguration.getScale();
        AffineTransform at = g.getTransform();
        AffineTransform tat = new AffineTransform(AffineTransform.getTranslateInstance(offset, offset));
        tat.concatenate(at);
        return tat;
    }

    /**
     * フレームの塗りつぶし領域を描画します。
     */
    protected void drawFrameFillArea(Graphics2D g, Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        Shape frameShape = getFrameShape(rect, viewConfiguration);
        g.fill(frameShape);
    }

    /**
     * フレームの線を描画します。
     */
    protected void drawFrameLine(Graphics2D g, Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        // The outline is filled rather than stroked because the cached shape is already the
        // stroked area.
        Shape frameShape = getStrokedFrameLineShape(rect, viewConfiguration);
        g.fill(frameShape);
    }

    protected final Shape getFrameShape(Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        AffineTransform at = viewConfiguration.getTransform();

        // Rebuild and read share one lock with the invalidate methods, so the returned shape
        // matches the cache state it was checked against.
        synchronized (this) {
            updateFrameShape(rect, at);

            AbstractRectangleShapeRendererCache cache = getCache(at);
            return cache.getCachedFrameShape();
        }
    }

    protected final Shape getStrokedFrameLineShape(Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        AffineTransform at = viewConfiguration.getTransform();
        synchronized (this) {
            updateFrameShape(rect, at);

            AbstractRectangleShapeRendererCache cache = getCache(at);
            // The stroked outline is built lazily; it is null after a frame rebuild or a stroke
            // invalidation.
            if(cache.getCachedStrokedFrameLineShape() == null) {
                cache.setCachedStrokedFrameLineShape(createStrokedFrameLineShape(rect, viewConfiguration));
            }
            return cache.getCachedStrokedFrameLineShape();
        }
    }

    protected Shape createStrokedFrameLineShape(Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        AbstractNodeShape shape = getShape();
        LineStroke lineStroke = shape.getLineType();
        // Keeps the join, miter limit and dash of the line type but forces butt caps.
        lineStroke = new LineStroke(LineStroke.Cap.BUTT, lineStroke.getJoin(),
                lineStroke.getMiterLimit(), lineStroke.getDash());
        // Stroking happens in model space at scale 1 and the result is then transformed, so the
        // line width grows with the zoom.
        Stroke stroke = lineStroke.getStroke(shape.getLineWidth(), 1d);
        return TransformUtils.transform(viewConfiguration.getTransform(),
                stroke.createStrokedShape(shape.getFrameLineShape()));
    }

    private void updateFrameShape(Rectangle2D rect, AffineTransform viewTransform) {
        // Without a table the single cache serves all transforms, so a change of view transform
        // must also force a rebuild. With a table, each entry is tied to one transform and only
        // the rect is checked.
        if(cacheTable == null) {
            AbstractRectangleShapeRendererCache acache = cache;
            if(acache.getCachedFrameShape() == null
                    || rect.equals(acache.getCachedShapeRect()) == false
                    || acache.getCachedViewTransform() == null
                    || acache.getCachedViewTransform().equals(viewTransform) == false) {
                AbstractNodeShape shape = getShape();
                Shape frameShape = shape.getFrameShape();
                acache.setCachedFrameShape(TransformUtils.transform(viewTransform, frameShape));
                // The old stroked outline was built from the previous geometry, so it is cleared
                // and recreated lazily.
                acache.setCachedStrokedFrameLineShape(null);
                acache.setCachedViewTransform((AffineTransform)viewTransform.clone());
                acache.setCachedShapeRect((Rectangle2D) rect.clone());
            }
        } else {
            AbstractRectangleShapeRendererCache acache = getCache(viewTransform);
            if(acache.getCachedFrameShape() == null
                    || rect.equals(acache.getCachedShapeRect()) == false) {
                AbstractNodeShape shape = getShape();
                Shape frameShape = shape.getFrameShape();
                acache.setCachedFrameShape(TransformUtils.transform(viewTransform, frameShape));
                acache.setCachedStrokedFrameLineShape(null);
                acache.setCachedShapeRect((Rectangle2D) rect.clone());
            }
        }
    }

    protected abstract void drawShapeContent(final Graphics g, final Rectangle2D rect, ShapeRenderingContext context);

    protected void initAlphaComposite(Graphics2D g, int alphaPercent) {
        // At 100 percent the current composite is left as is; otherwise, e.g. 55 becomes SRC_OVER
        // at 0.55.
        if(alphaPercent != 100) {
            float alpha = alphaPercent / 100f;
            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g.setComposite(ac);
        }
    }

    protected void initAlphaComposite(Graphics2D g, float alpha) {
        // Values of 1 or more leave the current composite untouched, so only partial opacity
        // installs a SRC_OVER composite.
        if(alpha < 1) {
            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g.setComposite(ac);
        }
    }

    @Override
    public void autoReshape(Graphics g, ShapeRenderingContext context) {
        init(context);
    }
}
