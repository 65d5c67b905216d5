/*
 * Draws a relation (a connecting line between nodes) with its arrowheads, end labels, an optional
 * type frame and a text box, and keeps view-space copies of its geometry so repeated paints can
 * reuse them. Geometry comes from the shape in model coordinates; the renderer transforms it by
 * the view's AffineTransform and stores the results in a single cache object, or in a table of
 * caches keyed by transform when the multi-view cache policy is on at initRenderer.
 * Property-change events clear only the cached parts that depend on the changed property, and each
 * getter rebuilds a missing part on demand. drawShape paints in layers: line and labels, type
 * frame, text box shadow, fill and frame, then the text unless it is being edited. autoReshape
 * sizes and centres the text box around the shape's text box point.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.TextEditor;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.FontMapper;
import jp.drarelor.inkpod.shape.gradient.GradientType;
import jp.drarelor.inkpod.shape.gradient.GradientTypeSet;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * Subclasses supply the concrete relation shape type S; everything here reads the shape through
 * getShape() and casts it to AbstractRelationShape, so S needs nothing beyond that type.
 */
public abstract class AbstractRelationShapeRenderer<S extends AbstractRelationShape> extends AbstractShapeRenderer<S> {

    /**
     * Single cache used when the multi-view policy is off; it stays null in table mode, and both
     * this field and cacheTable are null until initRenderer runs.
     */
    private AbstractRelationShapeRendererCache cache;
    /**
     * Per-view caches keyed by a cloned view transform, so each transform keeps its own
     * transformed shapes. AffineTransform equality and hashing go by its matrix values, so a key
     * mutated after insertion could no longer be found; getCache clones the key for this reason.
     */
    private Map<AffineTransform, AbstractRelationShapeRendererCache> cacheTable;
    /**
     * Guards cache and cacheTable during lookup and invalidation; it is a separate monitor from
     * this, which the synchronized getters take.
     */
    private Object cacheLock;


    /**
     * Only the lock is made here; no cache exists until initRenderer picks the mode from the
     * rendering policies.
     */
    public AbstractRelationShapeRenderer(S shape) {
        super(shape);
        this.cacheLock = new Object();
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent event){
        // Each property name maps to the narrowest set of cached parts it can affect; names not
        // listed leave every cache as it is.
        String name = event.getPropertyName();
        if((name.equals("startPoint")) ||
           (name.equals("endPoint")) ||
           (name.equals("lineStartPoint")) ||
           (name.equals("lineEndPoint")) ||
           (name.equals("relationLineWidth")) ||
           (name.equals("relationLineType"))){
            // A change to the line's endpoints or style clears both the line and the text box
            // caches, so the next paint rebuilds both from the shape.
            invalidateRelationLineShape();
            invalidateTextBoxShape();
        } else if((name.equals("text")) ||
                  (name.equals("textLineSpace")) ||
                  (name.equals("font")) ||
                  (name.equals("textBoxLocationRatio")) ||
                  (name.equals("lineWidth")) ||
                  (name.equals("lineType"))){
            // lineWidth and lineType here are the text box frame's stroke (see
            // createStrokedTextBoxShape), not the relation line's, so these names leave the line
            // and arrow caches valid.
            invalidateTextBoxShape();
        }else if((name.equals("startArrowShapeName"))){
            // Arrow name changes clear only the matching arrow; the line itself is unchanged.
            invalidateStartArrowShape();
        } else if((name.equals("endArrowShapeName"))){
            invalidateEndArrowShape();
        }
    }


    /**
     * Clears the line in the single cache and in every per-view cache, so no view keeps drawing
     * the old geometry; the other three invalidate methods follow the same pattern for their own
     * part.
     */
    public final void invalidateRelationLineShape(){
        synchronized(this.cacheLock){
            if(this.cache != null){
                this.cache.invalidateRelationLineShape();
            }
            if(this.cacheTable != null){
                for(AbstractRelationShapeRendererCache cache : this.cacheTable.values()){
                    cache.invalidateRelationLineShape();
                }
            }
        }
    }


    public final void invalidateStartArrowShape(){
        synchronized(this.cacheLock){
            if(this.cache != null){
                this.cache.invalidateStartArrowShape();
            }
            if(this.cacheTable != null){
                for(AbstractRelationShapeRendererCache cache : this.cacheTable.values()){
                    cache.invalidateStartArrowShape();
                }
            }
        }
    }


