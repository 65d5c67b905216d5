package jp.drarelor.inkpod.pi.editor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;

/**
 * エディタ画面の座標変換用メソッドをパブリック化したインターフェイス
 *
 */
public interface EditorViewConfiguration {

	/**
	 * 走査オフセットのX座標を取得します。
	 * @return	走査オフセットX座標
	 */
	long getOffsetX();
	
	/**
	 * 走査オフセットのY座標を取得します。
	 * @return	走査オフセットY座標
	 */
	long getOffsetY();
	
	/**
	 * 走査オフセットを取得します。
	 * @param dest	結果格納先
	 * @return	走査オフセット
	 */
	MapPoint getOffset(final MapPoint dest);
	
	/**
	 * 走査オフセットを取得します。
	 * @return	走査オフセット
	 */
    MapPoint getOffset();

    /**
     * マップ座標を画面座標に変換します。
     * @param src	変換元座標
     * @return	画面座標
     */
    Point toScreenPoint(final MapPoint src);

    /**
     * マップ座標を画面座標に変換します。
     * @param dest	結果格納先
     * 				換算済みに座標の場合は、この関数を経由せずにxとyの指定を行う
     * 				座標変換を行う場合にnewして渡すと都合よい。
     * @param src	変換元座標
     * @return	画面座標
     */
    Point toScreenPoint(
    		final Point dest,
    		final MapPoint src);

    /**
     * マップ座標を画面座標に変換します。
     * @param x 座標X
     * @param y 座標Y
     * @return	画面座標
     */
    Point toScreenPoint(
    		final long x,
    		final long y);

    /**
     * マップ座標を画面座標に変換します。
     * @param dest	結果格納先
     * 				換算済みに座標の場合は、この関数を経由せずにxとyの指定を行う
     * 				座標変換を行う場合にnewして渡すと都合よい。
     * @param x 座標X
     * @param y 座標Y
     * @return	画面座標
     */
    Point toScreenPoint(
    		final Point dest,
    		final long x,
    		final long y);

    /**
     * マップ座標を画面座標に変換します。
     * @param src	変換元座標
     * @return	画面座標
     */
    Point2D toScreenPoint2D(final MapPoint src);

    /**
     * マップ座標を画面座標に変換します。
     * @param src	変換元座標
     * @return	画面座標
     */
    Point2D toScreenPoint2D(final Point2D src) ;

    /**
     * マップ座標を画面座標に変換します。
     * @param dest	結果格納先
     * 				換算済みに座標の場合は、この関数を経由せずにxとyの指定を行う
     * 				座標変換を行う場合にnewして渡すと都合よい。
     * @param src	変換元座標
     * @return	画面座標
     */
    Point2D toScreenPoint2D(
    		final Point2D dest,
    		final MapPoint src);
        	
    /**
     * マップ座標を画面座標に変換します。
     * @param x 座標X
     * @param y 座標Y
     * @return	画面座標
     */
    Point2D toScreenPoint2D(
    		final long x,
    		final long y);
        	
    /**
     * マップ座標を画面座標に変換します。
     * @param x 座標X
     * @param y 座標Y
     * @return	画面座標
     */
    Point2D toScreenPoint2D(
    		final double x,
    		final double y);
        	
    /**
     * マップ座標を画面座標に変換します。
     * @param dest	結果格納先
     * 				換算済みに座標の場合は、この関数を経由せずにxとyの指定を行う
     * 				座標変換を行う場合にnewして渡すと都合よい。
     * @param x 座標X
     * @param y 座標Y
     * @return	画面座標
     */
    Point2D toScreenPoint2D(
    		final Point2D dest,
    		final long x,
    		final long y);
        	
    /**
     * マップ座標を画面座標に変換します。
     * @param dest	結果格納先
     * 				換算済みに座標の場合は、この関数を経由せずにxとyの指定を行う
     * 				座標変換を行う場合にnewして渡すと都合よい。
     * @param src 変換元座標
     * @return	結果格納先
     */
    Point2D toScreenPoint2D(
    		final Point2D dest,
    		final Point2D src);
        	
    /**
     * マップ座標を画面座標に変換します。
     * @param dest	結果格納先
     * 				換算済みに座標の場合は、この関数を経由せずにxとyの指定を行う
     * 				座標変換を行う場合にnewして渡すと都合よい。
     * @param x 座標X
     * @param y 座標Y
     * @return	画面座標
     */
    Point2D toScreenPoint2D(
    		final Point2D dest,
    		final double x,
    		final double y);

    /**
     * マップ矩形を画面矩形に変換します。
     * @param src	変換元座標
     * @return	画面座標
     */
    Rectangle toScreenBounds(final MapRectangle src);

