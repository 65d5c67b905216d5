/*
 * Keeps a rectangle's raw position and size (x, y, width, height) in its own coordinates and
 * derives everything else from them. The derived values are the displayed rectangle after the
 * parent group's bounds transform and any auto size, the rotated bounds, the frame outlines used
 * for drawing and hit testing, and the connection points for relation lines. Derived shapes are
 * built lazily, cached under cacheLock, and dropped by a property-change listener whenever a
 * property they depend on changes. Most setters funnel into the five-argument setRect, which
 * normalizes negative sizes, fires per-field and "bounds" events, reapplies auto resize and
 * refreshes the rotation transform. Interactive edits are bracketed by beginEditting and then
 * endEditting or cancelEditting, which snapshot the raw rectangle and later compare it or restore
 * it.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.WeakHashMap;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceImpl;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.TextEditor;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ScaledImageRenderer;
import jp.drarelor.inkpod.shape.util.PathUtils;
import jp.drarelor.inkpod.shape.util.ShapeBorderLineUtils;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * 全てのRectangleを持つShapeの基底クラス。
 */
public abstract class AbstractRectangleShape extends AbstractDefaultObjectShape<PNodeObject>
        implements IAbstractRectangleShape {

	/**
	 * シリアルバージョンID。
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * デフォルトのオブジェクトの幅(ピクセル)。
	 */
	public static final double DEFAULT_OBJECT_WIDTH = 160;

	/**
	 * デフォルトのオブジェクトの高さ(ピクセル)。
	 */
	public static final double DEFAULT_OBJECT_HEIGHT = 32;

	/**
	 * 四角形のX座標。
	 */
	private double x = 0d;

	/**
	 * 四角形のY座標。
	 */
	private double y = 0d;

	/**
	 * 四角形の幅。
	 */
	private double width = DEFAULT_OBJECT_WIDTH;

	/**
	 * 四角形の高さ。
	 */
	private double height = DEFAULT_OBJECT_HEIGHT;

	/**
	 * サイズの自動調節によるサイズ変更が行われる際に適用される幅と高さ。負の値の場合は無視される。
	 */
	private Dimension2D autoSize = null;

	/**
	 * テキストが図形の大きさに合わせて高さが拡縮されるかどうか。
	 */
	private boolean textHeightFit = true;

	/**
	 * オブジェクトの移動が不可であるかどうか。
	 */
	private boolean unmovable = false;

	/**
	 * オブジェクトのリサイズが不可能であるかどうか。
	 */
	private boolean unresizable = false;

	/**
	 * テキストレンダラの名前。null は標準のレンダラ。
	 */
	private String textRenderer = null;

	/**
	 * オブジェクトに埋め込まれた画像リソース。
	 */
	private Resource imageResource;

	/**
	 * 画像をオブジェクトのサイズ内に収める際にアスペクト比を維持するかどうか。
	 */
	private boolean keepImageAspectRatio = false;

	/**
	 * 画像アルファのパーセント値。
	 */
	private int imageAlpha = 100;

	/**
	 * 画像の左側の余白(pt)。
	 */
	private int leftImagePadding = 0;

	/**
	 * 画像の右側の余白(pt)。
	 */
	private int rightImagePadding = 0;

	/**
	 * 画像の上側の余白(pt)。
	 */
	private int topImagePadding = 0;

	/**
	 * 画像の下側の余白(pt)。
	 */
	private int bottomImagePadding = 0;

	/**
	 * サンプルモードが動作しているかどうか。
	 */
	private boolean sampleMode;

	/**
	 * 変形開始前の座標/サイズ。
	 */
	private transient Rectangle2D.Double oldRawRect;

	/**
	 * 変形開始前のバウンズ。
	 */
	private transient Rectangle2D oldRect;

	/**
	 * 変形開始前のBounds。
	 */
	private transient Rectangle2D oldBounds;

	/**
	 * オブジェクトのリサイズ中かどうか。
	 */
	private transient boolean resizing = false;

	/**
	 * インラインエディタのサイズ。
	 */
	private transient Dimension2D inlineEditorSize = null;

	// //////////////////////////////////////////////////////////////////////////
	//
	// 変換済みの値キャッシュ
	//
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * キャッシュ済みのバウンズ。
	 */
	private transient Rectangle2D cachedRect = null;

	/**
	 * キャッシュ済みサイズ。
	 */
	private transient Dimension2D cachedAutoSize = null;

	/**
	 * キャッシュ済みの図形の枠線。
	 */
	private transient Shape cachedFrameShape = null;

	/**
	 * キャッシュ済みの枠線だけを描いた図形。
	 */
	private transient Shape cachedFrameLineShape = null;

	/**
	 * キャッシュ済みの枠線だけの図形のアウトライン化エリア。
	 */
	private transient Shape cachedStrokedFrameLineShape = null;

	/**
	 * キャッシュ済みの枠線だけの図形のアウトライン化エリア(Hit判定用の太い線)。
	 */
	private transient Shape cachedStrokedThickFrameLineShape = null;

	/**
	 * キャッシュ済みの太い枠線図形のバウンズ。Hit判定のための。
	 */
	private transient Rectangle2D cachedFrameShapeHitBounds = null;

	/**
	 * キャッシュ済みの枠線。
	 */
	private transient ShapeLine[] cachedFrameLines = null;

	/**
	 * 接続点キャッシュMap。
	 */
	private transient Map<PRelationObjectShape, AbstractRectangleShape.ConnectionPointCache> connectionPointCache = new WeakHashMap<>();

	/**
	 * 内部オブジェクト参照同期用オブジェクト。
	 */
	private transient Object cacheLock = new Object();

	/**
	 * 1接続点のキャッシュ構造体。
	 */
	private static class ConnectionPointCache {

		/**
		 * 接続点キャッシュのポイント。
		 */
		public Point2D point;

		/**
		 * 計算済みの接続点。
		 */
		public Point2D connectionPoint;

		/**
		 * コンストラクタ。
		 *
		 * @param p
		 *            ポイント。
		 * @param cp
		 *            計算済みの接続点。
		 */
		public ConnectionPointCache(Point2D p, Point2D cp) {
			// Both points are cloned so that later changes the caller makes to its own Point2D
			// objects cannot alter a cached entry; the caller in getConnectionPoint keeps reusing
			// and rotating the connectionPoint it passes here.
			this.point = (Point2D) p.clone();
			this.connectionPoint = (Point2D) cp.clone();
		}
	}

	/**
	 * コンストラクタ。
	 *
	 * @param no
	 *            親オブジェクト。
	 */
	public AbstractRectangleShape(PNodeObject no) {
		// The cache-invalidation listener is registered right after the parent is set up; clone
		// and readObject repeat the same registration because they build a shape without running
		// this constructor.
		super(no);
		this.initListener();
	}

	/**
	 * リスナ登録処理を行う。
	 */
	private void initListener() {

		// 変更を監視し、変更時の処理
		this.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Delegates to an overridable method so that subclasses can add their own
				// invalidation for further property names.
				AbstractRectangleShape.this.shapePropertyChanged(evt);
			}
		});
	}

	/**
	 * プロパティ変更時にキャッシュの破棄とその他を行う。
	 *
	 * @param evt
	 *            PropertyChangeEvent。
	 */
	protected void shapePropertyChanged(PropertyChangeEvent evt) {

		String pname = evt.getPropertyName();

		// 四角形のサイズ/座標、または文字高さ合わせの変更時は形状の再生成が必要
		if (pname.equals("x") || pname.equals("y") || pname.equals("width")
		        || pname.equals("height") || pname.equals("textHeightFit")) {

			// Any change to the raw rectangle or to the fit flag drops every cached shape,
			// including the connection points. The early return skips the narrower checks below,
			// which full invalidation already covers.
			this.invalidateFrameShapeCache();
			return;
		}

		// テキストの高さ合わせの場合は再作成が必要
		if (this.textHeightFit) {
			// While text height fit is on, the text, the renderer, the image or any property whose
			// name ends in "Padding" can change the auto-fitted height, so the frame must be
			// rebuilt. When fit is off, these changes leave the geometry caches untouched.
			if (pname.equals("text") || pname.equals("textRenderer")
			        || pname.equals("imageResource") || pname.endsWith("Padding")) {

				this.invalidateFrameShapeCache();
				return;
			}
		}

		// 線の太さが変化した場合はフレームラインの再生成が必要
		if ("lineWidth".equals(pname)) {
			// A line width change only affects the stroked outlines, so cachedRect and the bare
			// frame shape survive. The frame lines and connection points are built from the
			// stroked outline, so they go as well.
			this.invalidateStrokedFrameShapeCache();
			return;
		}
	}

	/**
	 * 四角形の枠線形状のキャッシュを開放する。
	 */
	protected void invalidateFrameShapeCache() {
		// Uses the same lock as the cache getters, so a reader never sees a partly cleared set of
		// caches.
		synchronized (this.cacheLock) {
			this.cachedRect = null;
			this.cachedFrameLines = null;
			this.cachedFrameShape = null;
			this.cachedFrameLineShape = null;
			this.cachedStrokedFrameLineShape = null;
			this.cachedStrokedThickFrameLineShape = null;
			this.cachedFrameShapeHitBounds = null;
			this.connectionPointCache.clear();
		}
	}

	/**
	 * 四角形のアウトライン生成済みの枠線形状のキャッシュを開放する。
	 */
	protected void invalidateStrokedFrameShapeCache() {
		synchronized (this.cacheLock) {
			this.cachedFrameLines = null;
			this.cachedStrokedFrameLineShape = null;
			this.cachedStrokedThickFrameLineShape = null;
			this.cachedFrameShapeHitBounds = null;
			this.connectionPointCache.clear();
		}
	}

	/**
	 * クローン。
	 *
	 * @return クローンした長方形。
	 */
	@Override
	public Object clone() {

		AbstractRectangleShape shape = (AbstractRectangleShape) super
		        .clone();

		// 画像リソースをコピー
		if (this.imageResource != null
		        && this.imageResource instanceof EmbeddedResourceImpl) {

			// Embedded images are deep-copied so that disposing one shape's resource through
			// dispose or setImageResource does not release the copy's resource; other resource
			// types keep whatever reference super.clone left.
			shape.imageResource = (Resource) ((EmbeddedResourceImpl) this.imageResource)
			        .clone();
		}


		// サンプルモードを解除
		shape.sampleMode = false;

		// 回転の中心座標を更新
		shape.getRotationTransform().updateTransform(
		        this.getRotationCenterPoint());

		// その他
		shape.imageBorderLines = null;
		// A fresh lock is made before invalidating, so the copy's cache reset and all its later
		// cache reads synchronize on its own lock and not on the original's.
		shape.cacheLock = new Object();
		shape.invalidateFrameShapeCache();
		// A new weak map, so connection points cached for the copy are kept apart from the
		// original's.
		shape.connectionPointCache = new WeakHashMap<>();
		// Registers the listener on the copy so that property changes there invalidate the copy's
		// own caches.
		shape.initListener();

		return shape;
	}

	/**
	 * オブジェクトのデシリアライズ。
	 *
	 * @param in
	 *            ObjectInputStream。
	 * @throws IOException
	 *             In case of I/O errors.
	 * @throws ClassNotFoundException
	 *             In case of any class-loading failures.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
	        ClassNotFoundException {

		// Restores the non-transient fields only. Every transient field, including the lock, the
		// map and all caches, reads back as null or false.
		in.defaultReadObject();

		// その他
		this.cacheLock = new Object();
		// Without a new lock and map, the first synchronized cache access would throw
		// NullPointerException. The cache fields themselves being null simply means they are
		// rebuilt on demand.
		this.connectionPointCache = new WeakHashMap<>();
		// Re-registers the invalidation listener, as the constructor would have done.
		this.initListener();
	}

	/**
	 * Releases only an embedded image resource; any other kind of resource is left as it is.
	 */
	@Override
	public void dispose() {

		// 埋め込み画像リソースを開放
		if (this.imageResource != null
		        && this.imageResource instanceof EmbeddedResource) {
			((EmbeddedResource) this.imageResource).dispose();
		}
	}


	/**
	 * 変形ハンドルクラスを得る。
	 *
	 * @return 変形ハンドルクラス。
	 */
	public abstract RectangleShapeHandle<? extends AbstractRectangleShape> getHandle();


	@Override
	public void beginEditting() {
		// Takes three snapshots: the raw fields (oldRawRect), used by cancelEditting and by
		// endEditting's change test; the group-transformed rectangle (oldRect), used as the old
		// event values; and the rotated bounds (oldBounds), used for the "bounds" event.
		super.beginEditting();

		// 座標/サイズ保存
		this.oldRawRect = new Rectangle2D.Double(this.x,
		        this.y, this.width, this.height);

		// getRawRect returns a new object, so transforming it in place on the next line never
		// touches the fields.
		this.oldRect = this.getRawRect();

		// 常に親座標原点からの座標でバウンズを保存
		this.getGroupBoundsTransform().transform(this.oldRect, this);

		// Boundsを保存
		this.oldBounds = this.getBounds();
	}

	@Override
	public void cancelEditting() {
		// beginEditting must have run first, otherwise oldRawRect is null. The raw fields are
		// restored directly, with no events fired.
		super.cancelEditting();

		// 座標/サイズ復元
		this.x = this.oldRawRect.x;
		this.y = this.oldRawRect.y;
		this.width = this.oldRawRect.width;
		// Because the fields were written without going through the listener, the caches have to
		// be cleared by hand.
		this.height = this.oldRawRect.height;

		// キャッシュ無効化
		this.invalidateFrameShapeCache();
	}

	@Override
	public void endEditting() {
		// Change detection compares raw fields, while the event values are group-transformed
		// coordinates. For example, if x moved from 10 to 30, "x" fires with oldRect.getX() and
		// rect.getX().
		super.endEditting();

		// インラインエディタサイズを破棄
		this.inlineEditorSize = null;

		// 変更後の座標/バウンズと比較して変更イベント発火。常に親座標原点からの座標で取得する
		Rectangle2D rect = this.getRawRect();
		// Transforming rect into the parent's coordinates keeps the new event values comparable
		// with oldRect, which was captured the same way.
		this.getGroupBoundsTransform().transform(rect, this);

		// Per-field events are fired only for shapes without a parent group. A grouped shape
		// reports only the "bounds" event below.
		if (this.getObject().getParent() == null) {// グループ図形の場合は実行しない

			if (this.oldRawRect.x != this.x) {
				this.firePropertyChange("x", this.oldRect.getX(),
				        rect.getX());
			}
			if (this.oldRawRect.y != this.y) {
				this.firePropertyChange("y", this.oldRect.getY(),
				        rect.getY());
			}
			if (this.oldRawRect.width != this.width) {
				this.firePropertyChange("width", this.oldRect.getWidth(),
				        rect.getWidth());
			}
			if (this.oldRawRect.height != this.height) {
				this.firePropertyChange("height", this.oldRect.getHeight(),
				        rect.getHeight());
			}
		}

		// バウンズ更新イベント発火
		this.firePropertyChange("bounds", this.oldBounds, this.getBounds());

		// 自動リサイズを適用
		this.autoResize();
	}

	// //////////////////////////////////////////////////////////////////////////
	//
	// バウンズ、領域生成
	//
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public void invalidateTransform() {
		// The group transform feeds cachedRect and every shape built from it, so those caches must
		// go together with the transform.
		super.invalidateTransform();

		// 形状キャッシュを削除
		this.invalidateFrameShapeCache();
	}

	/**
	 * Steps, in order: raw rectangle, group-bounds transform, auto size, rotated bounding box.
	 * Rotation comes last so that the box encloses the auto-sized rectangle as it is actually
	 * drawn. Unlike getRect, this result is not cached.
	 */
	@Override
	public Rectangle2D getBounds(Rectangle2D bounds) {

		// バウンズを生成(回転しない自動調節後サイズ)
		Rectangle2D.Double rect = new Rectangle2D.Double(x, y, width, height);
		getGroupBoundsTransform().transform(rect, this);

		this.applyAutoResize(rect);

		// 回転済みのバウンズを生成
		bounds.setRect(rect);
		RotationTransform tx = this.getRotationTransform();
		tx.transformBounds(bounds);

		return bounds;
	}

	/**
	 * Maps the four corners of getRect and its center through the shape's rotation transform. It
	 * then un-rotates the corners by the requested angle around that center and returns their
	 * axis-aligned box tagged with the angle.
	 */
	@Override
	public RotatedRect getBounds2D(double rotation) {

		// バウンズに関わる座標を生成
		Rectangle2D rect = this.getRect();

		RotationTransform tx = this.getRotationTransform();

		Point2D p1 = tx.transform(rect.getMinX(), rect.getMinY());
		Point2D p2 = tx.transform(rect.getMinX(), rect.getMaxY());
		Point2D p3 = tx.transform(rect.getMaxX(), rect.getMinY());
		Point2D p4 = tx.transform(rect.getMaxX(), rect.getMaxY());

		Point2D c = tx.transform(rect.getCenterX(), rect.getCenterY());

		// The angle is given in degrees; for example, 90 becomes π/2 radians.
		double theta = rotation * Math.PI / 180d;

		// 中心による逆回転行列を生成
		AffineTransform irtx = AffineTransform.getRotateInstance(-theta, c
		        .getX(), c.getY());

		// 逆回転
		irtx.transform(p1, p1);
		irtx.transform(p2, p2);
		irtx.transform(p3, p3);
		irtx.transform(p4, p4);

		// バウンズを生成
		Rectangle2D bounds = new Rectangle2D.Double(p1.getX(), p1.getY(), 0, 0);
		bounds.add(p2);
		bounds.add(p3);
		bounds.add(p4);

		return new RotatedRect(bounds, rotation);
	}

	@Override
	public Rectangle2D getRawBounds2D() {
		return this.getRawRect();
	}

	/**
	 * Applies only the auto-size height, never the width, and applies it whether or not the shape
	 * belongs to a group. The rotation is applied as a transform concatenated relative to the
	 * given group.
	 */
	@Override
	public Rectangle2D getObsoleteTransformableBounds(Rectangle2D bounds,
	        PGroupObject group) {

		// 高さを決定(テキストフィットをサポートしない座標を生成)
		double height = this.height;

		if (this.autoSize != null && this.autoSize.getHeight() >= 0) {
			height = this.autoSize.getHeight();
		}

		bounds.setRect(this.x, this.y, this.width, height);

		// 親のグループが設定されている場合は、グループのグループ境界変換inverseをも適用
		AffineTransform gat = null;
		PGroupObject parent = this.getObject().getParent();

		// gat stays null when the shape has no parent or when its parent is the given group
		// itself, because then no group-bounds mapping is needed.
		if (parent != null && parent != group) {
			gat = parent.getShape().getGroupBoundsTransform()
			        .getConcatenatedTransform(group);
		}

		// 指定された親のrotation inverseを適用(当然の如くグループが設定されていても適用)
		AffineTransform rat = this.getRotationTransform()
		        .getConcatenatedTransform(group);

		TransformUtils.transformBounds(gat, bounds);
		TransformUtils.transformBounds(rat, bounds);

		return bounds;
	}

	/**
	 * Unlike the variant above, this one applies both the auto width and the auto height, and only
	 * for shapes without a parent group. Rotation is handled by passing the angle to
	 * TransformUtils.getTransformableBounds instead of a concatenated transform.
	 */
	@Override
	public Rectangle2D getTransformableBounds(Rectangle2D bounds, PGroupObject group) {

		double width = this.width;
		double height = this.height;

		// 親グループが設定されていない場合は高さを決定(テキストフィットをサポートしない座標を生成)
		if (this.getObject().getParent() == null) {

			if (this.autoSize != null && this.autoSize.getHeight() >= 0) {
				height = this.autoSize.getHeight();
			}
			if (this.autoSize != null && this.autoSize.getWidth() >= 0) {
				width = this.autoSize.getWidth();
			}
		}

		bounds.setRect(this.x, this.y, width, height);

		// 親のグループが設定されている場合は、グループのグループ境界変換inverseをも適用
		AffineTransform gat = null;
		PGroupObject parent = this.getObject().getParent();

		if (parent != null && parent != group) {
			// groupを設定して、親の座標をgroup上の座標にする
			gat = parent.getShape().getGroupBoundsTransform()
			        .getConcatenatedTransform(group);
		}

		TransformUtils.transformBounds(gat, bounds);

		// rotation inverseを適用(当然の如くグループが設定されていても適用)
		TransformUtils.getTransformableBounds(bounds, bounds,
		        this.getRotationTransform().getRotation());

		return bounds;
	}

	/**
	 * 座標/サイズ値からバウンズを生成する。回転および幅・高さの正負は考慮しない。 A {@link Rectangle2D.Double}を生成する。
	 *
	 * @return バウンズ。
	 */
	public Rectangle2D.Double getRawRect() {
		// Returns the raw fields only: no group transform, no auto size, no rotation and no
		// normalization of negative sizes.
		return this.getRawRect(new Rectangle2D.Double());
	}

	/**
	 * 座標/サイズ値からバウンズを設定して返す。回転および幅・高さの正負は考慮しない。
	 *
	 * @param rect
	 *            バウンズのバッファ。
	 * @return バウンズ。
	 */
	public Rectangle2D.Double getRawRect(Rectangle2D.Double rect) {
		rect.setRect(this.x, this.y, this.width, this.height);
		return rect;
	}

	/**
	 * Boundsを設定する。
	 *
	 * @param bounds
	 *            バウンズ。
	 */
	public void setBounds(Rectangle2D bounds) {

		// Uses the concatenated rotation, so a group rotation counts even when this shape's own
		// rotation is zero.
		RotationTransform rtx = this.getRotationTransform();
		double rotation = rtx.getConcatenatedRotation();

		// 回転なしの場合はそのままセット
		if (rotation == 0d) {
			// With no rotation in effect, the bounds are exactly the rectangle to store.
			this.setRect(bounds);


			// 回転ありの場合は回転内接矩形として、回転前の矩形へ反映
		} else {

			// グループ回転を含む回転変換を使用して、boundsを内矩形として矩形を生成し設定
			this.setRect(
			        RotationTransformUtils.setInscribedBounds(this.getRect(),
			                rtx, bounds));
		}
	}

	/**
	 * The center comes from getRect, so it includes the group transform and auto size but not the
	 * rotation.
	 */
	@Override
	public Point2D getCenterPoint(Point2D point) {
		Rectangle2D rect = this.getRect();
		point.setLocation(rect.getCenterX(), rect.getCenterY());
		return point;
	}

	@Override
	protected Point2D newRotationCenterPoint() {
		// Unlike getCenterPoint, this starts from the raw rectangle, so the group-bounds transform
		// is not applied; auto size still changes the center for shapes without a parent group.
		Rectangle2D rect = this.getRawRect();
		this.applyAutoResize(rect);
		return new Point2D.Double(rect.getCenterX(), rect.getCenterY());
	}

	// //////////////////////////////////////////////////////////////////////////
	//
	// G04Rectangle Shape
	//
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public Rectangle2D getRect() {
		return this.getRect(new Rectangle2D.Double());
	}

	@Override
	public Rectangle2D getRect(Rectangle2D rect) {
		// The first call computes the rectangle (raw, then group transform, then auto size) and
		// stores a clone, so later changes to the caller's rect cannot alter the cache. Later
		// calls copy from the cache until an invalidation clears it.
		synchronized (this.cacheLock) {


			if (this.cachedRect == null) {
				rect.setRect(this.x, this.y, this.width, this.height);
				this.getGroupBoundsTransform().transform(rect, this);

				this.applyAutoResize(rect);

				// キャッシュを生成(親グループのグループ境界変換、自動調整サイズを適用済み)
				this.cachedRect = (Rectangle2D) rect.clone();

				// Records the auto size this cache was built with; autoResize(Dimension2D)
				// compares against this snapshot to decide whether the caches are stale.
				this.cachedAutoSize = this.autoSize == null ? null : (Dimension2D) this.autoSize.clone();


			} else {
				rect.setRect(this.cachedRect);
			}
		}
		return rect;
	}

	public Point2D getLeftTop() {
		Point2D.Double p = new Point2D.Double(this.x, this.y);
		// Applies only the group-bounds transform; auto size and rotation do not move the top-left
		// corner.
		this.getGroupBoundsTransform().transform(p);
		return p;
	}

	public Point2D getLeftTop(Point2D p) {
		p.setLocation(this.x, this.y);
		this.getGroupBoundsTransform().transform(p);
		return p;
	}

	@Override
	public MapRectangle getRenderingBounds(MapRectangle bounds) {
		bounds.setBounds(this.getRenderingBounds2D());
		return bounds;
	}

	@Override
	public Rectangle2D getRenderingBounds2D(Rectangle2D bounds) {
		// Computes the unrotated extent first and only then expands it to the rotated bounding
		// box.
		this.getRawRenderingBounds2D(bounds);
		this.getRotationTransform().transformBounds(bounds);
		return bounds;
	}

	public Rectangle2D getRawRenderingBounds2D(Rectangle2D bounds) {


		// With a shadow, the rendered area grows right and down by the shadow offset, while the
		// origin stays put. For example, a 100x40 rectangle with offset 4 renders as 104x44.
		if (this.isShadow()) {

			this.getRect(bounds);

			int shadowSize = this.getShadowOffset();

			double width = bounds.getWidth();
			double height = bounds.getHeight();

			// 影を含めた幅/高さを設定
			width += shadowSize;
			height += shadowSize;

			bounds.setRect(bounds.getX(), bounds.getY(), width, height);

		} else {
			this.getRect(bounds);
		}

		return bounds;
	}

	/**
	 * 画像のバウンズを得る。画像が設定されていない場合はnullが返る。 オブジェクト上の座標を返し、回転は考慮しない。
	 *
	 * @return 画像のバウンズ。画像が無い場合はnull。
	 */
	public Rectangle2D getImageBounds() {

	    // Starts from the content area (the rectangle minus getContentInsets), then subtracts the
	    // image paddings. For example, content of 100x60 with all paddings 0 and a 200x100 image
	    // gives scaleh 0.5 and scalev 0.6. With aspect ratio kept, both become 0.5, so the image
	    // is 100x50 and moves down (60-50)/2 = 5. Without it, the image is stretched to 100x60.
	    if (!this.hasImage()) {
	        return null;
	    }

		Rectangle2D.Double rect = new Rectangle2D.Double();
		this.getContentBounds(rect);

		ScaledImageRenderer imageRenderer = this.getRenderer().getImageRenderer();

		// 画像の余白
		rect.x += this.getLeftImagePadding();
		rect.y += this.getTopImagePadding();
		rect.width -= this.getLeftImagePadding() + this.getRightImagePadding();
		rect.height -= this.getTopImagePadding() + this.getBottomImagePadding();

		// 画像の幅/高さから、実際に描画される画像を推定
		if (imageRenderer.isAvailableDimensions()) {

			// 元画像の幅/高さ
			double width = imageRenderer.getImageWidth();
			double height = imageRenderer.getImageHeight();

			// 拡縮率
			double scaleh = rect.width / width;
			double scalev = rect.height / height;

			// アスペクト比維持の場合は共通の倍率を適用
			if (this.isKeepImageAspectRatio()) {
				scaleh = scalev = Math.min(scaleh, scalev);
			}

			// 実際のサイズ
			double scaledWidth = width * scaleh;
			double scaledHeight = height * scalev;

			// 全体サイズと実サイズの差からセンタリングのための移動
			rect.x += (rect.width - scaledWidth) / 2;
			rect.y += (rect.height - scaledHeight) / 2;

			rect.width = scaledWidth;
			rect.height = scaledHeight;
		}

		return rect;
	}

	@Override
	public void setSampleShapeBounds(MapRectangle bounds) {

		// The flag stays set for the lifetime of this instance; only clone resets it on the copy.
		this.sampleMode = true;

		// 影が存在する場合は、影を除いたサイズとして矩形を設定
		if (this.isShadow()) {
			int shadowSize = this.getShadowOffset();

			// 影を除いたサイズを設定
			MapRectangle rect = new MapRectangle(bounds);
			rect.width -= shadowSize;
			rect.height -= shadowSize;

			// A shadow offset larger than the given bounds would give a zero or negative size, so
			// each side is clamped to 1. For example, a width of 3 with offset 4 gives -1, which
			// becomes 1.
			if (rect.width <= 0) {
				rect.width = 1;
			}

			if (rect.height <= 0) {
				rect.height = 1;
			}

			this.setRect(rect);

		} else {
			this.setRect(bounds);
		}
	}

	/**
	 * サンプルモードが動作しているかどうか。
	 *
	 * @return サンプルモードが動作している場合はtrue。
	 */
	public boolean isSampleMode() {
		return this.sampleMode;
	}

	// //////////////////////////////////////////////////////////////////////////
	//
	// ShapeHandleもしくはTextEditor用の実装
	//
	// //////////////////////////////////////////////////////////////////////////


	public final ShapeLine[] getFrameLines() {

		// The lines are built from the stroked outline, not the bare frame path, which is why a
		// line width change (invalidateStrokedFrameShapeCache) must also drop them.
		synchronized (this.cacheLock) {
			if (this.cachedFrameLines == null) {
				Shape shape = this.getStrokedFrameLineShape();
				this.cachedFrameLines = this.createFrameLines(shape);
			}
			return this.cachedFrameLines;
		}
	}

	public final Shape getFrameShape() {
		synchronized (this.cacheLock) {
			// A missing cache rebuilds all four frame shapes at once in updateFrameShape; a
			// stroked-only invalidation therefore also recreates the bare frame shape.
			if (this.cachedFrameShape == null) {
				this.updateFrameShape();
			}
			return this.cachedFrameShape;
		}
	}

	public final Shape getFrameLineShape() {
		synchronized (this.cacheLock) {
			if (this.cachedFrameLineShape == null) {
				this.updateFrameShape();
			}
			return this.cachedFrameLineShape;
		}
	}

	public final Shape getStrokedFrameLineShape() {
		synchronized (this.cacheLock) {
			if (this.cachedStrokedFrameLineShape == null) {
				this.updateFrameShape();
			}
			return this.cachedStrokedFrameLineShape;
		}
	}

	public final Shape getStrokedThickFrameLineShape() {
		synchronized (this.cacheLock) {
			if (this.cachedStrokedThickFrameLineShape == null) {
				this.updateFrameShape();
			}
			return this.cachedStrokedThickFrameLineShape;
		}
	}

	/**
	 * The hit bounds are the box around the thick stroked outline, which is wider than the drawn
	 * line so that clicks near the edge still hit. The thick shape is built first if needed.
	 */
	public final Rectangle2D getFrameShapeHitBounds() {
		synchronized (this.cacheLock) {
			if (this.cachedFrameShapeHitBounds == null) {
				if (this.cachedStrokedThickFrameLineShape == null) {
					this.updateFrameShape();
				}
				this.cachedFrameShapeHitBounds = this.cachedStrokedThickFrameLineShape
				        .getBounds2D();
			}
			return this.cachedFrameShapeHitBounds;
		}
	}

	/**
	 * Callers hold cacheLock. The getRect call below takes the same lock again, which is allowed
	 * because Java monitors are reentrant.
	 */
	private void updateFrameShape() {
		Rectangle2D.Double rect = new Rectangle2D.Double();
		this.getRect(rect);

		this.cachedFrameShape = this.createFrameShape(rect);

		// A subclass that returns null here has no separate line path, so the fill outline also
		// serves as the line outline.
		this.cachedFrameLineShape = this.createFrameLineShape(rect);
		if (this.cachedFrameLineShape == null) {
			this.cachedFrameLineShape = this.cachedFrameShape;
		}
		// The argument's declared type is Shape, so this call picks the private stroking overload
		// and not the protected Rectangle2D hook.
		this.cachedStrokedFrameLineShape = this
		        .createFrameLineShape(this.cachedFrameLineShape);
		// The hit-test outline is stroked 5 units wider than the line width; for example, a 2-unit
		// line is tested as a 7-unit band.
		this.cachedStrokedThickFrameLineShape = this
		        .createFrameThickLineShape(this.cachedFrameLineShape);
	}

	private ShapeLine[] createFrameLines(Shape frameShape) {
		return PathUtils.shapeToLines(frameShape);
	}

	/**
	 * Subclasses return the outline used for filling, for the fill-area hit test and, by default,
	 * for the frame lines.
	 */
	protected abstract Shape createFrameShape(Rectangle2D rect);

	protected Shape createFrameLineShape(Rectangle2D rect) {
		// Default: no separate line path; updateFrameShape then falls back to the frame shape.
		return null;
	}

	private Shape createFrameLineShape(Shape frameShape) {
		// Uses BasicStroke's default caps and joins; only the width follows the shape's line
		// width.
		Stroke stroke = new BasicStroke((float) this.getLineWidth());
		return stroke.createStrokedShape(frameShape);
	}

	private Shape createFrameThickLineShape(Shape frameShape) {
		Stroke stroke = new BasicStroke((float) this.getLineWidth() + 5f);
		return stroke.createStrokedShape(frameShape);
	}

	/**
 * 画像境界線。
 *
 */
	private transient ShapeLine[] imageBorderLines = null;

	/**
 * 境界線の画像のバウンズのキャッシュ。
 *
 */
	private transient Rectangle2D cachedImageBounds = null;

	/**
	 * 画像の境界線を得る。画像が無い場合、nullが返る。
	 *
	 * @return 画像の境界線。画像のない場合はnull。
	 */
	protected final ShapeLine[] getImageBorderLines() {

	    // The image bounds are recomputed on every call outside the lock, and the lines are
	    // rebuilt only when they differ from the bounds last used.
	    Rectangle2D bounds = this.getImageBounds();
	    if (bounds == null) {
	        return null;
	    }

		synchronized (this.cacheLock) {
			if (this.imageBorderLines == null
			        || !this.cachedImageBounds.equals(bounds)) {

				ShapeLine[] lines = new ShapeLine[4];

				// The size is rounded up so that the edges have whole-unit lengths from the
				// origin; for example, 10.2 x 5.0 becomes 11 x 5.
				int width = (int) Math.ceil(bounds.getWidth());
				int height = (int) Math.ceil(bounds.getHeight());

				// 上辺
				lines[0] = new LineSegment(new Point2D.Double(bounds.getX(),
				        bounds.getY()), new Point2D.Double(bounds.getX()
				        + width, bounds.getY()));

				// 左辺
				lines[1] = new LineSegment(new Point2D.Double(bounds.getX(),
				        bounds.getY()), new Point2D.Double(bounds.getX(), bounds
				        .getY()
				        + height));

				// 右辺
				lines[2] = new LineSegment(new Point2D.Double(bounds.getX()
				        + width, bounds.getY()), new Point2D.Double(bounds.getX()
				        + width, bounds.getY() + height));

				// 下辺
				lines[3] = new LineSegment(new Point2D.Double(bounds.getX(),
				        bounds.getY() + height), new Point2D.Double(bounds.getX()
				        + width, bounds.getY() + height));

				// Storing the bounds object itself is fine here because getImageBounds returns a
				// new rectangle on every call.
				this.imageBorderLines = lines;
				this.cachedImageBounds = bounds;
			}
		}

		return this.imageBorderLines;
	}

	// //////////////////////////////////////////////////////////////////////////
	//
	// 接続点
	//
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public Point2D getConnectionPoint(Point2D point) {
		// Without a relation shape, the lookup below is skipped, so the point is computed every
		// time.
		return this.getConnectionPoint(new Point2D.Double(), point, null);
	}

	@Override
	public Point2D getConnectionPoint(Point2D point,
	        PRelationObjectShape shape) {
		return this.getConnectionPoint(new Point2D.Double(), point, shape);
	}

	/**
	 * The border lines are in unrotated shape space, so the input point is un-rotated first and
	 * the result is rotated back at the end. The caller's point is read but never written.
	 */
	public Point2D getConnectionPoint(Point2D connectionPoint, Point2D point,
	        PRelationObjectShape shape) {

		// point(接線の値)は参照なので内部で変更されないことに留意

		// 接点を返す。機能としては交点を求めるメソッドと同等
		// 但しポイントが境界線上にある場合、ポイントの点が返る

		// 角度を回転逆変換
		Point2D p = this.getRotationTransform().transformInverse(
		        point.getX(), point.getY());

		// 塗りつぶしも枠線も無く画像がある場合は画像の境界線を使用
		ShapeLine[] borderLines;
		// The image outline is used only when neither fill nor frame is drawn, so lines attach to
		// the visible image and not to an invisible frame.
		if (!this.isFill() && !this.isDrawFrame() && this.getImageBorderLines() != null) {
			borderLines = this.getImageBorderLines();
		} else {
			borderLines = this.getFrameLines();
		}

		// This block locks on the map itself and not on cacheLock, so connection lookups do not
		// wait on frame-shape rebuilds.
		synchronized (this.connectionPointCache) {

			// キャッシュを取得し、接続点を決定
			AbstractRectangleShape.ConnectionPointCache cache = null;
			if (shape != null) {
				cache = this.connectionPointCache.get(shape);
			}

			// キャッシュの存在と、ポイントが同じ点かどうかで判断
			if (cache != null && cache.point.equals(point)) {
				connectionPoint.setLocation(cache.connectionPoint);

				// 無い場合は接点を求めて、キャッシュに追加
			} else {
				// The utility receives the border lines, the unrotated center from getCenterPoint
				// and the un-rotated point, and writes its result into connectionPoint.
				ShapeBorderLineUtils.getConnectionPoint(connectionPoint,
				        borderLines, this.getCenterPoint(), p);

				// The stored value is the unrotated result; rotation is applied after caching.
				// Keys are weakly held, so an entry goes away once its relation shape is no longer
				// reachable.
				this.connectionPointCache.put(shape,
				        new AbstractRectangleShape.ConnectionPointCache(point,
				                connectionPoint));
			}
		}

		// 変換
		this.getRotationTransform().transform(connectionPoint);

		return connectionPoint;
	}

	// //////////////////////////////////////////////////////////////////////////
	//
	// Hit判定
	//
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public boolean contains(double x, double y, boolean includeFillArea) {
		return this.containsPoint(x, y, includeFillArea);
	}

	/**
	 * ポイントを含むかどうかを判定する。
	 *
	 * @param x
	 *            X座標。
	 * @param y
	 *            Y座標。
	 * @param includeFillArea
	 *            塗りつぶし領域を含んで判定するかどうか。
	 * @return ポイントを含む場合はtrue。
	 */
	protected boolean containsPoint(double x, double y, boolean includeFillArea) {

		// ポイントに対して回転をかけて判定
		Point2D p = this.getRotationTransform().transformInverse(x, y);

		// バウンドで判定(高速化のため)
		Rectangle2D bounds = this.getFrameShapeHitBounds();
		if (!bounds.contains(p)) {
			return false;
		}

		// 塗りつぶし有りの場合は、Shapeの内部で判定
		if (includeFillArea || this.isFill()) {
			Shape shape = this.getFrameShape();
			if (shape.contains(p)) {
				return true;
			}
		}

		// Shapeの線領域で判定
		Shape borderShape = this.getStrokedThickFrameLineShape();
		if (borderShape.contains(p)) {
			return true;
		}

		// 内部Hit判定の場合は、画像・テキストで判定
		if (!includeFillArea) {

			// 塗りつぶし無しの場合は、画像で判定
			if (!this.isFill() && this.hasImage()) {
				Rectangle2D imageBounds = this.getImageBounds();
				if (imageBounds.contains(p)) {
					return true;
				}
			}

			// 塗りつぶし無しの場合は、テキストで判定
			if (!this.isFill() && this
			        .getRenderer().getTextRenderer().isHit(p.getX(), p.getY())) {
				return true;
			}
		}

		return false;
	}

	// //////////////////////////////////////////////////////////////////////////
	//
	// PIRectangleShape interfaces
	//
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public boolean isBoundsMovable() {
		// The unmovable and unresizable flags are stored negated, so these capability checks
		// simply invert them.
		return !this.isUnmovable();
	}

	@Override
	public boolean isHorizontalResizable() {
		return !this.isUnresizable();
	}

	@Override
	public boolean isVerticalResizable() {
		return !this.isUnresizable();
	}

	public MapPoint getLocation(MapPoint p) {
		p.setLocation(this.getLocation());
		return p;
	}

	@Override
	public Point2D getLocation() {
		return this.getLocation(new Point2D.Double());
	}

	@Override
	public Point2D getLocation(Point2D point) {

		// The location is the top-left corner of the rotated bounding box, not the raw x and y.
		Rectangle2D bounds = this.getBounds();

		point.setLocation(bounds.getX(), bounds.getY());

		return point;
	}

	@Override
	public void setLocation(long x, long y) {
		// Casting the first argument to double selects the double overload; y then widens
		// implicitly.
		this.setLocation((double) x, y);
	}

	@Override
	public void setLocation(double x, double y) {

		// Moves only the bounds origin and keeps its size; setBounds handles the conversion back
		// through any rotation.
		Rectangle2D bounds = this.getBounds();

		// バウンズの原点のみ移動してセット
		this.setBounds(new Rectangle2D.Double(x, y, bounds.getWidth(), bounds.getHeight()));
	}

	@Override
	public void setLocation(Point2D point) {
		this.setLocation(point.getX(), point.getY());
	}

	@Override
	public void setSize(double width, double height) {
		// Keeps the displayed origin (after group transform and auto size) and replaces only the
		// size.
		Rectangle2D.Double rect = new Rectangle2D.Double();
		this.getRect(rect);

		this.setRect(rect.x, rect.y, width, height);
	}

	// //////////////////////////////////////////////////////////////////////////
	//
	// Shape Method
	//
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * 図形を塗りつぶす際の内部領域を得る。
	 *
	 * @return 図形を塗りつぶす際の内部領域。
	 */
	public Rectangle2D getContentBounds() {
		return this.getContentBounds(new Rectangle2D.Double());
	}

	public Rectangle2D getContentBounds(Rectangle2D bounds) {

		// A Rectangle2D.Double is passed straight to the private overload; any other type is
		// filled from a temporary rectangle.
		if (bounds instanceof Rectangle2D.Double) {
			return this.getContentBounds((Rectangle2D.Double) bounds);
		}

		bounds.setRect(this.getContentBounds(new Rectangle2D.Double()));

		return bounds;
	}

	private Rectangle2D getContentBounds(Rectangle2D.Double bounds) {

		// 枠線要因の分だけ内側に短縮
		this.getRect(bounds);

		// The insets shrink every side. For example, a 100x40 rectangle with insets of 2 on each
		// side becomes a 96x36 rectangle starting 2 units right and 2 units down.
		Insets insets = this.getContentInsets();

		bounds.x += insets.left;
		bounds.y += insets.top;
		bounds.width -= insets.left + insets.right;
		bounds.height -= insets.top + insets.bottom;

		return bounds;
	}

	/**
	 * 領域内のInsetを得る。
	 *
	 * @return 領域内のInset。
	 */
	public abstract Insets getContentInsets();

	public void setRect(MapRectangle rect) {
		this.setRect(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void setRect(long x, long y, long width, long height) {
		// The first cast makes the double overload the match; the remaining long arguments widen.
		this.setRect((double) x, y, width, height);
	}

	public void setRect(Rectangle2D rect) {
		this.setRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	/**
	 * 回転された領域から、回転前の領域矩形を推定して設定する。逆回転に近い。 回転前と回転後の座標が同じになるように逆算を目指す。角度の変更が行われた場合は、角度変更後の値を算出する。
	 *
	 * @param rect
	 *            新しい座標。
	 * @param oldRect
	 *            変更前の座標/サイズ。
	 */
	public void setRect(Rectangle2D rect, Rectangle2D.Double oldRect) {
		this.setRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), oldRect);
	}

	@Override
	public void setRect(double x, double y, double width, double height) {

		// The old values for the events are the raw rectangle in group coordinates, without auto
		// size, which matches how endEditting reports them.
		Rectangle2D.Double oldRect = new Rectangle2D.Double();
		this.getRawRect(oldRect);
		this.getGroupBoundsTransform().transform(oldRect, this);

		this.setRect(x, y, width, height, oldRect);
	}

	/**
	 * 回転された領域から、回転前の領域矩形を推定して設定する。逆回転に近い。 回転前と回転後の座標が同じになるように逆算を目指す。角度の変更が行われた場合は、角度変更後の値を算出する。
	 *
	 * @param x
	 *            X座標。
	 * @param y
	 *            Y座標。
	 * @param width
	 *            幅。
	 * @param height
	 *            高さ。
	 * @param oldRect
	 *            変更前の値。
	 */
	protected void setRect(double x, double y, double width, double height,
	        Rectangle2D.Double oldRect) {

		// Marks the shape as resizing. autoReshape skips its corner correction while this is set;
		// only readyAutoReshape and applyRenderingAutoReshape reset it.
		this.resizing = true;

		// Normalizes first, so that the old bounds snapshot for the "bounds" event is computed
		// from positive sizes.
		this.reshapeRegular();
		Rectangle2D transformedOldBounds = this.getBounds();

		// 回転前の座標とサイズを生成
		// (回転後と回転前でX座標/Y座標のcornerが異なる以上、完全な回転前の座標矩形は生成できない)

		Rectangle2D.Double newRect = new Rectangle2D.Double(x, y, width, height);

		// 親グループの座標の逆変換
		this.getGroupBoundsTransform().transformInverse(newRect);

		// 座標設定
		this.x = newRect.x;
		this.y = newRect.y;
		this.width = newRect.width;
		this.height = newRect.height;
		// A negative size is flipped so that width and height stay non-negative. For example, x 50
		// with width -20 becomes x 30 with width 20.
		this.reshapeRegular();

		// 変更後の座標/バウンズと比較して変更イベント発火。常に親座標原点からの座標で取得する
		Rectangle2D.Double rect = new Rectangle2D.Double();
		this.getRawRect(rect);
		this.getGroupBoundsTransform().transform(rect, this);

		// When these events are delivered, shapePropertyChanged receives them and drops the frame
		// caches for x, y, width and height.
		this.firePropertyChange("x", oldRect.x, rect.x);
		this.firePropertyChange("y", oldRect.y, rect.y);
		this.firePropertyChange("width", oldRect.width, rect.width);
		this.firePropertyChange("height", oldRect.height, rect.height);

		// 自動リサイズを適用
		this.autoResize();

		// 回転変換を更新
		this.updateRotationTransform();

		// バウンズ更新イベント発火
		this.firePropertyChange("bounds", transformedOldBounds, this
		        .getBounds());
	}

	@Override
	public void setRawX(double x) {

		// Only x changes, with no group transform and no normalization. The caches are cleared
		// here directly instead of relying on the listener.
		Rectangle2D.Double oldRect = new Rectangle2D.Double();
		this.getRawRect(oldRect);

		Rectangle2D transformedOldBounds = this.getBounds();

		this.x = x;
		this.invalidateFrameShapeCache();

		// グループの矩形を無効化
		PGroupShape parent = this.getParentShape();
		if (parent != null) {
			// Walks up to the outermost group, because a member's move can change every enclosing
			// group's transform.
			while (parent.getObject().getParent() != null) {
				parent = parent.getObject().getParent().getShape();
			}
			parent.invalidateTransform();
		}

		// 変更後の座標/バウンズと比較して変更イベント発火。常に親座標原点からの座標で取得する
		Rectangle2D.Double rect = new Rectangle2D.Double();
		this.getRect(rect);

		this.firePropertyChange("x", oldRect.x, rect.x);

		// 回転変換を更新
		this.updateRotationTransform();

		// バウンズ更新イベント発火
		this.firePropertyChange("bounds", transformedOldBounds, this
		        .getBounds());
	}

	@Override
	public double getRawX() {
		return this.x;
	}

	@Override
	public void setRawY(double y) {

		Rectangle2D.Double oldRect = new Rectangle2D.Double();
		this.getRawRect(oldRect);

		Rectangle2D transformedOldBounds = this.getBounds();

		this.y = y;
		this.invalidateFrameShapeCache();

		// グループの矩形を無効化
		PGroupShape parent = this.getParentShape();
		if (parent != null) {
			while (parent.getObject().getParent() != null) {
				parent = parent.getObject().getParent().getShape();
			}
			parent.invalidateTransform();
		}

		// 変更後の座標/バウンズと比較して変更イベント発火。常に親座標原点からの座標で取得する
		Rectangle2D.Double rect = new Rectangle2D.Double();
		this.getRect(rect);

		this.firePropertyChange("y", oldRect.y, rect.y);

		// 回転変換を更新
		this.updateRotationTransform();

		// バウンズ更新イベント発火
		this.firePropertyChange("bounds", transformedOldBounds, this
		        .getBounds());
	}

	@Override
	public double getRawY() {
		return this.y;
	}

	/**
	 * サイズを適用せず単に変更前の生の値を設定する。主に既存座標の加算に使用することを想定。 変更イベントも発火させない。
	 *
	 * @param x
	 *            X座標。
	 * @param y
	 *            Y座標。
	 * @param w
	 *            幅。
	 * @param h
	 *            高さ。
	 */
	public void setRawRect(double x, double y, double w, double h) {
		// Writes the fields with no normalization, no cache invalidation and no events, so callers
		// that need fresh geometry must invalidate the caches themselves.
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	/**
	 * サイズを適用せず単に変更前の生の値を設定する。主に既存座標の加算に使用することを想定。 変更イベントも発火させない。
	 *
	 * @param rect
	 *            値。
	 */
	public void setRawRect(Rectangle2D rect) {
		this.setRawRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void transformShape(AffineTransform affineTransform) {

		// 生の座標/サイズを得て
		Rectangle2D.Double rect = this.getRawRect();

		// 脱回転された値を実座標に変化
		TransformUtils.transformRect(affineTransform, rect, this
		        .getRotation());

		// 変換したサイズを設定
		this.setRawRect(rect);
	}

	@Override
	public void applyRenderingAutoReshape() {

		// 自動サイズを設定
		boolean resizing = this.resizing;

		this.setRect(this.getRect());

		this.resizing = resizing;
	}

	/**
	 * 自動リサイズする。
	 */
	public void autoResize() {

		// Does nothing when the shape is not in a model or the model has no Graphics to measure
		// text with.
		PMapModel model = this.getObject().getModel();

		if (model != null) {

			Graphics g = model.getGraphics();

			if (g != null) {
				this.getRenderer().autoReshape(g, model.getRenderingContext());

				// 回転変換を更新
				this.updateRotationTransform();
			}
		}
	}

	/**
	 * 自動リサイズしてバウンズを設定する。
	 *
	 * @param size
	 *            自動リサイズサイズ。
	 */
	public void autoResize(Dimension2D size) {

		// リサイズ中の場合は、自動サイズを設定しない
		if (this.getHandle().isResizing()) {
			return;
		}

		// 等しければ何もしない
		if (this.autoSize != null && this.autoSize.equals(size)) {
			return;
		}

		synchronized (this.cacheLock) {

			// キャッシュの形状とサイズが異なれば無効化
			if ((size != null && !size.equals(this.cachedAutoSize))
			        || (size == null && this.cachedAutoSize != null)) {
				this.invalidateFrameShapeCache();
			}

			// サイズ設定
			this.autoSize = size;
		}
	}

	/**
	 * 自動サイズを設定する。値はクローンされて保存される。
	 * 
	 * @param size 自動サイズ。nullを指定することでサイズ未設定状態になる。
	 */
	public void setAutoSize(Dimension2D size) {
		// Replaces the size without invalidating caches or firing events.
		this.autoSize = size != null ? (Dimension2D) size.clone() : null;
	}

	/**
	 * 自動サイズを得る。
	 * 
	 * @return 自動サイズのクローン。自動サイズが設定されていない場合はnull。
	 */
	public Dimension2D getAutoSize() {
		return (this.autoSize != null) ? (Dimension2D) this.autoSize.clone() : null;
		
	}

	/**
	 * インラインエディタのサイズ。ハンドルにより、エディタが開く際にサイズが設定される。
	 *
	 * @param size
	 *            エディタのサイズ。
	 */
	public void setInlineEditorSize(Dimension2D size) {
		// The editor height overrides the auto height in applyAutoResize, so every cached shape
		// built from it must be rebuilt.
		this.inlineEditorSize = size;
		this.invalidateFrameShapeCache();
	}

	/**
	 * 現在の自動サイズを適用させたRectangleを得る。変更は行わない。
	 *
	 * @param rect
	 *            バウンズ。
	 * @return バウンズ。
	 */
	public Rectangle2D applyAutoResize(Rectangle2D rect) {
		return this.applyAutoResize(rect, false);
	}

	public Rectangle2D applyAutoResize(Rectangle2D rect,
	        boolean ignoreTextBoxSize) {

		// Shapes inside a group never receive an auto size. A negative component, including the -1
		// used when autoSize is null, means keep that side as it is.
		if (this.getObject().getParent() != null) {
			return rect;
		}

		double w =
		        this.autoSize != null ? this.autoSize.getWidth() : -1d;
		double h =
		        this.autoSize != null ? this.autoSize.getHeight() : -1d;

		double x = rect.getX();
		double y = rect.getY();
		double width = rect.getWidth();
		double height = rect.getHeight();

		// A positive inline editor height wins over the auto height unless ignoreTextBoxSize is
		// set. For example, 160x32 with autoSize (-1, 48) and an editor height of 60 gives 160x60;
		// with the flag set it gives 160x48.
		if (!ignoreTextBoxSize && this.inlineEditorSize != null && this.inlineEditorSize
		        .getHeight() > 0) {
			h = this.inlineEditorSize.getHeight();
		}

		if (w >= 0d) {
			width = w;
		}
		if (h >= 0d) {
			height = h;
		}
		rect.setRect(x, y, width, height);

		return rect;
	}

	/**
	 * 現在の自動サイズを適用させたDimensionを得る。変更は行わない。
	 *
	 * @param size
	 *            サイズ。
	 * @return サイズ。
	 */
	public Dimension2D applyAutoResize(Dimension2D size) {
		return this.applyAutoResize(size, false);
	}

	public Dimension2D applyAutoResize(Dimension2D size,
	        boolean ignoreTextBoxSize) {

		// Same rules as the Rectangle2D variant, applied to a size only.
		if (this.getObject().getParent() != null) {
			return size;
		}

		double w =
		        this.autoSize != null ? this.autoSize.getWidth() : -1d;
		double h =
		        this.autoSize != null ? this.autoSize.getHeight() : -1d;

		double width = size.getWidth();
		double height = size.getHeight();

		if (!ignoreTextBoxSize && this.inlineEditorSize != null && this.inlineEditorSize
		        .getHeight() > 0) {
			h = this.inlineEditorSize.getHeight();
		}

		if (w >= 0d) {
			width = w;
		}
		if (h >= 0d) {
			height = h;
		}
		size.setSize(width, height);

		return size;
	}

	/**
	 * 横幅/高さが正の値になるように座標/サイズを調節する。
	 */
	protected void reshapeRegular() {
		// Moves the origin by a negative extent and then negates it, so the covered area stays the
		// same. For example, y 40 with height -10 becomes y 30 with height 10.
		if (this.width < 0) {
			this.x += this.width;
			this.width = -this.width;
		}

		if (this.height < 0) {
			this.y += this.height;
			this.height = -this.height;
		}
	}

	/**
	 * 横幅/高さが正の値になるように座標/サイズを調節する。
	 *
	 * @param rect
	 *            領域。
	 */
	protected static void reshapeRegular(MapRectangle rect) {
		if (rect.width < 0) {
			rect.x += rect.width;
			rect.width = -rect.width;
		}

		if (rect.height < 0) {
			rect.y += rect.height;
			rect.height = -rect.height;
		}
	}

	/**
	 * 横幅/高さが正の値になるように座標/サイズを調節する。
	 *
	 * @param rect
	 *            領域。
	 */
	protected static void reshapeRegular(Rectangle2D.Double rect) {
		if (rect.width < 0) {
			rect.x += rect.width;
			rect.width = -rect.width;
		}

		if (rect.height < 0) {
			rect.y += rect.height;
			rect.height = -rect.height;
		}
	}

	public Dimension2D getSize() {

		// Raw size, then group transform, then auto size: the same pipeline as getRect, applied
		// without a position.
		Dimension2D size = new MapDimension(this.width, this.height);

		// 親グループ境界の変換を適用
		this.getGroupBoundsTransform().transform(size);

		this.applyAutoResize(size);

		return size;
	}

	public Dimension2D getSize(Dimension2D size) {

		size.setSize(this.width, this.height);

		// 親グループ境界の変換を適用
		this.getGroupBoundsTransform().transform(size);

		this.applyAutoResize(size);

		return size;
	}

	@Override
	public double getWidth() {

		// Read through getRect, so the value is the cached displayed width, including the group
		// transform and auto size.
		Rectangle2D rect = this.getRect();

		return rect.getWidth();
	}

	@Override
	public void setWidth(double width) {

		// Starts from the raw rectangle in group coordinates and not from getRect, so the current
		// auto size is not written into the other fields.
		Rectangle2D rect = this.getRawRect();
		this.getGroupBoundsTransform().transform(rect, this);

		this.setRect(rect.getX(), rect.getY(), width, rect.getHeight());
	}

	@Override
	public double getHeight() {

		Rectangle2D rect = this.getRect();

		return rect.getHeight();
	}

	@Override
	public void setHeight(double height) {

		Rectangle2D rect = this.getRawRect();
		this.getGroupBoundsTransform().transform(rect, this);

		this.setRect(rect.getX(), rect.getY(), rect.getWidth(), height);
	}

	@Override
	public double getX() {

		Rectangle2D rect = this.getRect();

		return rect.getX();
	}

	@Override
	public void setX(double x) {

		Rectangle2D rect = this.getRawRect();
		this.getGroupBoundsTransform().transform(rect, this);

		this.setRect(x, rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public double getY() {

		Rectangle2D rect = this.getRect();

		return rect.getY();
	}

	@Override
	public void setY(double y) {

		Rectangle2D rect = this.getRawRect();
		this.getGroupBoundsTransform().transform(rect, this);

		this.setRect(rect.getX(), y, rect.getWidth(), rect.getHeight());
	}

	@Override
	public void setLeft(double left) {

		// Keeps the displayed right edge and recomputes the width. It then un-rotates the
		// top-right corner about the new center, so the right edge stays in place on screen.
		// Without rotation or flip: x 10, width 100, setLeft(30) gives width 80 and x = 110 - 80 =
		// 30.
		Rectangle2D rect = this.getRect();

		double right = rect.getX() + rect.getWidth();
		double width = right - left;
		rect.setRect(left, rect.getY(), width, rect.getHeight());

		// 回転前の座標を生成
		Point2D p = this.newInversionRotationPoint(rect.getX()
		        + rect.getWidth(), rect.getY(), left + width / 2,
		        rect.getCenterY());

		double x = p.getX() - width;
		if (width < 0) {
			width = -width;
		}

		this.setRect(x, p.getY(), width, rect.getHeight());
	}

	@Override
	public double getLeft() {
		Rectangle2D rect = this.getRect();
		return rect.getX();
	}

	@Override
	public double getTop() {
		Rectangle2D rect = this.getRect();
		return rect.getY();
	}

	@Override
	public void setTop(double top) {

		Rectangle2D rect = this.getRect();

		// Keeps the bottom edge fixed; the bottom-left corner is un-rotated about the new center
		// and the new y is measured up from it.
		double bottom = rect.getY() + rect.getHeight();
		double height = bottom - top;
		rect.setRect(rect.getX(), top, rect.getWidth(), height);

		// 回転前の座標を生成
		Point2D p = this.newInversionRotationPoint(rect.getX(), rect.getY()
		        + height, rect.getCenterX(), rect.getCenterY());

		double y = p.getY() - height;
		if (height < 0) {
			height = -height;
		}

		this.setRect(p.getX(), y, rect.getWidth(), height);
	}

	@Override
	public double getRight() {
		Rectangle2D rect = this.getRect();
		return rect.getX() + rect.getWidth();
	}

	@Override
	public void setRight(double right) {

		// Keeps the left edge by anchoring the top-left corner. A right edge left of x flips the
		// extent; for example, x 10 with right 0 gives width -10, so x becomes 0 and width 10.
		Rectangle2D rect = this.getRect();

		double width = right - rect.getX();
		rect.setRect(rect.getX(), rect.getY(), width, rect.getHeight());

		// 回転前の座標を生成
		Point2D p = this.newInversionRotationPoint(rect.getX(), rect.getY(),
		        rect.getCenterX(), rect.getCenterY());

		double x;
		if (width < 0) {
			x = p.getX() + width;
			width = -width;
		} else {
			x = p.getX();
		}

		this.setRect(x, p.getY(), width, rect.getHeight());
	}

	@Override
	public double getBottom() {
		Rectangle2D rect = this.getRect();
		return rect.getY() + rect.getHeight();
	}

	@Override
	public void setBottom(double bottom) {

		// Same as setRight, vertically: the top-left corner is the anchor, and a bottom above y
		// flips the extent.
		Rectangle2D rect = this.getRect();

		double height = bottom - rect.getY();
		rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), height);

		// 回転前の座標を生成
		Point2D p = this.newInversionRotationPoint(rect.getX(), rect.getY(),
		        rect.getCenterX(), rect.getCenterY());

		double y;
		if (height < 0) {
			y = p.getY() + height;
			height = -height;
		} else {
			y = p.getY();
		}

		this.setRect(p.getX(), y, rect.getWidth(), height);
	}


	@Override
	public void setLeftTop(double x, double y) {

		// Anchors the bottom-right corner. For example, without rotation, a rectangle at 10,10 of
		// size 100x40 with setLeftTop(30, 20) gives 80x30 at (110-80, 50-30), which is (30, 20).
		// Negative sizes are normalized later in setRect.
		Rectangle2D rect = this.getRect();

		// 右下の角の座標を生成
		Point2D p = new Point2D.Double(rect.getMaxX(), rect.getMaxY());
		double width = rect.getMaxX() - x;
		double height = rect.getMaxY() - y;
		rect.setRect(x, y, width, height);

		// 回転前の座標を生成
		p = this.newInversionRotationPoint(p.getX(), p.getY(), rect
		        .getCenterX(), rect.getCenterY());

		this.setRect(p.getX() - width, p.getY() - height, width, height);
	}

	@Override
	public void setRightTop(double x, double y) {

		// Anchors the bottom-left corner; only the right side and the top move.
		Rectangle2D rect = this.getRect();

		// 左下の角の座標を生成
		Point2D p = new Point2D.Double(rect.getMinX(), rect.getMaxY());
		double width = x - rect.getMinX();
		double height = rect.getMaxY() - y;
		rect.setRect(x - width, y, width, height);

		// 回転前の座標を生成
		p = this.newInversionRotationPoint(p.getX(), p.getY(), rect
		        .getCenterX(), rect.getCenterY());

		this.setRect(p.getX(), p.getY() - height, width, height);
	}

	@Override
	public void setLeftBottom(double x, double y) {

		// Anchors the top-right corner; only the left side and the bottom move.
		Rectangle2D rect = this.getRect();

		// 右上の角の座標を生成
		Point2D p = new Point2D.Double(rect.getMaxX(), rect.getMinY());
		double width = rect.getMaxX() - x;
		double height = y - rect.getMinY();
		rect.setRect(x, y - height, width, height);

		// 回転前の座標を生成
		p = this.newInversionRotationPoint(p.getX(), p.getY(), rect
		        .getCenterX(), rect.getCenterY());

		this.setRect(p.getX() - width, p.getY(), width, height);
	}

	@Override
	public void setRightBottom(double x, double y) {

		// Anchors the top-left corner, so the shape grows or shrinks toward the given point.
		Rectangle2D rect = this.getRect();

		// 左上の角の座標を生成
		Point2D p = new Point2D.Double(rect.getMinX(), rect.getMinY());
		double width = x - rect.getMinX();
		double height = y - rect.getMinY();
		rect.setRect(x - width, y - height, width, height);

		// 回転前の座標を生成
		p = this.newInversionRotationPoint(p.getX(), p.getY(), rect
		        .getCenterX(), rect.getCenterY());

		this.setRect(p.getX(), p.getY(), width, height);
	}

	protected Point2D newInversionRotationPoint(double x, double y,
	        double centerX, double centerY) {
		return this.newInversionRotationPoint(new Point2D.Double(x, y),
		        new Point2D.Double(centerX, centerY));
	}

	/**
	 * Both arguments are overwritten. p and center are mapped through the current rotation into
	 * drawing space, then p is rotated back by the shape's angle about the new center. The result
	 * is a raw point that, once re-rotated about that center, lands where p was drawn.
	 */
	protected Point2D newInversionRotationPoint(Point2D p, Point2D center) {

		// 引数の点は直接変更されることに注意すること

		RotationTransform tx = this.getRotationTransform();
		tx.transform(p, p);
		tx.transform(center);

		// 現在の回転行列に対して、逆回転変換行列を生成
		AffineTransform rat = AffineTransform
		        .getRotateInstance(-this.getRotation() * Math.PI
		                / 180, center.getX(), center.getY());
		// 反転時は中心で鏡映してから逆回転する
		if (this.isFlip()) {
			// Concatenating means the mirror is applied before the inverse rotation. The mirror
			// maps x to 2·cx − x; for example, cx 50 turns x 30 into 70.
			rat.concatenate(new AffineTransform(-1, 0, 0, 1, 2 * center.getX(), 0));
		}

		TransformUtils.transform(rat, p);

		// Moves the rotation transform's center as a side effect, so a following setRect and
		// updateRotationTransform work from the new center.
		tx.updateTransform(center);

		return p;
	}

	protected Point2D newInversionRotationPoint(AffineTransform oldRotationTx,
	        double x, double y, double centerX, double centerY) {
		return this.newInversionRotationPoint(oldRotationTx, new Point2D.Double(x, y),
		        new Point2D.Double(centerX, centerY));
	}

	/**
	 * Same as the overload above, but p and center are first mapped through the given saved
	 * transform and not through the current rotation transform.
	 */
	protected Point2D newInversionRotationPoint(AffineTransform oldRotationTx,
	        Point2D p, Point2D center) {

		// 回転行列を戻して
		TransformUtils.transform(oldRotationTx, p);
		TransformUtils.transform(oldRotationTx, center);

		// 現在の回転行列に対して、逆回転変換行列を生成
		AffineTransform rat = AffineTransform
		        .getRotateInstance(-this.getRotation() * Math.PI
		                / 180, center.getX(), center.getY());
		// 反転時は中心で鏡映してから逆回転する
		if (this.isFlip()) {
			rat.concatenate(new AffineTransform(-1, 0, 0, 1, 2 * center.getX(), 0));
		}

		TransformUtils.transform(rat, p);

		// 回転行列を更新
		RotationTransform tx = this.getRotationTransform();
		tx.updateTransform(center);

		return p;
	}

	/**
	 * 指定のテキスト高さに対して、オブジェクトの高さを調整して返す。
	 *
	 * @param rect
	 *            バウンズ。
	 * @return バウンズ。
	 */
	protected Rectangle2D getAutoReshapeHeight(Rectangle2D rect) {

		// Returns rect unchanged when fit is off, when there is no model or when there is no
		// Graphics. Otherwise it measures content inside the inset box and keeps any side for
		// which the renderer reports a negative size. rect is modified in place.
		if (!this.isTextHeightFit()) {
			return rect;
		}

		PMapModel model = this.getObject().getModel();

		if (model == null) {
			return rect;
		}

		Graphics g = model.getGraphics();

		if (g == null) {
			return rect;
		}

		// 内部のInsetを取得
		Insets insets = this.getContentInsets();

		// バウンズ。rectからInsetの分を差し引いたサイズに変更
		Rectangle2D.Double bounds = new Rectangle2D.Double();
		bounds.setRect(rect);
		bounds.x += insets.left;
		bounds.y += insets.top;
		bounds.width -= insets.left + insets.right;
		bounds.height -= insets.top + insets.bottom;

		// サイズを生成
		AbstractRectangleShapeRenderer<?> renderer = this.getRenderer();
		Dimension2D contentSize = renderer.getAutoReshapeContentSize(g, bounds, model
		        .getRenderingContext());
		Dimension2D size = renderer.getAutoReshapeSize(contentSize);

		double width = rect.getWidth();
		double height = rect.getHeight();

		if (size.getWidth() >= 0) {
			width = size.getWidth();
		}
		if (size.getHeight() >= 0) {
			height = size.getHeight();
		}

		rect.setRect(rect.getX(), rect.getY(), width, height);

		return rect;
	}

	@Override
	public boolean isTextHeightFit() {
		return this.textHeightFit;
	}

	@Override
	public void setTextHeightFit(boolean fit) {

		// First writes the current displayed size into the raw fields; when fit turns on, it
		// measures and writes again. The event is fired last, and the listener then clears the
		// frame caches.
		boolean oldValue = this.textHeightFit;
		this.textHeightFit = fit;

		this.applyRenderingAutoReshape();

		// テキストの文字高さ時は自動サイズ設定
		if (fit) {
			this.autoResize();
			this.applyRenderingAutoReshape();
		}

		this.firePropertyChange("textHeightFit", oldValue, fit);
	}

	@Override
	public boolean isUnmovable() {
		return this.unmovable;
	}

	@Override
	public void setUnmovable(boolean unmovalble) {
		boolean oldValue = this.unmovable;
		this.unmovable = unmovalble;
		this.firePropertyChange("unmovable", oldValue, unmovalble);
	}

	@Override
	public boolean isUnresizable() {
		return this.unresizable;
	}

	@Override
	public void setUnresizable(boolean unresizable) {
		boolean oldValue = this.unresizable;
		this.unresizable = unresizable;
		this.firePropertyChange("unresizable", oldValue, unresizable);
	}

	@Override
	public void setTextRenderer(String textRenderer) {
		String oldValue = this.textRenderer;
		this.textRenderer = textRenderer;
		this.firePropertyChange("textRenderer", oldValue, textRenderer);
	}

	@Override
	public String getTextRenderer() {
		return this.textRenderer;
	}

	@Override
	public Resource getImageResource() {
		return this.imageResource;
	}

	@Override
	public void setImageResource(Resource imageResource) {
		// The event is fired before the old resource is disposed, so listeners still receive a
		// live old value.
		Resource oldValue = this.imageResource;
		this.imageResource = imageResource;
		this.firePropertyChange("imageResource", oldValue, imageResource);

		// イメージリソースが置き代わった場合は開放
		if (oldValue instanceof EmbeddedResource) {
			((EmbeddedResource) oldValue).dispose();
		}
	}

	/**
	 * 画像が存在するかどうかを得る。
	 *
	 * @return 画像が存在する場合はtrue。
	 */
	public boolean hasImage() {
		return this.imageResource != null;
	}

	@Override
	public boolean isKeepImageAspectRatio() {
		return this.keepImageAspectRatio;
	}

	@Override
	public void setKeepImageAspectRatio(boolean keepImageAspectRatio) {

		boolean oldValue = this.keepImageAspectRatio;
		this.keepImageAspectRatio = keepImageAspectRatio;

		this.firePropertyChange("keepImageAspectRatio", oldValue,
		        keepImageAspectRatio);
	}

	public int getImageAlpha() {
		return this.imageAlpha;
	}

	public void setImageAlpha(int imageAlpha) {
		int oldValue = this.imageAlpha;
		this.imageAlpha = imageAlpha;
		this.firePropertyChange("imageAlpha", oldValue, imageAlpha);
	}

	@Deprecated
	@Override
	public int getImagePadding() {
		// The single-value padding is no longer stored, so this getter always reports 0, while the
		// setter writes all four sides and fires four events.
		return 0;
	}

	@Deprecated
	@Override
	public void setImagePadding(int imagePadding) {
		this.setLeftImagePadding(imagePadding);
		this.setRightImagePadding(imagePadding);
		this.setTopImagePadding(imagePadding);
		this.setBottomImagePadding(imagePadding);
	}

	@Override
	public int getLeftImagePadding() {
		return this.leftImagePadding;
	}

	@Override
	public void setLeftImagePadding(int leftImagePadding) {

		int oldValue = this.leftImagePadding;
		this.leftImagePadding = leftImagePadding;
		this.firePropertyChange("leftImagePadding", oldValue, leftImagePadding);
	}

	@Override
	public int getRightImagePadding() {
		return this.rightImagePadding;
	}

	@Override
	public void setRightImagePadding(int rightImagePadding) {

		int oldValue = this.rightImagePadding;
		this.rightImagePadding = rightImagePadding;
		this.firePropertyChange("rightImagePadding", oldValue, rightImagePadding);
	}

	@Override
	public int getTopImagePadding() {
		return this.topImagePadding;
	}

	@Override
	public void setTopImagePadding(int topImagePadding) {

		int oldValue = this.topImagePadding;
		this.topImagePadding = topImagePadding;
		this.firePropertyChange("topImagePadding", oldValue, topImagePadding);
	}

	@Override
	public int getBottomImagePadding() {
		return this.bottomImagePadding;
	}

	@Override
	public void setBottomImagePadding(int bottomImagePadding) {

		int oldValue = this.bottomImagePadding;
		this.bottomImagePadding = bottomImagePadding;
		this.firePropertyChange("bottomImagePadding", oldValue, bottomImagePadding);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public abstract AbstractRectangleShapeRenderer getRenderer();

	@Override
	public int getTextHeight() {

		AbstractRectangleShapeRenderer renderer = this.getRenderer();
		// Needs the shape to be in a model that is bound to a Graphics; otherwise it throws
		// IllegalStateException.
		Graphics g = this.getObject().getModel().getGraphics();

		if (g == null) {
			throw new IllegalStateException("This model didn't bind on editor");
		}

		return renderer.getTextHeight(g);
	}

	@Override
	public void setPreferredWidth() {

		AbstractRectangleShapeRenderer renderer = this.getRenderer();
		Graphics g = this.getObject().getModel().getGraphics();

		// The Graphics is disposed in finally, even when measuring throws. A negative preferred
		// width leaves the shape unchanged, and setRight keeps the left edge fixed.
		try {
			long width = renderer.getPreferredWidth(g);

			if (width >= 0) {
				this.setRight(this.getLeft() + width);
			}
		} finally {
			g.dispose();
		}
	}

	@Override
	public void setPreferredHeight() {

		AbstractRectangleShapeRenderer renderer = this.getRenderer();
		Graphics g = this.getObject().getModel().getGraphics();

		// Vertical counterpart of setPreferredWidth: a negative result leaves the size alone, and
		// setBottom keeps the top fixed.
		try {
			long height = renderer.getPreferredHeight(g);

			if (height >= 0) {
				this.setBottom(this.getTop() + height);
			}
		} finally {
			g.dispose();
		}
	}

	@Override
	public void setText(String text) {
		super.setText(text);

		// Auto resize runs after super, so the renderer measures the new text; setFont and the
		// text padding setters below follow the same order.
		this.autoResize();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);

		this.autoResize();
	}

	@Override
	public void setTopTextPadding(int topTextPadding) {
		super.setTopTextPadding(topTextPadding);

		// 文字の最上部がずれるので
		this.autoResize();
	}

	@Override
	public void setBottomTextPadding(int bottomTextPadding) {
		super.setBottomTextPadding(bottomTextPadding);

		// 文字の最上部がずれるので
		this.autoResize();
	}

	/**
	 * テキストが編集中かどうかを返す。
	 *
	 * @return 編集中の場合はtrue。
	 */
	public boolean isTextEditting() {

		// Reports false when the handle has no text editor.
		TextEditor textEditor = this.getHandle().getTextEditor();

		if (textEditor == null) {
			return false;
		}

		return textEditor.isEditting();
	}

	@Override
	public void setSizeToImageAspectRatio() {

		// Fits the image into the current size at its own aspect ratio; the insets and image
		// paddings are added back afterward. For example, a 200x100 image in a 120x100 shape with
		// no padding gives scaleh 0.6 and scalev 1.0, so scale 0.6 and 120x60.
		if (!this.hasImage()) {
		    return;
		}

		ScaledImageRenderer imageRenderer = this.getRenderer().getImageRenderer();

		if (!imageRenderer.isAvailableDimensions()) {
		    return;
		}

		int width = imageRenderer.getImageWidth();
		int height = imageRenderer.getImageHeight();

		// 枠線と余白の分だけ全体サイズが大きくなるので、それを換算
		Insets padding = this.getContentInsets();
		double paddingh = (this.getLeftImagePadding() + this.getRightImagePadding()) + (padding.left + padding.right);
		double paddingv = (this.getTopImagePadding() + this.getBottomImagePadding()) + (padding.top + padding.bottom);

		// 拡縮率
		double scaleh = (this.getWidth() - paddingh) / width;
		double scalev = (this.getHeight() - paddingv) / height;

		double scale = Math.min(scaleh, scalev);

		Rectangle2D.Double rect = new Rectangle2D.Double();
		this.getRect(rect);

		// Rounding up keeps the scaled image from being clipped by a fraction of a unit.
		rect.width = Math.ceil(width * scale) + paddingh;
		rect.height = Math.ceil(height * scale) + paddingv;

		double right = rect.x + rect.width;
		double bottom = rect.y + rect.height;

		// Goes through setRightBottom so that the top-left corner stays in place on screen even
		// when the shape is rotated.
		this.setRightBottom(right, bottom);
	}// of setSizeToImageAspectRatio


	// //////////////////////////////////////////////////////////////////////////
	//
	// autoReshape切り替え用
	//
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * 回転の変換。
	 */
	private transient AffineTransform autoReshapeOldRotationTx;

	/**
	 * 矩形。
	 */
	private transient Rectangle2D autoReshapeOldRect;

	@Override
	public void readyAutoReshape() {
		// Must run before autoReshape. It clears resizing and snapshots the raw rectangle with
		// auto size (ignoring the inline editor) and the current rotation matrix.
		this.resizing = false;
		this.autoReshapeOldRect = this.getRawRect();
		this.applyAutoResize(this.autoReshapeOldRect, true);
		this.autoReshapeOldRotationTx = this.getRotationTransform().getTransform();
	}

	@Override
	public void autoReshape() {

		// Corrects the position only when the shape is not being resized, is rotated, and its
		// height changed. The raw origin is moved so that the old top-left corner stays at the
		// same place on screen under the new center.
		Rectangle2D rect = this.getRawRect();
		this.applyAutoResize(rect, true);

		Rectangle2D oldrect = this.autoReshapeOldRect;

		// 回転しており、かつ高さが変わった場合のみ
		if (!this.resizing && this.getRotation() != 0
		        && rect.getHeight() != oldrect.getHeight()) {

			// 回転前と同じ座標になるように逆算していくので
			Point2D p = this.newInversionRotationPoint(this.autoReshapeOldRotationTx, oldrect.getX(), oldrect.getY(), rect
			        .getCenterX(), rect.getCenterY());

			Rectangle2D transformedOldBounds = this.getBounds();

			double oldX = this.x;
			double oldY = this.y;

			// 座標設定
			this.x = p.getX();
			this.y = p.getY();
			// The events below use the names "rawX" and "rawY", which shapePropertyChanged
			// ignores, so the caches have to be cleared here directly.
			this.invalidateFrameShapeCache();

			this.firePropertyChange("rawX", oldX, this.x);
			this.firePropertyChange("rawY", oldY, this.y);

			// 回転変換を更新
			this.updateRotationTransform();

			// バウンズ更新イベント発火
			this.firePropertyChange("bounds", transformedOldBounds, this.getBounds());

		}
	}
}