    public final void invalidateEndArrowShape(){
        synchronized(this.cacheLock){
            if(this.cache != null){
                this.cache.invalidateEndArrowShape();
            }
            if(this.cacheTable != null){
                for(AbstractRelationShapeRendererCache cache : this.cacheTable.values()){
                    cache.invalidateEndArrowShape();
                }
            }
        }
    }


    public final void invalidateTextBoxShape(){
        synchronized(this.cacheLock){
            if(this.cache != null){
                this.cache.invalidateTextBoxShape();
            }
            if(this.cacheTable != null){
                for(AbstractRelationShapeRendererCache cache : this.cacheTable.values()){
                    cache.invalidateTextBoxShape();
                }
            }
        }
    }


    /**
     * Returns the single cache when no table exists, which is also null before initRenderer. In
     * table mode a missing entry is created on the first request for that transform.
     */
    protected AbstractRelationShapeRendererCache getCache(AffineTransform at){
        synchronized(this.cacheLock){
            if(this.cacheTable == null){
                return this.cache;
            }
            AbstractRelationShapeRendererCache cache = this.cacheTable.get(at);
            if(cache == null){
                cache = new AbstractRelationShapeRendererCache();
                // The caller's transform comes from the view configuration and may be changed
                // afterwards; cloning keeps the stored key and the recorded transforms fixed.
                at = (AffineTransform)at.clone();
                
                // Recording the key as the line and text box transform makes the equality checks
                // in the update methods match for this entry, so they rebuild only when a part has
                // been cleared.
                cache.setCachedLineViewTransform(at);
                cache.setCachedTextBoxViewTransform(at);
                
                this.cacheTable.put(at, cache);
            }
            return cache;
        }
    }


    /**
     * Refreshes the line for the current view transform first, then reads it from the same cache
     * that refresh filled; the result is in view coordinates.
     */
    protected final synchronized Shape getRelationLineShape(EditorViewConfiguration viewConfiguration){
        AffineTransform at = viewConfiguration.getTransform();
        this.updateRelationLineShape(at);
        AbstractRelationShapeRendererCache cache = this.getCache(at);
        return cache.getCachedRelationLineShape();
    }


    /**
     * Builds the stroked outline lazily; updateRelationLineShape clears it whenever it rebuilds
     * the line, so a rebuilt line gets a fresh outline.
     */
    protected final synchronized Shape getStrokedRelationLineShape(EditorViewConfiguration viewConfiguration){
        AffineTransform at = viewConfiguration.getTransform();
        this.updateRelationLineShape(at);

        AbstractRelationShapeRendererCache cache = this.getCache(at);
        if(cache.getCachedStrokedRelationLineShape() == null){
            cache.setCachedStrokedRelationLineShape(this.createStrokedRelationLineShape(viewConfiguration));
        }
    
        return cache.getCachedStrokedRelationLineShape();
    }

    
    /**
     * Builds the stroke in model space and transforms the outline afterwards, so the drawn width
     * follows the view's zoom.
     */
    protected Shape createStrokedRelationLineShape(EditorViewConfiguration viewConfiguration){
        AbstractRelationShape shape = (AbstractRelationShape)this.getShape();
        
        LineStroke lineStroke = shape.getRelationLineType();
        
        // The shape's LineStroke is cloned so that setting a butt cap here does not change the
        // style the shape reports elsewhere. A butt cap ends the outline exactly at the line's
        // endpoints instead of extending it by half the width.
        lineStroke = (LineStroke)lineStroke.clone();
        lineStroke.setCap(LineStroke.Cap.BUTT);
        
        Stroke stroke = lineStroke.getStroke(shape.getRelationLineWidth(), 1.0d);

        return TransformUtils.transform(viewConfiguration.getTransform(),
                                        stroke.createStrokedShape(shape.getRelationLineShape()));
    }
    
    
    /**
     * Brings the cached view-space line up to date for viewTransform. Any rebuild also drops the
     * stroked outline and both arrows, because getStartArrowShape and getEndArrowShape only check
     * for null and would otherwise return shapes made from the old line or transform.
     */
    private void updateRelationLineShape(AffineTransform viewTransform){
        AbstractRelationShapeRendererCache cache = this.getCache(viewTransform);
        
        // Null only before initRenderer has created a cache.
        if(cache == null){
            return;
        }
        
        // A cleared line is rebuilt with the given transform.
        if(cache.getCachedRelationLineShape() == null){
            AbstractRelationShape shape = (AbstractRelationShape)this.getShape();
            
            Shape relationLineShape = shape.getRelationLineShape();
            cache.setCachedRelationLineShape(
                TransformUtils.transform(viewTransform, relationLineShape));
            
            cache.setCachedStrokedRelationLineShape(null);
            
            cache.setCachedStartArrowShape(null);
            cache.setCachedEndArrowShape(null);
        } else if((cache.getCachedLineViewTransform() == null) ||
                  (!cache.getCachedLineViewTransform().equals(viewTransform))
        ){
            // The line is still cached but was made for a different transform; after the rebuild
            // the new transform is recorded, so the next call with the same view reuses the
            // result.
            AbstractRelationShape shape = (AbstractRelationShape)this.getShape();
            
            Shape relationLineShape = shape.getRelationLineShape();
            cache.setCachedRelationLineShape(
                TransformUtils.transform(viewTransform, relationLineShape));
            
            cache.setCachedStrokedRelationLineShape(null);
            cache.setCachedLineViewTransform((AffineTransform)viewTransform.clone());
            
            cache.setCachedStartArrowShape(null);
            cache.setCachedEndArrowShape(null);
        }
    }


