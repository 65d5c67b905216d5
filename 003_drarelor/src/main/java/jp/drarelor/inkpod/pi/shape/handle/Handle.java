/*
 * Declares the contract shared by the interactive handles on a shape. It covers identity and
 * target, listener registration, mouse and key input, getting and setting the location, hit
 * testing, the drag sequence, child handles, drawing, cursor, visibility, focus and selection
 * updates, and an optional text editor. Handles form a tree through getChildHandles, which
 * CurveRelationShapeHandle fills with its rotation, text-box, point and end-point handles.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.event.HandleDragListener;
import jp.drarelor.inkpod.pi.shape.event.TextEditorListener;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * A handle attached to a shape that can be clicked, dragged and drawn.
 */
public interface Handle {
    
    public String getName();
    
    public PMapObject getTargetObject();
    
    public PObjectShape getTargetShape();
    
    public void addHandleDragListener(HandleDragListener l);
    
    public void removeHandleDragListener(HandleDragListener l);
    
    public void addTextEditorListener(TextEditorListener l);

    public void removeTextEditorListener(TextEditorListener l);

    public boolean click(Point2D p, MouseEvent e, EditorViewConfiguration vc);

    public boolean keyTyped(KeyEvent e, EditorViewConfiguration vc);
    public boolean keyPressed(KeyEvent e, EditorViewConfiguration vc);
    public boolean keyReleased(KeyEvent e, EditorViewConfiguration vc);

    public Point2D getLastClickedPoint();

    /**
     * The implementations in this document treat x and y as rotated coordinates and apply the
     * shape's inverse rotation before changing the shape.
     */
    public void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration vc);

    public void setLocation(Point2D p, MouseEvent e, EditorViewConfiguration vc);

    public Point2D getLocation();

    /**
     * Stores the handle location into the given point.
     *
     * @param pointStore point that receives the location
     * @return pointStore
     */
    public Point2D getLocation(Point2D pointStore);

    /**
     * LineSegmentHandle keeps its hit radius fixed in screen pixels by dividing it by the view
     * scale.
     */
    public boolean isHit(double x, double y, MouseEvent e, EditorViewConfiguration vc);

    public boolean readyDrag(Point2D p, MouseEvent mouseEvent, EditorViewConfiguration vc);

    public boolean startDrag(Point2D p, MouseEvent mouseEvent, EditorViewConfiguration vc);

    public Handle drag(Point2D p, MouseEvent mouseEvent, EditorViewConfiguration vc);

    public void cancelDrag();

    public void endDrag(MouseEvent event);

    public boolean isDraggable();

    public boolean isDragging();

    public Handle[] getChildHandles();

    public void drawHandle(Graphics g, ShapeRenderingContext context);

    public Cursor getCursor();

    public boolean isTopMost();

    /**
     * @deprecated use isVisible
     */
    @Deprecated
    public boolean isConstantVisible();

    public boolean isVisible(boolean hasFocus, boolean selected, boolean topLevel);

    public boolean isFocusable();

    public boolean isBodyHandle();

    public TextEditor getTextEditor();

    public void updateSelection(boolean selected, boolean singleSelected);

    public void updateFocus(boolean focused);

}
