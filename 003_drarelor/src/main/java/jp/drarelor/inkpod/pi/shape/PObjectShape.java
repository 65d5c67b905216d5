package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;

/**
 * オブジェクトの描画を担うクラスのインタフェース。
 *
 */
public interface PObjectShape {

    /**
     * 関連しているオブジェクトパラメーターを取得する。
     * 
     * @return オブジェクトパラメーター
     */
    PMapObject getObject();

    /**
     * このオブジェクトシェイプに関連しているオブジェクトシェイプ種別クラスを取得する。
     *
     * @return オブジェクトシェイプ種別クラス
     */
    IObjectShapeType getShapeType();

    /**
     * システムによるオブジェクト描画を求めるシェイプであれば、非null値を返す。
     *
     * @return オブジェクト描画クラス
     */
    ShapeRenderer getRenderer();

    /**
     * このオブジェクトシェイプ種別のシステム内名称を取得する。
     *
     * @return シェイプ種別システム内名称
     */
    String getShapeTypeName();

    /**
     * オブジェクトの描画テキストを取得する。
     *
     * @return テキスト
     */
    String getText();

    /**
     * このシェイプの全てのテキストを検索するために取得する。
     *
     * @return 全てのテキスト
     */
    String[] getSearchableText();

    /**
     * このオブジェクトシェイプの境界ボックスの移動が利用者操作により
     * 可能ならば、真を返す。
     *
     * @return 移動可能ならば真
     */
    boolean isBoundsMovable();

    /**
     * このオブジェクトシェイプの境界ボックスのリサイズが利用者操作により
     * 可能ならば、真を返す。
     *
     * @return リサイズ可能ならば真
     */
    boolean isBoundsResizable();

    /**
     * このオブジェクトシェイプの境界ボックスの縦方向のリサイズが利用者操作で
     * 可能ならば、真を返す。
     *
     * @return 縦方向にリサイズ可能ならば真
     */
    boolean isVerticalResizable();

    /**
     * このオブジェクトシェイプの境界ボックスの横方向のリサイズが利用者操作で
     * 可能ならば、真を返す。
     *
     * @return 横方向にリサイズ可能ならば真
     */
    boolean isHorizontalResizable();

    /**
     * このオブジェクトシェイプの境界ボックスを取得する。
     *
     * @return 境界ボックス
     */
    Rectangle2D getBounds();

    /**
     * このオブジェクトシェイプの境界ボックスを取得する。
     *
     * @param out 結果を格納する矩形
     * @return 境界ボックス
     */
    Rectangle2D getBounds(final Rectangle2D out);

    /**
     * このオブジェクトシェイプの境界ボックスを設定する。
     *
     * @param bounds 境界ボックス
     */
    void setBounds(final Rectangle2D bounds);

    /**
     * オブジェクトの位置を取得する。
     *
     * @return 回転前のオブジェクトの位置
     */
    Point2D getLocation();
    
    /**
     * オブジェクトの位置を取得する。
     *
     * @param out 結果を格納する点
     * @return 回転前のオブジェクトの位置
     */
    Point2D getLocation(final Point2D out);

    /**
     * オブジェクトの回転前の位置を設定する。
     * 
     * @param loc 回転前の位置
     */
    void setLocation(final MapPoint loc);

    /**
     * オブジェクトの回転前の位置を設定する。
     * 
     * @param loc 回転前の位置
     */
    void setLocation(final Point2D loc);

    /**
     * オブジェクトの回転前の位置を設定する。
     * 
     * @param x 回転前のx座標
     * @param y 回転前のy座標
     */
    void setLocation(final long x, final long y);

    /**
     * オブジェクトの回転前の位置を設定する。
     * 
     * @param x 回転前のx座標
     * @param y 回転前のy座標
     */
    void setLocation(final double x, final double y);

    /**
     * オブジェクトの中心点を取得する。
     *
     * @return 回転後のオブジェクトの中心点
     */
    Point2D getCenterPoint();

    /**
     * オブジェクトの中心点を取得する。
     *
     * @param out 結果を格納する点
     * @return 回転後のオブジェクトの中心点
     */
    Point2D getCenterPoint(final Point2D out);

    /**
     * オブジェクトの回転角度を設定する。
     * 
     * @param rotation 回転角度
     */
    void setRotation(final double rotation);

    /**
     * オブジェクトの回転角度を取得する。
     *
     * @return 回転角度
     */
    double getRotation();

    /**
     * オブジェクトが反転されているか否かを取得する。
     * 
     * @return 反転されていれば真
     */
    boolean isFlip();

    /**
     * オブジェクトを反転するか否かを設定する。
     * 
     * @param flip 反転する場合は真
     */
    void setFlip(final boolean flip);

    /**
     * オブジェクトを垂直方向に反転する。
     */
    void flipVertical();
    
    /**
     * オブジェクトを水平方向に反転する。
     */
    void flipHorizontal();

    /**
     * オブジェクトの描画位置を補正するための回転オブジェクトを取得する。
     *
     * @return 回転オブジェクト
     */
    RotationTransform getRotationTransform();

    /**
     * このオブジェクトシェイプの回転を含まない境界ボックスを取得する。
     *
     * @return 境界ボックス
     */
    Rectangle2D getRawBounds();

    /**
     * この四角形オブジェクトが、ポイントを含んでいる場合に真を返す。
     * @param x ポイントのX座標
     * @param y ポイントのY座標
     * @param borderSkip 外枠線を除くか否か
     * @return 四角形オブジェクトが指定にポイントを含む場合に真
     */
    boolean contains(final double x, final double y, final boolean borderSkip);

    /**
     * この四角形オブジェクトと指定された Rectangle2D との交差を判定する。
     * @param rect 指定された Rectangle2D
     * @param borderSkip 外枠線を除くか否か
     * @return 四角形オブジェクトと指定の Rectangle2D がこの四角形オブジェクトと交差する場合、true。そうでない場合は false
     */
    boolean intersects(final Rectangle2D rect, final boolean borderSkip);

    /**
     * シェイプが編集中か否かを取得する。
     *
     * @return 編集中なら真
     */
    boolean isEditing();

    /**
     * 各種パラメーターをオブジェクトシェイプに反映させる。
     *
     */
    void updateShape();

    /**
     * オブジェクトのサイズ自動調整が必要であることをマークする。
     *
     */
    void readyAutoReshape();

    /**
     * オブジェクトのサイズ自動調整を行う。
     *
     */
    void autoReshape();

    /**
     * オブジェクトのサイズ自動調整を行う。
     *
     * @param force 強制的にサイズ自動調整を行う場合は真
     */
    void autoReshape(final boolean force);
}
