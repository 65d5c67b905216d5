/*
 * Draws and edits a relation, a line between an optional start node and an optional end node, and
 * keeps its line style, arrow names, end labels and text box geometry. Inner handle classes do the
 * editor's hit testing: the body handle defers to its children and a text box handle, and the
 * endpoint handles reconnect an end to whichever visible node they are dropped on, inside an
 * EditorTransaction. Listeners on the relation's startObject and endObject properties fill in a
 * still-null end point from the newly attached node's centre. Because listeners, arrow instances
 * and text box data are transient, clone and readObject rebuild them. readyEditing snapshots both
 * end points, cancelEditing restores them and endEditing drops the snapshot.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

import jp.drarelor.inkpod.editor.AbstractHandle;
import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.Handle;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PAbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.renderer.AbstractRelationShapeRenderer;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.shape.arrow.ArrowShapeTypeSet;

/**
 * Subclasses supply locateTextBox and concrete versions of the abstract handle classes.
 */
abstract public class AbstractRelationShape extends AbstractDefaultObjectShape<RelationObject> implements RelationObjectShape, PAbstractRelationShape
{
    /**
     * Hit testing runs in a fixed order: child handles (only when recursive), then the body
     * itself, then the subclass's text box handle.
     */
    protected abstract class RelationBodyHandle extends AbstractObjectShape<RelationObject>.BodyHandle
    {
        public RelationBodyHandle() { }
        
        public String getName()
        {
            return "body";
        }

        @Override
        public Handle<RelationObject> getHitHandle(
            long x, long y, MouseEvent mouseEvent, RenderingContext context, boolean recursive)
        {
            // Children are checked first so a point or text box handle under the cursor wins over
            // the body that contains it.
            if (recursive) {
                Handle<RelationObject> handle = getHitChildHandle(x, y, mouseEvent, context);
                if (handle != null) {
                    return handle;
                }
            }

            if (this.isHit(x, y, mouseEvent, context)) {
                return this;
            }

            // The text box is only tried after the body misses, and it is always queried
            // recursively.
            Handle<RelationObject> textBoxHandle = getTextBoxHandle(context);
            if (textBoxHandle != null) {
                Handle<RelationObject> hitHandle = textBoxHandle.getHitHandle(x, y, mouseEvent, context, true);
                if (hitHandle != null) {
                    return hitHandle;
                }
            }
            
            return null;
        }
        
        /**
         * May return null, in which case hit testing skips the text box step.
         */
        abstract protected Handle<RelationObject> getTextBoxHandle(RenderingContext context);

        /**
         * The body draws no handle of its own and cannot be dragged, so dragging a relation
         * happens through its point or text box handles.
         */
        @Override
        public void drawHandle(Graphics g, RenderingContext context) { }
        
        @Override
        public boolean isDraggable() { return false; }
    }
    
    /**
     * A draggable handle covering the cached text box bounds.
     */
    protected abstract class TextBoxHandle extends AbstractObjectShapeHandle
    {
        protected TextBoxHandle() { }
        
        @Override
        public String getName()
        {
            return "textBox";
        }

        @Override
        public ObjectShape<RelationObject> getTargetShape() 
        { 
            return AbstractRelationShape.this; 
        }

        @Override
        public Handle<RelationObject> getHitHandle(
            long x, long y, MouseEvent mouseEvent, RenderingContext context, boolean recursive)
        {
            // Ignores mouseEvent and recursive; a hit depends only on the point and the text box's
            // visibility.
            return isHit(x, y, context) ? this : null;
        }
        
        /**
         * The renderer is cast to AbstractRelationShapeRenderer, so any shape using this handle
         * must have such a renderer. The bounds tested are whatever reshapeTextBox last stored.
         */
        protected boolean isHit(long mx, long my, RenderingContext context)
        {
            AbstractRelationShapeRenderer renderer = (AbstractRelationShapeRenderer)AbstractRelationShape.this.getRenderer();
            
            if (!renderer.isVisibleTextBox(context)) {
                return false;
            }
            
            MapRectangle rect = AbstractRelationShape.this.getTextBoxBounds();

            return rect.contains(mx, my);
        }
        