    /**
     * マップ矩形を画面矩形に変換します。
     * @param src	変換元座標
     * @return	画面座標
     */
    Rectangle toScreenBounds(final Rectangle2D src);
    		
    /**
     * マップ矩形を画面矩形に変換します。
     * @param dest	結果格納先
     * 				換算済みに座標の場合は、この関数を経由せずにxとyの指定を行う
     * 				座標変換を行う場合にnewして渡すと都合よい。
     * @param src	変換元座標
     * @return	結果格納先
     */
    Rectangle toScreenBounds(
    		final Rectangle dest,
    		final Rectangle2D src);

    /**
     * マップ矩形を画面矩形に変換します。
     * @param src	変換元座標
     * @return	画面座標
     */
    Rectangle2D toScreenBounds2D(final MapRectangle src);
        	
    /**
     * マップ矩形を画面矩形に変換します。
     * @param src	変換元座標
     * @return	画面座標
     */
    Rectangle2D toScreenBounds2D(final Rectangle2D src);
        	
    /**
     * マップ矩形を画面矩形に変換します。
     * @param dest	結果格納先
     * 				換算済みに座標の場合は、この関数を経由せずにxとyの指定を行う
     * 				座標変換を行う場合にnewして渡すと都合よい。
     * @param src	変換元座標
     * @return	結果格納先
     */
    Rectangle toScreenBounds(
    		final Rectangle dest,
    		final MapRectangle src);

    /**
     * マップ矩形を画面矩形に変換します。
     * @param dest	結果格納先
     * 				換算済みに座標の場合は、この関数を経由せずにxとyの指定を行う
     * 				座標変換を行う場合にnewして渡すと都合よい。
     * @param src	変換元座標
     * @return	結果格納先
     */
    Rectangle2D toScreenBounds2D(
    		final Rectangle2D dest,
    		final MapRectangle src);

    /**
     * マップ矩形を画面矩形に変換します。
     * @param dest	結果格納先
     * 				換算済みに座標の場合は、この関数を経由せずにxとyの指定を行う
     * 				座標変換を行う場合にnewして渡すと都合よい。
     * @param src	変換元座標
     * @return	結果格納先
     */
    Rectangle2D toScreenBounds2D(
    		final Rectangle2D dest,
    		final Rectangle2D src);
        	
    /**
     * 画面座標をマップ座標に変換します。
     * @param src	変換元座標
     * @return	マップ座標
     */
    MapPoint toMapPoint(final Point src);

    /**
     * 画面座標をマップ座標に変換します。
     * @param src	変換元座標
     * @return	マップ座標
     */
    Point2D toMapPoint2D(final Point src);
    
    /**
     * 画面座標をマップ座標に変換します。
     * @param x	画面座標X
     * @param y	画面座標Y
     * @return	マップ座標
     */
    MapPoint toMapPoint(
			final int x,
			final int y);
    
    /**
     * 画面座標をマップ座標に変換します。
     * @param x	画面座標X
     * @param y	画面座標Y
     * @return	マップ座標
     */
    Point2D toMapPoint2D(
			final int x,
			final int y);

    /**
     * 画面座標をマップ座標に変換します。
     * @param src	変換元座標
     * @return	マップ座標
     */
    MapRectangle toMapRectangle(final Rectangle src);
    
    /**
     * 画面座標をマップ座標に変換します。
     * @param src	変換元座標
     * @return	マップ座標
     */
    Rectangle2D toMapRectangle2D(final Rectangle src);

    /**
     * 表示倍率を取得します。
     * @return	表示倍率
     */
    double getScale();

    /**
     * 座標をグリッドに合わせます。
     * @param src	変換元座標
     */
    void alignOnGrid(final MapPoint src);
    
    /**
     * 座標をグリッドに合わせます。
     * @param src	変換元座標
     */
    void alignOnGrid(final Point2D src);

    /**
     * マップ座標のX座標をグリッドに合わせます。
     * @param x	マップ座標
     * @return	グリッドに合わせたマップ座標
     */
    long alignOnXGrid(long x);

    /**
     * マップ座標のY座標をグリッドに合わせます。
     * @param y	マップ座標
     * @return	グリッドに合わせたマップ座標
     */
    long alignOnYGrid(long y);

    /**
     * マップ座標のX座標をグリッドに合わせます。
     * @param x	マップ座標
     * @return	グリッドに合わせたマップ座標
     */
    double alignOnXGrid(double x);

    /**
     * マップ座標のY座標をグリッドに合わせます。
     * @param y	マップ座標
     * @return	グリッドに合わせたマップ座標
     */
    double alignOnYGrid(double y);

    /**
     * マップ座標を画面座標に変換するためのアフィン変換を取得します。
     * オフセットを含みません。(スケーリングを行う変換行列を取得します)
     * @return	アフィン変換
     */
    AffineTransform getTransform();
}
