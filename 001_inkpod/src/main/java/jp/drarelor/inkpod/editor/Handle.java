/*
 * Declares the contract for an interactive editor handle bound to one map object and its shape. A
 * handle takes mouse clicks and key events along with the editor configurations, and it holds a
 * location in map coordinates. It also answers hit tests, runs a drag sequence, exposes child
 * handles, draws itself and supplies a cursor.
 */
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
 * Because T is bound to MapObject<T>, a handle's target object and target shape share one concrete
 * map object type.
 */
public interface Handle<T extends MapObject<T>>{
	public String getName();

	public T getTargetObject();
	public ObjectShape<T> getTargetShape();

	public boolean click( MapPoint p, MouseEvent e,
		MapEditorConfiguration config,
		EditorScreenConfiguration conf );
	public boolean keyTyped( KeyEvent e,
		MapEditorConfiguration config,
		EditorScreenConfiguration conf );
	public boolean keyPressed( KeyEvent e,
		MapEditorConfiguration config,
		EditorScreenConfiguration conf );
	public boolean keyReleased( KeyEvent e,
		MapEditorConfiguration config,
		EditorScreenConfiguration conf );

	public MapPoint getLastClickedPoint();

	public void setLocation( long x, long y, MouseEvent e, EditorScreenConfiguration conf );
	public void setLocation( MapPoint p, MouseEvent e, EditorScreenConfiguration conf );
	public void setLocation( long x, long y, EditorScreenConfiguration conf );
	public void setLocation( MapPoint p, EditorScreenConfiguration conf );
	public MapPoint getLocation();
	public MapPoint getLocation( MapPoint p );

	public boolean isHit( MapPoint p, MouseEvent e, RenderingContext context, boolean isDraggable );
	public boolean isHit( long x, long y, MouseEvent e, RenderingContext context, boolean isDraggable );

	/**
	 * Unlike isHit, this returns a Handle<T>, so a hit can resolve to a particular handle,
	 * possibly a child, rather than a yes or no.
	 */
	public Handle<T> getHitHandle( MapPoint p, MouseEvent e, RenderingContext context, boolean isDraggable );
	public Handle<T> getHitHandle( long x, long y, MouseEvent e, RenderingContext context, boolean isDraggable );

	public boolean requestDrag( MapPoint p, EditorScreenConfiguration conf );
	public boolean startDrag( MapPoint p, EditorScreenConfiguration conf );
	/**
	 * The drag step returns a handle of the same target type instead of void.
	 */
	public Handle<T> drag( MapPoint p, MouseEvent e, EditorScreenConfiguration conf );
	public void cancelDrag();
	public void endDrag();
	public boolean isDraggable();
	public boolean isDragging();

	public Handle<T>[] getChildHandles();

	public void drawHandle( Graphics g, RenderingContext cont );

	public Cursor getCursor();

	public boolean isBodyHandle();
}
