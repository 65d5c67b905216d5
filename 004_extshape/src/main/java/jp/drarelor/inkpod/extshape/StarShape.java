/*
 * Star-shaped node figure drawn in its rectangle. Outer points lie on the ellipse inscribed in the
 * rectangle, and inner points lie on a smaller ellipse scaled by pointSizeRatio. getBorderLines
 * turns the count and ratio into alternating outer-inner segments, which StarShapeHandle reads to
 * place its handles. getContentInsets and setCircumscribedStar are inverses, both built on the
 * inner ellipse's 45° point. Editing snapshots taken by beginEditting are restored by
 * cancelEditting or announced by endEditting.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Insets;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

/**
 * 星型シェイプ
 */
public class StarShape extends AbstractRectangleShape implements IStarShape {
	private static final long serialVersionUID = 1L;

	// シェイプ型
	public final static StarShapeType TYPE = new StarShapeType();
	
	// 各種パラメータ
	private int pointCount = 5;							// 頂点数
	/**
	 * This is the inner vertex radius as a fraction of the outer ellipse radius. It is also a
	 * divisor in setCircumscribedStar, so a value of 0 there leaves the size unconstrained.
	 */
	private double pointSizeRatio = 0.38;			// 頂点の大きさ比率(0 - 1.0)

	// 以下トランジェントなインスタンス ---------------------------------------------
	
	private transient int oldPointCount;
	private transient double oldPointSizeRatio;
	private transient StarShapeRenderer renderer = null;
	private transient StarShapeHandle handle = null;

	/**
	 * コンストラクタ
	 */
	public StarShape(PNodeObject object) {
		super(object);
	}

	/**
	 * 本体のクローンを作成
	 */
	@Override
	public Object clone(PMapObject object) {
		StarShape shape = (StarShape)super.clone(object);
		// ハンドルそのた、トランジェントプロパティを初期化
		shape.handle = null;
		// The renderer and handle are each constructed with this and so would still point at the
		// original shape; clearing them makes the clone build its own on first use.
		shape.renderer = null;
		return shape;
	}
	
	/**
	 * デシリアライズ時にトランジェントインスタンスを初期化
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Transient fields are not restored, and their initialisers do not run on deserialisation,
		// so the insets object is recreated here before getContentInsets writes into it.
		contentInsets = new Insets(0, 0, 0, 0);
	}

	/**
	 * シェイプ種別名を取得
	 */
	@Override
	public String getShapeTypeName() {
		return "ext.star";
	}
	
	/**
	 * シェイプ型オブジェクトを取得
	 */
	@Override
	public IObjectShapeType getShapeType(){
		return TYPE;
	}

	/**
	 * このシェイプに対応するレンダラーを取得
	 */
	@Override
	public AbstractRectangleShapeRenderer getRenderer() {
		if(renderer == null)
			renderer = new StarShapeRenderer(this);
		return renderer;
	}
	
	/**
	 * ハンドルを取得 
	 */
	@Override
	public RectangleShapeHandle<? extends
		AbstractRectangleShape
		> getHandle(){
		if(handle == null)
			handle = new StarShapeHandle(this);
		return handle;
	}
	
	/**
	 * ポイントサイズハンドルを取得
	 */
	private Handle getPointSizeHandle() {
		// The point-size handle exists only after getHandle has been called, so null here means no
		// drag can be in progress.
		if(handle == null)
			return null;
		return handle.getPointSizeHandle();
	}
	
	/**
	 * 頂点数を取得する
	 */
	public int getPointCount() {
		return pointCount;
	}
	
	/**
	 * 頂点数を設定する
	 */
	public void setPointCount(int pointCount) {
		// Counts are held to 3..64. PointCountHandle relies on this clamp for estimates that fall
		// outside that range.
		if(pointCount < 3)
			pointCount = 3;
		if(pointCount > 64)
			pointCount = 64;
		int oldValue = this.pointCount;
		this.pointCount = pointCount;
		firePropertyChange("pointCount", oldValue, pointCount);
	}

	/**
	 * 頂点の大きさ比率(0 - 1.0)を取得する
	 */
	public double getPointSizeRatio() {
		return pointSizeRatio;
	}
	