        @Override
        public void drawHandle(Graphics g, RenderingContext context)
        {
            // The cursor is drawn only when there is no model, or when this relation is the
            // model's single selected object. With several objects selected, no text box cursor
            // appears.
            if (AbstractRelationShape.this.getModel() != null && 
                    AbstractRelationShape.this.getModel().getSingleSelectedObject() != AbstractRelationShape.this.getMapObject()) {
                return;
            }
            
            AbstractRelationShapeRenderer renderer = (AbstractRelationShapeRenderer)AbstractRelationShape.this.getRenderer();
            if (!renderer.isVisibleTextBox(context)) {
                return;
            }

            Stroke stroke;
            
            // A distinct stroke marks the box while its text is being edited.
            if (AbstractRelationShape.this.isTextEditting()) {
                stroke = SINGLE_CURSOR_EDITTING_STROKE;
            }
            else {
                stroke = SINGLE_CURSOR_STROKE;
            }
            
            EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
            double scale = screenConfiguration.getScale();
            
            // The padding is half the line width in screen pixels plus 3, truncated to int. For
            // example, width 4 at scale 1.5 gives 4/2*1.5+3 = 6, and width 1 at scale 1 gives 3.5,
            // which becomes 3. The padding uses getLineWidth, not relationLineWidth.
            int padding = (int)(AbstractRelationShape.this.getLineWidth() / 2.0 * scale + 3);
            RendererUtils.drawBoxCursor(g, 
                AbstractRelationShape.this.getTextBoxBounds(), padding, 
                screenConfiguration, Color.BLACK, stroke
            );
        }
        
        @Override
        public boolean isDraggable()
        {
            return true;
        }
        
        @Override
        public Handle<RelationObject> drag(
            MapPoint cursorLocation,   
            MouseEvent event, 
            EditorScreenConfiguration configuration)
        {
            // When no drag is active, the handle returns itself unchanged.
            AbstractHandle<RelationObject> handle = this;
            
            if (this.isDragging()) {    
                // The delegate handle is chosen for the cursor position and then moved there,
                // working on a copy so the caller's point is not handed on. The caller should keep
                // dragging with the returned handle.
                MapPoint p = new MapPoint(cursorLocation);
                handle = requestDelegate(p.x, p.y, configuration);
                handle.setLocation(p, event, configuration);
            }
            
            return handle;
        }
    }
    
    /**
     * Common base for the relation's point handles, inheriting resize-handle behaviour.
     */
    protected abstract class PointHandle extends AbstractObjectShape.ResizeHandle
    {
        public PointHandle() { }
    }
    
    /**
     * Shared logic for the two end handles. Subclasses bind it to the start or the end through the
     * abstract accessors below.
     */
    public abstract class EdgePointHandle extends PointHandle
    {
        public EdgePointHandle() { }
        
        @Override
        public void drawHandle(Graphics g, RenderingContext context)
        {
            // The fill colour is only set when the relation has no parent: white while the end is
            // unattached, green once it is connected. A relation with a parent keeps whatever fill
            // the handle already had.
            if (AbstractRelationShape.this.getMapObject().getParent() == null) {
                if (this.getNodeObject() == null) {
                    this.setFillColor(Color.WHITE);
                }
                else {
                    this.setFillColor(Color.GREEN);
                }
            }
            super.drawHandle(g, context);
        }
        
        @Override
        public boolean isDraggable()
        {
            // Ends of a relation that has a parent cannot be moved or reconnected.
            if (AbstractRelationShape.this.getMapObject().getParent() != null) {
                return false;
            }
            
            return true;
        }
        
