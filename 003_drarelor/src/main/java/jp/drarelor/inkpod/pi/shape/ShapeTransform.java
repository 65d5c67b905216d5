package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.model.PGroupObject;

/**
 * The transform methods convert display coordinates to stored model coordinates, and the
 * transformInverse methods convert back. Overloads that take a target point fill it in, or create
 * a new point when it is null.
 */
public interface ShapeTransform {

	/**
	 * 変換を取得します。
	 * @return 変換
	 */
	public AffineTransform getTransform();

	/**
	 * 見えない表記へ変換可能な変換を取得します。
	 * @return 見えない表記へ変換可能な変換
	 */
	public AffineTransform getConcatenatedTransform();

	/**
	 * 指定された図形上表記へ変換可能な変換を取得します。
	 * @param container 図形上表記の親変換コンテナ
	 * @return 図形上表記へ変換可能な変換
	 */
	public AffineTransform getConcatenatedTransform(PGroupObject container);

	/**
	 * 指定した座標を格納モデルの見えない座標に変換します。
	 * @param x X座標
	 * @param y Y座標
	 * @return 見えない座標点
	 */
	public Point2D transform(double x, double y);

	/**
	 * 図形上表記の座標を見えない表記に変換します。
	 * @param p1 変換元の図形上表記座標
	 * @return 変換後の見えない表記座標（新規インスタンス）
	 */
	public Point2D transform(Point2D p1);

	/**
	 * 図形上表記の座標を見えない表記に変換します。
	 * @param p1 変換元の図形上表記座標
	 * @param p2 変換後の座標を設定するインスタンス。引数がnullの場合、新しくインスタンスを作成します。
	 * @return 変換後の見えない表記座標
	 */
	public Point2D transform(Point2D p1, Point2D p2);

	/**
	 * 見えない表記の座標を図形上表記に変換します。
	 * @param x X座標
	 * @param y Y座標
	 * @return 図形上表記座標
	 */
	public Point2D transformInverse(double x, double y);

	/**
	 * 見えない表記の座標を図形上表記に変換します。
	 * @param p1 変換元の見えない表記座標
	 * @return 変換後の図形上表記座標（新規インスタンス）
	 */
	public Point2D transformInverse(Point2D p1);

	/**
	 * 見えない表記の座標を図形上表記に変換します。
	 * @param p1 変換元の見えない表記座標
	 * @param p2 変換後の座標を設定するインスタンス。引数がnullの場合、新しくインスタンスを作成します。
	 * @return 変換後の図形上表記座標
	 */
	public Point2D transformInverse(Point2D p1, Point2D p2);

	/**
	 * 指定された座標を、見えない表記に変換します。
	 * @param p1 変換元の図形上表記座標
	 * @return 見えない表記座標（新規インスタンス）
	 */
	@Deprecated
	public MapPoint transform(MapPoint p1);

	/**
	 * 指定された座標を、見えない表記に変換します。
	 * @param p1 変換元の図形上表記座標
	 * @param p2 変換後の座標を設定するインスタンス。引数がnullの場合、新しくインスタンスを作成します。
	 * @return 見えない表記座標
	 */
	@Deprecated
	public MapPoint transform(MapPoint p1, MapPoint p2);

	/**
	 * 指定された座標を、図形上表記に変換します。
	 * @param p1 変換元の見えない表記座標
	 * @return 図形上表記座標（新規インスタンス）
	 */
	@Deprecated
	public MapPoint transformInverse(MapPoint p1);

	/**
	 * 指定された座標を、図形上表記に変換します。
	 * @param p1 変換元の見えない表記座標
	 * @param p2 変換後の座標を設定するインスタンス。引数がnullの場合、新しくインスタンスを作成します。
	 * @return 図形上表記座標
	 */
	@Deprecated
	public MapPoint transformInverse(MapPoint p1, MapPoint p2);

}
