package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.model.PGroupObject;

/** 図形の座標変換を扱うためのインターフェース。
 */
public interface ShapeTransform {
	
	/**
	 * この座標変換を返す。
	 * @return
	 */
	AffineTransform getTransform();
	
	/** 親の座標変換を積算した座標変換を返す。
	 * @return
	 * @see getTransform()
	 */
	AffineTransform getConcatenatedTransform();
	
	/** 指定したグループまでの座標変換を積算した座標変換を返す。
	 * @param group 
	 * @return
	 * @see getConcatenatedTransform()
	 */
	AffineTransform getConcatenatedTransform(PGroupObject group);
	
	/** 座標 (x, y) をこの座標変換で変換した結果を返す。
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	Point2D transform(double x, double y);

	/** 座標 (x, y) をこの座標変換の逆変換で変換した結果を返す。
	 * @param x
	 * @param y
	 * @return
	 */
	Point2D transformInverse(double x, double y);
	
	/** srcにこの座標変換をかけた結果をdstに格納して返す。
	 * 
	 * @param src 
	 * @param dst 
	 * @return
	 */
	Point2D transform(Point2D src, Point2D dst);

	/**
	 * srcにこの座標変換をかけた結果を返す。
	 * 
	 * @param src
	 * @return
	 */
	Point2D transform(Point2D src);

	/**
	 * srcにこの座標変換の逆変換をかけた結果を返す。
	 * 
	 * @param src
	 * @return 
	 * @see #transform(Point2D)
	 */
	Point2D transformInverse(Point2D src);

	/**
	 * srcにこの座標変換の逆変換をかけた結果をdstに格納して返す。
	 * 
	 * @param src
	 * @param dst
	 * @return 
	 * @see #transform(Point2D, Point2D)
	 */
	Point2D transformInverse(Point2D src, Point2D dst);
	
	/**
	 * srcにこの座標変換をかけた結果を返す。
	 * 
	 * @param src 
	 * @return
	 */
	MapPoint transform(MapPoint src);

	/** srcにこの座標変換をかけた結果をdstに格納して返す。
	 * 
	 * @param src 
	 * @param dst 
	 * @return 
	 * @see #transform(MapPoint)
	 */
	MapPoint transform(MapPoint src, MapPoint dst);

	/**
	 * srcにこの座標変換の逆変換をかけた結果を返す。
	 * @param src
	 * @return 
	 * @see #transform(MapPoint)
	 */
	MapPoint transformInverse(MapPoint src);

	/** srcにこの座標変換の逆変換をかけた結果をdstに格納して返す。
	 * 
	 * @param src 
	 * @param dst 
	 * @return
	 */
	MapPoint transformInverse(MapPoint src, MapPoint dst);
}