    /**
     * Returns the view-space text box outline, refreshed for the current transform first.
     */
    protected final Shape getTextBoxShape(EditorViewConfiguration viewConfiguration){
        AffineTransform at = viewConfiguration.getTransform();
        this.updateTextBoxLineShape(at);
        
        AbstractRelationShapeRendererCache cache = this.getCache(at);
        return cache.getCachedTextBoxShape();
    }


    /**
     * Same lazy pattern as the stroked line; the cached outline is cleared whenever
     * updateTextBoxLineShape rebuilds the box.
     */
    protected final Shape getStrokedTextBoxShape(EditorViewConfiguration viewConfiguration){
        AffineTransform at = viewConfiguration.getTransform();
        this.updateTextBoxLineShape(at);

        AbstractRelationShapeRendererCache cache = this.getCache(at);
        
        if(cache.getCachedStrokedTextBoxShape() == null){
            cache.setCachedStrokedTextBoxShape(this.createStrokedTextBoxShape(viewConfiguration));
        }
        
        return cache.getCachedStrokedTextBoxShape();
    }
    

    /**
     * Unlike the relation line, the frame stroke keeps the style's own cap, and its width comes
     * from the text box frame properties.
     */
    protected Shape createStrokedTextBoxShape(EditorViewConfiguration viewConfiguration){
        AbstractRelationShape shape = (AbstractRelationShape)this.getShape();

        LineStroke lineStroke = shape.getLineType();
        Stroke stroke = lineStroke.getStroke(shape.getLineWidth(), 1.0d);
        
        return TransformUtils.transform(viewConfiguration.getTransform(),
                                        stroke.createStrokedShape(shape.getTextBoxShape()));
    }
    
    
    /**
     * Two modes. With a single cache, the box is rebuilt if it is missing or its recorded text box
     * transform is missing or differs from viewTransform. With the table, each entry belongs to
     * one transform, so only a missing box triggers a rebuild.
     */
    private void updateTextBoxLineShape(AffineTransform viewTransform){
        if(this.cacheTable == null){
            AbstractRelationShapeRendererCache cache = this.cache;

            if((cache.getCachedTextBoxShape() == null) ||
               (cache.getCachedTextBoxViewTransform() == null) ||
               (!cache.getCachedTextBoxViewTransform().equals(viewTransform))){

                AbstractRelationShape shape = (AbstractRelationShape)this.getShape();
                
                Shape textBoxShape = shape.getTextBoxShape();
                cache.setCachedTextBoxShape(
                    TransformUtils.transform(viewTransform, textBoxShape));
                
                // Any rebuild drops the stroked frame so getStrokedTextBoxShape recreates it from
                // the new box.
                cache.setCachedStrokedTextBoxShape(null);
            }
        } else {
            AbstractRelationShapeRendererCache cache = this.getCache(viewTransform);

            if(cache.getCachedTextBoxShape() == null){
                AbstractRelationShape shape = (AbstractRelationShape)this.getShape();
                
                Shape textBoxShape = shape.getTextBoxShape();
                cache.setCachedTextBoxShape(
                    TransformUtils.transform(viewTransform, textBoxShape));
                
                cache.setCachedStrokedTextBoxShape(null);
            }
        }
    }
   
    
    /**
     * Returns the start arrow's fill shape in view coordinates, built on first use for this cache.
     * If the shape has no start fill shape, nothing is cached, null is returned, and the next call
     * asks again.
     */
    protected Shape getStartArrowShape(EditorViewConfiguration viewConfiguration){
        AbstractRelationShapeRendererCache cache = this.getCache(viewConfiguration.getTransform());

        if(cache.getCachedStartArrowShape() == null){
            Shape arrowShape = ((AbstractRelationShape)this.getShape()).getStartFillArrowShape();
            if(arrowShape != null){
                // Path2D.Float built with a transform holds its own transformed copy of the
                // geometry, so the cached value is independent of the shape object it was read
                // from.
                cache.setCachedStartArrowShape(
                    new Path2D.Float(arrowShape, viewConfiguration.getTransform()));
            }
        }

        return cache.getCachedStartArrowShape();
    }
    
    
    /**
     * Mirror of getStartArrowShape for the end arrow.
     */
    protected Shape getEndArrowShape(EditorViewConfiguration viewConfiguration){
        AbstractRelationShapeRendererCache cache = this.getCache(viewConfiguration.getTransform());

        if(cache.getCachedEndArrowShape() == null){
            Shape arrowShape = ((AbstractRelationShape)this.getShape()).getEndFillArrowShape();
            if(arrowShape != null){
                cache.setCachedEndArrowShape(
                    new Path2D.Float(arrowShape, viewConfiguration.getTransform()));
            }
        }

        return cache.getCachedEndArrowShape();
    }
   
    
    /**
     * Chooses the cache layout once per renderer. When the multi-view policy value is VALUE_ON
     * (compared by reference), it uses a table of per-transform caches; otherwise it uses one
     * shared cache that is rebuilt when the transform changes.
     */
    @Override
    protected void initRenderer(ShapeRenderingContext context){
        boolean multiViewCache =
            (context.getRendererPolicies().getValue(
                BasicRendererPolicies.KEY_MULTI_VIEW_CACHE_ENABLED)
                    == BasicRendererPolicies.VALUE_ON);
        
        if(multiViewCache){
            this.cacheTable = new HashMap<AffineTransform, AbstractRelationShapeRendererCache>();
        } else {
            this.cache = new AbstractRelationShapeRendererCache();
        }
    }
    
    
    /**
     * Paints in a fixed order so later layers sit on top: line, arrows and end labels, then the
     * type frame, the text box, and last the text. Most layers get their own Graphics copy, so
     * colour, composite, transform and clip changes do not carry into the next layer.
     */
    @Override
    protected void drawShape(Graphics2D g, ShapeRenderingContext context){
        AbstractRelationShape shape = (AbstractRelationShape)this.getShape();

        Graphics2D cg;
        
        // Line Color
        cg = (Graphics2D)g.create();
        // Line and labels share the relation line colour and alpha; the arrows' inner fills set
        // their own colour later in drawRelationLine.
        this.initAlphaComposite(cg, shape.getRelationLineAlpha());
        cg.setColor(shape.getRelationLineColor());
            
        this.drawRelationLine(cg, context);
        this.drawEdgeLabel(cg, context);
        
        cg.dispose();
        
        RendererPolicies policies = context.getRendererPolicies();
        
        Object typeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);

