/*
 * Contract for the visual form of one map object of type T, linking the object to its renderer and
 * its shape type. Editing runs through readyEditing, beginEditing, cancelEditing and endEditing,
 * each returning a boolean, with isEditing reporting the state. Dependency queries for editing,
 * rendering and location each come in two forms: one returns a new set, the other adds into a set
 * the caller supplies, so results for several shapes can be merged. Geometry covers canvas bounds,
 * transformable bounds relative to a parent group, rendering bounds, location, centre and
 * connection points. It also covers rotation and flipping. postDeserialzied follows
 * deserialization.
 */
package jp.drarelor.inkpod.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Set;

import jp.drarelor.inkpod.editor.HandleTarget;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.shape.event.ShapeDragListener;

/**
 * <p>
 * オブジェクト表現インタフェース
 * </p>
 */
public interface ObjectShape<T extends MapObject<T>> extends Serializable, Cloneable, HandleTarget, IdentifiedObject {
    //プロパティ変更通知リスナ追加
    void addPropertyChangeListener(PropertyChangeListener listener);

    //プロパティ変更通知リスナ追加
    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    //プロパティ変更通知リスナ削除
    void removePropertyChangeListener(PropertyChangeListener listener);

    //プロパティ変更通知リスナ削除
    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

    //シェイプドラッグ開始リスナを追加
    void addShapeDragListener(ShapeDragListener listener);

    //シェイプドラッグ開始リスナを削除
    void removeShapeDragListener(ShapeDragListener listener);

    //オブジェクトシェイプタイプを取得する
    ObjectShapeType<T> getObjectShapeType();

    //対応するオブジェクトを取得する
    T getMapObject();

    //オブジェクトレンダラを取得する
    ObjectRenderer getObjectRenderer();

    //オブジェクト編集の準備を行う
    boolean readyEditing();

    //オブジェクト編集を開始する
    boolean beginEditing();

    //編集をキャンセルする
    boolean cancelEditing();

    //編集を完了する
    boolean endEditing();

    //編集中かを取得する
    boolean isEditing();

    //オブジェクトの編集時に連動して編集されるオブジェクトを返す
    Set<ObjectShape<? extends MapObject>> getEditingDependShapes();

    //オブジェクトの編集時に連動して編集されるオブジェクトを返す
    Set<ObjectShape<? extends MapObject>> getEditingDependShapes(Set<ObjectShape<? extends MapObject>> shapes);
    
    //オブジェクトが自身のレンダリングに依存するオブジェクトを返す
    Set<ObjectShape<? extends MapObject>> getRenderingDependShapes();

    //オブジェクトが自身のレンダリンクに依存するオブジェクトを返す
    Set<ObjectShape<? extends MapObject>> getRenderingDependShapes(Set<ObjectShape<? extends MapObject>> shapes);

    //オブジェクトが自身の位置座標に依存するオブジェクトを返す
    Set<ObjectShape<? extends MapObject>> getLocationDependShapes();

    //オブジェクトが自身の位置座標に依存するオブジェクトを追加する
    Set<ObjectShape<? extends MapObject>> getLocationDependShapes(Set<ObjectShape<? extends MapObject>> shapes);

    //このオブジェクトに依存するオブジェクトの集合を返す
    Set<PObjectShape> getDependentShapes(Set<PObjectShape> shapes);

    //このオブジェクトと同時に編集することでその編集結果が暗示される
    Set<PObjectShape> getImpliedlyEditedShapes(Set<PObjectShape> shapes);

    //オブジェクトを選択することができるか否かを返す
    boolean isSelectable();

    //自身のクローンを作成する
    Object clone() throws CloneNotSupportedException;

    //マップオブジェクトを指定して自身のクローンを作成する
    ObjectShape<T> clone(T object);

    //オブジェクトに付加を与えてShapeを更新する
    void updateShape();

    //再整形の準備を行う
    void readyAutoReshape();

    //再整形を行う
    void autoReshape();
    
    //レンダリングに伴う再整形指定を反映する
    void applyRenderingAutoReshape();

    //自身のShapeDependantオブジェクトのShapeが変更されたことを通知する
    void shapeWillBeChanged(ObjectShape shape);

    //オブジェクトとの依存関係を解除
    void detachFromObject();

    //コンポーネントを除去する
    public void dispose();
    
    /**
     * テキストを取得する.
     * 
     * @return テキスト
     */
    String getText();

    /**
     * テキストを変更する.
     * 
     * @param str
     *            テキスト
     */
    void setText(String str);