        @Override
        public void endDrag(MouseEvent event)
        {
            // Ignores an endDrag that was not preceded by a successful drag.
            if (!this.isDragging()) {
                return;
            }
            
            // The transaction covers the whole reconnection, and the finally block ends it on
            // every return path, including the cancel and detach paths.
            EditorTransaction tx = EditorTransaction.begin(AbstractRelationShape.this.getMapObject());
            try
            {
                this.preEndDrag();
                
                // Ctrl のみ押されている場合はオブジェクトに接続しない
                final int ON_MASK = InputEvent.CTRL_DOWN_MASK;
                // Shift and Alt are in the mask so that any combination with them does not count
                // as "Ctrl only". For example, Ctrl+Shift masks to CTRL|SHIFT, which differs from
                // ON_MASK, so the end still connects.
                final int OFF_MASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
                final int MASK = ON_MASK | OFF_MASK;
                
                // The first visible NodeObject in the list's order at the handle's location is
                // taken as the drop target. Non-node and hidden objects are skipped.
                List<? extends MapObject> objectList = AbstractRelationShape.this.getModel().pointToObjectList(getLocation());
                
                NodeObject hitObject = null;
                
                for (MapObject object : objectList) {
                    if (object instanceof NodeObject && object.isVisible()) {
                        hitObject = (NodeObject)object;
                        break;
                    }
                }
                
                // With no node under the handle, or with Ctrl alone held, the end is detached and
                // the normal drag ending runs.
                if (hitObject == null || (event.getModifiersEx() & MASK) == ON_MASK) {
                    this.setNodeObject(null);
                    super.endDrag(event);
                    this.postEndDrag();
                    return;
                }
                
                // Dropping on the node already at this end, or on the node at the opposite end,
                // cancels the drag. The link is left unchanged and postEndDrag is not called on
                // this path.
                if (hitObject == this.getNodeObject() || hitObject == this.getOppositeNodeObject()) {
                    this.cancelDrag();
                    return;
                }
                
                this.setNodeObject(hitObject);
                super.endDrag(event);
                this.postEndDrag();
            }
            finally
            {
                tx.endEdit();
            }
        }

        /**
         * preEndDrag runs before the hit search and postEndDrag after a completed reconnection or
         * detach. The cancel path calls only preEndDrag.
         */
        abstract protected NodeObject getNodeObject();
        abstract protected void setNodeObject(NodeObject handleObject);
        abstract protected NodeObject getOppositeNodeObject();
        abstract protected void preEndDrag();
        abstract protected void postEndDrag();
    }
    
    /**
     * Handle for the relation's start. A successful startDrag also marks the start point as being
     * edited.
     */
    public abstract class StartPointHandle extends EdgePointHandle
    {
        public StartPointHandle() { }
        
        @Override
        public String getName()
        {
            return "startPoint";
        }

        @Override
        public boolean startDrag(MapPoint startPoint, EditorScreenConfiguration configuration)
        {
            if (super.startDrag(startPoint, configuration)) {
                AbstractRelationShape.this.setStartPointEditing(true);
                return true;
            }
            
            return false;
        }
        
        @Override
        protected NodeObject getNodeObject()
        {
            return AbstractRelationShape.this.getMapObject().getStartObject();
        }
        
        @Override
        protected void setNodeObject(NodeObject handleObject)
        {
            AbstractRelationShape.this.getMapObject().setStartObject(handleObject);
        }
        
        @Override
        protected NodeObject getOppositeNodeObject()
        {
            return AbstractRelationShape.this.getMapObject().getEndObject();
        }
    }
    
    /**
     * Handle for the relation's end. A successful startDrag also marks the end point as being
     * edited.
     */
    public abstract class EndPointHandle extends EdgePointHandle
    {
        public EndPointHandle() { }
            
        @Override
        public String getName()
        {
            return "endPoint";
        }
        
        @Override
        public boolean startDrag(MapPoint startPoint, EditorScreenConfiguration configuration)
        {
            if (super.startDrag(startPoint, configuration)) {
                AbstractRelationShape.this.setEndPointEditing(true);
                return true;
            }
            
            return false;
        }

        @Override
        protected NodeObject getNodeObject()
        {
            return AbstractRelationShape.this.getMapObject().getEndObject();
        }
        
