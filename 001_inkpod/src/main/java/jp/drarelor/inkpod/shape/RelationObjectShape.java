package jp.drarelor.inkpod.shape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.map.RelationObject;

/**
 * 関係を示すモデルは、このインターフェースを実装する必要がある。
 *
 */
public interface RelationObjectShape extends ObjectShape<RelationObject> {
	
	/**
	 * 直線の開始点の座標を取得します。
	 * @return　直線の開始点の座標
	 */
	Point2D getLineStartPoint();
	
	/**
	 * 直線の開始点の座標を取得します。
	 * @return　直線の開始点の座標
	 */
	Point2D getLineStartPoint(Point2D p);
	
	/**
	 * 直線の開始点の座標を設定します。
	 * @param p　直線の開始点の座標
	 */
	void setLineStartPoint(Point2D p);
	
	/**
	 * 直線の終点の座標を取得します。
	 * @return　直線の終点の座標
	 */
	Point2D getLineEndPoint();
	
	/**
	 * 直線の終点の座標を取得します。
	 * @return　直線の終点の座標
	 */
	Point2D getLineEndPoint(Point2D p);
	
	/**
	 * 直線の終点の座標を設定します。
	 * @param p　直線の終点の座標
	 */
	void setLineEndPoint(Point2D p);
	
	/**
	 * 図形の開始点の座標を取得します。<br>
	 * 結んでいる図形の中心点からの角度を取得して、当直線の終点の座標と図形の外周の交差点の
	 * 座標を返します。
	 * 関係先がない場合は、中心点を返します。
	 * @return　図形の開始点の座標を取得します
	 */
	Point2D getStartPoint();
	
	/**
	 * 図形の終点の座標を取得します。<br>
	 * 結んでいる図形の中心点からの角度を取得して、当直線の終点の座標と図形の外周の交差点の
	 * 座標を返します。
	 * 関係先がない場合は、中心点を返します。
	 * @return　図形の終点の座標を取得します
	 */
	Point2D getEndPoint();

	/**
	 * 直線の開始点が接続しているかを判定します。
	 * @return　接続している場合は、<code>true</code>
	 */
	boolean isLineStartPointConnected();
	
	/**
	 * 直線の終点が接続しているかを判定します。
	 * @return　接続している場合は、<code>true</code>
	 */
	boolean isLineEndPointConnected();
	
	/**
	 * 直線の開始点につける矢印の種類を指定します。
	 * @param arrowShapeTypeName　矢印の種類
	 */
	void setStartArrowShapeName(String arrowShapeTypeName);
	
	/**
	 * 直線の開始点につける矢印の種類を取得します。
	 * @return矢印の種類
	 */
	String getStartArrowShapeName();
	
	/**
	 * 直線の終点につける矢印の種類を指定します。
	 * @param arrowShapeTypeName　矢印の種類
	 */
	void setEndArrowShapeName(String arrowShapeTypeName);
	
	/**
	 * 直線の終点につける矢印の種類を取得します。
	 * @return矢印の種類
	 */
	String getEndArrowShapeName();
	
	/**
	 * テキストボックスの領域を取得します。<br>
	 * @return　テキストボックスの領域
	 */
	Rectangle2D getTextBoxBounds();
	
	/**
	 * 直線の開始点および終了点の位置を移動させます。<br>
	 * @param start　開始点
	 * @param end　終了点
	 */
	void moveLineEdgePoint(Point2D start, Point2D end);
}
