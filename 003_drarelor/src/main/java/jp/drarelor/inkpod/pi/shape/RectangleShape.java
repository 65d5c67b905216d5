package jp.drarelor.inkpod.pi.shape;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.RectangleShapeRenderer;

/**
 * ノードオブジェクト用矩形形状実装クラス。
 */
public class RectangleShape extends AbstractRectangleShape implements IRectangleShape {
	/**
	 * The handle and renderer are transient, so after deserialization they are null and get
	 * rebuilt lazily by their getters.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 矩形タイプ定義。
	 */
	public static final RectangleShapeType TYPE = new RectangleShapeType();

	/**
	 * コンテントインセット。
	 */
	private static Insets contentInsets = new Insets(0, 0, 0, 0);

	/**
	 * ハンドルクラス。
	 */
	private transient RectangleShapeHandle<RectangleShape> handle = null;

	/**
	 * レンダラークラス。
	 */
	private transient RectangleShapeRenderer renderer = null;

	/**
	 * コンストラクタ。
	 * @param object ノードオブジェクト
	 */
	public RectangleShape(PNodeObject object) {
		super(object);
	}

	/**
	 * 複製メソッド。
	 * @return 新しいインスタンス
	 */
	public Object clone() {
		// The clone would otherwise share the handle and renderer, which are bound to the original
		// shape; clearing them makes the getters build new ones for the copy.
		RectangleShape shape = (RectangleShape) super.clone();
		shape.handle = null;
		shape.renderer = null;
		return shape;
	}

	/**
	 * プラグインインターフェースクラスを取得する。
	 * @return プラグインインターフェースクラス
	 */
	public Class<? extends PObjectShape> getPluginInterfaceClass() {
		return PRectangleShape.class;
	}

	/**
	 * タイプを取得する。
	 * @return タイプ
	 */
	public IObjectShapeType getShapeType() {
		return TYPE;
	}

	/**
	 * タイプ名を取得する。
	 * @return タイプ名
	 */
	public String getShapeTypeName() {
		return TYPE.getName();
	}

	/**
	 * ハンドルクラスを取得する。
	 * <p>
	 * 未生成の場合は新規に生成する。
	 * </p>
	 * @return ハンドルクラス
	 */
	public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
		if ( handle == null ) {
			handle = new RectangleShapeHandle<RectangleShape>(this);
		}
		return handle;
	}

	/**
	 * レンダラークラスを取得する。
	 * <p>
	 * 未生成の場合は新規に生成する。
	 * </p>
	 * @return レンダラークラス
	 */
	public RectangleShapeRenderer getRenderer() {
		if ( renderer == null ) {
			renderer = new RectangleShapeRenderer(this);
		}
		return renderer;
	}

	/**
	 * フレーム形状オブジェクトを生成する。
	 * <p>
	 * 回転を考慮せずにそのまま返す。
	 * </p>
	 * @param rect レクタングル
	 * @return フレーム形状
	 */
	protected Shape createFrameShape(Rectangle2D rect) {
		return RectangleShapeRenderer.createRectangleShape(rect);
	}

	/**
	 * 指定した点を含むか判定する。
	 * <p>
	 * フレーム座標系の点を受け取る。
	 * </p>
	 * @param x X座標
	 * @param y Y座標
	 * @param includeFillArea 塗りつぶし領域も判定
	 * @return 含まれている場合はtrue
	 */
	public boolean contains(double x, double y, boolean includeFillArea) {
		// Unfilled shapes use the superclass hit test; filled shapes use a 6 px tolerance band.
		if ( !isFill() ) {
			return super.contains(x, y, includeFillArea);
		}
		return contains(x, y, includeFillArea, 6);
	}
	protected boolean contains(double x, double y, boolean includeFillArea, int margin) {
		// The point is mapped back through the rotation first, so the bounds checks below work in
		// unrotated coordinates.
		Point2D p = getRotationTransform().transformInverse(x, y);
		x = p.getX();
		y = p.getY();
		// Half the margin is applied on each side of an edge; a margin of 6 gives a 3 px band, and
		// an odd margin loses its remainder.
		int hm = margin >> 1;

		double ox = getX();
		double oy = getY();
		double ex = ox + getWidth();
		double ey = oy + getHeight();

		// Only a hit on the four edge bands counts when neither fill nor the fill area is asked
		// for; otherwise any point within the enlarged bounds counts.
		if ( !includeFillArea && !isFill() ) {
			return (ox-hm <= x && oy-hm <= y && ox+hm >= x && ey+hm >= y) ||			// 左辺
					(ox-hm <= x && oy-hm <= y && ex+hm >= x && oy+hm >= y) ||			// 上辺
					(ex-hm <= x && oy-hm <= y && ex+hm >= x && ey+hm >= y) ||			// 右辺
					(ox-hm <= x && ey-hm <= y && ex+hm >= x && ey+hm >= y);			// 底辺
		}
		return (ox-hm <= x && oy-hm <= y && ex+hm >= x && ey+hm >= y);					// 全領域
	}

	/**
	 * コンテントインセットを取得する。
	 * @return インセット
	 */
	public Insets getContentInsets() {
		// One static Insets instance is shared by every rectangle shape, so changing the returned
		// object affects all of them.
		return contentInsets;
	}
}