        @Override
        protected void setNodeObject(NodeObject handleObject)
        {
            AbstractRelationShape.this.getMapObject().setEndObject(handleObject);
        }
        
        @Override
        protected NodeObject getOppositeNodeObject()
        {
            return AbstractRelationShape.this.getMapObject().getStartObject();
        }
    }
    
    /**
     * These stay null until resolved, either from an attached node's centre or lazily from the
     * line geometry in the getters.
     */
    private MapPoint startPoint = null, endPoint = null;
    private LineStroke relationLineType = LineStroke.NORMAL;
    private Color relationLineColor = Color.BLACK;
    private int relationLineWidth = 1;
    private int relationLineAlpha = 100;
    private String startArrowShapeName = null;
    /**
     * By default only the end carries an arrow, a triangle. A null start name means no start
     * arrow.
     */
    private String endArrowShapeName = ArrowShapeTypeSet.TRIANGLE_ARROW_SHAPE.getName();
    private String startLabel;
    private String endLabel;
    /**
     * Transient caches rebuilt after cloning or deserialization: arrow instances come from the
     * names, textBoxPoint comes from locateTextBox, and the listeners are recreated.
     */
    private transient ArrowShape startArrowShape = null;
    private transient ArrowShape endArrowShape = null;
    private transient MapPoint textBoxPoint = null;
    private transient MapRectangle textBoxBounds = new MapRectangle();
    private transient PropertyChangeListener startObjectChangeListener, endObjectChangeListener;
    private transient MapPoint preStartPoint = null, preEndPoint = null;
    /**
     * Not transient, so palette sample mode survives serialization and is copied by clone.
     */
    private boolean paletteSampleMode = false;
    
    /**
     * Listeners are created and registered before the end points are read, so an end object
     * attached later still fills in its point.
     */
    public AbstractRelationShape(RelationObject mapObject)
    {
        super(mapObject);
        
        this.initListeners();
        this.registListeners();
        
        this.setLineColor(Color.BLACK);
        this.setFillColor(Color.WHITE);
        this.setFillColor2(Color.WHITE);
        this.setDrawFrame(false);
        this.setGradient(false);
        this.setTextAlign(HorizontalAlign.CENTER);
        this.setTextVerticalAlign(VerticalAlign.CENTER);
        
        // An end that already has a node starts at that node's centre. An end without one stays
        // null until getStartPoint or getEndPoint derives it.
        MapObject startObject = getMapObject().getStartObject();
        if (startObject != null) {
            startPoint = startObject.getShape().getCenterPoint();
        }
        MapObject endObject = getMapObject().getEndObject();
        if (getMapObject().getEndObject() != null) {
            endPoint = endObject.getShape().getCenterPoint();
        }
    }
    
    @Override
    public PRelationObject getObject()
    {
        return getMapObject().getPublicInterface();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // After super.clone, the copy still holds the original's anonymous listeners, which update
        // the original instance's fields. New listeners bound to the copy replace them.
        AbstractRelationShape shape = (AbstractRelationShape)super.clone();
        
        shape.initListeners();
        shape.registListeners();
        
        // The copy gets its own text box rectangle, because reshapeTextBox changes the rectangle
        // in place and a shared one would move both boxes.
        shape.textBoxBounds = new MapRectangle(textBoxBounds);
        
        return shape;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public ObjectShape<RelationObject> clone(RelationObject object)
    {
        try {
            // A CloneNotSupportedException here is rethrown as an Error rather than returned to
            // the caller.
            AbstractRelationShape shape = (AbstractRelationShape)super.clone(object);
    
            // パレットのサンプルでは起点・終点オブジェクトも複製する
            if (this.isPaletteSampleMode()) {
                // In palette sample mode both the start and end objects must be set, since each is
                // dereferenced to clone it.
                shape.getMapObject().setStartObject((NodeObject)getMapObject().getStartObject().clone());
                shape.getMapObject().setEndObject((NodeObject)getMapObject().getEndObject().clone());
            }
            
            return shape;
        }
        catch (CloneNotSupportedException e)
        {
            throw new Error("internal error");
        }
    }
    
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Transient fields come back null after default reading. Listeners and the text box
        // rectangle are rebuilt here, while the arrow instances and textBoxPoint are rebuilt
        // lazily on first use.
        in.defaultReadObject();
        
        this.initListeners();
        this.registListeners();
        
        this.textBoxBounds = new MapRectangle();
    }
    