	/**
	 * 頂点の大きさを比率(0 - 1.0)で設定する
	 */
	public void setPointSizeRatio(double pointSizeRatio) {
		if(pointSizeRatio < 0)
			pointSizeRatio = 0;
		if(pointSizeRatio > 1)
			pointSizeRatio = 1;
		double oldValue = this.pointSizeRatio;
		this.pointSizeRatio = pointSizeRatio;
		firePropertyChange(
			"pointSizeRatio", oldValue, pointSizeRatio);
		
		// 頂点の大きさに合わせて物体の大きさを調整
		autoResize();
	}

	/**
	 * プロパティエディタによる編集開始
	 */
	@Override
	public void beginEditting() {
		super.beginEditting();
		oldPointCount = pointCount;
		oldPointSizeRatio = pointSizeRatio;
	}

	/**
	 * 編集のキャンセル
	 */
	@Override
	public void cancelEditting() {
		super.cancelEditting();
		// The snapshot is restored directly, bypassing the setters, so no clamping, event or
		// resize happens here.
		pointCount = oldPointCount;
		pointSizeRatio = oldPointSizeRatio;
	}

	/**
	 * 編集終了
	 */
	@Override
	public void endEditting() {
		super.endEditting();
		firePropertyChange("pointCount", oldPointCount, pointCount);
		firePropertyChange("pointSizeRatio", oldPointSizeRatio, pointSizeRatio);
	}

	// この図形を構成する線分 --------------------------------------------------
	
	private transient ShapeLine[] borderLines = null;
	private transient MapRectangle cachedRect = null;
	private transient int cachedPointCount = -1;
	private transient double cachedPointSizeRatio = -1;
	
	/**
	 * 境界線を取得
	 */
	@Override
	protected ShapeLine[] getBorderLines() {
		MapRectangle rect = getRect();
		int lineWith = getLineWidth() + 5;
		// The cache is reused only while the rectangle, count and ratio are all unchanged. The
		// thickness, line width plus 5, is read when the array is rebuilt.
		if(borderLines != null &&
			cachedRect != null && cachedRect.equals(rect) &&
			cachedPointCount == pointCount && cachedPointSizeRatio == pointSizeRatio)
			return borderLines;

		// 線分を生成
		borderLines = new LineSegment[pointCount * 2];	// 線分は頂点数の2倍
		
		// 図形の中心座標
		double cx = (double)rect.x + rect.width / 2;
		double cy = (double)rect.y + rect.height / 2;
		
		// 角度
		double dtheta = 2 * Math.PI / pointCount;
		// Starting at -90° puts the first outer point at top centre, and each inner point sits
		// half a step after its outer point. Example: 100x100 at (0,0), five points, ratio 0.38
		// gives p1 (50,0), p2 about (61.2,34.6) and p3 about (97.6,34.5).
		double t1 = -0.5 * Math.PI;				// 始点角度は-90°(上)
		double t2 = t1 + dtheta / 2;			// 中間点角度

		Point2D.Double p1 = new Point2D.Double();
		Point2D.Double p2 = new Point2D.Double();
		Point2D.Double p3 = new Point2D.Double();
		// 角度tに対応する長径と短径上の点(X, Y)を求める公式
		// はX = a * cosθ、y = b * sinθである。
		double w1 = rect.width / 2, h1 = rect.height / 2;	// 長径と短径
		double w2 = w1 * pointSizeRatio, h2 = h1 * pointSizeRatio;
		p1.x = w1 * Math.cos(t1) + cx;
		p1.y = h1 * Math.sin(t1) + cy;
		for(int i = 0; i < pointCount * 2; i += 2){
			// 中間点Yの座標を求める
			p2.x = w2 * Math.cos(t2) + cx;
			p2.y = h2 * Math.sin(t2) + cy;
			// 次の外角の点Zの座標を求める
			p3.x = w1 * Math.cos(t1 + dtheta) + cx;
			p3.y = h1 * Math.sin(t1 + dtheta) + cy;
			// Even indices hold outer-to-inner edges and odd ones inner-to-outer. Index 1
			// therefore runs from the first inner point to the second outer point, and
			// StarShapeHandle places its two handles at those ends.
			borderLines[i] = new ThickLineSegment(p1, p2, lineWith); // 線分X-Y
			borderLines[i + 1] = new ThickLineSegment(p2, p3, lineWith); // 線分Y-Z
			// 図形上の次の点を設定
			p1.x = p3.x;	p1.y = p3.y;	// 点Z→点X
			t1 += dtheta;	t2 += dtheta;	// 角度をインクリメント
		}
		cachedRect = new MapRectangle(rect);
		cachedPointCount = pointCount;
		cachedPointSizeRatio = pointSizeRatio;
		return borderLines;
	}
	
