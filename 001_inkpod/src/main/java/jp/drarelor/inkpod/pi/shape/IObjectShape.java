/*
 * Declares the full contract for an editable shape tied to a map object. It covers property-change
 * listener registration, a renderer, and cloning, either plain or with a new map object. It also
 * covers several bounds queries, affine transformation with a rotation centre, an edit session of
 * begin, cancel and end, disposal, and a handle. It extends PObjectShape and is Cloneable and
 * Serializable, so implementing classes take part in Java serialization.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Set;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;

public interface IObjectShape extends PObjectShape, Cloneable, Serializable {

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void addPropertyChangeListener(String name, PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(String name, PropertyChangeListener listener);


    public ShapeRenderer getRenderer();


    /**
     * Returns Object, like Object.clone, so callers cast the copy to the shape type they need.
     */
    public Object clone();

    public Object clone(PMapObject newObject);

    public void setObject(PMapObject object);

    public void shapeWillBeChanged(PObjectShape shape);

    public Set<PObjectShape> getDependentShapes(Set<PObjectShape> shapes);

    public Set<PObjectShape> getImpliedlyEditedShapes(Set<PObjectShape> shapes);

    public void setText(String label);

    public void updateShape();

    public MapRectangle getRenderingBounds();

    public MapRectangle getRenderingBounds(MapRectangle bounds);

    public Rectangle2D getRenderingBounds2D();

    public Rectangle2D getRenderingBounds2D(Rectangle2D bounds);

    public Rectangle2D getObsoleteTransformableBounds(PGroupObject grp);

    public Rectangle2D getObsoleteTransformableBounds(Rectangle2D bounds, PGroupObject grp);

    public Rectangle2D getTransformableBounds(PGroupObject grp);

    public Rectangle2D getTransformableBounds(Rectangle2D bounds, PGroupObject grp);

    public void setSampleShapeBounds(MapRectangle sampleShapeBounds);

    /**
     * 画面描画時の描画サイズが、格納されているデータ上の座標幅から自動で補正されている
     * 場合、ファイルに保存される際には補正された座標幅に合わせ、自動補正を停止する。
     */
    public void applyRenderingAutoReshape();


    public void transformShape(AffineTransform transform);

    public void setRotationCenterPoint(Point2D point);

    public Point2D getRotationCenterPoint();

    public void invalidateTransform();

    /**
     * beginEditting, cancelEditting and endEditting bracket one edit. In LineRelationShape, begin
     * saves state that cancel restores and end reports through a property-change event, so begin
     * has to run before either of the other two.
     */
    public void beginEditting();

    public void cancelEditting();

    public void endEditting();

    public void dispose();

    public Handle getHandle();

    public boolean isSelectable();
}