    /**
     * Only changes to the startObject and endObject properties are observed.
     */
    protected void registListeners()
    {
        this.getMapObject().addPropertyChangeListener("startObject", this.startObjectChangeListener);
        this.getMapObject().addPropertyChangeListener("endObject", this.endObjectChangeListener);
    }

    @Override
    public void detachFromObject()
    {
        super.detachFromObject();
        
        // Removal uses the instances currently held in the fields, so initListeners must not run
        // again between registering and detaching, or the old listeners stay attached.
        this.getMapObject().removePropertyChangeListener("startObject", this.startObjectChangeListener);
        this.getMapObject().removePropertyChangeListener("endObject", this.endObjectChangeListener);
    }
    
    protected void setPaletteSampleMode(boolean paletteSampleMode)
    {
        this.paletteSampleMode = paletteSampleMode;
    }
    
    public boolean isPaletteSampleMode()
    {
        return this.paletteSampleMode;
    }

    /**
     * Each listener only fills in a point that is still null, and only when an end goes from no
     * node to a node. For example, a null startPoint with start changing from nothing to node A
     * becomes A's centre, while a later change from A to B leaves the point as it is.
     */
    protected void initListeners()
    {
        this.startObjectChangeListener = new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (startPoint == null && evt.getOldValue() == null && evt.getNewValue() != null) {
                    startPoint = getMapObject().getStartObject().getShape().getCenterPoint();
                }
            }
        };
        this.endObjectChangeListener = new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (endPoint == null && evt.getOldValue() == null && evt.getNewValue() != null) {
                    endPoint = getMapObject().getEndObject().getShape().getCenterPoint();
                }
            }
        };
    }
    
    /**
     * True only once both end points have been resolved.
     */
    protected boolean isInitialized()
    {
        return startPoint != null && endPoint != null;
    }
    
    /**
     * Returns null when the relation has no start object.
     */
    protected ObjectShape<NodeObject> getStartShape()
    {
        NodeObject so = this.getMapObject().getStartObject();
        if (so == null) {
            return null;
        }
        
        return so.getShape();
    }
    
    /**
     * Returns null when the relation has no end object.
     */
    protected ObjectShape<NodeObject> getEndShape()
    {
        NodeObject eo = this.getMapObject().getEndObject();
        if (eo == null) {
            return null;
        }
        
        return eo.getShape();
    }
    
    public MapPoint getStartPoint()
    {
        // A free start, with no node and no stored point, takes a copy of the line's start and
        // caches it. If a start node is attached but startPoint is still null, this returns null.
        if (startPoint == null && getMapObject().getStartObject() == null) {
            startPoint = new MapPoint(getLineStartPoint());
        }
        
        return startPoint;
    }

    /**
     * Stores the given reference directly, without copying it.
     */
    public void setStartPoint(MapPoint startPoint)
    {
        this.startPoint = startPoint;
    }

    public MapPoint getEndPoint()
    {
        // Mirrors getStartPoint: a free end with no stored point caches a copy of the line's end.
        if (endPoint == null && getMapObject().getEndObject() == null) {
            endPoint = new MapPoint(getLineEndPoint());
        }
        
        return endPoint;
    }
    
    public void setEndPoint(MapPoint endPoint)
    {
        this.endPoint = endPoint;
    }
    
    @Override
    public MapPoint getLineStartPoint()
    {
        // Each call allocates a fresh MapPoint for the overload to fill.
        return this.getLineStartPoint(new MapPoint());
    }
    
    @Override
    public MapPoint getLineEndPoint()
    {
        return this.getLineEndPoint(new MapPoint());
    }
    
    /**
     * Copies are stored so that later changes to the live points do not alter the snapshot.
     */
    @Override
    public boolean readyEditing()
    {
        if (super.readyEditing()) {
            preStartPoint = new MapPoint(this.getStartPoint());
            preEndPoint = new MapPoint(this.getEndPoint());
            return true;
        }
        
        return false;
    }
    
    @Override
	public boolean cancelEditing()
	{
		// The snapshot objects themselves become the live points again, because the setters do not
		// copy.
		if (super.cancelEditing()) {
            this.setStartPoint(preStartPoint);
            this.setEndPoint(preEndPoint);
			return true;
		}
		
		return false;
	}

    @Override
	public boolean endEditing()
	{
		// Clearing the snapshot after a committed edit means a later cancelEditing relies on a new
		// readyEditing.
		if (super.endEditing()) {
			preStartPoint = null;
		    preEndPoint = null;
			return true;
		}
		
		return false;
	}

	/**
	 * Subclasses compute where the text box sits. A null result means there is no position yet.
	 */
	protected abstract MapPoint locateTextBox();

    @Override
    public MapPoint getTextBoxPoint()
    {
        // The located point is cached until updateTextBoxPoint runs. A null result is not cached,
        // so the next call tries again.
        if (textBoxPoint == null) {
            textBoxPoint = locateTextBox();
        }
        
        if (textBoxPoint == null) {
            return null;
        }
        
        // Returns a copy, so callers cannot change the cached point.
        return new MapPoint(textBoxPoint);
    }
    
    /**
     * Same caching rule as getTextBoxPoint, but it writes into the caller's point to avoid
     * allocating. It returns null without touching p when no position is known.
     */
    public MapPoint getTextBoxPoint(MapPoint p)
    {
        if (textBoxPoint == null) {
            textBoxPoint = locateTextBox();
        }

        if (textBoxPoint == null) {
            return null;
        }
        
        p.x = textBoxPoint.x;
        p.y = textBoxPoint.y;
        
        return p;
    }
    
    public MapPoint getLocation(MapPoint p)
    {
        // The location is the top-left corner of the shape's bounds.
        MapRectangle bounds = this.getBounds();
        p.setLocation(bounds.x, bounds.y);
        return p;
    }
    
    /**
     * The getters keep returning the cached point until this recomputes it, so it should be called
     * after the geometry changes.
     */
    public void updateTextBoxPoint()
    {
        this.textBoxPoint = this.locateTextBox();
    }
    
    /**
     * Returns the live rectangle, not a copy. TextBoxHandle hit testing and drawing read it
     * directly.
     */
    public MapRectangle getTextBoxBounds()
    {
        return textBoxBounds;
    }
    
    public void reshapeTextBox(MapRectangle bounds)
    {
        // Ignored while the text is being edited, so the box stays put under the text editor. The
        // values are copied into the existing rectangle.
        if (!this.isTextEditting()) {
            textBoxBounds.setBounds(bounds);
        }
    }
    
    /**
     * One scratch rectangle shared by all instances, used by getCenterPoint to avoid allocating.
     */
    private static MapRectangle tempRect = new MapRectangle();
    
    public MapPoint getCenterPoint(MapPoint point)
    {
        MapRectangle bounds = this.getBounds(tempRect);
        // A right shift by one halves and rounds down. For example, x 10 with width 7 gives 10 + 3
        // = 13.
        point.x = bounds.x + (bounds.width >> 1);
        point.y = bounds.y + (bounds.height >> 1);
        return point;
    }
    
    public MapPoint getConnectionPoint(MapPoint point)
    {
        // A relation always returns null here, so it offers no connection point of its own.
        return null;
    }
    
    public MapPoint getConnectionPoint(MapPoint connecterPoint, MapPoint point)
    {
        return null;
    }
    
    @Override
    public Color getRelationLineColor()
    {
        return relationLineColor;
    }

    @Override
    public void setRelationLineColor(Color relationLineColor)
    {
        // Each setter stores the new value before firing, passing the previous value as the old
        // value of the change event.
        Color oldValue = this.relationLineColor;
        this.relationLineColor = relationLineColor;
        this.firePropertyChange("relationLineColor", oldValue, relationLineColor);
    }

    @Override
    public LineStroke getRelationLineType()
    {
        return relationLineType;
    }

    @Override
    public void setRelationLineType(LineStroke relationLineType)
    {
        LineStroke oldValue = this.relationLineType;
        this.relationLineType = relationLineType;
        this.firePropertyChange("relationLineType", oldValue, relationLineType);
    }
    
    @Override
    public int getRelationLineWidth()
    {
        return relationLineWidth;
    }

    @Override
    public void setRelationLineWidth(int relationLineWidth)
    {
        int oldValue = this.relationLineWidth;
        this.relationLineWidth = relationLineWidth;
        this.firePropertyChange("relationLineWidth", oldValue, relationLineWidth);
    }
    
    @Override
    public int getRelationLineAlpha()
    {
        return relationLineAlpha;
    }

    @Override
    public void setRelationLineAlpha(int relationLineAlpha)
    {
        int oldValue = this.relationLineAlpha;
        this.relationLineAlpha = relationLineAlpha;
        this.firePropertyChange("relationLineAlpha", oldValue, relationLineAlpha);
    }

    @Override
    public String getStartArrowShapeName()
    {
        return startArrowShapeName;
    }

    @Override
    public void setStartArrowShapeName(String startArrowShapeName)
    {
        String oldValue = this.startArrowShapeName;
        this.startArrowShapeName = startArrowShapeName;
        // Clears the cached arrow instance so the next getStartArrowShape builds one for the new
        // name.
        this.startArrowShape = null;
        this.firePropertyChange("startArrowShapeName", oldValue, startArrowShapeName);
    }

    @Override
    public String getEndArrowShapeName()
    {
        return endArrowShapeName;
    }

    @Override
    public void setEndArrowShapeName(String endArrowShapeName)
    {
        String oldValue = this.endArrowShapeName;
        this.endArrowShapeName = endArrowShapeName;
        // Clears the cached arrow instance so the next getEndArrowShape builds one for the new
        // name.
        this.endArrowShape = null;
        this.firePropertyChange("endArrowShapeName", oldValue, endArrowShapeName);
    }

    public ArrowShape getStartArrowShape(ArrowShapeTypeSet arrowShapeTypeSet)
    {
        // Builds the arrow lazily from its name through the given type set and then keeps it. A
        // type set passed on later calls is not consulted until the name changes. It returns null
        // while the name is null.
        if (startArrowShape == null && startArrowShapeName != null) {
            ArrowShapeType type = arrowShapeTypeSet.getArrowShape(startArrowShapeName);
            startArrowShape = type.newInstance();
        }
        
        return startArrowShape;
    }

    public ArrowShape getEndArrowShape(ArrowShapeTypeSet arrowShapeTypeSet)
    {
        // Same lazy rule as the start arrow, using endArrowShapeName.
        if (endArrowShape == null && endArrowShapeName != null) {
            ArrowShapeType type = arrowShapeTypeSet.getArrowShape(endArrowShapeName);
            endArrowShape = type.newInstance();
        }
        
        return endArrowShape;
    }
    
    @Override
    public String getStartLabel()
    {
        return startLabel;
    }

    @Override
    public void setStartLabel(String startLabel)
    {
        // Labels are plain values with change notification and no caching.
        String oldValue = this.startLabel;
        this.startLabel = startLabel;
        this.firePropertyChange("startLabel", oldValue, startLabel);
    }

    @Override
    public String getEndLabel()
    {
        return endLabel;
    }

    @Override
    public void setEndLabel(String endLabel)
    {
        String oldValue = this.endLabel;
        this.endLabel = endLabel;
        this.firePropertyChange("endLabel", oldValue, endLabel);
    }
}
