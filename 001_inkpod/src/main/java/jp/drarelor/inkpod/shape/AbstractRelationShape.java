/*
 * Base shape for a relation line that links two node objects. It holds the line's end points, line
 * style, arrow names with cached arrow instances, end labels and a text box rectangle. Inner
 * handles take care of hit testing, drawing the text box cursor, and reconnecting either end to
 * the node under the drop point. Listeners on the relation's "startObject" and "endObject"
 * properties set a missing end point from a newly attached node's center; they are rebuilt after
 * cloning and after deserialization. readyEditing keeps a copy of both end points so that
 * cancelEditing can restore them.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Stroke;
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
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.renderer.AbstractRelationShapeRenderer;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.shape.arrow.ArrowShapeTypeSet;

public abstract class AbstractRelationShape extends AbstractDefaultObjectShape<RelationObject> implements RelationObjectShape {

	protected abstract class RelationBodyHandle extends BodyHandle {

		public RelationBodyHandle() {
			super();
		}

		@Override
		public String getName() {
			return "body";
		}

		/**
		 * Hit order is sub-handles first (only when recursive), then the line body, then the text
		 * box. Where the text box overlaps the line, a click goes to the body handle.
		 */
		@Override
		public Handle<RelationObject> getHitHandle(long x, long y, MouseEvent mouseEvent,
				RenderingContext context, boolean recursive) {
	
			if(recursive) {
				Handle<RelationObject> hh = getHitSubHandles(x, y, mouseEvent, context);
				if(hh != null) return hh; // サブハンドルにヒットすればそれを返す。
			}
			
			if(isHit(x, y, mouseEvent, context)) {
				return this;
			}
			// When the subclass returns null, the text box step is skipped and the method returns
			// null.
			Handle<RelationObject> textBoxHandle = getTextBoxHandle(context);
			if(textBoxHandle != null) {
				Handle<RelationObject> hitHandle = textBoxHandle.getHitHandle(x, y, mouseEvent, context, true);
				if(hitHandle != null) return hitHandle;
			}
			return null;
		}

		/**
		 * May return null when the shape has no text box handle for this context.
		 */
		protected abstract Handle<RelationObject> getTextBoxHandle(RenderingContext context);

		/* (非 Javadoc)
		 * @see jp.drarelor.inkpod.editor.AbstractHandle#drawHandle(java.awt.Graphics, jp.drarelor.inkpod.renderer.RenderingContext)
		 */
		@Override
		public void drawHandle(Graphics g, RenderingContext context) {
		}

		/* (非 Javadoc)
		 * @see jp.drarelor.inkpod.editor.AbstractHandle#isDraggable()
		 */
		@Override
		public boolean isDraggable() {
			// The body handle cannot be dragged; moving the relation happens through its end point
			// handles.
			return false;
		}
	}

	protected abstract class TextBoxHandle extends AbstractObjectShapeHandle {

		protected TextBoxHandle() {
			super();
		}

		/**
		 * @see jp.drarelor.inkpod.editor.AbstractHandle#getName()
		 * @return "textBox"
		 */
		@Override
		public String getName() {
			return "textBox";
		}

		/**
		 * @see jp.drarelor.inkpod.editor.AbstractHandle#getTargetShape()
		 */
		@Override
		public ObjectShape<RelationObject> getTargetShape() {
			return AbstractRelationShape.this;
		}

		/* (非 Javadoc)
		 * @see jp.drarelor.inkpod.editor.AbstractHandle#getHitHandle(long, long, java.awt.event.MouseEvent, jp.drarelor.inkpod.renderer.RenderingContext, boolean)
		 */
		@Override
		public Handle<RelationObject> getHitHandle(long x, long y, MouseEvent mouseEvent,
				RenderingContext context, boolean recursive) {
			// Only the position counts; the mouse event and the recursive flag are ignored because
			// this handle has no sub-handles.
			if(isHit(x, y, context)) return this;
			return null;
		}

		protected boolean isHit(long mx, long my, RenderingContext context) {
			// Assumes the renderer is an AbstractRelationShapeRenderer; any other renderer makes
			// this cast throw. A hidden text box never takes a hit.
			AbstractRelationShapeRenderer renderer = 
				(AbstractRelationShapeRenderer)AbstractRelationShape.this.getRenderer();
			if(!renderer.isVisibleTextBox(context)) return false;
			MapRectangle rect = AbstractRelationShape.this.getTextBoxBounds();
			return rect.contains(mx, my);
		}

		@Override
		public void drawHandle(Graphics g, RenderingContext context) {
			// The cursor is drawn only when this relation is the single selected object. If the
			// model is null, this check is skipped.
			if(AbstractRelationShape.this.getModel() != null) {
				if(AbstractRelationShape.this.getModel().getSingleSelectedObject() !=
						AbstractRelationShape.this.getObject()) return;
			}
			
			AbstractRelationShapeRenderer renderer =
				(AbstractRelationShapeRenderer)AbstractRelationShape.this.getRenderer();
			if(!renderer.isVisibleTextBox(context)) return;
			
			// A different stroke marks that the text is being edited.
			final Stroke stroke = AbstractRelationShape.this.isTextEditting() ?
					SINGLE_CURSOR_EDITTING_STROKE : SINGLE_CURSOR_STROKE;

			final EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
			double scale = screenConfiguration.getScale();
			// Padding is half the line width, scaled to the screen, plus 3 pixels. For example,
			// width 4 at scale 1.5 gives 4/2*1.5+3 = 6.
			int padding = (int)(AbstractRelationShape.this.getLineWidth()/2.* scale + 3);
			RendererUtils.drawBoxCursor(g, AbstractRelationShape.this.getTextBoxBounds(), padding,
					screenConfiguration,
					Color.BLACK, stroke);
		}

		@Override
		public boolean isDraggable() {
			return true;
		}

		@Override
		public Handle<RelationObject> drag(MapPoint cursorLocation,
				MouseEvent event, EditorScreenConfiguration configuration) {
						
			AbstractHandle<RelationObject> handle = this;
					
			// While dragging, requestDelegate may hand back another handle. The cursor copy is
			// applied to that handle, and it is returned so the caller continues the drag with it.
			// When not dragging, this handle is returned unmoved.
			if(isDragging()) {
				final MapPoint p = new MapPoint(cursorLocation);
				
				handle = this.requestDelegate(p.x, p.y, configuration);
				handle.setLocation(p, event, configuration);
			}
			return handle;
		}
		
	}

	protected abstract class PointHandle extends ResizeHandle {

		public PointHandle() {
			super();
		}

	}

	public abstract class EdgePointHandle extends PointHandle {

		public EdgePointHandle() {
			super();
		}

		@Override
		public void drawHandle(Graphics g, RenderingContext context) {
			// The fill colour is changed only for relations without a parent: white while this end
			// is unconnected, green once it is attached to a node. Relations with a parent keep
			// their current fill.
			if(AbstractRelationShape.this.getObject().getParent() == null) {
				if(this.getNodeObject() == null) {
					this.setFillColor(Color.WHITE);
				} else {
					this.setFillColor(Color.GREEN);
				}
			}
			super.drawHandle(g, context);
		}

		 @Override
		public boolean isDraggable() {
			// End points of a relation that has a parent are fixed.
			if(AbstractRelationShape.this.getObject().getParent() != null) return false;
			return true;
		}
		 
		protected abstract NodeObject getNodeObject();
		protected abstract void setNodeObject(NodeObject nodeObject);
		protected abstract NodeObject getOppositeNodeObject();
		protected abstract void preEndDrag();
		protected abstract void postEndDrag();

		@Override
		public void endDrag() {
			// Ending a drag that never started does nothing, and the screen is not refreshed.
			if(!isDragging()) return;
			
			// The transaction groups the node change and the location change into one edit. The
			// finally block closes it even if a step throws.
			EditorTransaction tx = EditorTransaction.begin(AbstractRelationShape.this.getObject());
			try {
				preEndDrag();
				
				// Of the objects at the drop location, the first visible NodeObject in the model's
				// list wins; other kinds of object are passed over.
				List<? extends DrawObject> objectList = AbstractRelationShape.this.getModel().pointToObjectList(this.getLocation());
				NodeObject hitObject = null;
				for(DrawObject object : objectList) {
					if(object instanceof NodeObject && object.isVisible()) {
						hitObject = (NodeObject)object;
						break;
					}
				}
				
				// Dropping on empty space detaches this end but still commits the dragged location
				// through super.endDrag.
				if(hitObject == null) {
					setNodeObject(null);
					super.endDrag();
					postEndDrag();
				} else if(hitObject == this.getNodeObject() || hitObject == this.getOppositeNodeObject()) {
					cancelDrag();
				} else {
					setNodeObject(hitObject);
					super.endDrag();
					postEndDrag();
				}		
			} finally {
				tx.endEdit();
			}
			// The refresh runs after the transaction has been closed.
			AbstractRelationShape.this.getModel().getMapEditor().updateScreen();
		}

	}

	public abstract class StartPointHandle extends EdgePointHandle {

		public StartPointHandle() {
			super();
		}

		@Override
		public String getName() {
			return "startPoint";
		}

		@Override
		public boolean startDrag(MapPoint startPoint, EditorScreenConfiguration configuration) {
			if(super.startDrag(startPoint, configuration)) {
				// The shape enters start point editing only if the base class accepted the drag.
				AbstractRelationShape.this.setStartPointEditing(true);
				return true;
			}
			return false;
		}

		@Override
		protected NodeObject getNodeObject() {
			return AbstractRelationShape.this.getObject().getStartObject();
		}

		@Override
		protected void setNodeObject(NodeObject nodeObject) {
			AbstractRelationShape.this.getObject().setStartObject(nodeObject);
		}

		@Override
		protected NodeObject getOppositeNodeObject() {
			return AbstractRelationShape.this.getObject().getEndObject();
		}
	}
	
	public abstract class EndPointHandle extends EdgePointHandle {

		public EndPointHandle() {
			super();
		}

		@Override
		public String getName() {
			return "endPoint";
		}

		@Override
		public boolean startDrag(MapPoint startPoint, EditorScreenConfiguration configuration) {
			if(super.startDrag(startPoint, configuration)) {
				// The shape enters end point editing only if the base class accepted the drag.
				AbstractRelationShape.this.setEndPointEditing(true);
				return true;
			}
			return false;
		}

		@Override
		protected NodeObject getNodeObject() {
			return AbstractRelationShape.this.getObject().getEndObject();
		}

		@Override
		protected void setNodeObject(NodeObject nodeObject) {
			AbstractRelationShape.this.getObject().setEndObject(nodeObject);
		}

		@Override
		protected NodeObject getOppositeNodeObject() {
			return AbstractRelationShape.this.getObject().getStartObject();
		}
	}

	/**
	 * テキスト編集の対象領域として注釈の矩形を使う。
	 */
	protected class RelationShapeTextEditorTarget extends ShapeTextEditorTarget {

		protected RelationShapeTextEditorTarget() {
			super();
		}

		@Override
		public MapRectangle getBounds() {
			return AbstractRelationShape.this.getTextBoxBounds();
		}

		@Override
		public void updateBounds(MapRectangle bounds) {
			// This writes straight into the live rectangle and skips reshapeTextBox's guard, so
			// the text editor can resize the box while it is editing.
			AbstractRelationShape.this.textBoxBounds.setBounds(bounds);
		}
	}
	
	/**
	 * Null until set from an attached node's center or derived lazily from the line end by
	 * getStartPoint or getEndPoint.
	 */
	private MapPoint startPoint = null;
	private MapPoint endPoint = null;

	private LineStroke relationLineType = LineStroke.NORMAL;
	private Color relationLineColor = Color.BLACK;
	private int relationLineWidth = 1;
	private int relationLineAlpha = 100;

	/**
	 * A null start arrow name means no start arrow; the end defaults to the triangle arrow.
	 */
	private String startArrowShapeName = null;
	private String endArrowShapeName = ArrowShapeTypeSet.TRIANGLE_ARROW_SHAPE.getName();
	private String startLabel;
	private String endLabel;
	/**
	 * Transient cache built from the names by getStartArrowShape and getEndArrowShape, and cleared
	 * whenever a name changes.
	 */
	private transient ArrowShape startArrowShape = null;
	private transient ArrowShape endArrowShape = null;
	
	/**
	 * Transient cache for getTextBoxPoint. It is null until locateTextBox is called and after
	 * deserialization.
	 */
	private transient MapPoint textBoxPoint = null;
	private transient MapRectangle textBoxBounds = new MapRectangle();
	
	private transient PropertyChangeListener startObjectChangeListener;
	private transient PropertyChangeListener endObjectChangeListener;

	/**
	 * Copies taken by readyEditing, restored by cancelEditing and cleared by endEditing.
	 */
	private transient MapPoint preStartPoint = null;
	private transient MapPoint preEndPoint = null;

	/**
	 * When set, clone(RelationObject) also clones the start and end nodes, so the copy does not
	 * share them with this shape.
	 */
	private boolean paletteSampleMode = false;


	/**
	 * コンストラクタ。
	 * @param object
	 */
	public AbstractRelationShape(RelationObject object) {
		super(object);
		// The listeners must exist before registration. Registration happens before the points are
		// seeded, so later node assignments are also tracked.
		initListeners();
		registListeners();
		
		setLineColor(Color.BLACK);

		setFillColor(Color.WHITE);
		setFillColor2(Color.WHITE);
		setDrawFrame(false);
		setGradient(false);
		setTextAlign(HorizontalAlign.CENTER);
		setTextVerticalAlign(VerticalAlign.CENTER);
		
		// End points of nodes that are already attached start at those nodes' centers; unattached
		// ends stay null.
		final DrawObject startObject = getObject().getStartObject();
		if(startObject != null) {
			startPoint = startObject.getShape().getCenterPoint();
		}
		final DrawObject endObject = getObject().getEndObject();
		if(getObject().getEndObject() != null) {
			endPoint = endObject.getShape().getCenterPoint();
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		AbstractRelationShape shape = (AbstractRelationShape)super.clone();
		// The listeners and the text box rectangle are replaced, so the clone registers its own
		// listeners on its object and resizes its own rectangle rather than those taken from this
		// shape.
		shape.initListeners();
		shape.registListeners();
		shape.textBoxBounds = new MapRectangle(this.textBoxBounds);
		return shape;
	}

	@Override
	public ObjectShape<RelationObject> clone(RelationObject object) {
		try {
			AbstractRelationShape shape = (AbstractRelationShape) super.clone(object);
			
			// In this mode both start and end nodes must be set, because each one is cloned
			// without a null check.
			if(isPaletteSampleMode()) {
				shape.getObject().setStartObject((NodeObject)getObject().getStartObject().clone());
				shape.getObject().setEndObject((NodeObject)getObject().getEndObject().clone());
			}
			return shape;
		} catch (CloneNotSupportedException e) {
			// The checked exception is turned into an Error, so callers of this overload never
			// have to handle it.
			throw new Error("internal error");
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Transient fields are null after reading. The listeners and the rectangle are rebuilt
		// here, while textBoxPoint and the arrow caches are refilled lazily on first use.
		in.defaultReadObject();
		this.initListeners();
		this.registListeners();
		this.textBoxBounds = new MapRectangle();
	}
	
	protected void registListeners() {
		// initListeners must run first, or null listeners would be registered.
		getObject().addPropertyChangeListener("startObject", this.startObjectChangeListener);
		getObject().addPropertyChangeListener("endObject", this.endObjectChangeListener);
	}

	@Override
	public void detachFromObject() {
		super.detachFromObject();
		// The same listener instances created by initListeners are removed, so this shape stops
		// tracking the object's ends.
		getObject().removePropertyChangeListener("startObject", this.startObjectChangeListener);
		getObject().removePropertyChangeListener("endObject", this.endObjectChangeListener);
	}
	
	protected void setPaletteSampleMode(boolean paletteSampleMode) {
		this.paletteSampleMode = paletteSampleMode;
	}

	public boolean isPaletteSampleMode() {
		return paletteSampleMode;
	}

	protected void initListeners() {
		// Each listener acts only when its point is still null and the property goes from null to
		// a node. It then takes that node's center. Replacing one node with another does not move
		// an end point that is already set.
		this.startObjectChangeListener = new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				if(startPoint == null && 
						evt.getOldValue() == null && evt.getNewValue() != null
					) {
					startPoint = getObject().getStartObject().getShape().getCenterPoint();
				}				
			}
			
		};
		this.endObjectChangeListener= new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				if(endPoint == null &&
					evt.getOldValue() == null && evt.getNewValue() != null
				) {
					endPoint = getObject().getEndObject().getShape().getCenterPoint();
				}
			}
			
		};

	}

	protected boolean isInitialized() {
		// True only once both end points have been set.
		return startPoint != null && endPoint != null;
	}

	/**
	 * this.startObject がnullでないとき、それのshapeを返す。nullならnullを返す。
	 * @return
	 */
	protected ObjectShape<NodeObject> getStartShape() {
		NodeObject so = getObject().getStartObject();
		if(so == null) return null;
		return so.getShape();
	}

	/**
	 * this.endObject がnullでないとき、それのshapeを返す。nullならnullを返す。
	 * @return
	 */
	protected ObjectShape<NodeObject> getEndShape() {
		NodeObject eo = getObject().getEndObject();
		if(eo == null) return null;
		return eo.getShape();
	}

	public MapPoint getStartPoint() {
		// An unattached end with no point gets a copy of the computed line end, which is cached.
		// An attached end with no point returns null until the listener or the constructor fills
		// it.
		if(startPoint == null && getObject().getStartObject() == null) {
			startPoint = new MapPoint(getLineStartPoint());
		}
		return startPoint;
	}

	public void setStartPoint(MapPoint startPoint) {
		this.startPoint = startPoint;
	}

	public MapPoint getEndPoint() {
		if(endPoint == null && getObject().getEndObject() == null) {
			endPoint = new MapPoint(getLineEndPoint());
		}
		return endPoint;
	}

	public void setEndPoint(MapPoint endPoint) {
		this.endPoint = endPoint;
	}

	@Override
	public MapPoint getLineStartPoint() {
		// Passes a fresh point to the overload, so the caller owns the returned object.
		return getLineStartPoint(new MapPoint());
	}

	@Override
	public MapPoint getLineEndPoint() {
		return getLineEndPoint(new MapPoint());
	}

	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.AbstractDefaultObjectShape#readyEditing()
	 */
	@Override
	public boolean readyEditing() {
		
		if(super.readyEditing()) {
			// Copies are stored so that later moves of the live points do not alter the snapshot.
			this.preStartPoint =  new MapPoint(getStartPoint());
			this.preEndPoint = new MapPoint(getEndPoint());
			return true;
		}
		return false;
	}

	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.AbstractDefaultObjectShape#cancelEditing()
	 */
	@Override
	public boolean cancelEditing() {
		if(super.cancelEditing()) {
			// The snapshot objects themselves become the current points.
			setStartPoint(this.preStartPoint);
			setEndPoint(this.preEndPoint);
			return true;
		}
		return false;
	}

	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.AbstractDefaultObjectShape#endEditing()
	 */
	@Override
	public boolean endEditing() {
		if(super.endEditing()) {
			// The snapshot is dropped once editing is committed.
			this.preStartPoint = null;
			this.preEndPoint = null;
			return true;
		}
		return false;
	}

	/**
	 * 注釈（というより矢印ラベル）の表示位置を返します。
	 * 未計算の場合は locateTextBox() で求めます。
	 * @return 表示位置のコピー。求められなければnullを返します。
	 */
	public MapPoint getTextBoxPoint() {
		if(textBoxPoint == null) {
			// If locateTextBox returns null, the cache stays null and the calculation is tried
			// again on the next call.
			textBoxPoint = locateTextBox();
		}
		if(textBoxPoint == null) return null;
		// A copy is returned so callers cannot change the cached position.
		return new MapPoint(textBoxPoint);
	}

	/**
	 * 注釈（というより矢印ラベル）の表示位置を返します。
	 * 未計算の場合は locateTextBox() で求めます。
	 * @param p 結果を格納するオブジェクト 
	 * @return pを返します。求められなければnullを返します。
	 */
	public MapPoint getTextBoxPoint(MapPoint p) {
		// Same lazy lookup, but the result is written into p to avoid allocating. p is left
		// untouched when the result is null.
		if(textBoxPoint == null) {
			textBoxPoint = locateTextBox();
		}
		if(textBoxPoint == null) return null;
		p.x=textBoxPoint.x;
		p.y=textBoxPoint.y;

		return p;
	}

	protected abstract MapPoint locateTextBox();

	@Override
	public MapPoint getLocation(MapPoint p) {
		// The location is the top-left corner of the shape's bounds.
		MapRectangle bounds = getBounds();
		p.setLocation(bounds.x, bounds.y);
		return p;
	}

	/**
	 * 注釈（というより矢印ラベル）の表示位置を再計算します。
	 */
	public void updateTextBoxPoint() {
		// Recalculates eagerly; the result may be null, in which case the getters try again later.
		this.textBoxPoint = locateTextBox();
	}

	public MapRectangle getTextBoxBounds() {
		// Returns the live rectangle rather than a copy; changes made by callers alter this
		// shape's text box.
		return textBoxBounds;
	}

	
	public void reshapeTextBox(MapRectangle bounds) {
		// Ignored while the text is being edited, so layout updates do not overwrite the bounds
		// the editor is using.
		if(!isTextEditting()) {
			this.textBoxBounds.setBounds(bounds);
		}
	}

	/**
	 * A single scratch rectangle shared by every instance and reused by getCenterPoint to avoid
	 * allocating.
	 */
	private static MapRectangle tempRect = new MapRectangle();
	@Override
	public MapPoint getCenterPoint(MapPoint point) {
		MapRectangle bounds = getBounds(tempRect);
		// The shift halves and rounds down for non-negative sizes. For example, x=10 and width=7
		// give 10+3 = 13.
		point.x = bounds.x + (bounds.width >> 1);
		point.y = bounds.y + (bounds.height >> 1);
		return point;
	}

	@Override
	public MapPoint getConnectionPoint(MapPoint point) {
		// Returns null in place of a connection point.
		return null;
	}

	@Override
	public MapPoint getConnectionPoint(MapPoint connecterPoint, MapPoint point) {
		return null;
	}

	public Color getRelationLineColor() {
		return relationLineColor;
	}

	public void setRelationLineColor(Color relationLineColor) {
		// Each setter stores the new value first, then fires a change with the old and new values.
		final Color oldValue = this.relationLineColor;
		this.relationLineColor = relationLineColor;
		firePropertyChange("relationLineColor", oldValue, relationLineColor);
	}

	public LineStroke getRelationLineType() {
		return relationLineType;
	}

	public void setRelationLineType(LineStroke relationLineType) {
		final LineStroke oldValue = this.relationLineType;
		this.relationLineType = relationLineType;
		firePropertyChange("relationLineType", oldValue, relationLineType);
	}

	public int getRelationLineWidth() {
		return relationLineWidth;
	}

	public void setRelationLineWidth(int relationLineWidth) {
		final int oldValue = this.relationLineWidth;
		this.relationLineWidth = relationLineWidth;
		firePropertyChange("relationLineWidth", oldValue, relationLineWidth);
	}

	/**
	 * 線の透明度を取得する。
	 * @return
	 */
	public int getRelationLineAlpha() {
		return relationLineAlpha;
	}

	/**
	 * 線の透明度を設定する。
	 * @param relationLineAlpha
	 */
	public void setRelationLineAlpha(int relationLineAlpha) {
		final int oldValue = this.relationLineAlpha;
		this.relationLineAlpha = relationLineAlpha;
		firePropertyChange("relationLineAlpha", oldValue, relationLineAlpha);
	}

	public String getStartArrowShapeName() {
		return startArrowShapeName;
	}

	public void setStartArrowShapeName(String startArrowShapeName) {
		final String oldValue = this.startArrowShapeName;
		this.startArrowShapeName = startArrowShapeName;
		// Clearing the cache makes the next getStartArrowShape build the arrow for the new name.
		this.startArrowShape = null;
		firePropertyChange("startArrowShapeName", oldValue, startArrowShapeName);
	}

	public String getEndArrowShapeName() {
		return endArrowShapeName;
	}

	public void setEndArrowShapeName(String endArrowShapeName) {
		final String oldValue = this.endArrowShapeName;
		this.endArrowShapeName = endArrowShapeName;
		this.endArrowShape = null;
		firePropertyChange("endArrowShapeName", oldValue, endArrowShapeName);
	}

	public ArrowShape getStartArrowShape(ArrowShapeTypeSet arrowShapeTypeSet) {
		// Built once from the type set given on the first call; later calls keep the cached
		// instance, whichever type set they pass. A null name yields null.
		if(this.startArrowShape == null && this.startArrowShapeName != null) {
			ArrowShapeType type = arrowShapeTypeSet.getArrowShape(startArrowShapeName);
			this.startArrowShape = type.newInstance();
		}
		return this.startArrowShape;
	}

	public ArrowShape getEndArrowShape(ArrowShapeTypeSet arrowShapeTypeSet) {
		// Same lazy build as the start arrow, using endArrowShapeName.
		if(this.endArrowShape == null && this.endArrowShapeName != null) {
			ArrowShapeType type = arrowShapeTypeSet.getArrowShape(endArrowShapeName);
			this.endArrowShape = type.newInstance();
		}
		return this.endArrowShape;
	}

	public String getStartLabel() {
		return startLabel;
	}

	public void setStartLabel(String startLabel) {
		final String oldValue = this.startLabel;
		this.startLabel = startLabel;
		firePropertyChange("startLabel", oldValue, startLabel);
	}

	public String getEndLabel() {
		return endLabel;
	}

	public void setEndLabel(String endLabel) {
		final String oldValue = this.endLabel;
		this.endLabel = endLabel;
		firePropertyChange("endLabel", oldValue, endLabel);
	}
	
}