    /**
     * テキスト検索用の文字列を取得する.
     * 
     * @return テキスト
     */
    String[] getSearchableText();

    /**
     * シェイプの移動が変更可能か.
     * 
     * @return 変更可能な場合、true すなわち最初の状態では移動した場合、元に戻るが くっついた線とかの関係でオブジェクト側で、移動可能にしている場合は
     *         falseを返す
     */
    boolean isBoundsMovable();

    /**
     * キャンバスに表示されるほうの境界矩形に対してリサイズ可能か？
     */
    boolean isBoundsResizable();

    /**
     * キャンバスに表示されるほうの境界矩形に対して縦方向にリサイズ可能か？
     */
    boolean isVerticalResizable();

    /**
     * キャンバスに表示されるほうの境界矩形に対して横方向にリサイズ可能か？
     */
    boolean isHorizontalResizable();

    //キャンバスに表示される矩形を返す
    Rectangle2D getBounds();

    //キャンバスに表示される矩形を返す
    Rectangle2D getBounds(Rectangle2D r2d);

    //キャンバスに表示される矩形を設定する
    void setBounds(Rectangle2D bounds);

    //平行移動、リサイズ後の矩形設定で使用する矩形を返す
    Rectangle2D getObsoleteTransformableBounds(PGroupObject parent);

    //平行移動、リサイズ後の矩形設定で使用する矩形を返す
    Rectangle2D getObsoleteTransformableBounds(Rectangle2D r2d, PGroupObject parent);

    //平行移動、リサイズ後の矩形設定で使用する矩形を返す
    Rectangle2D getTransformableBounds(PGroupObject parent);

    //平行移動、リサイズ後の矩形設定で使用する矩形を返す
    Rectangle2D getTransformableBounds(Rectangle2D r, PGroupObject parent);

    //描画時に実際に使用する矩形を返す
    MapRectangle getRenderingBounds();

    //描画時に実際に使用する矩形を返す
    MapRectangle getRenderingBounds(MapRectangle r);

    //描画時に実際に使用する矩形を返す
    Rectangle2D getRenderingBounds2D();

    //描画時に実際に使用する矩形を返す
    Rectangle2D getRenderingBounds2D(Rectangle2D r);
    
    //サンプル表示時のサイズ矩形設定
    void setSampleShapeBounds(MapRectangle r);

    //始点を返す
    Point2D getLocation();

    //始点を返す
    Point2D getLocation(Point2D p);

    //始点を設定する。座標はMapPointにより指定。
    void setLocation(MapPoint location);

    //始点を設定する。座標はPoint2Dにより指定
    void setLocation(Point2D location);

    //始点を設定する。座標はx,yにより指定
    void setLocation(long x, long y);

    //始点を設定する。座標はx,yにより指定
    void setLocation(double x, double y);

    //中心点を返す
    Point2D getCenterPoint();

    //中心点を返す
    Point2D getCenterPoint(Point2D p);

    //本体範囲の中心点を返す
    Point2D getConnectionPoint(Point2D direction);

    //本体範囲の中心点を返す
    Point2D getConnectionPoint(Point2D direction, Point2D startPoint);

    //座標pが範囲内にあるか
    public boolean contains(double x, double y, boolean includeBounds);

    //Shapeの変形が無効であることを通知する
    void invalidateTransform();

    //Shapeを変形する
    void transformShape(AffineTransform at);

    //回転変形に対する回転角の取得と設定
    public RotationTransform getRotationTransform();

    //回転角の設定
    public void setRotation(double radAngle);

    //回転の中心点の設定
    public void setRotationCenterPoint(Point2D p);

    //回転の中心点の取得
    public Point2D getRotationCenterPoint();

    //回転角を返す
    public double getRotation();

    /**
     * setFlip and isFlip are a setter and getter for one boolean flip flag. The rotation members
     * above keep an angle and a centre point, but this flag holds no axis or centre of its own.
     */
    public void setFlip(boolean isFlip);
    /**
     * Reports the flag last given to setFlip. The interface does not say how flipHorizontal or
     * flipVertical change it.
     */
    public boolean isFlip();
    /**
     * Takes no argument, so it acts on the shape's current state rather than setting a value. This
     * differs from setFlip.
     */
    public void flipHorizontal();
    /**
     * The vertical counterpart of flipHorizontal, also taking no argument.
     */
    public void flipVertical();
    
    //デシリアライズ後の後処理を行う.
    void postDeserialzied();
}
