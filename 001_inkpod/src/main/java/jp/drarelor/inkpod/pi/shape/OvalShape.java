/*
 * Models an oval node shape: its frame outline, its hit testing, and the content area inside the
 * oval. The hit test maps the point back through the rotation transform, then checks it against
 * the ellipse equation, either for the whole disc or for a band around the outline. The content
 * area is the rectangle inscribed in the oval at 45 degrees. The sizing methods run that relation
 * in reverse: they divide a wanted content size by cos 45° or sin 45° to get the oval size. The
 * renderer and handle are built on first use, and clone and deserialization discard them. The
 * single transient contentInsets object is overwritten on every getContentInsets call.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.handle.OvalShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.OvalShapeRenderer;

/**
 * 楕円を表わすノードオブジェクトです。
 * 
 * <p>
 * なお、枠線も円弧状となります。(当たり判定も)
 * 
 */
public class OvalShape extends AbstractRectangleShape
	implements IOvalShape {
	
	/**
	 * 楕円の形状タイプです。
	 */
	public static final OvalShapeType TYPE = new OvalShapeType();
	
	// serial id
	private static final long serialVersionUID = 1L;
	
	// 操作用ハンドラ
	private transient OvalShapeHandle<OvalShape> handle = null;
	
	// 描画用オブジェクト
	private transient OvalShapeRenderer renderer = null;
	
	/**
	 * 楕円を表わすノードオブジェクトを構築します。
	 * 
	 * @param object マップの情報を格納するデータオブジェクト
	 */
	public OvalShape(PNodeObject object) {
		super(object);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone() {
		OvalShape shape = (OvalShape)super.clone();
		// super.clone() copies fields shallowly, so without this line the copy would share and
		// overwrite the original's insets object.
		shape.contentInsets = new Insets(0, 0, 0, 0);
		// The handle and renderer were built around the original instance; clearing them makes the
		// getters rebuild them for the copy.
		shape.handle = null;
		shape.renderer = null;
		return shape;
	}
	
	/**
	 * 編集オブジェクトをストリームから復元します。
	 * 
	 * <p>
	 * contentInsetsフィールドは一時的なデータであり直列化されないので、
	 * ここで新しいインスタンスを生成します。
	 * 
	 * @param in 非直列化ストリーム
	 * @throws IOException 入出力例外
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The transient field is null after defaultReadObject, and getContentInsets writes into it
		// without checking.
		this.contentInsets = new Insets(0, 0, 0, 0);
	}
	
	/**
	 * このオブジェクトの形状タイプを返します。
	 * 
	 * @return オブジェクト形状タイプ
	 */
	@Override
	public IObjectShapeType getShapeType() {
		return TYPE;
	}
	
	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.IObjectShape#getShapeTypeName()
	 */
	@Override
	public String getShapeTypeName() {
		return TYPE.getName();
	}
	
	/**
	 * 編集オブジェクトを描画するためのレンダラを返します。
	 * 
	 * @return 編集オブジェクトを描画するレンダラ
	 */
	@Override
	public OvalShapeRenderer getRenderer() {
		if (this.renderer == null) {
			this.renderer = new OvalShapeRenderer(this);
		}
		return this.renderer;
	}
	
	/**
	 * この編集オブジェクトを操作するためのハンドラを返します。
	 * 
	 * @return 編集オブジェクト操作ハンドラ
	 */
	@Override
	public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
		if (this.handle == null) {
			this.handle = new OvalShapeHandle<OvalShape>(this);
		}
		return this.handle;
	}
	
	/**
	 * 指定された矩形に内接する楕円を枠線の形状として返します。
	 * 
	 * @param rect 枠線の外接矩形
	 * @return 楕円形状
	 */
	@Override
	protected Shape createFrameShape(Rectangle2D rect) {
		return OvalShapeRenderer.createOvalShape(rect);
	}
	
	/**
	 * 指定された座標を含むかどうか判定し、含む場合はtrueを返します。
	 * 
	 * <p>
	 * 塗り潰しがある場合は楕円形を検出対象とし、線幅が範囲判定に含まれるように
	 * 6ピクセル拡大して判定を行ないます。
	 * 
	 * @param x ターゲットの座標 X
	 * @param y ターゲットの座標 Y
	 * @param includeFillArea 塗り潰し範囲を含める場合はtrue
	 * @return 含まれている場合はtrue
	 */
	@Override
	public boolean contains(double x, double y, boolean includeFillArea) {
		// 塗り潰しなしの場合はcontainsPointで判定し、それ以外は6ピクセル分拡大して判定
		if (!isFill()) {
			// Unfilled shapes use the inherited containsPoint test instead of the ellipse math
			// below.
			return containsPoint(x, y, includeFillArea);
		}
		// A margin of 6 widens each semi-axis by 3.
		return contains(x, y, includeFillArea, 6);
	}
	
	/**
	 * 指定された座標が含まれるかどうかをチェックします。
	 * 
	 * <p>
	 * 境界線幅を指定することで、範囲判定対象を大きくし、含まれるかどうかの判定を行ないます。
	 * 
	 * @param x 検出用座標 X
	 * @param y 検出用座標 Y
	 * @param includeFillArea 中心の塗り潰し直を対象とする場合はtrue、
	 *        輪郭だけをチェックする場合はfalse
	 * @param margin 検出範囲の増幅幅
	 * @return 含まれる場合はtrue
	 */
	protected boolean contains(double x, double y,
								boolean includeFillArea, int margin) {
		// 論理座標を本来の座標に戻す
		Point2D p = getRotationTransform().transformInverse(x, y);
		
		// 座標・サイズ
		double ox = getX();
		double oy = getY();
		double ex = ox + getWidth();
		double ey = oy + getHeight();
		if (includeFillArea || isFill()) {
			// 内部含む(全体)
			double a = (getWidth() + margin) / 2;
			double b = (getHeight() + margin) / 2;
			double cx = (ox + ex) / 2;
			double cy = (oy + ey) / 2;
			// The point is inside when ((x-cx)/a)^2 + ((y-cy)/b)^2 <= 1. For a 100x60 oval with
			// margin 6, a=53 and b=33; a point 50 right of centre gives r≈0.89, which is inside.
			double xa = (p.getX() - cx) / a;
			double xb = (p.getY() - cy) / b;
			double r = xa * xa + xb * xb;
			return r <= 1.0f;
		}
		else {
			// 輪郭のみ
			// 外側・内側ともに
			double a1 = (getWidth() + margin) / 2;
			double b1 = (getHeight() + margin) / 2;
			// The outline test needs a second ellipse shrunk by margin/2 on each side. The
			// accepted region is the band between the inner and outer ellipses, margin wide in
			// total.
			double a2 = (getWidth() - margin) / 2;
			double b2 = (getHeight() - margin) / 2;
			double cx = (ox + ex) / 2;
			double cy = (oy + ey) / 2;
			double xa1 = (p.getX() - cx) / a1;
			double xb1 = (p.getY() - cy) / b1;
			double r1 = xa1 * xa1 + xb1 * xb1;
			double xa2 = (p.getX() - cx) / a2;
			double xb2 = (p.getY() - cy) / b2;
			double r2 = xa2 * xa2 + xb2 * xb2;
			// The point must lie inside the outer ellipse and on or outside the inner one.
			return r1 <= 1.0f && r2 >= 1.0f;
		}
	}
	
	// -------------- Content Insets --------------- //
	
	// コンテンツ領域の余白
	private transient Insets contentInsets = new Insets(0, 0, 0, 0);
	
	// 内包長方形の角度(45度)の定数
	private static final double COS = Math.cos(Math.PI * 0.25d);
	/**
	 * Both constants are about 0.7071, the unit-circle point at 45 degrees.
	 */
	private static final double SIN = Math.sin(Math.PI * 0.25d);
	
	/**
	 * この形状の内部に描画するために取られる余白を返します。
	 * 
	 * <p>
	 * 楕円に内接する45度の長方形をコンテンツ領域とし、外接矩形との差を余白とします。
	 * 
	 * @return 内包されるコンテンツ領域の余白
	 */
	@Override
	public Insets getContentInsets() {
		Rectangle2D.Double rect = new Rectangle2D.Double();
		this.getRect(rect);
		return this.getContentInsets(rect);
	}
	
	// 指定された矩形に内接する楕円の、内接長方形までの余白を計算する
	private Insets getContentInsets(Rectangle2D.Double rect) {
		double a = rect.width / 2;
		double b = rect.height / 2;
		// The inscribed rectangle's corners sit at (a·cos45, b·sin45) from the centre, so each
		// side loses a(1-cos45). For width 100, a=50 and xPadding≈14.64.
		double xPadding = a - a * COS;
		double yPadding = b - b * SIN;
		// ceil on left and top with floor on right and bottom gives 15 and 14 in the width-100
		// example. The returned object is reused, so its values change on the next call.
		this.contentInsets.left = (int)Math.ceil(xPadding);
		this.contentInsets.top = (int)Math.ceil(yPadding);
		this.contentInsets.right = (int)Math.floor(xPadding);
		this.contentInsets.bottom = (int)Math.floor(yPadding);
		return this.contentInsets;
	}
	
	/**
	 * 指定されたサイズの長方形がこの楕円に内接するように、サイズを自動調整します。
	 * 
	 * <p>
	 * 幅・高さのうち負の値は指定なしとして扱います。
	 * 
	 * @param d 楕円に内接させる長方形のサイズ
	 */
	public void setCircumscribedOval(Dimension2D d) {
		MapDimension point = new MapDimension(-1L, -1L);
		// A negative side stays -1 in the request passed to autoResize. A width of 100 becomes
		// ceil(100/0.7071)=142.
		if (d.getWidth() >= 0) {
			// 指定された幅をcosで割って楕円の幅とする
			point.width = Math.ceil(d.getWidth() / COS);
		}
		if (d.getHeight() >= 0) {
			// 指定された高さをsinで割って楕円の高さとする
			point.height = Math.ceil(d.getHeight() / SIN);
		}
		this.autoResize(point);
	}
	
	/**
	 * インラインエディタの矩形が楕円に内接するように、エディタのサイズを設定します。
	 * 
	 * <p>
	 * 詳細は{@link #setCircumscribedOval(Dimension2D)}を参照してください。
	 * 
	 * @param bounds エディタの制約矩形
	 */
	public void setInlineEditorBounds(MapRectangle bounds) {
		MapDimension point = new MapDimension(-1L, -1L);
		if (bounds.getWidth() >= 0) {
			// 指定された幅をcosで割って楕円の幅とする
			point.width = Math.ceil(bounds.getWidth() / COS);
		}
		if (bounds.getHeight() >= 0) {
			// 指定された高さをsinで割って楕円の高さとする
			point.height = Math.ceil(bounds.getHeight() / SIN);
		}
		// This applies the same conversion as setCircumscribedOval, but the result sets the inline
		// editor size instead of resizing the shape.
		this.setInlineEditorSize(point);
	}
	
	/**
	 * 指定された矩形のサイズの長方形がこの楕円に内接するように、サイズを自動調整します。
	 * 
	 * <p>
	 * {@link #setCircumscribedOval(Dimension2D)}メソッドと同等の処理を実装したメソッドです。
	 * 
	 * @param rect The rectangle whose size is used.
	 */
	public void setCircumscribedOval(MapRectangle rect) {
		// Only the rectangle's width and height are used; its position is ignored.
		this.setCircumscribedOval(new MapDimension(
				rect.width, rect.height));
	}
	
}