	// インセットの管理 --------------------------------------------------

	private transient Insets contentInsets = new Insets(0, 0, 0, 0);
	private final static double COS = Math.cos(Math.PI / 4);
	private final static double SIN = Math.sin(Math.PI / 4);

	/**
	 * 内容物のインセットを取得
	 */
	@Override
	public Insets getContentInsets() {
		MapRectangle rect = getRect();
		double a = rect.width / 2.0 * pointSizeRatio;
		double b = rect.height / 2.0 * pointSizeRatio;
		double w = rect.width * (1.0 - pointSizeRatio) / 2.0;
		double h = rect.height * (1.0 - pointSizeRatio) / 2.0;
		// Each padding is the gap to the inner ellipse plus the part of the inner radius outside
		// its 45° point, so the content box is the rectangle inscribed at that point. Example:
		// width 100, ratio 0.38 gives a 19, w 31 and padding about 36.57, so left is 37 and right
		// is 36.
		double xPadding = (a - a * COS) + w;
		double yPadding = (b - b * SIN) + h;
		// 左上は切り上げ、右下は切り捨て
		contentInsets.left = (int)Math.ceil(xPadding);
		contentInsets.top = (int)Math.ceil(yPadding);
		contentInsets.right = (int)Math.floor(xPadding);
		contentInsets.bottom = (int)Math.floor(yPadding);
		return contentInsets;
	}

	// サイズ調整 --------------------------------------------------

	/**
	 * 自動リサイズ
	 */
	@Override
	public void autoResize(Dimension2D size) {
		// Resizing is skipped only while the point-size handle exists and is being dragged; with
		// no handle yet, it always proceeds.
		Handle pointSizeHandle = getPointSizeHandle();
		// pointSizeHandleがドラッグ中はリサイズしない
		if(pointSizeHandle == null || !pointSizeHandle.isDragging())
			super.autoResize(size);
	}
	
	/**
	 * 指定サイズを内包する星型の大きさに自動リサイズ
	 */
	public void setCircumscribedStar(Dimension2D size){
		MapDimension autoSize = new MapDimension(-1, -1);
		// This inverts getContentInsets, whose content width is width * ratio * cos45. For
		// example, 50-wide content with ratio 0.38 needs ceil(50 / 0.38 / 0.7071) = 187. A
		// negative input dimension or a zero ratio leaves that dimension at -1.
		if(size.getWidth() >= 0 && pointSizeRatio > 0)
			autoSize.width = Math.ceil(size.getWidth() / pointSizeRatio / COS);
		if(size.getHeight() >= 0 && pointSizeRatio > 0)
			autoSize.height = Math.ceil(size.getHeight() / pointSizeRatio / SIN);
		autoResize(autoSize);
	}
	
	/**
	 * 指定矩形を内包する星型の大きさに自動リサイズ
	 */
	public void setCircumscribedStar(MapRectangle rect){
		setCircumscribedStar(new MapDimension(rect.width, rect.height));
	}
	
	/**
	 * インライン編集の境界を設定
	 */
	public void setInlineEditorBounds(MapRectangle rect) {
		MapDimension size = new MapDimension(-1, -1);
		if(rect.getWidth() >= 0 && pointSizeRatio > 0)
			size.width = Math.ceil(rect.getWidth() / pointSizeRatio / COS);
		if(rect.getHeight() >= 0 && pointSizeRatio > 0)
			size.height = Math.ceil(rect.getHeight() / pointSizeRatio / SIN);
		setInlineEditorSize(size);
	}
}
