package jp.drarelor.inkpod.editor;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * A controller for some {@link ObjectShape}'s GUI.
 * @param <T> Type of {@code Target}.
 */
public interface Handle<T extends MapObject<T>> {

    public String getName();

    /**
     * Gets target object the handle belongs to.
     *
     * @return The target object the handle belongs to.
     */
    public T getTargetObject();

    /**
     * Gets target shape the handle belongs to.
     *
     * @return The target shape the handle belongs to.
     */
    public ObjectShape<T> getTargetShape();

    public boolean click(MapPoint clickedPoint, MouseEvent e, MapEditorConfiguration editorConfiguration, EditorScreenConfiguration screenConfiguration);
    public boolean keyTyped(KeyEvent e, MapEditorConfiguration editorConfiguration, EditorScreenConfiguration screenConfiguration);
    public boolean keyPressed(KeyEvent e, MapEditorConfiguration editorConfiguration, EditorScreenConfiguration screenConfiguration);
    public boolean keyReleased(KeyEvent e, MapEditorConfiguration editorConfiguration, EditorScreenConfiguration screenConfiguration);

    public MapPoint getLastClickedPoint();

    /**
     * 当該ハンドルをリサイズする．
     * {@code newX}, {@code newY} は，コントローラから発行される座標の変更を要求する値であり，実際に設定される位置は制約に従う．ただし，グリッド等に吸着される位置はこの動作には含まれず，より上位の機能によって実現される．
     *
     * @param newX X-coordinate with which the location is set.
     * @param newY Y-coordinate with which the location is set.
     * @param e A mouse event. Can be used to obtain the current keyboard
     *     modifier state.
     * @param screenConfiguration A screen configuration context.
     */
    public void setLocation(long newX, long newY, MouseEvent e, EditorScreenConfiguration screenConfiguration);

    /**
     * Overloads without a MouseEvent have no modifier state to consult when applying constraints.
     */
    public void setLocation(MapPoint newLocation, MouseEvent e, EditorScreenConfiguration screenConfiguration);
    public void setLocation(long newX, long newY, EditorScreenConfiguration screenConfiguration);
    public void setLocation(MapPoint newLocation, EditorScreenConfiguration screenConfiguration);
    public MapPoint getLocation();
    public MapPoint getLocation(MapPoint location);

    /**
     * Hit tests take coordinates named as screen positions, even when they are carried in a
     * MapPoint or as long values. setLocation and getLocation work in map coordinates.
     */
    public boolean isHit(MapPoint screenPoint, MouseEvent e, RenderingContext renderingContext);
    public boolean isHit(long screenX, long screenY, MouseEvent e, RenderingContext renderingContext);
    public Handle<T> getHitChildHandle(MapPoint screenPoint, MouseEvent e, RenderingContext renderingContext);
    public Handle<T> getHitChildHandle(long screenX, long screenY, MouseEvent e, RenderingContext renderingContext);
    /**
     * The strictly flag is passed through unchanged; the shown code does not say how it narrows a
     * hit.
     */
    public boolean isHit(MapPoint screenPoint, MouseEvent e, RenderingContext renderingContext, boolean strictly);
    public boolean isHit(long screenX, long screenY, MouseEvent e, RenderingContext renderingContext, boolean strictly);
    public Handle<T> getHitHandle(MapPoint screenPoint, MouseEvent e, RenderingContext renderingContext, boolean strictly);
    public Handle<T> getHitHandle(long screenX, long screenY, MouseEvent e, RenderingContext renderingContext, boolean strictly);

    /**
     * Drag calls go requestDrag, startDrag, repeated drag, then endDrag or cancelDrag. The boolean
     * results report whether the handle accepted the drag.
     */
    public boolean requestDrag(MapPoint screenPoint, EditorScreenConfiguration screenConfiguration);
    public boolean startDrag(MapPoint screenPoint, EditorScreenConfiguration screenConfiguration);
    /**
     * Returns a Handle rather than void, so the handle that continues the drag may differ from
     * this one.
     */
    public Handle<T> drag(MapPoint screenPoint, MouseEvent e, EditorScreenConfiguration screenConfiguration);
    public void cancelDrag();
    public void endDrag(MouseEvent e);

    public boolean isDraggable();
    public boolean isDragging();

    /**
     * Returns a generic array, so implementations must build it without a T-typed array
     * constructor.
     */
    public Handle<T>[] getChildHandles();
    public void drawHandle(Graphics g, RenderingContext renderingContext);
    public Cursor getCursor();
    public boolean isBodyHandle();
}
