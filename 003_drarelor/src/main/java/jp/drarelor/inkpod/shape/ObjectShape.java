/*
 * Declares the application-side view of a shape drawn for a map object. It covers the shape's type
 * and object, its renderer and listeners, the editing lifecycle, and the sets of shapes tied to it
 * for editing, rendering and location. It also covers geometry and hit tests, rotation and
 * flipping, text, cloning and disposal. Editing is prepared with readyEditingShape, then begun,
 * then ended or cancelled, each step reporting success as a boolean.
 */
package jp.drarelor.inkpod.shape;

import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Set;

import jp.drarelor.inkpod.editor.HandleTarget;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.shape.event.ShapeDragListener;

/**
 * オブジェクトの形状表現クラス
 */
public interface ObjectShape<T extends MapObject<T>>
        extends Serializable, Cloneable, HandleTarget, IdentifiedObject {

    /**
     * Listeners can watch all properties or one named property; each remove overload mirrors an
     * add overload.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void addShapeDragListener(ShapeDragListener listener);

    void removeShapeDragListener(ShapeDragListener listener);

    /**
     * The shape type and the map object share the type parameter T, so a shape for a NodeObject
     * reports an ObjectShapeType<NodeObject>.
     */
    public ObjectShapeType<T> getObjectShapeType();

    public T getMapObject();

    ObjectRenderer getObjectRenderer();

    /**
     * シェイプの編集準備を行うメソッド.<br>
     * 開始時にお互いに依存するシェイプを一括で設定する
     *
     * @return すでに別の編集が始まっている場合はfalse, 編集開始可能の場合にtrue
     */
    public boolean readyEditingShape();

    /**
     * シェイプの編集を開始するメソッド
     *
     * @return 編集を開始できない場合にfalse、成功した場合にtrue
     */
    public boolean beginEditingShape();


    /**
     * シェイプの編集をキャンセルするメソッド
     *
     * @return キャンセルに成功するとtrueを返し、失敗するとfalseを返す
     */
    public boolean cancelEditingShape();

    /**
     * シェイプの編集を終了するメソッド
     *
     * @return 終了を要求できるとtrueを返し、終了を要求できない場合にfalseを返す
     */
    public boolean endEditingShape();

    /**
     * シェイプが編集中かどうかを返すメソッド.<br>
     *
     * @return 編集中の場合にtrue, それ以外でfalse
     */
    public boolean isEditingShape();

    /**
     * Takes the start point and the triggering mouse event and yields a Handle;
     * getInitialEditingHandle is the matching getter.
     */
    public Handle startInitialEditing(Point2D startPoint, MouseEvent event);

    public Handle getInitialEditingHandle();

    /**
     * シェイプに対して新たに編集されたシェイプのリストを返すメソッド.<br>
     * 通常は自信を含むリストが返されるが、複数のシェイプが対になる場合などの場合には
     * 自信以外が新たに編集されたシェイプとして返される
     */
    public Set<ObjectShape<? extends MapObject>> getEditingDependShapes();
    /**
     * NodeObjectShapeWrapper fills the given set and returns it, and its no-argument form passes
     * in a new HashSet.
     */
    public Set<ObjectShape<? extends MapObject>> getEditingDependShapes(
            Set<ObjectShape<? extends MapObject>> shapes);

    /**
     * The rendering and location dependents follow the same pattern: a no-argument form and a form
     * that fills a supplied set.
     */
    public Set<ObjectShape<? extends MapObject>> getRenderingDependShapes();

    public Set<ObjectShape<? extends MapObject>> getRenderingDependShapes(
            Set<ObjectShape<? extends MapObject>> shapes);

    public Set<ObjectShape<? extends MapObject>> getLocationDependShapes();
    public Set<ObjectShape<? extends MapObject>> getLocationDependShapes(
            Set<ObjectShape<? extends MapObject>> dependShapes);

    /**
     * These two work on sets of PObjectShape from the pi.shape package rather than on ObjectShape
     * sets.
     */
    public Set<PObjectShape> getDependentShapes(Set<PObjectShape> shapes);

    public Set<PObjectShape> getImpliedlyEditedShapes(Set<PObjectShape> shapes);

    public boolean isSelectable();

    /**
     * The Object.clone override may throw CloneNotSupportedException, while clone(T) makes a copy
     * bound to an already cloned map object.
     */
    public Object clone() throws CloneNotSupportedException;

    public ObjectShape<T> clone(T objectClone);

    public void updateShape();
    public void readyAutoReshape();
    public void autoReshape();
    /**
     * The boolean chooses whether depending shapes are reshaped as well.
     */
    public void autoReshape(boolean includeDependingShape);
    public void applyRenderingAutoReshape();

    public void shapeWillBeChanged(ObjectShape shape);
    public void shapeChanged(ObjectShape shape);


    public void detachFromObject();

    public void dispose();

    public String getText();
    public void setText(String text);
    public String[] getSearchableText();

    public boolean isBoundsMovable();
    public boolean isBoundsResizable();
    public boolean isVerticalResizable();
    public boolean isHorizontalResizable();

    /**
     * The geometry getters come in pairs: one returns a value and the other takes a dest object to
     * write into.
     */
    public Rectangle2D getBounds();
    public Rectangle2D getBounds(Rectangle2D dest);
    public void setBounds(Rectangle2D r);

    /**
     * Transformable bounds are computed against a parent PGroupObject, in an obsolete and a
     * current variant, each with a dest overload.
     */
    public Rectangle2D getObsoleteTransformableBounds(PGroupObject parentGroup);
    public Rectangle2D getObsoleteTransformableBounds(Rectangle2D dest, PGroupObject parentGroup);
    public Rectangle2D getTransformableBounds(PGroupObject parentGroup);
    public Rectangle2D getTransformableBounds(Rectangle2D dest, PGroupObject parentGroup);

    public Rectangle2D getRenderingBounds();
    public Rectangle2D getRenderingBounds(Rectangle2D dest);

    public void setSampleShapeBounds(Rectangle2D size);

    public Point2D getLocation();
    public Point2D getLocation(Point2D dest);
    public void setLocation(MapPoint location);
    public void setLocation(Point2D loc);
    public void setLocation(long x, long y);
    public void setLocation(double x, double y);

    public Point2D getCenterPoint();
    public Point2D getCenterPoint(Point2D dest);

    public Point2D getConnectionPoint(Point2D outside);
    public Point2D getConnectionPoint(Point2D outside, Point2D dest);

    /**
     * Both hit tests take a flag that says whether the shape's rotation is taken into account.
     */
    public boolean contains(double x, double y, boolean considerRotation);

    public boolean intersects(Rectangle2D r, boolean considerRotation);

    public void invalidateTransform();

    public void transformShape(AffineTransform at);

    public RotationTransform getRotationTransform();

    /**
     * The rotation is given in radians around a settable center point; getRotationTransform
     * exposes it as a RotationTransform.
     */
    public void setRotation(double radian);
    public void setRotationCenterPoint(Point2D point);
    public Point2D getRotationCenterPoint();
    public double getRotation();

    public void setFlip(boolean isFlip);
    public boolean isFlip();
    public void flipHorizontal();
    public void flipVertical();

    /**
     * Hook for work that follows deserialization of a shape.
     */
    public void postDeserialzied();
}
