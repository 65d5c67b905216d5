/*
 * Models a relation line drawn between two node shapes. It stores the two line ends, the line
 * style, the arrow names, the end labels and a ratio that places a text box along the line.
 * Geometry is built lazily through caches guarded by cacheLock. The subclass builds the raw line,
 * the group bounds transform is applied next, then the stroke, then the rotation, and arrows and
 * the text box are derived from these results. Setters and the registered property listener clear
 * only the caches a change affects. An end tied to a node follows that node's rotated center
 * unless its handle is being dragged, and a free end comes from the stored point. Editing runs
 * beginEditing and then cancelEditing or endEditing, and auto reshape runs readyAutoReshape and
 * then autoReshape, each pair sharing snapshot fields.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.arrow.BasicArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.handle.AbstractRelationShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRelationShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.shape.util.PathUtils;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * Concrete subclasses supply the raw line, the handle, the renderer and the two arrow guide
 * points. getArrowShapeTypeTable casts this to IRelationObjectShape, so a subclass that does not
 * implement that interface gets a ClassCastException as soon as an arrow is built.
 */
public abstract class AbstractRelationShape extends AbstractDefaultObjectShape<PRelationObject>
		implements IAbstractRelationShape {

	private static final long serialVersionUID = 1L;

	/**
	 * ラインの両端の位置。
	 */
	private Point2D lineStartPoint = new Point2D.Double();
	/**
	 * Both ends are stored in the frame before the group bounds transform. getLineStartPoint and
	 * getLineEndPoint apply that transform on read, and setLineStartPoint and setLineEndPoint
	 * apply its inverse on write. While an end is tied to a node, its stored value is not what
	 * getStartPoint or getEndPoint report.
	 */
	private Point2D lineEndPoint = new Point2D.Double();

	
	/**
	 * リレーションライン定義。
	 */
	private LineStroke relationLineType = LineStroke.NORMAL;
	private Color relationLineColor = Color.BLACK;
	/**
	 * Used as the BasicStroke width of the stroked line and passed to ArrowShape.update, so it
	 * sets the hit area, the drawn outline and the arrow size together.
	 */
	private int relationLineWidth = 1;
	/**
	 * Only stored and reported here through a property event. No cache in this class depends on
	 * it.
	 */
	private int relationLineAlpha = 100;
	
	/**
	 * 矢印。<code>null</code>は矢印なしとする。
	 */
	private String startArrowShapeName = null;
	/**
	 * A null name means no arrow on that end, which is why the start end has none by default. The
	 * setters turn an empty name into null, so both spellings mean the same thing.
	 */
	private String endArrowShapeName = BasicArrowShapeTypeTable.TRIANGLE_ARROW_SHAPE.getName();
	
	/**
	 * 始点・終点ラベル。
	 */
	private String startLabel;
	private String endLabel;
	
	/**
	 * テキストボックス位置[0-1]。
	 */
	private double textBoxLocationRatio = 0.5;
	/**
	 * Set by beginEditing, restored by cancelEditing, and sent as the old value of the
	 * textBoxLocationRatio event in endEditing.
	 */
	private transient double oldTextBoxLocationRatio;

	
	/*
	 * テンポラリ変数。
	 */
	private transient boolean editStartPoint;
	/**
	 * Copied from the handle drag state in readyAutoReshape. autoReshape uses these to treat an
	 * end that was being dragged at snapshot time as not connected. setLocation also sets one of
	 * them on a half-connected line.
	 */
	private transient boolean editEndPoint;
	
	private transient Point2D oldLineStartPoint = null;
	/**
	 * Copies taken in beginEditing and cleared to null in endEditing. cancelEditing reads them, so
	 * it must follow a beginEditing without an endEditing in between.
	 */
	private transient Point2D oldLineEndPoint = null;
	
	private transient Point2D oldStartPoint = null;
	/**
	 * Snapshot from readyAutoReshape that autoReshape() passes on as the previous end positions.
	 */
	private transient Point2D oldEndPoint = null;
	
	/**
	 * Center recorded at beginEditing and used by endEditing as the old value of the rotation
	 * center event.
	 */
	private transient Point2D oldRotationCenterPoint;
	
	private transient AffineTransform oldGroupBoundsTransform;
	/**
	 * Rotation transform captured by readyAutoReshape. autoReshape maps stored line points through
	 * it, so readyAutoReshape must run before any autoReshape branch that transforms a point.
	 */
	private transient AffineTransform oldRotationTransform;
	private transient double oldRotation;
	private transient PNodeObject oldStartObject;
	private transient PNodeObject oldEndObject;
	private transient PNodeObject oldAutoReshapeStartObject;
	/**
	 * Left null when that end was being dragged at snapshot time or had no node. The last two
	 * branches of autoReshape fire only in that case.
	 */
	private transient PNodeObject oldAutoReshapeEndObject;
	
	/**
	 * Set by reshapeTextBox or setInlineEditorBounds and read as a copy through getTextBoxBounds.
	 * Because it is transient, readObject creates an empty one, and clone gives the copy its own
	 * rectangle.
	 */
	private transient Rectangle2D textBoxBounds = new Rectangle2D.Float();
	
	/**
	 * A null cache field means the shape is rebuilt on the next read. The getters fill the fields,
	 * and the invalidate methods clear them in groups that match what each change affects.
	 */
	private transient Shape cachedRelationLineShape;
	private transient Shape cachedRawRelationLineShape;
	private transient Shape cachedStrokedRelationLineShape;
	
	private transient Shape cachedStrokedRotatedRelationLineShape;
	private transient Shape cachedStrokedThickRelationLineShape;
	/**
	 * The scale the thick hit shape was built for. Its width depends on 1/scale, so a read at a
	 * different EditorViewConfiguration scale rebuilds it.
	 */
	private transient double cachedStrokedThickRelationLineShapeScale;
	
	/**
	 * Arrow objects updated for the current line end and width. The fill shapes below are taken
	 * from them, so clearing one without the other would pair a new outline with an old arrow.
	 */
	private transient ArrowShape cachedStartArrowShape = null;
	private transient ArrowShape cachedEndArrowShape = null;
	private transient Shape cachedStartArrowFillShape;
	private transient Shape cachedEndArrowFillShape;
	private transient Shape cachedRotatedStartArrowFillShape;
	private transient Shape cachedRotatedEndArrowFillShape;
	
	
	private transient Shape cachedTextBoxShape;
	private transient Shape cachedStrokedTextBoxFrameShape;
	private transient Shape cachedStrokedThickTextBoxFrameShape;
	/**
	 * The view scale at which the thick text box frame was last built, compared on each read to
	 * decide whether to rebuild.
	 */
	private transient double cachedStrokedThickTextBoxFrameShapeScale;

	/**
	 * Decomposition of the group-transformed line into lines and curves, plus a flattened form.
	 * Line length, text box placement and setTextBoxPoint all read these.
	 */
	private transient ShapeLine[] cachedRelationLines ;
	private transient LineSegment[] cachedFlatnessRelationLines;
	/**
	 * Result of locateTextBox. getTextBoxPoint hands out clones, so callers cannot move the cached
	 * point.
	 */
	private transient Point2D cachedTextBoxPoint;
	
	/**
	 * True only between beginEditing and cancelEditing or endEditing. clone resets it so a copy
	 * never starts in edit mode.
	 */
	private transient boolean editting = false;
	/**
	 * Guards every cache field. Most getters read under the lock, build outside it and store under
	 * it, so two threads can build the same shape and the last store wins. clone and readObject
	 * create a new lock, because a shallow copy would share it and deserialization leaves it null.
	 */
	protected transient Object cacheLock = new Object();

	private transient PNodeObjectShape oldStartNodeShape;
	/**
	 * Node shapes seen at the last updateShape. A change in either one triggers a full
	 * invalidation of the line caches.
	 */
	private transient PNodeObjectShape oldEndNodeShape;
	
	private transient Point2D oldStartCenterPoint;
	/**
	 * Node centers, rotated by the node's own transform, as seen at the last updateShape. A moved
	 * or rotated node shows up as a different point here.
	 */
	private transient Point2D oldEndCenterPoint;
	
	
	/**
	 * コンストラクタ。
	 * @param object 初期化するオブジェクト
	 */
	public AbstractRelationShape(PRelationObject object) {
		super(object);
		setLineColor(Color.BLACK);
		setFillColor(Color.WHITE);
		setFillColor2(Color.WHITE);
		setDrawFrame(false);
		setGradient(false);

		setTextAlign(HorizontalAlign.CENTER);
		setTextVerticalAlign(VerticalAlign.CENTER);
		
		// Sets up the rotation transform from the default ends before any geometry is read.
		updateRotationTransform();
		
		// The listener is added last, so any events fired by the setters above never reach
		// shapePropertyChanged. The caches are still empty at that point anyway.
		initListener();
	}


	@Override
	public Object clone() {
		// super.clone copies fields shallowly. The mutable points and the text box rectangle are
		// replaced next so the copy does not move this shape's geometry.
		AbstractRelationShape shape = (AbstractRelationShape)super.clone();
		shape.textBoxBounds = (Rectangle2D)this.textBoxBounds.clone();
		shape.lineStartPoint = (Point2D)lineStartPoint.clone();
		shape.lineEndPoint = (Point2D)lineEndPoint.clone();
		shape.editting = false;
		// A new lock and a new listener belong to the copy. The caches are cleared so it rebuilds
		// shapes from its own state.
		shape.cacheLock = new Object();
		shape.initListener();
		shape.invalidateRelationLineShape();
		shape.invalidateStrokedRelationLineShape();
		// Sets the copy's rotation transform around this shape's rotation center point.
		shape.getRotationTransform().updateTransform(getRotationCenterPoint());
		// Clearing the tracked nodes makes the copy's first updateShape treat its nodes as newly
		// connected and invalidate its line. Clearing the auto-reshape objects drops any snapshot
		// carried over from this shape.
		shape.oldStartObject = null;
		shape.oldEndObject = null;
		shape.oldStartNodeShape = null;
		shape.oldEndNodeShape = null;
		shape.oldAutoReshapeStartObject = null;
		shape.oldAutoReshapeEndObject = null;
		
		return shape;
	}
	
	
	private void writeObject(ObjectOutputStream out) throws IOException{
	    // Default serialization covers the non-transient fields: the ends, the style, the arrow
	    // names, the labels and the ratio.
	    out.defaultWriteObject();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	    // Transient fields come back as null, zero or false. The lock and the text box rectangle
	    // must be recreated before any getter synchronizes on cacheLock, and the invalidation
	    // listener is registered again.
	    in.defaultReadObject();
		
	    textBoxBounds = new Rectangle2D.Float();
	    cacheLock = new Object();
		initListener();
	}

	
	/*(non-Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.AbstractRelationShape#getHandle()
	 */
	@Override
	public Handle getHandle() {
		// Creates the handle if it is missing. Code in this class that only needs drag state calls
		// getHandle(false) so it never creates one.
		return getHandle(true);
	}
	
	/**
	 * 指定のオブジェクトに対応するハンドラを取得する。
	 * @param create <code>true</code>の場合、ハンドラが存在しないときは生成する
	 * @return ハンドラ
	 */
	public abstract AbstractRelationShapeHandle<? extends AbstractRelationShape> getHandle(boolean create);

	
	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.AbstractRelationShape#getRenderer()
	 */
	@Override
	public AbstractRelationShapeRenderer<? extends AbstractRelationShape> getRenderer() {
		// Creates the renderer if it is missing. invalidateRelationLineShape uses
		// getRenderer(false) so it only notifies a renderer that already exists.
		return getRenderer(true);
	}
	
	/**
	 * 指定のオブジェクトに対応するレンダラを取得する。
	 * @param create <code>true</code>の場合、レンダラが存在しないときは生成する
	 * @return レンダラ
	 */
	public abstract AbstractRelationShapeRenderer<? extends AbstractRelationShape> getRenderer(boolean create);


	/**
	 * Each call adds another listener, so it is called once per instance: from the constructor,
	 * from clone for the copy, and from readObject.
	 */
	private void initListener() {
		addPropertyChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				shapePropertyChanged(evt);
			}
		});
	}
	
	
	/**
	 * シェイププロパティが変更された時の動作。
	 * @param event プロパティ
	 */
	protected void shapePropertyChanged(final PropertyChangeEvent event) {
		final String name = event.getPropertyName();
		// A moved end or a new line width changes the raw line, so the whole line chain is cleared
		// along with the stroked set. That clearing includes the text box point, which depends on
		// line length.
		if (name.equals("startPoint") ||
				name.equals("endPoint") ||
				name.equals("lineStartPoint") ||
				name.equals("lineEndPoint") ||
				name.equals("relationLineWidth") ) {
			invalidateRelationLineShape();
			invalidateStrokedRelationLineShape();
		} else if (name.equals("relationLineWidth")) {
			invalidateStrokedRelationLineShape();
		} else if (name.equals("text") ||
							name.equals("textLineSpace") ||
							name.equals("lineWidth") ||
							name.equals("lineType") ||
							name.equals("textBoxLocationRatio")) {
			// These names change only the text box. lineWidth is the frame width used by
			// createStrokedTextBoxShape, not the relation line width.
			invalidateTextBoxShape();
		} else if (name.equals("startArrowShapeName")) {
			// An arrow name change clears the line chain and that side's arrow caches, so the
			// arrow is looked up again by its new name.
			invalidateRelationLineShape();
			invalidateStartArrowFillShape();
		} else if (name.equals("endArrowShapeName")) {
			invalidateRelationLineShape();
			invalidateEndArrowFillShape();
		} else if (name.equals("rotation")) {
			// Only the rotated caches depend on rotation. The unrotated line, the arrows and the
			// text box stay valid.
			invalidateRotatedShapeCache();
		}
	}

	
	@Override
	public void invalidateTransform() {
		// The group bounds transform feeds createRelationLineShape, so every shape derived from it
		// is cleared after the base class resets its transforms.
		super.invalidateTransform();
		invalidateRelationLineShape();
	}


	/**
	 * Nothing is released here.
	 */
	@Override
	public void dispose() {
		
	}

	
	/**
	 * アローシェイプテーブルを取得する。
	 * @return テーブル
	 */
	protected ArrowShapeTypeTable getArrowShapeTypeTable() {
		// Arrow names are resolved through the table of the shape type of this relation.
		return ((IRelationObjectShape)this).getShapeType().getArrowShapeTypeTable();
	}

	
	/**
	 * 同義シェイプをすべて無効化する。
	 */
	public void invalidateRelationLineShape() {
		// The broadest reset: the line chain, its decomposition, the arrows, the text box and the
		// rotated shapes. The renderer's own caches are cleared after the lock is released, and
		// only if a renderer already exists.
		synchronized (cacheLock) {
			cachedRawRelationLineShape = null;
			cachedRelationLineShape = null;
			cachedStrokedRelationLineShape = null;
			cachedStrokedThickRelationLineShape = null;
			cachedRelationLines = null;
			cachedFlatnessRelationLines = null;
			
			cachedStartArrowFillShape = null;
			cachedEndArrowFillShape = null;
			
			cachedStartArrowShape = null;
			cachedEndArrowShape = null;
			
			cachedTextBoxPoint = null;
			cachedTextBoxShape = null;
			cachedStrokedTextBoxFrameShape = null;
			cachedStrokedThickTextBoxFrameShape = null;
			
			cachedStrokedRotatedRelationLineShape = null;
			cachedRotatedStartArrowFillShape = null;
			cachedRotatedEndArrowFillShape = null;
		}
		
		AbstractRelationShapeRenderer<?> renderer = getRenderer(false);
		if (renderer != null) {
			renderer.invalidateRelationLineShape();
			renderer.invalidateTextBoxShape();
		}
	}
	
	/**
	 * 太線系シェイプをすべて無効化する。
	 */
	public void invalidateStrokedRelationLineShape() {
		// Keeps the raw and group-transformed line and the text box. It clears shapes that depend
		// on the stroke width, including the arrows, because the width is passed to
		// ArrowShape.update.
		synchronized (cacheLock) {		
			cachedStrokedRelationLineShape = null;
			cachedStrokedThickRelationLineShape = null;
			cachedStartArrowFillShape = null;
			cachedEndArrowFillShape = null;
			cachedStartArrowShape = null;
			cachedEndArrowShape = null;

			cachedStrokedRotatedRelationLineShape = null;
			cachedRotatedStartArrowFillShape = null;
			cachedRotatedEndArrowFillShape = null;
		}
	}
	
	
	/**
	 * テキストボックス系シェイプをすべて無効化する。
	 */
	public void invalidateTextBoxShape() {
		// The text box point is cleared with the shapes because it drives the box position through
		// locateTextBox.
		synchronized (cacheLock) {
			cachedTextBoxPoint = null;
			cachedTextBoxShape = null;
			cachedStrokedTextBoxFrameShape = null;
			cachedStrokedThickTextBoxFrameShape = null;
		}
	}
	
	
	/**
	 * 始点側矢印シェイプを無効化する。
	 */
	public void invalidateStartArrowFillShape() {
		// Clears the arrow object, its fill and its rotated fill together so no stale one remains.
		synchronized (cacheLock) {
			cachedStartArrowFillShape = null;
			cachedStartArrowShape = null;
			cachedRotatedStartArrowFillShape = null;
		}
	}
	
	
	/**
	 * 終点側矢印シェイプを無効化する。
	 */
	public void invalidateEndArrowFillShape() {
		synchronized (cacheLock) {
			cachedEndArrowFillShape = null;
			cachedEndArrowShape = null;
			cachedRotatedEndArrowFillShape = null;
		}
	}
	
	
	/**
	 * 回転処理されたシェイプにより、キャッシュしていた値を無効化する。
	 */
	public void invalidateRotatedShapeCache() {
		// Used when only the rotation changes. The unrotated shapes the rotated ones derive from
		// stay cached.
		synchronized (cacheLock) {
			cachedStrokedRotatedRelationLineShape = null;
			cachedRotatedStartArrowFillShape = null;
			cachedRotatedEndArrowFillShape = null;
		}
	}
	
	
	/**
	 * このリレーションラインの、回転・スキューなどの座標変換もグループなどのバウンディングボックス変形もされていない未変換のシェイプを取得する。
	 * @return リレーションラインシェイプ。<code>null</code>の場合もあり
	 */
	public final Shape getRawRelationLineShape() {
		// The subclass builds the shape outside the lock. If it returns null, nothing useful is
		// cached, and the next call builds again.
		Shape cachedRawRelationLineShape = null;
		synchronized (cacheLock) {
			cachedRawRelationLineShape = this.cachedRawRelationLineShape;
		}
		if (cachedRawRelationLineShape == null) {
			cachedRawRelationLineShape = createRawRelationLineShape();
			synchronized (cacheLock) {
				this.cachedRawRelationLineShape = cachedRawRelationLineShape;
			}
		}
		return cachedRawRelationLineShape;
	}
	
	
	/**
	 * このリレーションラインの、グループの座標変換を適用し、回転は未変換のシェイプを取得する。
	 * @return リレーションラインシェイプ。<code>null</code>の場合もあり
	 */
	@Override
	public final Shape getRelationLineShape() {
		// A null raw shape leaves the cache empty and returns null. Otherwise the group transform
		// is applied by createRelationLineShape.
		Shape cachedRelationLineShape = null;
		synchronized (cacheLock) {
			cachedRelationLineShape = this.cachedRelationLineShape;
		}
		if (cachedRelationLineShape == null) {
			Shape shape = getRawRelationLineShape();
			if (shape != null) {
				cachedRelationLineShape = createRelationLineShape(shape);
				synchronized (cacheLock) {
					this.cachedRelationLineShape = cachedRelationLineShape;
				}
			}
		}
		return cachedRelationLineShape;
	}

	
	/**
	 * このリレーションラインの、幅が付けられて未変換のシェイプを取得する。
	 * @return リレーションラインシェイプ。<code>null</code>の場合もあり
	 */
	@Override
	public final Shape getStrokedRelationLineShape() {
		// Builds on the group-transformed line, not the raw one, so the outline matches what is
		// drawn inside a transformed group.
		Shape cachedStrokedRelationLineShape = null;
		synchronized (cacheLock) {
			cachedStrokedRelationLineShape = this.cachedStrokedRelationLineShape;
		}
		if (cachedStrokedRelationLineShape == null) {
			Shape shape = getRelationLineShape();
			if (shape != null) {
				cachedStrokedRelationLineShape = createStrokedRelationLineShape(shape);
				synchronized (cacheLock) {
					this.cachedStrokedRelationLineShape = cachedStrokedRelationLineShape;
				}
			}
		}
		return cachedStrokedRelationLineShape;
	}
	
	
	/**
	 * このリレーションラインの、幅が付けられて回転変換されたシェイプを取得する。
	 * @return リレーションラインシェイプ。<code>null</code>の場合もあり
	 */
	@Override
	public final Shape getStrokedRotatedRelationLineShape() {
		// The cache field is read without the lock here. When the rotation is the identity, the
		// stroked shape itself is cached and returned without a copy.
		Shape cachedStrokedRotatedRelationLineShape = this.cachedStrokedRotatedRelationLineShape;
		if (cachedStrokedRotatedRelationLineShape == null) {
			Shape shape = getStrokedRelationLineShape();
			AffineTransform at = getRotationTransform().getConcatenatedTransform();
			synchronized (cacheLock) {
				if (at.isIdentity()) {
					cachedStrokedRotatedRelationLineShape = shape;
				} else {
					cachedStrokedRotatedRelationLineShape = at.createTransformedShape(shape);
				}
				this.cachedStrokedRotatedRelationLineShape = cachedStrokedRotatedRelationLineShape;
			}
		}
		return cachedStrokedRotatedRelationLineShape;
	}

	
	/**
	 * このリレーションラインの、幅が付け直された太線バージョンを取得する。
	 * @param viewConfiguration ビュー設定
	 * @return リレーションラインシェイプ。<code>null</code>の場合もあり
	 */
	public final Shape getStrokedThickRelationLineShape(final EditorViewConfiguration viewConfiguration) {
		// Rebuilt when empty or when the view scale differs from the one it was made for. The
		// width formula in createStrokedThickRelationLineShape depends on the scale.
		Shape cachedStrokedThickRelationLineShape = null;
		double cachedStrokedThickRelationLineShapeScale = 1.0;
		synchronized (cacheLock) {
			cachedStrokedThickRelationLineShape = this.cachedStrokedThickRelationLineShape;
			cachedStrokedThickRelationLineShapeScale = this.cachedStrokedThickRelationLineShapeScale;
		}
		if (cachedStrokedThickRelationLineShape == null || cachedStrokedThickRelationLineShapeScale != viewConfiguration.getScale()) {
			Shape shape = getRelationLineShape();
			if (shape != null) {
				cachedStrokedThickRelationLineShape = createStrokedThickRelationLineShape(shape, viewConfiguration);
				cachedStrokedThickRelationLineShapeScale = viewConfiguration.getScale();
				synchronized (cacheLock) {
					this.cachedStrokedThickRelationLineShape = cachedStrokedThickRelationLineShape;
					this.cachedStrokedThickRelationLineShapeScale = cachedStrokedThickRelationLineShapeScale;
				}
			}
		}
		return cachedStrokedThickRelationLineShape;
	}
	
		
	/**
	 * リレーションラインを直線、曲線の配列に分解して取得する。
	 * <p>
	 * リレーションラインのパスをShapeLineに分解して取得する。これはあくまで設定値からリレーションラインを再構成した場合の内容のみ。シェイプの状態を保持、同期することはない。
	 * @return リレーションラインの直線・曲線
	 */
	public ShapeLine[] getRelationShapeLines() {
		// The line is decomposed from the group-transformed line. This caches the same result that
		// createRelationShapeLines computes.
		ShapeLine[] cachedRelationLines = null;
		synchronized (cacheLock) {
			cachedRelationLines = this.cachedRelationLines;
		}
		if (cachedRelationLines == null) {
			cachedRelationLines = PathUtils.shapeToLines(getRelationLineShape());
			synchronized (cacheLock) {
				this.cachedRelationLines = cachedRelationLines;
			}
		}
		return cachedRelationLines;
	}
	
	
	/**
	 * リレーションラインをベジェ直線で分解して取得する。
	 * @return リレーションラインのベジェ線分
	 */
	public LineSegment[] getFlatnessRelationShapeLines() {
		// Flattening builds on getRelationShapeLines, so both caches are cleared together by
		// invalidateRelationLineShape.
		LineSegment[] cachedFlatnessRelationLines = null;
		synchronized (cacheLock) {
			cachedFlatnessRelationLines = this.cachedFlatnessRelationLines;
		}
		if (cachedFlatnessRelationLines == null) {
			cachedFlatnessRelationLines = createFlatnessRelationShapeLines(getRelationShapeLines());
			synchronized (cacheLock) {
				this.cachedFlatnessRelationLines = cachedFlatnessRelationLines;
			}
		}
		return cachedFlatnessRelationLines;
	}
	
	
	/**
	 * 始点側矢印シェイプを取得する。
	 * @return 始点側矢印シェイプ
	 */
	public final ArrowShape getStartArrowShape() {
		return getStartArrowShape(null);
	}
	
	
	/**
	 * 始点側矢印シェイプを取得する。
	 * @param guidePoint 始点側矢印を配置する方向を決めるのに使われる{@link jp.drarelor.inkpod.pi.shape.IAbstractShape}上の点
	 * @return 始点側矢印シェイプ
	 */
	public final ArrowShape getStartArrowShape(final Point2D guidePoint) {
		// With a cached arrow, arrowShape stays null and the cache is returned as is, so
		// guidePoint has no effect until an invalidate clears it. Without a name the result is
		// null. If no guide point is available, nothing is cached and null is returned.
		ArrowShape cachedStartArrowShape = null;
		synchronized (cacheLock) {
			cachedStartArrowShape = this.cachedStartArrowShape;
		}
		ArrowShape arrowShape = null;
		if (cachedStartArrowShape == null) {
			if (getStartArrowShapeName() != null) {
				ArrowShapeType type = getArrowShapeTypeTable().getArrowShapeType(getStartArrowShapeName());
				arrowShape = type.newInstance();
			}
		}
		Point2D dp = guidePoint;
		if (arrowShape != null && dp == null) {
			dp = getStartArrowGuidePoint();
		}
		if (arrowShape != null && dp != null) {
			Point2D p = getLineStartPoint();
			// The arrow sits at the group-transformed line start, pointed using the guide point
			// and sized by the relation line width at scale 1.0.
			arrowShape.update(p, dp, getRelationLineWidth(), 1.0);
			synchronized (cacheLock) {
				cachedStartArrowShape = arrowShape;
				this.cachedStartArrowShape = arrowShape;
			}
		}
		return cachedStartArrowShape;
	}
	
	
	/**
	 * 始点側矢印シェイプの向きを決めるポイントを取得する。
	 * このポイントはline座標系ではなく、node上の任意の点与される必要がある。
	 * @return アローガイドポイント
	 */
	public abstract Point2D getStartArrowGuidePoint();
	
	
	/**
	 * 終点側矢印シェイプを取得する。
	 * @return 終点側矢印シェイプ
	 */
	public final ArrowShape getEndArrowShape() {
		return getEndArrowShape(null);
	}
	
	
	/**
	 * 終点側矢印シェイプを取得する。
	 * @param guidePoint 終点側矢印を配置する方向を決めるのに使われる{@link jp.drarelor.inkpod.pi.shape.IAbstractShape}上の点
	 * @return 終点側矢印シェイプ
	 */
	public final ArrowShape getEndArrowShape(final Point2D guidePoint) {
		// Same flow as the start side. A cached arrow is returned unchanged, a null name gives
		// null, and a missing guide point leaves the cache empty.
		ArrowShape cachedEndArrowShape = null;
		synchronized (cacheLock) {
			cachedEndArrowShape = this.cachedEndArrowShape;
		}
		ArrowShape arrowShape = null;
		if (cachedEndArrowShape == null) {
			if (getEndArrowShapeName() != null) {
				ArrowShapeType type = getArrowShapeTypeTable().getArrowShapeType(getEndArrowShapeName());
				arrowShape = type.newInstance();
			}
		}
		Point2D dp = guidePoint;
		if (arrowShape != null && dp == null) {
			dp = getEndArrowGuidePoint();
		}
		if (arrowShape != null && dp != null) {
			Point2D p = getLineEndPoint();
			// The end arrow is anchored at the group-transformed line end with the current
			// relation line width.
			arrowShape.update(p, dp, getRelationLineWidth(), 1.0);
			synchronized (cacheLock) {
				cachedEndArrowShape = arrowShape;
				this.cachedEndArrowShape = arrowShape;
			}
		}
		return cachedEndArrowShape;
	}
	
	
	/**
	 * 終点側矢印シェイプの向きを決めるポイントを取得する。
	 * このポイントはline座標系ではなく、node上の任意の点与される必要がある。
	 * @return アローガイドポイント
	 */
	public abstract Point2D getEndArrowGuidePoint();
	
	
	/**
	 * 始点側矢印シェイプを取得する。
	 * @return 始点側矢印
	 */
	@Override
	public final Shape getStartFillArrowShape() {
		// A missing arrow is cached as null, which keeps the field null, so each call tries to
		// build the arrow again.
		Shape cachedStartArrowFillShape = null;
		synchronized (cacheLock) {
			cachedStartArrowFillShape = this.cachedStartArrowFillShape;
		}
		if (cachedStartArrowFillShape == null) {
			ArrowShape shape = getStartArrowShape();
			synchronized (cacheLock) {
				if (shape != null) {
					cachedStartArrowFillShape = shape.getShape();
				} else {
					cachedStartArrowFillShape = null;
				}
				this.cachedStartArrowFillShape = cachedStartArrowFillShape;
			}
		}
		return cachedStartArrowFillShape;
	}
	
	@Override
	public final Shape getRotatedStartFillArrowShape() {
		// With no start arrow name, the method returns null without reading the fill shape or
		// changing the cache. With an identity rotation, the unrotated fill is shared.
		Shape cachedRotatedStartArrowFillShape = null;
		synchronized (cacheLock) {
			cachedRotatedStartArrowFillShape = this.cachedRotatedStartArrowFillShape;
		}
		if (cachedRotatedStartArrowFillShape == null) {
			if (getStartArrowShapeName() != null) {
				Shape shape = getStartFillArrowShape();
				synchronized (cacheLock) {
					if (shape != null) {
						AffineTransform at = getRotationTransform().getConcatenatedTransform();
						if (at.isIdentity()) {
							cachedRotatedStartArrowFillShape = shape;
						} else {
							cachedRotatedStartArrowFillShape = at.createTransformedShape(shape);
						}
						this.cachedRotatedStartArrowFillShape = cachedRotatedStartArrowFillShape;
					} else {
						this.cachedRotatedStartArrowFillShape = null;
					}
				}
			}
		}
		return cachedRotatedStartArrowFillShape;
	}
	
	
	/**
	 * 終点側矢印シェイプを取得する。
	 * @return 終点側矢印
	 */
	@Override
	public final Shape getEndFillArrowShape() {
		// Mirrors getStartFillArrowShape for the end side, using getEndArrowShape.
		Shape cachedEndArrowFillShape = null;
		synchronized (cacheLock) {
			cachedEndArrowFillShape = this.cachedEndArrowFillShape;
		}
		if (cachedEndArrowFillShape == null) {
			ArrowShape shape = getEndArrowShape();
			synchronized (cacheLock) {
				if (shape != null) {
					cachedEndArrowFillShape = shape.getShape();
				} else {
					cachedEndArrowFillShape = null;
				}
				this.cachedEndArrowFillShape = cachedEndArrowFillShape;
			}
		}
		return cachedEndArrowFillShape;
	}
	
	
	@Override
	public final Shape getRotatedEndFillArrowShape() {
		// Mirrors the rotated start fill. With no end arrow name the result is null, and the cache
		// is untouched.
		Shape cachedRotatedEndArrowFillShape = null;
		synchronized (cacheLock) {
			cachedRotatedEndArrowFillShape = this.cachedRotatedEndArrowFillShape;
		}
		if (cachedRotatedEndArrowFillShape == null) {
			if (getEndArrowShapeName() != null) {
				Shape shape = getEndFillArrowShape();
				synchronized (cacheLock) {
					if (shape != null) {
						AffineTransform at = getRotationTransform().getConcatenatedTransform();
						if (at.isIdentity()) {
							cachedRotatedEndArrowFillShape = shape;
						} else {
							cachedRotatedEndArrowFillShape = at.createTransformedShape(shape);
						}
						this.cachedRotatedEndArrowFillShape = cachedRotatedEndArrowFillShape;
					} else {
						this.cachedRotatedEndArrowFillShape = null;
					}
				}
			}
		}
		return cachedRotatedEndArrowFillShape;
	}
	
	
	/**
	 * テキストボックスのシェイプを取得する。
	 * @return テキストボックスシェイプ
	 */
	public final Shape getTextBoxShape() {
		// Unlike the line getters, the text box is built while holding the lock.
		// updateTextBoxShape relies on its caller holding cacheLock.
		Shape textBoxShape = null;
		synchronized (cacheLock) {
			if (cachedTextBoxShape == null) {
				updateTextBoxShape();
			}
			textBoxShape = cachedTextBoxShape;
		}
		return textBoxShape;
	}
	
	
	/**
	 * テキストボックスのストロークされたフレームシェイプを取得する。
	 * @return ストロークテキストボックスシェイプ
	 */
	public final Shape getStrokedTextBoxFrameShape() {
		// Shares updateTextBoxShape with getTextBoxShape, so both the box and its frame are
		// rebuilt in one pass.
		Shape strokedTextBoxFrameShape = null;
		synchronized (cacheLock) {
			if (cachedStrokedTextBoxFrameShape == null) {
				updateTextBoxShape();
			}
			strokedTextBoxFrameShape = cachedStrokedTextBoxFrameShape;
		}
		return strokedTextBoxFrameShape;
	}
	
	
	/**
	 * ヒット用の太線フレームシェイプを取得する。
	 * @param viewConfiguration ビュー設定
	 * @return ストロークテキストボックスシェイプ
	 */
	public final Shape getStrokedThickTextBoxFrameShape(final EditorViewConfiguration viewConfiguration) {
		// The frame is stroked at getLineWidth() + 5. The recorded scale only decides when that
		// frame is rebuilt.
		Shape strokedThickTextBoxFrameShape = null;
		synchronized (cacheLock) {
			if (cachedTextBoxShape == null) {
				updateTextBoxShape();
			}
			if (cachedStrokedThickTextBoxFrameShape == null || cachedStrokedThickTextBoxFrameShapeScale != viewConfiguration.getScale()) {
				cachedStrokedThickTextBoxFrameShape = createStrokedThickTextBoxShape(cachedTextBoxShape);
				cachedStrokedThickTextBoxFrameShapeScale = viewConfiguration.getScale();
			}
			strokedThickTextBoxFrameShape = cachedStrokedThickTextBoxFrameShape;
		}
		return strokedThickTextBoxFrameShape;
	}
	
	
	/**
	 * The caller must hold cacheLock. The thick frame is cleared so its next read is rebuilt
	 * around the new box.
	 */
	private final void updateTextBoxShape() {
		cachedTextBoxShape = createTextBoxShape();
		if (cachedTextBoxShape != null) {
			cachedStrokedTextBoxFrameShape= createStrokedTextBoxShape(cachedTextBoxShape);
			cachedStrokedThickTextBoxFrameShape = null;
		}
	}
	
	
	/**
	 * ラインシェイプ本体を生成する。この本体には回転などの処理は適用されていない。
	 * @return ラインシェイプ本体
	 */
	protected abstract Shape createRawRelationLineShape();

	
	/**
	 * このリレーションラインの、グループの座標変換を適用したシェイプを生成する。
	 * @param shape 生ラインシェイプ
	 * @return リレーションラインシェイプ
	 */
	protected Shape createRelationLineShape(final Shape shape) {
		// Copies the path through the group transform. With a null or identity transform, the same
		// shape object is returned, so the raw and group caches can hold one instance.
		AffineTransform at = getGroupBoundsTransform().getConcatenatedTransform();
		if (at != null && !at.isIdentity()) {
			return new Path2D.Float(shape, at);
		}
		return shape;
	}

	
	/**
	 * このリレーションラインの、幅を考慮した外枠シェイプを生成する。回転などの処理は考慮されていない。
	 * @param shape リレーション変換されたトランスフォームを適用済みラインシェイプ
	 * @return リレーションラインの幅が考慮された外枠シェイプ
	 */
	protected Shape createStrokedRelationLineShape(final Shape shape) {
		// BasicStroke(float) uses square caps and miter joins, so the outline reaches half the
		// width past each end.
		Stroke lineStroke = new BasicStroke(getRelationLineWidth());
		return lineStroke.createStrokedShape(shape);
	}

	
	/**
	 * ヒット用に分厚い外枠シェイプを生成する。
	 * @param shape リレーション変換適用済みのラインシェイプ
	 * @param viewConfiguration ビュー設定
	 * @return リレーションライン太線シェイプ
	 */
	protected Shape createStrokedThickRelationLineShape(final Shape shape, final EditorViewConfiguration viewConfiguration) {
		// The hit width grows as the view zooms out. For line width 1, scale 2 gives 1 + 8/2 = 5,
		// and scale 0.5 gives 1 + 8/0.5 = 17.
		float width = (float)(getRelationLineWidth() + (6.0 + 2.0) / viewConfiguration.getScale());
		Stroke lineStroke = new BasicStroke(width);
		return lineStroke.createStrokedShape(shape);
	}

	
	/**
	 * リレーションシェイプラインを直線、曲線の配列に分解して生成する。
	 * @return リレーションシェイプライン群
	 */
	protected ShapeLine[] createRelationShapeLines() {
		// Builds an uncached decomposition of the group-transformed line.
		return PathUtils.shapeToLines(getRelationLineShape());
	}
	
	
	/**
	 * リレーションシェイプラインをベジェで分解して生成する。
	 * @param shapeLines リレーションライン列
	 * @return リレーションシェイプベジェ線分群
	 */
	protected LineSegment[] createFlatnessRelationShapeLines(final ShapeLine[] shapeLines) {
		// Flattening turns each curve into straight segments, which pointOverLine and
		// setTextBoxPoint can walk by length.
		return PathUtils.toFlatnessLines(shapeLines);
	}
	
	
	/**
	 * テキストボックスシェイプを生成する。
	 */
	protected Shape createTextBoxShape() {
		// The transform is translate(cx,cy) times scale(-1,1) times translate(-cx,-cy), which maps
		// x to 2cx - x. For a box spanning x 10 to 30 (cx 20), x 10 becomes 30 and x 30 becomes
		// 10, so the area stays the same and only the path direction flips.
		Rectangle2D rect = getTextBoxBounds();
		double cx = rect.getCenterX();
		double cy = rect.getCenterY();
		AffineTransform at = AffineTransform.getTranslateInstance(cx, cy);
		at.concatenate(AffineTransform.getScaleInstance(-1.0, 1.0));
		at.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));
		return new Path2D.Float(rect, at);
	}

	
	/**
	 * テキストボックスのストロークされたフレームシェイプを生成する。
	 * @param textBoxShape テキストボックスシェイプ
	 */
	protected Shape createStrokedTextBoxShape(final Shape textBoxShape) {
		// The frame is stroked with the shape's own line width, which is the property that
		// shapePropertyChanged watches as lineWidth.
		Stroke lineStroke = new BasicStroke(getLineWidth());
		return lineStroke.createStrokedShape(textBoxShape);
	}

	
	/**
	 * ヒット用に分厚い外枠シェイプを生成する。
	 * @param textBoxShape テキストボックスシェイプ
	 * @return テキストボックス太線シェイプ
	 */
	protected Shape createStrokedThickTextBoxShape(final Shape textBoxShape) {
		// Widened by a fixed 5 units for hit testing.
		Stroke lineStroke = new BasicStroke(getLineWidth() + 5);
		return lineStroke.createStrokedShape(textBoxShape);
	}

	
	/*
	 * (非 Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.AbstractDefaultObjectShape#updateShape()
	 */
	@Override
	public void updateShape() {
		// Detects node changes that the property events cannot see: a node attached, a node
		// detached, a different node, or the same node with a moved or rotated center. Any of
		// these clears the line caches once at the end.
		super.updateShape();
		
		boolean invalidateShape = false;
		// スタートチェック
		if (oldStartNodeShape == null) {
			PNodeObjectShape startNodeShape = getStartShape();
			if (startNodeShape != null) {
				invalidateShape = true;
				oldStartNodeShape = startNodeShape;
				// The center is stored after the node's own rotation, so later comparisons use
				// rotated coordinates.
				oldStartCenterPoint = startNodeShape.getCenterPoint();
				startNodeShape.getRotationTransform().transform(oldStartCenterPoint);
			}
		} else {
			PNodeObjectShape startNodeShape = getStartShape();
			if (startNodeShape == null) {
				// スタートNodeとのつながり解除
				invalidateShape = true;
				oldStartNodeShape = null;
				oldStartCenterPoint = null;
			} else {
				// スタートNodeとのつながり解除、再接続
				if (oldStartNodeShape != startNodeShape) {
					invalidateShape = true;
					Point2D startCenterPoint = startNodeShape.getCenterPoint();
					oldStartNodeShape = startNodeShape;
					oldStartCenterPoint = (Point2D)startCenterPoint.clone();
				} else {
					// 接続先の回転処理など
					Point2D startCenterPoint = startNodeShape.getCenterPoint();
					startNodeShape.getRotationTransform().transform(startCenterPoint);
					// Point2D.equals compares coordinates. A node moved by 5 units gives a
					// different point, so the line caches are cleared.
					if (!startCenterPoint.equals(oldStartCenterPoint)) {
						invalidateShape = true;
						oldStartNodeShape = startNodeShape;
						oldStartCenterPoint = (Point2D)startCenterPoint.clone();
					}
				}
			}
		}
		
		// エンドチェック
		if (oldEndNodeShape == null) {
			PNodeObjectShape endNodeShape = getEndShape();
			if (endNodeShape != null) {
				invalidateShape = true;
				oldEndNodeShape = endNodeShape;
				oldEndCenterPoint = endNodeShape.getCenterPoint();
				endNodeShape.getRotationTransform().transform(oldEndCenterPoint);
			}
		} else {
			PNodeObjectShape endNodeShape = getEndShape();
			if (endNodeShape == null) {
				// エンドNodeとのつながり解除
				invalidateShape = true;
				oldEndNodeShape = null;
				oldEndCenterPoint = null;
			} else {
				// エンドNodeとのつながり解除、再接続
				if (oldEndNodeShape != endNodeShape) {
					invalidateShape = true;
					Point2D endCenterPoint = endNodeShape.getCenterPoint();
					oldEndNodeShape = endNodeShape;
					oldEndCenterPoint = (Point2D)endCenterPoint.clone();
				} else {
					// 接続先の回転処理など
					Point2D endCenterPoint = endNodeShape.getCenterPoint();
					endNodeShape.getRotationTransform().transform(endCenterPoint);
					if (!endCenterPoint.equals(oldEndCenterPoint)) {
						invalidateShape = true;
						oldEndNodeShape = endNodeShape;
						oldEndCenterPoint = (Point2D)endCenterPoint.clone();
					}
				}
			}
		}
		
		// 再接続時関連ライン無効化
		if (invalidateShape) {
			// One invalidation covers changes on either end.
			invalidateRelationLineShape();
		}
	}

	
	@Override
	public void readyAutoReshape() {
		// Snapshot before an auto reshape. An end whose handle is being dragged gets a null object
		// and a true edit flag, so autoReshape treats it as free.
		oldStartPoint = getStartPoint();
		oldEndPoint = getEndPoint();
		if (isStartPointEditing()) {
			oldAutoReshapeStartObject = null;
		} else {
			oldAutoReshapeStartObject = getObject().getStartObject();
		}
		if (isEndPointEditing()) {
			oldAutoReshapeEndObject = null;
		} else {
			oldAutoReshapeEndObject = getObject().getEndObject();
		}
		oldRotationTransform = getRotationTransform().getConcatenatedTransform();
		oldGroupBoundsTransform = getGroupBoundsTransform().getConcatenatedTransform();
		// A null group transform is replaced by the identity so later code can use it without a
		// null check.
		if (oldGroupBoundsTransform == null) {
			oldGroupBoundsTransform = new AffineTransform();
		}
		oldRotation = getRotation();
		
		editStartPoint = isStartPointEditing();
		editEndPoint = isEndPointEditing();
	}
	
	
	/**
	 * Snapshot values from readyAutoReshape, exposed for subclasses that re-place their own
	 * points.
	 */
	protected AffineTransform getAutoReshapePrevRotationTransform() {
		return oldRotationTransform;
	}


	protected AffineTransform getAutoReshapePrevGroupBoundsTransform() {
		return oldGroupBoundsTransform;
	}


	protected double getAutoReshapePrevRotation() {
		return oldRotation;
	}


	@Override
	public void autoReshape(final boolean fromPropertyEditor) {
		// The flag is not used, and both entry points run the same reshape.
		autoReshape();

	}
	
	
	/*
	 * (non-Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.AbstractDefaultObjectShape#autoReshape()
	 */
	@Override
	public void autoReshape() {
		// Passes the snapshot ends and fresh current ends. The four-argument version writes the
		// results into startPoint and endPoint.
		Point2D sp = oldStartPoint;
		Point2D ep = oldEndPoint;
		
		Point2D startPoint = getStartPoint();
		Point2D endPoint = getEndPoint();
		autoReshape(sp, ep, startPoint, endPoint);
	}
	
	
	protected void autoReshape(final Point2D oldStartPoint, final Point2D oldEndPoint, final Point2D startPoint, final Point2D endPoint) {
		// An end being dragged at snapshot time counts as free here, even if it has a node now.
		boolean isStartConnected = isLineStartPointConnected() && !editStartPoint;
		boolean isEndConnected = isLineEndPointConnected() && !editEndPoint;
		
		AffineTransform prtx = oldRotationTransform;
		// アンカーがどこにも接続していない。プロパティエディタでの計算。リレーションポイントの値ダイレクトにセット
		if (!isStartConnected && !isEndConnected &&
				((!editStartPoint && isStartPointEditing() || (!editEndPoint && isEndPointEditing())))) {
			if (getObject().getParent() == null) {
				Point2D start = getLineStartPoint();
				Point2D end = getLineEndPoint();
				// Stored ends are mapped through the pre-reshape rotation so moveLineEdgePoint
				// receives rotated coordinates and can re-center the rotation.
				prtx.transform(start, start);
				prtx.transform(end, end);
				
				moveLineEdgePoint(start, end);
				// The caller's points receive the new ends in this shape's frame.
				startPoint.setLocation(getStartPoint());
				endPoint.setLocation(getEndPoint());

				invalidateRelationLineShape();
			}
		} else if (isStartConnected && !isEndConnected && !editEndPoint) {
			if (getObject().getParent() == null) {
				// The tied start is given as the node center, and only the free end is mapped
				// through the old rotation. moveLineEdgePoint keeps the tied end on the node.
				Point2D start = getStartShape().getCenterPoint();
				Point2D end = getLineEndPoint();
				prtx.transform(end, end);
				
				moveLineEdgePoint(start, end);
				startPoint.setLocation(getStartPoint());
				endPoint.setLocation(getEndPoint());
				
				invalidateRelationLineShape();
			}
		} else if (!isStartConnected && isEndConnected && !editStartPoint) {
			if (getObject().getParent() == null) {
				Point2D start = getLineStartPoint();
				Point2D end = getEndShape().getCenterPoint();
				prtx.transform(start, start);
				
				moveLineEdgePoint(start, end);
				startPoint.setLocation(getStartPoint());
				endPoint.setLocation(getEndPoint());
				
				invalidateRelationLineShape();
			}
		} else if (isLineStartPointConnected() && isLineEndPointConnected()) {
			// Both ends tied, judged by live state and not the snapshot flags. Only the rotation
			// center moves, to the midpoint of the two rotated node centers. Inside a group, this
			// step is skipped.
			PGroupObject parent = getObject().getParent();
			if (parent == null) {
				RotationTransform rtx = getRotationTransform();
				GroupBoundsTransform gtx = getGroupBoundsTransform();
				
				Point2D start = getStartShape().getCenterPoint();
				Point2D end = getEndShape().getCenterPoint();
				getStartShape().getRotationTransform().transform(start);
				getEndShape().getRotationTransform().transform(end);

				Point2D center = centerPoint(start, end);

				Point2D oldCenter = getRotationCenterPoint();
				// The midpoint is brought into the frame before the group transform, then the
				// rotation transform is re-centered on it.
				gtx.transformInverse(center);
				rtx.updateTransform(center);
				
				fireRotationCenterPointChangeEvent(oldCenter);
			}
			
			startPoint.setLocation(getStartPoint());
			endPoint.setLocation(getEndPoint());
			
			invalidateRelationLineShape();
		// ただし途中のリレーションポイントが移動してる場合はそのまま
		} else if (isLineStartPointConnected() && oldAutoReshapeStartObject == null) {
			Point2D start = getStartShape().getCenterPoint();
			Point2D end = getLineEndPoint();
			prtx.transform(end, end);
			
			moveLineEdgePoint(start, end);
			startPoint.setLocation(getStartPoint());
			endPoint.setLocation(getEndPoint());
			
			invalidateRelationLineShape();
		// ただし途中のリレーションポイントが移動してる場合はそのまま
		} else if (isLineEndPointConnected() && oldAutoReshapeEndObject == null) {
			Point2D start = getLineStartPoint();
			Point2D end = getEndShape().getCenterPoint();
			prtx.transform(start, start);
			
			moveLineEdgePoint(start, end);
			startPoint.setLocation(getStartPoint());
			endPoint.setLocation(getEndPoint());
			
			invalidateRelationLineShape();
		}
	}

	/**
	 * Relation lines need no extra work at render time.
	 */
	@Override
	public void applyRenderingAutoReshape() {
		// DO NOTHING
	}

	
	/*
	 * (non-Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.AbstractDefaultObjectShape#beginEditing()
	 */
	@Override
	public void beginEditing() {
		// The ends are cloned because setRawLineStartPoint and setRawLineEndPoint change
		// lineStartPoint and lineEndPoint in place.
		super.beginEditing();
		oldRotationCenterPoint = getRotationCenterPoint();
		oldLineStartPoint = (Point2D)lineStartPoint.clone();
		oldLineEndPoint = (Point2D)lineEndPoint.clone();
		oldStartObject = getObject().getStartObject();
		oldEndObject = getObject().getEndObject();
		oldTextBoxLocationRatio = textBoxLocationRatio;
		
		editting = true;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.AbstractDefaultObjectShape#cancelEditing()
	 */
	@Override
	public void cancelEditing() {
		// The ends and the ratio are restored by direct assignment, so no property events fire.
		// The caches are then cleared because no listener ran.
		super.cancelEditing();
		lineStartPoint.setLocation(oldLineStartPoint);
		lineEndPoint.setLocation(oldLineEndPoint);
		textBoxLocationRatio = oldTextBoxLocationRatio;
		
		editting = false;

		invalidateRelationLineShape();
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.AbstractDefaultObjectShape#endEditing()
	 */
	@Override
	public void endEditing() {
		super.endEditing();
		// Events held back during the edit are fired here with the values from beginEditing.
		fireRotationCenterPointChangeEvent(oldRotationCenterPoint);
		
		// Fires unless the start was tied both at beginEditing and now. For example, a free end
		// dropped onto a node has oldStartObject null, so the event still fires. Clones give
		// listeners their own copies.
		if (!isLineStartPointConnected() || (isLineStartPointConnected() && oldStartObject == null)) {
			firePropertyChange("lineStartPoint", oldLineStartPoint.clone(), lineStartPoint.clone());
		}
		if (!isLineEndPointConnected() || (isLineEndPointConnected() && oldEndObject == null)) {
			firePropertyChange("lineEndPoint", oldLineEndPoint.clone(), lineEndPoint.clone());
		}
		
		// PropertyChangeSupport skips the event when the old and new values are equal, so an
		// unchanged ratio produces none.
		propertyChangeSupport.firePropertyChange("textBoxLocationRatio", oldTextBoxLocationRatio, textBoxLocationRatio);
		
		oldLineStartPoint = null;
		oldLineEndPoint = null;
		
		editting = false;
	}
	
	
	@Override
	public boolean isEditing() {
		return editting;
	}


	@Override
	public void transformShape(final AffineTransform affineTransform) {
		// Only free ends move with the transform, because tied ends follow their node. The raw
		// setters clear the caches but fire no property event.
		PObjectShape startShape = getStartShape();
		if (startShape == null) {
			Point2D p = getRawLineStartPoint();
			TransformUtils.transform(affineTransform, p);
			setRawLineStartPoint(p);
		}
		PObjectShape endShape = getEndShape();
		if (endShape == null) {
			Point2D p = getRawLineEndPoint();
			TransformUtils.transform(affineTransform, p);
			setRawLineEndPoint(p);
		}
	}


	/**
	 * 始点ノードシェイプを取得する。
	 * @return 始点ノードシェイプ
	 */
	protected PNodeObjectShape getStartShape() {
		// Null when no start node is set.
		PNodeObject so = getObject().getStartObject();
		if (so == null) {
			return null;
		}
		return so.getShape();
	}
	
	
	/**
	 * 終点ノードシェイプを取得する。
	 * @return 終点ノードシェイプ
	 */
	protected PNodeObjectShape getEndShape() {
		PNodeObject eo = getObject().getEndObject();
		if (eo == null) {
			return null;
		}
		return eo.getShape();
	}


	/*
	 * (non-Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.IAbstractRelationShape#getStartPoint()
	 */
	@Override
	public Point2D getStartPoint() {
		// A tied, undragged end is the node center after the node's rotation. The inverse of this
		// shape's rotation and then of the group transform bring it into the same frame as
		// lineStartPoint.
		PNodeObject object = getObject().getStartObject();
		Point2D p;
		if (object != null && !isStartPointEditing()) {
			PObjectShape shape = object.getShape();
			p = shape.getCenterPoint();
			shape.getRotationTransform().transform(p);
			getRotationTransform().transformInverse(p);
			getGroupBoundsTransform().transformInverse(p);
		} else {
			p = getRawLineStartPoint();
		}
		return p;
	}

	
	/*
	 * (non-Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.IAbstractRelationShape#getEndPoint()
	 */
	@Override
	public Point2D getEndPoint() {
		PNodeObject object = getObject().getEndObject();
		Point2D p;
		if (object != null && !isEndPointEditing()) {
			PObjectShape shape = object.getShape();
			p = shape.getCenterPoint();
			shape.getRotationTransform().transform(p);
			getRotationTransform().transformInverse(p);
			getGroupBoundsTransform().transformInverse(p);
		} else {
			p = getRawLineEndPoint();
		}
		return p;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.IAbstractRelationShape#getLineStartPoint()
	 */
	@Override
	public Point2D getLineStartPoint() {
		// Each call returns a new point, so callers may change it.
		return getLineStartPoint(new Point2D.Double());
	}


	/*
	 * (non-Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.IAbstractRelationShape#getLineEndPoint()
	 */
	@Override
	public Point2D getLineEndPoint() {
		return getLineEndPoint(new Point2D.Double());
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.IAbstractRelationShape#moveLineEdgePoint(java.awt.geom.Point2D, java.awt.geom.Point2D)
	 */
	@Override
	public void moveLineEdgePoint(final Point2D start, final Point2D end) {
		// Inputs are rotated, group-transformed ends. A tied end is replaced by its node center.
		// The rotation is re-centered on the midpoint of the rotated ends, and only free ends are
		// stored after being un-rotated. For example, free ends (0,0) and (100,0) with no rotation
		// give center (50,0).
		boolean isStartConnected = isLineStartPointConnected() && !isStartPointEditing();
		boolean isEndConnected = isLineEndPointConnected() && !isEndPointEditing();
		
		Point2D pStart = (Point2D)start.clone();
		Point2D pEnd = (Point2D)end.clone();
		
		RotationTransform rtx = getRotationTransform();
		
		Point2D pStartBounds;
		if (isStartConnected) {
			pStartBounds = getStartShape().getCenterPoint();
			pStart = (Point2D)pStartBounds.clone();
			getStartShape().getRotationTransform().transform(pStartBounds);
		} else {
			pStartBounds = pStart;
		}
		
		Point2D pEndBounds;
		if (isEndConnected) {
			pEndBounds = getEndShape().getCenterPoint();
			pEnd = (Point2D)pEndBounds.clone();
			getEndShape().getRotationTransform().transform(pEndBounds);
		} else {
			pEndBounds = pEnd;
		}
		
		Point2D center = centerPoint(pStartBounds, pEndBounds);

		Point2D oldCenter = getRotationCenterPoint();
		
		getGroupBoundsTransform().transformInverse(center);
		// The rotation must be centered before the ends are un-rotated, or they would be stored
		// relative to the old center.
		rtx.updateTransform(center);

		rtx.transformInverse(pStart);
		rtx.transformInverse(pEnd);

		if (!isStartConnected) {
			setLineStartPoint(pStart);
		}
		if (!isEndConnected) {
			setLineEndPoint(pEnd);
		}
		
		// setLineStartPoint and setLineEndPoint call updateRotationTransform, so the center is set
		// again afterwards to keep the midpoint found above.
		rtx.updateTransform(center);

		fireRotationCenterPointChangeEvent(oldCenter);
		
		invalidateRelationLineShape();
	}

	
	/**
	 * p1、p2の中心点を求める。
	 * @param p1 点１
	 * @param p2 点２
	 * @return 中心点
	 */
	private static Point2D centerPoint(final Point2D p1, final Point2D p2) {
		// For (0,0) and (10,4) the result is (5,2).
		return new Point2D.Double((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
	}


	/**
	 * グループの座標変換がなされたラインの始点を取得する。
	 * @param point 始点POINT値
	 * @return 始点POINT値
	 */
	@Override
	public Point2D getLineStartPoint(final Point2D point) {
		// Writes into the caller's point and returns it, so one point can be reused across calls.
		point.setLocation(lineStartPoint);
		getGroupBoundsTransform().transform(point);
		return point;
	}

	
	/**
	 * グループやローテーションの座標変換がなされていないラインの始点を取得する。
	 * @param point 始点POINT値
	 * @return 始点POINT値
	 */
	public Point2D getRawLineStartPoint(final Point2D point) {
		point.setLocation(lineStartPoint);
		return point;
	}


	/**
	 * シェイプの回転状態のないライン始点を設定する。
	 * @param point セット値POINT
	 */
	public void setRawLineStartPoint(final Point2D point) {
		// The early return keeps an unchanged point from clearing the caches and the renderer.
		if (lineStartPoint.equals(point)) {
			return;
		}
		lineStartPoint.setLocation(point);
		invalidateRelationLineShape();
	}
	
	
	/**
	 * 回転負荷の無いライン始点を設定する。
	 * @param point セット値POINT
	 */
	@Override
	public void setLineStartPoint(Point2D point) {
		// The input is in the group-transformed frame. It is cloned before the inverse group
		// transform so the caller's point is left alone. The event fires only for a free end,
		// because a tied end's stored value is not what is shown.
		Point2D oldCenter = getRotationCenterPoint();
		Point2D oldValue = getLineStartPoint();
		
		point = (Point2D)point.clone();
		getGroupBoundsTransform().transformInverse(point, point);
		setRawLineStartPoint(new Point2D.Double(point.getX(), point.getY()));
		
		if (!isLineStartPointConnected()) {
			firePropertyChange("lineStartPoint", oldValue, getLineStartPoint());
		}
		
		// Moving an end moves the line midpoint, so the rotation transform is rebuilt and the
		// center change is announced.
		updateRotationTransform();

		fireRotationCenterPointChangeEvent(oldCenter);
	}


	/**
	 * グループの座標変換がなされたライン終点を取得する。
	 * @param point 終点POINT値
	 * @return 終点POINT値
	 */
	@Override
	public Point2D getLineEndPoint(final Point2D point) {
		point.setLocation(lineEndPoint);
		getGroupBoundsTransform().transform(point);
		return point;
	}

	
	/**
	 * ローテーションなどの座標変換がされていないライン終点を取得する。
	 * @param point 終点POINT値
	 * @return 終点POINT値
	 */
	public Point2D getRawLineEndPoint(final Point2D point) {
		point.setLocation(lineEndPoint);
		return point;
	}


	/**
	 * シェイプの回転状態のないライン終点を設定する。
	 * @param point セット値POINT
	 */
	public void setRawLineEndPoint(final Point2D point) {
		if (lineEndPoint.equals(point)) {
			return;
		}
		lineEndPoint.setLocation(point);
		invalidateRelationLineShape();
	}
	
	
	/**
	 * tranform負荷の無いライン終点を設定する。
	 * @param point 終点POINT値
	 */
	@Override
	public void setLineEndPoint(Point2D point) {
		// Mirrors setLineStartPoint for the end point.
		Point2D oldCenter = getRotationCenterPoint();
		Point2D oldValue = getLineEndPoint();
		
		point = (Point2D)point.clone();
		getGroupBoundsTransform().transformInverse(point, point);
		setRawLineEndPoint(new Point2D.Double(point.getX(), point.getY()));
		
		if (!isLineEndPointConnected()) {
			firePropertyChange("lineEndPoint", oldValue, getLineEndPoint());
		}
		
		updateRotationTransform();

		fireRotationCenterPointChangeEvent(oldCenter);
	}

	
	/**
	 * グループやローテーションの座標変換がなされていない、ライン始点を返す。
	 * @return ライン始点POINT値
	 */
	public Point2D getRawLineStartPoint() {
		return getRawLineStartPoint(new Point2D.Double());
	}
	
	
	/**
	 * グループやローテーションの座標変換がなされていない、ライン終点を返す。
	 * @return ライン終点POINT値
	 */
	public Point2D getRawLineEndPoint() {
		return getRawLineEndPoint(new Point2D.Double());
	}
	

	/**
	 * ラインの始点がほかのシェイプと接続しているかを返す。
	 * @return 接続している場合<code>true</code>
	 */
	public boolean isLineStartPointConnected() {
		// Tied means a start node exists and its handle is not being dragged. During a drag, the
		// end is handled as free even though a node is still set.
		return getObject().getStartObject() != null && !isStartPointEditing();
	}


	/**
	 * ラインの終点がほかのシェイプと接続しているかを返す。
	 * @return 接続している場合<code>true</code>
	 */
	public boolean isLineEndPointConnected() {
		return getObject().getEndObject() != null && !isEndPointEditing();
	}

	
	/**
	 * スタートポイントハンドラを取得する。
	 * @return スタートポイントハンドラ
	 */
	protected Handle getStartPointHandle() {
		// Uses getHandle(false) so a drag-state query never creates a handle.
		AbstractRelationShapeHandle<?> handle = getHandle(false);
		if (handle == null) {
			return null;
		}
		return handle.getStartPointHandle();
	}
	
	
	/**
	 * このシェイプの移動ハンドルの状態を取得する。
	 * @return ハンドルがドラッグ可能な場合<code>true</code>
	 */
	public boolean isMoving() {
		// Unlike the drag checks, this calls getHandle(), which creates a handle if none exists.
		return getHandle().isDraggable();
	}

	
	/**
	 * 始点がドラッグ中かを取得する。
	 * @return 始点がドラッグ中の場合<code>true</code>
	 */
	public boolean isStartPointEditing() {
		Handle h = getStartPointHandle();
		if (h == null) {
			return false;
		}
		return h.isDragging();
	}
	

	/**
	 * エンドポイントハンドラを取得する。
	 * @return エンドポイントハンドラ
	 */
	protected Handle getEndPointHandle() {
		AbstractRelationShapeHandle<?> handle = getHandle(false);
		if (handle == null) {
			return null;
		}
		return handle.getEndPointHandle();
	}
	
	
	/**
	 * 終点がドラッグ中かを取得する。
	 * @return 終点がドラッグ中の場合<code>true</code>
	 */
	public boolean isEndPointEditing() {
		Handle h = getEndPointHandle();
		if (h == null) {
			return false;
		}
		return h.isDragging();
	}

	
	@Override
	public Point2D getTextBoxPoint() {
		// locateTextBox calls getters that lock cacheLock again, which works because Java monitors
		// are reentrant.
		synchronized (cacheLock) {
			if (cachedTextBoxPoint == null) {
				cachedTextBoxPoint = locateTextBox();
			}
			if (cachedTextBoxPoint == null) {
				return null;
			}
			return (Point2D)cachedTextBoxPoint.clone();
		}
	}
	

	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.AbstractRelationShape#getLocation()
	 */
	@Override
	public Point2D getLocation() {
		return getLocation(new Point2D.Double());
	}
	
	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.AbstractRelationShape#getLocation(java.awt.geom.Point2D)
	 */
	@Override
	public Point2D getLocation(final Point2D point) {
		// The location is the top-left of getBounds(), the rotated stroked line bounds, not a line
		// end.
		Rectangle2D bounds = getBounds();
		point.setLocation(bounds.getX(), bounds.getY());
		return point;
	}
	
	
	@Override
	public double getTextBoxLocationRatio() {
		return textBoxLocationRatio;
	}


	@Override
	public void setTextBoxLocationRatio(final double textBoxLocationRatio) {
		// No range check is done. Values past 1 put the box at the line end through pointOverLine.
		// The registered listener clears the text box caches.
		double oldValue = this.textBoxLocationRatio;
		this.textBoxLocationRatio = textBoxLocationRatio;
		propertyChangeSupport.firePropertyChange("textBoxLocationRatio", oldValue, textBoxLocationRatio);
	}
	

	@Override
	public Rectangle2D getTextBoxBounds() {
		// Returns a copy. The fallback builds a 1-by-1 box at the text box point.
		if (textBoxBounds == null) {
			Point2D p = getTextBoxPoint();
			return new Rectangle2D.Double(p.getX(), p.getY(), 1, 1);
		} else {
			return (Rectangle2D)textBoxBounds.clone();
		}
	}


	public Handle getTextBoxHandle() {
		AbstractRelationShapeHandle<?> handle = getHandle(false);
		if (handle == null) {
			return null;
		}
		return handle.getTextBoxHandle();
	}
	
	
	/**
	 * テキストボックスが編集中かを返す。
	 * @return 編集中の場合<code>true</code>
	 */
	protected boolean isTextEditting() {
		Handle handle = getTextBoxHandle();
		if (handle == null) {
			return false;
		}
		// Editing state comes from the text box handle's editor, and there is none while no handle
		// exists.
		return handle.getTextEditor().isEditting();
	}


	/**
	 * テキストボックスのサイズを変更する。
	 * @param bounds テキストボックスサイズ
	 */
	public void reshapeTextBox(final Rectangle2D bounds) {
		// While the inline editor is open, its bounds come from setInlineEditorBounds, so outside
		// resize requests are ignored. The caches are cleared either way.
		if (!isTextEditting()) {
			this.textBoxBounds.setRect(bounds);
		}
		invalidateTextBoxShape();
	}

	
	/**
	 * このシェイプの編集中インラインエディタのサイズを変更する。
	 * @param bounds インラインエディタのバウンディング矩形
	 */
	public void setInlineEditorBounds(final Rectangle2D bounds) {
		textBoxBounds.setRect(bounds);
		invalidateTextBoxShape();
	}

	
	/**
	 * タイプの表示状態を取得する。
	 * @param context レンダリングコンテキスト
	 * @return 表示/非表示
	 */
	public boolean isTypeVisible(final ShapeRenderingContext context){
		RendererPolicies policies = context.getRendererPolicies();
		PMapModel model = getObject().getModel();
		// The policy value is compared by identity. The model must exist and have at least one
		// validator for types to show.
		return (policies.getValue(BasicRendererPolicies.KEY_TYPE_VISIBLE) == BasicRendererPolicies.VALUE_ON
								&& model != null && model.getValidators().length > 0) ;
	}
	

	/**
	 * テキストボックスの表示状態を取得する。
	 * @param context レンダリングコンテキスト
	 * @return 表示/非表示
	 */
	public boolean isTextBoxVisible(final ShapeRenderingContext context){
		RendererPolicies policies = context.getRendererPolicies();
		Object typeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
		boolean typeVisible = isTypeVisible(context);
		
		String text = getText();
		// In either-mode with types shown, the object's type string replaces the text for this
		// test. The box is visible when the tested string is non-empty or while text is being
		// edited.
		if (typeVisible && typeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_EITHER_MODE) {
			MapObject object = PublicInterfaceUtils.unwrap(getObject(), MapObject.class);
			text = object.getType();
		}
		
		return (text != null && text.length() > 0) ||
						isTextEditting();
	}
	
	
	@Override
	public Point2D getCenterPoint(final Point2D point) {
		// Uses the raw line bounds, so the center is in the frame before group and rotation
		// transforms.
		Rectangle2D bounds = getRawBounds();
		point.setLocation(bounds.getCenterX(), bounds.getCenterY());
		return point;
	}


	@Override
	public Color getRelationLineColor() {
		return relationLineColor;
	}
	
	
	@Override
	public void setRelationLineColor(final Color relationLineColor) {
		// No name-based invalidation in shapePropertyChanged covers this property, so only
		// listeners such as renderers react to it.
		Color oldValue = this.relationLineColor;
		this.relationLineColor = relationLineColor;
		
		firePropertyChange("relationLineColor", oldValue, relationLineColor);
	}


	@Override
	public LineStroke getRelationLineType() {
		return relationLineType;
	}
	
	
	@Override
	public void setRelationLineType(final LineStroke relationLineType) {
		LineStroke oldValue = this.relationLineType;
		this.relationLineType = relationLineType;
		
		firePropertyChange("relationLineType", oldValue, relationLineType);
	}	
	

	@Override
	public int getRelationLineWidth() {
		return relationLineWidth;
	}
	
	
	@Override
	public void setRelationLineWidth(final int relationLineWidth) {
		int oldValue = this.relationLineWidth;
		this.relationLineWidth = relationLineWidth;
		
		firePropertyChange("relationLineWidth", oldValue, relationLineWidth);
	}


	@Override
	public int getRelationLineAlpha() {
		return relationLineAlpha;
	}


	@Override
	public void setRelationLineAlpha(final int relationLineAlpha) {
		int oldValue = this.relationLineAlpha;
		this.relationLineAlpha = relationLineAlpha;
		
		firePropertyChange("relationLineAlpha", oldValue, relationLineAlpha);
	}


	@Override
	public String getStartArrowShapeName() {
		return startArrowShapeName;
	}
	

	@Override
	public void setStartArrowShapeName(String startArrowShapeName) {
		// An empty name becomes null before the event, so listeners see null for no arrow.
		if (startArrowShapeName != null && startArrowShapeName.isEmpty()) {
			startArrowShapeName = null;
		}
		
		String oldValue = this.startArrowShapeName;
		this.startArrowShapeName = startArrowShapeName;

		firePropertyChange("startArrowShapeName", oldValue, startArrowShapeName);
	}


	@Override
	public String getEndArrowShapeName() {
		return endArrowShapeName;
	}


	@Override
	public void setEndArrowShapeName(String endArrowShapeName) {
		if (endArrowShapeName != null && endArrowShapeName.isEmpty()) {
			endArrowShapeName = null;
		}

		String oldValue = this.endArrowShapeName;
		this.endArrowShapeName = endArrowShapeName;
		
		firePropertyChange("endArrowShapeName", oldValue, endArrowShapeName);
	}
	
	
	@Override
	public String getStartLabel() {
		return startLabel;
	}
	

	@Override
	public void setStartLabel(final String startLabel) {
		String oldValue = this.startLabel;
		this.startLabel = startLabel;
		
		firePropertyChange("startLabel", oldValue, startLabel);
	}


	@Override
	public String getEndLabel() {
		return endLabel;
	}


	@Override
	public void setEndLabel(final String endLabel) {
		String oldValue = this.endLabel;
		this.endLabel = endLabel;
		
		firePropertyChange("endLabel", oldValue, endLabel);
	}


	@Override
	public double getLineLength() {
		// Only BezierCurve and LineSegment parts add length, and any other ShapeLine adds 0.
		double len = 0.0;
		for (ShapeLine l : getRelationShapeLines()) {
			if (l instanceof BezierCurve) {
				len += ((BezierCurve)l).getLength();
			} else if (l instanceof LineSegment) {
				len += ((LineSegment)l).getLength();
			}
		}
		return len;
	}

	
	/**
	 * テキストボックスを配置する。
	 * @return テキストボックス位置
	 */
	protected Point2D locateTextBox() {
		// The ratio is scaled to a distance. For example, 0.5 on a 200-unit line places the box
		// 100 units from the start.
		double textBoxLocation = getTextBoxLocationRatio() * getLineLength();
		return pointOverLine(textBoxLocation);
	}
	
	
	/**
	 * リレーションシェイプライン表面上の始点からの長さ上座標値を返す。
	 * @param lengthFromStartPoint 始点からの長さ
	 * @return ポイント
	 */
	public Point2D pointOverLine(final double lengthFromStartPoint) {
		// FIXME: 交点には対応していない
		LineSegment pointLine = null;
		// len0 is the running total including the current segment, and len1 is the total before
		// it. With segments of 30 and 50 and a target of 40, the second segment gives 80 > 40, so
		// the point is 10 along it. Because the test is strict, a target of exactly 30 lands at
		// the start of the second segment.
		double len0 = 0.0;
		double len1 = 0.0;
		double len = 0.0;
		for (LineSegment line : getFlatnessRelationShapeLines()) {
			len0 += line.getLength();
			if (len0 > lengthFromStartPoint) {
				len = lengthFromStartPoint - len1;
				pointLine = line;
				break;
			}
			len1 = len0;
		}
		// This covers no segments, or a length at or beyond the total. The end of the last segment
		// is returned, or the group-transformed line start when there are no segments.
		if (pointLine == null) {
			LineSegment[] lines = getFlatnessRelationShapeLines();
			if (lines.length == 0) {
				return getLineStartPoint();
			}
			LineSegment lastLine = lines[lines.length - 1];
			return lastLine.pointOverLine(lastLine.getLength());
		}
		return pointLine.pointOverLine(len);
	}

	
	/**
	 * リレーションシェイプライン表面上の任意のポイントから、テキストボックスの位置比率を設定する。
	 * @param p POINT座標値
	 */
	public void setTextBoxPoint(final Point2D p) {
		// FIXME: 交点には対応していない
		double distance = Double.MAX_VALUE;
		// Picks the nearest segment for which intersectionPoint of rotateRightAngle(p) is
		// non-null. Segments without such a point are skipped even if they are nearer, and if none
		// qualify the ratio is left unchanged.
		LineSegment textBoxLineSegment = null;
		Point2D.Double textBoxPoint = null;
		for (LineSegment lineSegment : getFlatnessRelationShapeLines()) {
			double d = lineSegment.distance(p);
			Point2D.Double intersectionPoint = lineSegment.intersectionPoint(lineSegment.rotateRightAngle(p));
			if (d < distance && intersectionPoint != null) {
				textBoxLineSegment = lineSegment;
				textBoxPoint = intersectionPoint;
				distance = d;
			}
		}
		if (textBoxLineSegment == null) {
			return;
		} else {
			// Both loops walk the same cached array, so the identity test finds the chosen
			// segment. With segments of 30 and 50 and a point 20 along the second, length is 50
			// and the ratio is 50/80 = 0.625.
			double length = 0;
			for (LineSegment lineSegment : getFlatnessRelationShapeLines()) {
				if (lineSegment != textBoxLineSegment) {
					length += lineSegment.getLength();
					continue;
				} else {
					Point2D segmentStart = lineSegment.getStartPoint();
					double dx = textBoxPoint.x - segmentStart.getX();
					double dy = textBoxPoint.y - segmentStart.getY();
					length += Math.sqrt(dx * dx + dy * dy);
					break;
				}
			}
			
			double totalLength = getLineLength();
			if (0 <= length && length <= totalLength) {
				setTextBoxLocationRatio(length / totalLength);
			} else {
				// LENGTH IS GREATER THAN LINE
				return;
			}
		}
	}
	
	
	@Override
	public Rectangle2D getBounds(final Rectangle2D bounds) {
		// The stroked unrotated outline is taken first, then rotated. Without a line shape, the
		// ends are added to whatever the caller's rectangle already holds.
		Shape lineShape = getStrokedRelationLineShape();
		if (lineShape == null) {
			bounds.add(getLineStartPoint());
			bounds.add(getLineEndPoint());
		} else {
			bounds.setRect(lineShape.getBounds2D());
		}
		
		getRotationTransform().transformBounds(bounds);
		return bounds;
	}
	
	
	@Override
	public Rectangle2D getRawBounds() {
		// Null when the subclass builds no raw line.
		Rectangle2D.Double bounds = new Rectangle2D.Double();
		Shape lineShape = getRawRelationLineShape();
		if (lineShape == null) {
			return null;
		} else {
			bounds.setRect(lineShape.getBounds2D());
		}
		
		return bounds;
	}


	@Override
	public void setBounds(final Rectangle2D bounds) {
		// Changes are made only when the shape is both movable and resizable. Tied ends stay on
		// their nodes, and only free ends are mapped.
		if (!isBoundsMovable() || !isBoundsResizable()) {
			return;
		}

		boolean lineStartPointConnected = isLineStartPointConnected();
		boolean lineEndPointConnected = isLineEndPointConnected();
		
		Rectangle2D.Double oldBounds = new Rectangle2D.Double();
		getBounds(oldBounds);
		
		RotationTransform rtx = getRotationTransform();
		double rotation = rtx.getConcatenatedRotation();

		// 新しいバウンズ決定
		final Rectangle2D newBounds;
		Rectangle2D obounds = (Rectangle2D)oldBounds.clone();
		// With no rotation, the requested box is used directly. Otherwise
		// RotationTransformUtils.setInscribedBounds derives the unrotated box from it.
		if (rotation == 0.0) {
			obounds.setRect(bounds);
			newBounds = obounds;
		} else {
			newBounds = RotationTransformUtils.setInscribedBounds(obounds, rtx, bounds);
		}

		// 回転処理中心点
		final Point2D boundsCenter = new Point2D.Double(oldBounds.getCenterX(), oldBounds.getCenterY());

		// シフト点
		final Point2D lsp, sp;
		if (lineStartPointConnected) {
			lsp = getLineStartPoint();
			sp = (Point2D)getStartPoint().clone();
		} else {
			lsp = getLineStartPoint();
			sp = lsp;
		}
		final Point2D lep, ep;
		if (lineEndPointConnected) {
			lep = getLineEndPoint();
			ep = (Point2D)getEndPoint().clone();
		} else {
			lep = getLineEndPoint();
			ep = lep;
		}
		
		// The midpoint of the current ends, with tied ends taken from their nodes. It is the
		// center used to undo the rotation before scaling.
		final Point2D rotationCenter = new Point2D.Double(
				((sp.getX() + ep.getX()) / 2),
				((sp.getY() + ep.getY()) / 2));
		
		// The concatenated steps act on a point from last to first. The point is rotated by
		// -rotation about rotationCenter, then by +rotation about the old bounds center, then y
		// and x are mapped. For old x 10 width 100 and new x 20 width 50, x' = 20 + 0.5(x - 10),
		// so 10 becomes 20 and 110 becomes 70.
		AffineTransform at = new AffineTransform();
		double x = newBounds.getX();
		double y = newBounds.getY();
		double width = newBounds.getWidth();
		double height = newBounds.getHeight();

		// 平行移動
		at.concatenate(AffineTransform.getTranslateInstance(x, 0));
		// 伸縮
		if (isHorizontalResizable()) {
			// Scales only when the width changes and the old width is positive, which avoids
			// dividing by zero for a vertical line.
			if (width != oldBounds.getWidth() && oldBounds.getWidth() > 0) {
				at.concatenate(AffineTransform.getScaleInstance(width / oldBounds.getWidth(), 1));
			}
		}
		// 原点移動
		at.concatenate(AffineTransform.getTranslateInstance(-oldBounds.getX(), 0));

		
		// 平行移動
		at.concatenate(AffineTransform.getTranslateInstance(0, y));
		// 伸縮
		if (isVerticalResizable()) {
			if (height != oldBounds.getHeight() && oldBounds.getHeight() > 0) {
				at.concatenate(AffineTransform.getScaleInstance(1, height / oldBounds.getHeight()));
			}
		}
		// 原点移動
		at.concatenate(AffineTransform.getTranslateInstance(0, -oldBounds.getY()));
		
		// 回転
		at.concatenate(AffineTransform.getRotateInstance(
				rotation * Math.PI / 180.0, boundsCenter.getX(), boundsCenter.getY()));

		at.concatenate(AffineTransform.getRotateInstance(
				-rotation * Math.PI / 180.0, rotationCenter.getX(), rotationCenter.getY()));
		
		if (!lineStartPointConnected) {
			at.transform(lsp, lsp);
			setLineStartPoint(lsp);
		}
		
		if (!lineEndPointConnected) {
			at.transform(lep, lep);
			setLineEndPoint(lep);
		}
		
		// Lets subclasses move their extra points with the same transform.
		setBounds(at);
		
		// The rotation is rebuilt around the new ends and the center change is announced.
		Point2D oldCenter = getRotationCenterPoint();
		updateRotationTransform();
		fireRotationCenterPointChangeEvent(oldCenter);
	}
	
	
	/**
	 * サブクラスで横幅のある文字列に対応するときなど、setBoundsに対する追加項目処理。
	 * @param at setBoundsのトランスフォーム結果
	 */
	protected void setBounds(final AffineTransform at) {
		// DO NOTHING
	}


	/**
	 * トランスフォームされるポイントリスト。オーバーライドする。
	 * @return ポイントリスト
	 */
	protected List<Point2D> getTransformablePoints() {
		// Subclasses return their intermediate points. The list may be immutable, which is why the
		// caller copies it before adding.
		return Collections.emptyList();
	}

	
	@Override
	public Rectangle2D getTransformableBounds(final Rectangle2D bounds, final PGroupObject group) {
		return getTransformableBounds(bounds, group, false);
	}


	@Override
	public Rectangle2D getObsoleteTransformableBounds(final Rectangle2D bounds, final PGroupObject group) {
		return getTransformableBounds(bounds, group, true);
	}
	
	
	/**
	 * トランスフォーム時のリレーションシェイプのバウンディング矩形を取得する。
	 * @param bounds 格納する矩形
	 * @param group グループオブジェクト。NULL可
	 * @param obsolete <code>true</code>の場合非推奨処理
	 * @return トランスフォーム時のバウンディング矩形
	 */
	protected Rectangle2D getTransformableBounds(final Rectangle2D bounds, final PGroupObject group, final boolean obsolete) {
		// アンカーポイント処理
		List<Point2D> pointList = getTransformablePoints();
		
		boolean startPointConnected = isLineStartPointConnected();
		boolean endPointConnected = isLineEndPointConnected();
		
		// With no extra points and both ends tied, the line has nothing of its own to move, so the
		// result is null.
		if (pointList.isEmpty() && startPointConnected && endPointConnected) {
			// 接続アンカーのみ。移動なし
			return null;
		}
		
		// Copied because Collections.emptyList and other lists from subclasses may reject add.
		pointList = new ArrayList<Point2D>(pointList);
		if (!startPointConnected) {
			pointList.add(getRawLineStartPoint());
		}
		if (!endPointConnected) {
			pointList.add(getRawLineEndPoint());
		}

		// After the early return at least one point is in the list, so these sentinels are always
		// replaced.
		double left = Double.MAX_VALUE;
		double top = Double.MAX_VALUE;
		double right = -Double.MAX_VALUE;
		double bottom = -Double.MAX_VALUE;
		
		for (Point2D point : pointList) {
			double x = point.getX();
			double y = point.getY();
			
			left = Math.min(left, x);
			top = Math.min(top, y);
			right = Math.max(right, x);
			bottom = Math.max(bottom, y);
		}
		
		// The +1 makes single points and straight lines have a size. For example, points (0,0) and
		// (10,5) give (0,0,11,6).
		bounds.setRect(left, top, right - left + 1, bottom - top + 1);

		// 親要素グループに内包されている
		AffineTransform gat = null;
		PGroupObject parent = getObject().getParent();
		// A parent group other than the given one adds its transform relative to that group.
		if (parent != null && parent != group) {
			gat = parent.getShape().getGroupBoundsTransform().getConcatenatedTransform(group);
		}
		
		// The obsolete path applies the rotation transform directly to the box. The other path
		// passes the rotation angle to TransformUtils.getTransformableBounds.
		if (obsolete) {
			// 未対応回転
			AffineTransform rat = getRotationTransform().getConcatenatedTransform();
			TransformUtils.transformBounds(gat, bounds);
			TransformUtils.transformBounds(rat, bounds);
		} else {
			TransformUtils.transformBounds(gat, bounds);
			TransformUtils.getTransformableBounds(bounds, bounds, getRotation());
		}
		
		return bounds;
	}

	
	@Override
	public Rectangle2D getRenderingBounds(final Rectangle2D bounds) {
		// Extends the stroked line bounds with the text box frame and both arrows before rotation,
		// so the repaint area covers everything drawn.
		Shape lineShape = getStrokedRelationLineShape();
		if (lineShape == null) {
			bounds.add(getLineStartPoint());
			bounds.add(getLineEndPoint());
		} else {
			bounds.setRect(lineShape.getBounds2D());
		}
		
		Shape textBoxFrame = getStrokedTextBoxFrameShape();
		if (textBoxFrame != null) {
			bounds.add(textBoxFrame.getBounds());
		}
		Shape startArrowShape = getStartFillArrowShape();
		if (startArrowShape != null) {
			bounds.add(startArrowShape.getBounds2D());
		}
		Shape endArrowShape = getEndFillArrowShape();
		if (endArrowShape != null) {
			bounds.add(endArrowShape.getBounds2D());
		}
		
		getRotationTransform().transformBounds(bounds);
		return bounds;
	}

	
	@Override
	public boolean isBoundsMovable() {
		// Movable unless both ends are tied to nodes.
		PRelationObject object = getObject();
		PNodeObject startObject = object.getStartObject();
		PNodeObject endObject = object.getEndObject();
		return startObject == null || endObject == null;
	}


	/**
	 * Resizable only when both ends are free.
	 */
	@Override
	public boolean isHorizontalResizable() {
		// FIXME: できるように
		return getObject().getStartObject() == null && getObject().getEndObject() == null;
	}


	@Override
	public boolean isVerticalResizable() {
		// FIXME: できるように
		return getObject().getStartObject() == null && getObject().getEndObject() == null;
	}
	
	
	@Override
	public void setLocation(final Point2D point) {
		setLocation(point.getX(), point.getY());
	}

	
	@Override
	public void setLocation(final long x, final long y) {
		// Widens to double and uses the same move logic.
		setLocation((double)x, (double)y);
	}

	
	@Override
	public void setLocation(final double x, final double y) {
		if (!isBoundsMovable()) {
			return;
		}

		boolean startPointConnected = isLineStartPointConnected();
		boolean endPointConnected = isLineEndPointConnected();

		RotationTransform rtx = getRotationTransform();

		Rectangle2D bounds = getBounds();
		// The offset is measured from the top-left of the rotated bounds. For example, bounds at
		// (10,10) moved to (15,8) give dx 5 and dy -2.
		double dx = x - bounds.getX();
		double dy = y - bounds.getY();

		// どちらも浮いている。それぞれ移動。
		if (!startPointConnected && !endPointConnected) {
			// Both ends free: each rotated end is shifted by the offset, and moveLineEdgePoint
			// re-centers and stores them.
			Point2D startPoint = getLineStartPoint();
			Point2D endPoint = getLineEndPoint();
			
			rtx.transform(startPoint);
			rtx.transform(endPoint);
			
			moveLineEdgePoint(
					new Point2D.Double(startPoint.getX() + dx, startPoint.getY() + dy),
					new Point2D.Double(endPoint.getX() + dx, endPoint.getY() + dy));
			
			updateShape();
			
		// 片方はくっついている。浮いている方を移動。
		} else if (!startPointConnected && endPointConnected) {
			Point2D startPoint = getLineStartPoint();
			// The tied end is passed shifted, but moveLineEdgePoint puts it back on its node, so
			// only the free start moves.
			Point2D endPoint = getEndShape().getCenterPoint();
			
			rtx.transform(startPoint);
			
			moveLineEdgePoint(
					new Point2D.Double(startPoint.getX() + dx, startPoint.getY() + dy),
					new Point2D.Double(endPoint.getX() + dx, endPoint.getY() + dy));
			
			// Until readyAutoReshape runs again, this flag skips the autoReshape branch that would
			// re-place this free start against the tied end.
			editStartPoint = true;
			updateShape();
		} else if (startPointConnected && !endPointConnected) {
			Point2D startPoint = getStartShape().getCenterPoint();
			Point2D endPoint = getLineEndPoint();
			
			rtx.transform(endPoint);
			
			moveLineEdgePoint(
					new Point2D.Double(startPoint.getX() + dx, startPoint.getY() + dy),
					new Point2D.Double(endPoint.getX() + dx, endPoint.getY() + dy));
			
			// Marks the free end so autoReshape does not re-place it against the tied start.
			editEndPoint = true;
			
			updateShape();
		}
	}

	
	@Override
	public boolean contains(final double x, final double y, final boolean includeFillArea) {
		// FIXME: 回転、rotationCenterPointにも対応
		Point2D p = getRotationTransform().transformInverse(x, y);
		Shape lineShape = getStrokedRelationLineShape();
		if (lineShape == null) {
			return false;
		}
		return lineShape.contains(p);
	}

	
	@Override
	public boolean intersects(final Rectangle2D rect, final boolean includeFillArea) {
		// Uses the rotated caches. The rectangle hits if it overlaps the line or either arrow.
		Shape lineShape = getStrokedRotatedRelationLineShape();
		if (lineShape == null) {
			return false;
		}
		if (lineShape.intersects(rect)) {
			return true;
		}
		
		Shape startArrowShape = getRotatedStartFillArrowShape();
		if (startArrowShape != null && startArrowShape.intersects(rect)) {
			return true;
		}
		Shape endArrowShape = getRotatedEndFillArrowShape();
		if (endArrowShape != null && endArrowShape.intersects(rect)) {
			return true;
		}
		return false;
	}

	
	@Override
	protected Point2D newRotationCenterPoint() {
		final Point2D start;
		if (isLineStartPointConnected()) {
			start = getStartPoint();
		} else {
			start = getRawLineStartPoint();
		}
		final Point2D end;
		if (isLineEndPointConnected()) {
			end = getEndPoint();
		} else {
			end = getRawLineEndPoint();
		}
		
		return new Point2D.Double((start.getX() + end.getX()) / 2, (start.getY() + end.getY()) / 2);
	}
}