        boolean typeVisible = shape.isTypeVisible(context);
        
        // The relation type is read from the underlying map object, not from the shape.
        MapObject o = PublicInterfaceUtils.unwrap(shape.getObject(), MapObject.class);
        String text = shape.getText();
        String type = null;
        
        // In the either mode with the type visible, the type replaces the text inside the box and
        // type stays null, so no separate type frame is drawn. Otherwise type holds the relation
        // type and gets its own frame when visible. Example: either mode and visible, the box
        // shows the type and there is no frame; other mode and visible, the box shows the text and
        // the frame shows the type.
        if(typeVisible && (typeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_EITHER_MODE)){
            text = o.getType();
        } else {
            type = o.getType();
        }

        // Type Frame
        if((type != null) && typeVisible){
            // The frame is placed from the model-space text box bounds and drawn on the original
            // graphics.
            Rectangle2D textBoxBounds = shape.getTextBoxBounds();
            this.drawTypeName(g, textBoxBounds, context);
        }
        
        // Text Box Shape
        if(shape.isTextBoxVisible(context)){
            cg = (Graphics2D)g.create();
    
            this.drawTextBox(cg, text, context);

            cg.dispose();
        }
        
        cg = (Graphics2D)g.create();
        this.initAlphaComposite(cg, shape.getTextAlpha());
     
        Handle textBoxHandle = shape.getTextBoxHandle();
        TextEditor textEditor = null;
        if(textBoxHandle != null){
            textEditor = textBoxHandle.getTextEditor();
        }
        
        // The text is skipped while the text box handle's editor is editing; with no handle or no
        // editor it is always drawn.
        if((textEditor == null) || !textEditor.isEditting()){
            RelationTextRenderer textRenderer = this.createTextRenderer();
            textRenderer.setAntiAliased(
                (policies.get(BasicRendererPolicies.KEY_ANTI_ALIASING) ==
                    BasicRendererPolicies.VALUE_ON));

            // Text is laid out in model coordinates, so the view transform goes onto the graphics
            // and the clip uses the model-space text box bounds, keeping glyphs inside the box at
            // any zoom.
            cg.transform(context.getViewConfiguration().getTransform());
            cg.clip(shape.getTextBoxBounds());
        
            this.drawText(cg, textRenderer, text, context);
        }

        cg.dispose();
    }
    
    
    /**
     * Fills the stroked line and arrowheads in view space with the current colour. It then fills
     * each arrow's inner shape in model space on top, using its arrow type's fill colour.
     */
    protected void drawRelationLine(Graphics2D g, ShapeRenderingContext context){
        EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
        
        S shape = (S)this.getShape();
        
        // Fetched first because it refreshes the line cache, which clears stale arrow shapes
        // before getStartArrowShape and getEndArrowShape read them.
        Shape lineShape = this.getStrokedRelationLineShape(viewConfiguration);
        
        ArrowShape startArrowShape = shape.getStartArrowShape();
        ArrowShape endArrowShape = shape.getEndArrowShape();

        if((startArrowShape != null) || (endArrowShape != null)){
            if(startArrowShape != null){
                Shape startArrowFillShape = this.getStartArrowShape(viewConfiguration);
                g.fill(startArrowFillShape);
            }
            
            if(endArrowShape != null){
                Shape endArrowFillShape = this.getEndArrowShape(viewConfiguration);
                g.fill(endArrowFillShape);
            }
        }
    
        // The line outline is already stroked, so fill rather than draw paints it at its full
        // width.
        g.fill(lineShape);
        
        Graphics2D cg = (Graphics2D)g.create(); 

        try {
            // Inner fill shapes come from the ArrowShape objects in model coordinates, so this
            // copy takes the view transform instead of the shapes being transformed.
            cg.transform(viewConfiguration.getTransform()); 

            if(startArrowShape != null){
                Shape fillShape = startArrowShape.getFillShape();
                if(fillShape != null){
                    cg.setColor(startArrowShape.getArrowShapeType().getFillShapeColor());
                    cg.fill(fillShape);
                }
            }
            
            if(endArrowShape != null){
                Shape fillShape = endArrowShape.getFillShape();
                if(fillShape != null){
                    cg.setColor(endArrowShape.getArrowShapeType().getFillShapeColor());
                    cg.fill(fillShape);
                }
            }
        } finally {
            cg.dispose();
        }        
    }
    

    /**
     * Paints the optional shadow, then the fill, then the frame. frameShape and strokedShape are
     * already in view coordinates, so none of these graphics copies gets the view transform.
     */
    protected void drawTextBox(Graphics g, String text, ShapeRenderingContext context){
        AbstractRelationShape shape = (AbstractRelationShape)this.getShape();
        EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
        Shape frameShape = getTextBoxShape(viewConfiguration);
        Shape strokedShape = getStrokedTextBoxShape(viewConfiguration);
        
        if(shape.isShadow()){
            double scale = viewConfiguration.getScale();

            // Fill only: the shadow is the filled box. Alpha multiplies both percentages; fill 80
            // and shadow 50 give 0.8 * 0.5 = 0.4.
            if(shape.isFill() && !shape.isDrawFrame()){
                Graphics2D cg = (Graphics2D)g.create();
                
                try {
                    cg.setColor(shape.getShadowColor());
                    // createShadowTransform starts from this copy's current transform, so the
                    // shadow shifts by the scaled offset on top of it.
                    cg.setTransform(this.createShadowTransform(cg, viewConfiguration));

                    float alpha = (shape.getFillAlpha() / 100.0f) * (shape.getShadowAlpha() / 100.0f);
                    this.initAlphaComposite(cg, alpha);
                    cg.fill(frameShape);
                } finally {
                    cg.dispose();
                }
            }

            // Frame only: the shadow is the pre-stroked frame outline, filled with the frame
            // alpha.
            if(shape.isDrawFrame() && !shape.isFill()){
                Graphics2D cg = (Graphics2D)g.create();

                try {
                    Stroke frameStroke = shape.getLineType().getStroke(shape.getLineWidth(), scale);
                    cg.setColor(shape.getShadowColor());
                    cg.setStroke(frameStroke);
                    cg.setTransform(this.createShadowTransform(cg, viewConfiguration));

                    float alpha = (shape.getFrameAlpha() / 100.0f) * (shape.getShadowAlpha() / 100.0f);
                    this.initAlphaComposite(cg, alpha);
                    cg.fill(strokedShape);
                } finally {
                    cg.dispose();
                }
            } else if(shape.isDrawFrame() && shape.isFill()){
                Graphics2D cg = (Graphics2D)g.create();

                try {
                    // Fill and frame: one path holding the box and its stroked frame is filled
                    // once, so overlapping areas are painted once rather than darkened by two
                    // translucent fills; it uses the fill alpha.
                    Path2D shadowShape = new Path2D.Float(frameShape);
                    shadowShape.append(strokedShape, false);
                    
                    cg.setColor(shape.getShadowColor());
                    cg.setTransform(this.createShadowTransform(cg, viewConfiguration));

                    float alpha = (shape.getFillAlpha() / 100.0f) * (shape.getShadowAlpha() / 100.0f);
                    this.initAlphaComposite(cg, alpha);
                    cg.fill(shadowShape);
                } finally {
                    cg.dispose();
                }
            }
        }

        //塗りつぶし処理
        if(shape.isFill()){
            Graphics2D cg = (Graphics2D)g.create();

            //グラデーションを使用するか単色を使用するかを確認し対応
            Paint paint;
            // The gradient spans the box's view-space bounds between the two fill colours;
            // GradientTypeSet resolves the type from its name.
            if(shape.isGradient()){
                String gradientTypeName = shape.getGradientTypeName();

                GradientType gradientType = 
                    GradientTypeSet.getInstance().getGradientType(gradientTypeName);

                paint = gradientType.getGradientPaint(frameShape.getBounds2D(),
                                                      shape.getFillColor(),
                                                      shape.getFillColor2());
            } else {
                paint = shape.getFillColor();
            }
            cg.setPaint(paint);
            this.initAlphaComposite(cg, shape.getFillAlpha());
            cg.fill(frameShape);
            cg.dispose();
        }

        //外枠線の処理
        if(shape.isDrawFrame()){

            Graphics2D cg = (Graphics2D)g.create();

            //線分、線幅のパラメータを確認し描画
            cg.setColor(shape.getLineColor());
            // The stroke gets the view scale because frameShape is already in view coordinates and
            // this graphics has no view transform.
            cg.setStroke(shape.getLineType().getStroke(shape.getLineWidth(), viewConfiguration.getScale()));
            //コンポジットの設定を確認し描画
            this.initAlphaComposite(cg, shape.getFrameAlpha());
            cg.draw(frameShape);

            cg.dispose();
        }
    }


    /**
     * Sets the text again because callers may pass a value that differs from the shape's text,
     * such as the relation type from drawShape.
     */
    protected void drawText(Graphics g, RelationTextRenderer textRenderer, String text, ShapeRenderingContext context) {
        textRenderer.setText(text);
        textRenderer.draw(g, context);
    }
    
    
    @Override
    public synchronized void autoReshape(Graphics g, ShapeRenderingContext context) {
        this.init(context);

        AbstractRelationShape shape = (AbstractRelationShape)this.getShape();
        Point2D textBoxPoint = shape.getTextBoxPoint();
        
        AbstractRelationShapeRendererCache cache = this.getCache(
            context.getViewConfiguration().getTransform());

        if((textBoxPoint != null) &&
           ((cache.getCachedTextBoxPoint() == null) ||
            (!cache.getCachedTextBoxPoint().equals(textBoxPoint)))){                

            PRelationObject object = shape.getObject();

            RendererPolicies policies = context.getRendererPolicies();

            Object typeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
            boolean typeVisible = shape.isTypeVisible(context);
            
            String text = shape.getText();
            if(typeVisible && (typeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_EITHER_MODE)){
                MapObject o = PublicInterfaceUtils.unwrap(object, MapObject.class);
                text = o.getType();
            }

            // Null or empty text gives a zero-size box placed at the point.
            if((text == null) || (text.length() == 0)){
                Rectangle2D.Double rect = new Rectangle2D.Double();
    
                rect.x = textBoxPoint.getX();
                rect.y = textBoxPoint.getY();
                rect.width = 0;
                rect.height = 0;
    
                shape.reshapeTextBox(rect);
            } else {
                RelationTextRenderer textRenderer = this.createTextRenderer();
                textRenderer.setAntiAliased(
                    (policies.get(BasicRendererPolicies.KEY_ANTI_ALIASING) ==
                        BasicRendererPolicies.VALUE_ON));

                textRenderer.setText(text);
                Insets padding = textRenderer.getInsets();
                
                // The measured text size plus padding is centred on the point, and >> 1 halves
                // with rounding down. Example: text 41 x 20 with padding 2 on every side gives 45
                // x 24, so x = px - 22 and y = py - 12.
                Dimension size = textRenderer.getTextSize(g, context);
                size.width += (padding.left + padding.right);
                size.height += (padding.top + padding.bottom);
    
                Rectangle2D.Double rect = new Rectangle2D.Double();
    
                rect.x = textBoxPoint.getX() - (size.width >> 1);
                rect.y = textBoxPoint.getY() - (size.height >> 1);
                rect.width = size.width;
                rect.height = size.height;
    
                shape.reshapeTextBox(rect);
            }

            //テキストボックスの位置をキャッシュ
            cache.setCachedTextBoxPoint((Point2D)textBoxPoint.clone());
        }
    }
    
    
    /**
     * Builds a new renderer on each call, configured from the shape's text properties, with bounds
     * in model coordinates.
     */
    protected RelationTextRenderer createTextRenderer(){
        RelationTextRenderer textRenderer = new RelationTextRenderer();
        AbstractRelationShape shape = (AbstractRelationShape)this.getShape();
        
        textRenderer.setFont(shape.getFont());
        textRenderer.setInsets(shape.getTextPadding());
        textRenderer.setLineSpace(shape.getTextLineSpace());
        textRenderer.setTextAlpha(shape.getTextAlpha());
        textRenderer.setBounds(shape.getTextBoxBounds());
        textRenderer.setTextColor(shape.getTextColor());
        textRenderer.setText(shape.getText());
        textRenderer.setHorizontalAlign(shape.getTextAlign());
        textRenderer.setVerticalAlign(shape.getTextVerticalAlign());

        return textRenderer;
    }
   

    /**
     * Allocates a fresh rectangle and fills it through the three-argument form.
     */
    @Override
    public Rectangle getRenderingBounds(Graphics g, ShapeRenderingContext context) {
        return this.getRenderingBounds(new Rectangle(), g, context);
    }


    /**
     * Converts the shape's model-space rendering bounds to screen space through the view, passing
     * bounds along to that conversion.
     */
    @Override
    public Rectangle getRenderingBounds(Rectangle bounds, Graphics g, ShapeRenderingContext context) {
        EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
        return viewConfiguration.toScreenBounds(bounds, ((AbstractRelationShape)this.getShape()).getRenderingBounds());
    }


    /**
     * Draws the start and end labels next to their line ends. The font is mapped to a physical
     * font when a mapper exists and scaled by the view, so a 12-point font at scale 1.5 becomes 18
     * points.
     */
    protected void drawEdgeLabel(Graphics2D g, ShapeRenderingContext context){
        AbstractRelationShape shape = (AbstractRelationShape)this.getShape();

        EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
        double scale = viewConfiguration.getScale();

        Graphics2D cg = (Graphics2D)g.create();

        try {

            Font font = shape.getFont();

            FontMapper fontMapper = FontMapper.getMapper();
            if(fontMapper != null){
                font = fontMapper.getPhysicalFont(font);
            }
            
            font = font.deriveFont((float)(font.getSize2D() * scale));

            cg.setFont(font);
            cg.setColor(shape.getTextColor());

            if(shape.getEndLabel() != null){
                
                PNodeObject endObject = shape.getObject().getEndObject();
                Rectangle bounds;
                // The bounds given to label placement come from the end node's renderer when one
                // exists. Otherwise they are a zero-size rectangle at the line's end point,
                // converted to screen space.
                if(endObject != null){
                    ShapeRenderer renderer = endObject.getShape().getRenderer();
                    if(renderer != null){
                        bounds = renderer.getRenderingBounds(cg, context);
                    } else {
                        Point2D p = shape.getLineEndPoint();
                        bounds = viewConfiguration.toScreenBounds(
                            new Rectangle2D.Double(p.getX(), p.getY(), 0, 0));
                    }
                } else {
                    Point2D p = shape.getLineEndPoint();
                    bounds = viewConfiguration.toScreenBounds(
                        new Rectangle2D.Double(p.getX(), p.getY(), 0, 0));
                }
                
                Point2D edgePoint = shape.getLineEndPoint();
                Point2D guidePoint = shape.getEndArrowGuidePoint();
                
                // Both points are converted to screen space to match the bounds and the
                // untransformed graphics.
                edgePoint = viewConfiguration.toScreenPoint2D(edgePoint);
                guidePoint = viewConfiguration.toScreenPoint2D(guidePoint);
                
                this.drawEdgeLabel(cg, shape.getEndLabel(),
                                   edgePoint, guidePoint, bounds, context);
            }

            // Same steps for the start label, using the start node, start point and start guide
            // point.
            if(shape.getStartLabel() != null){
                PNodeObject startObject = shape.getObject().getStartObject();
                Rectangle bounds;
                if(startObject != null){
                    ShapeRenderer renderer = startObject.getShape().getRenderer();
                    if(renderer != null){
                        bounds = renderer.getRenderingBounds(cg, context);
                    } else {
                        Point2D p = shape.getLineStartPoint();
                        bounds = viewConfiguration.toScreenBounds(
                            new Rectangle2D.Double(p.getX(), p.getY(), 0, 0));
                    }
                } else {
                    Point2D p = shape.getLineStartPoint();
                    bounds = viewConfiguration.toScreenBounds(
                        new Rectangle2D.Double(p.getX(), p.getY(), 0, 0));
                }
                
                Point2D edgePoint = shape.getLineStartPoint();
                Point2D guidePoint = shape.getStartArrowGuidePoint();
                
                edgePoint = viewConfiguration.toScreenPoint2D(edgePoint);
                guidePoint = viewConfiguration.toScreenPoint2D(guidePoint);
                
                this.drawEdgeLabel(cg, shape.getStartLabel(),
                                   edgePoint, guidePoint, bounds, context);
            }
        } finally {
            cg.dispose();
        }
    }

    
    /**
     * Measures the label with the scaled font and asks LabelRenderingUtil for its top-left corner
     * given the text size. It draws at that point plus the ascent, since drawString takes the
     * baseline.
     */
    private void drawEdgeLabel(Graphics g, String label,
                               Point2D edgePoint, Point2D guidePoint, Rectangle objectBounds,
                               ShapeRenderingContext context){
        FontMetrics fm = g.getFontMetrics();

        int textAscent = fm.getAscent();
        int textHeight = fm.getHeight();
        int textWidth = fm.stringWidth(label);
        
        Point p;
        
        p = LabelRenderingUtil.getLabelLocation(
            edgePoint, guidePoint, objectBounds,
            new Dimension(textWidth, textHeight), context);

        g.drawString(label, p.x, p.y + textAscent);
    }
    
    
    //シャドウ用の座標変換インスタンスを作成
    protected AffineTransform createShadowTransform(Graphics2D g, EditorViewConfiguration viewConfiguration){
        //オフセットを変換座標系に合わせる
        double offset = ((AbstractRelationShape)this.getShape()).getShadowOffset() * viewConfiguration.getScale();
        //現在の座標系を参照用に保存
        AffineTransform at = g.getTransform();
        //オフセットの分平行移動した座標系を適用
        AffineTransform tat = new AffineTransform(
            AffineTransform.getTranslateInstance(offset, offset));
        //参照座標系を適用して、元々の現象に合わせる
        tat.concatenate(at);

        // The offset is applied in device space after the current transform: an offset of 3 at
        // scale 2 shifts the shadow 6 pixels right and down, whatever transform the graphics
        // already holds.
        return tat;
    }

    
    /**
     * GraphicsContext2Dにアルファ値を設定する 
     * @param g 
     * @param alphaPercent
     */
    protected void initAlphaComposite(Graphics2D g, int alphaPercent){
        // もし100ならデフォルトのまま（コンポジットを変える必要なし）
        if(alphaPercent != 100){
            //コンポジットを設定する
            float alpha = alphaPercent / 100.0f;
            // Percent values map to 0..1, so 40 gives 0.4. Values outside 0..100 give an alpha
            // that AlphaComposite.getInstance rejects with an IllegalArgumentException. At exactly
            // 100 the graphics keeps its existing composite.
            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g.setComposite(ac);
        }
    }

    
    /**
     * This form takes alpha already in 0..1. A value of 1 or more keeps the current composite, and
     * a negative value is rejected by AlphaComposite.getInstance.
     */
    protected void initAlphaComposite(Graphics2D g, float alpha){
        if(alpha < 1){
            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g.setComposite(ac);
        }
    }
    

    /**
     * No background work is done here.
     */
    @Override
    public void notifyBackground() {
    }


    /**
     * Leaves the caches in place; they are cleared through the invalidate methods or rebuilt by
     * the update methods.
     */
    @Override
    public void flush() {
    }
}
