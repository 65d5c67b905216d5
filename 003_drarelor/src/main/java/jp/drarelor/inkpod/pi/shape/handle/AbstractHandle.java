/*
 * Base for handles bound to a shape. It holds the target shape, an optional parent handle, an
 * optional text editor, selection and focus flags, drag state and a listener list that is created
 * on demand. A drag runs in order: readyDrag records the grab offset and fires a request,
 * startDrag marks the handle as dragging, each drag call subtracts the offset, filters the point,
 * lets requestDelegate pick the handle to move and sets its location, and endDrag or cancelDrag
 * clears the state. Every fire method first passes the event up to the parent chain and then tells
 * this handle's own listeners, and text-editor events take the same route.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.event.HandleDragEvent;
import jp.drarelor.inkpod.pi.shape.event.HandleDragListener;
import jp.drarelor.inkpod.pi.shape.event.TextEditorEvent;
import jp.drarelor.inkpod.pi.shape.event.TextEditorListener;

/**
 * Light-weight container class of each boundary handle of objects.
 *
 */

public abstract class AbstractHandle<S extends PObjectShape> implements Handle {
    /**
     * An empty Handle array, used as a return value of getChildHandles().
     */
    protected static final Handle EMPTY_CHILDREN[] = new Handle[0];

    /**
     * Origin object shape.
     */
    private S shape;

    /**
     * True if is being dragged.
     */
    private boolean dragging;

    /**
     * A dragging origin, for detecting a distance of translation.
     */
    private Point2D dragStartPoint;


    /**
     * Mouse-clicked point.
     */
    private Point2D clickedPoint = new Point2D.Double();

    /**
     * A parent handle.
     */
    private AbstractHandle parent = null;

    /**
     * A text editor.
     */
    private AbstractTextEditor textEditor = null;

    /**
     * Written only by updateSelection and updateFocus; they record state handed in from outside
     * and are not used by the drag logic.
     */
    private boolean selected;
    private boolean singleSelected;
    private boolean focused;

    /**
     * Null until a listener is added or removed; every fire method returns early while it is null.
     */
    private EventListenerList listenerList;

    /**
     * Constructor for a top-level handle.
     * @param shape
     */
    public AbstractHandle(final S shape) {
        // A top-level handle has no parent, so its events go only to its own listeners.
        this(null, shape);
    }

    /**
     * Constructs a handle whose parent handle is given.
     * @param parent
     * @param shape
     */
    public AbstractHandle(final AbstractHandle parent, final S shape) {
        this.parent = parent;
        this.shape = shape;

        // Called from the constructor, before any subclass constructor body runs, so an override
        // must not depend on fields the subclass sets in its own constructor.
        textEditor = createTextEditor(shape);
        if (textEditor != null) {
            // Relays every edit event of the editor through fireTextEditorEvent so listeners on
            // this handle and on all its parents hear about it.
            textEditor.addTextEditorListener(new TextEditorListener() {
                public void editStarted(final TextEditorEvent event) {
                    fireTextEditorEvent(event);
                }

                public void editEnded(final TextEditorEvent event) {
                    fireTextEditorEvent(event);
                }

                public void editCanceled(final TextEditorEvent event) {
                    fireTextEditorEvent(event);
                }
            });
        }
    }

    @Override
    public S getTargetShape() {
        return shape;
    }

    @Override
    public TextEditor getTextEditor() {
        return textEditor;
    }

    /**
     * Creates a text-editor bound to the target object.
     * This implementation returns null.
     *
     * @param shape
     */
    protected AbstractTextEditor createTextEditor(S shape) {
        return null;
    }

    @Override
    public void addHandleDragListener(final HandleDragListener listener) {
        // The list is created on first use, so handles without listeners carry no list.
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }

        listenerList.add(HandleDragListener.class, listener);
    }

    @Override
    public void removeHandleDragListener(final HandleDragListener listener) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }

        listenerList.remove(HandleDragListener.class, listener);
    }

    @Override
    public void addTextEditorListener(final TextEditorListener listener) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }

        listenerList.add(TextEditorListener.class, listener);
    }

    @Override
    public void removeTextEditorListener(final TextEditorListener listener) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }

        listenerList.remove(TextEditorListener.class, listener);
    }

    /**
     * The parent chain is notified first, recursively up to the root, and only then this handle's
     * own listeners. The source stays the handle that started the drag at every level, so a
     * parent's listener can tell which child moved.
     */
    protected void fireDragRequestedEvent(final Handle source) {
        if (parent != null) {
            parent.fireDragRequestedEvent(source);
        }

        if (listenerList == null) {
            return;
        }

        // A new event object is built at each level of the chain, all carrying the same source and
        // type.
        final HandleDragEvent event = new HandleDragEvent(source, HandleDragEvent.DRAG_REQUESTED);
        for (HandleDragListener l : listenerList.getListeners(HandleDragListener.class)) {
            l.dragRequested(event);
        }
    }


    protected void fireDragStartedEvent(final Handle source) {
        if (parent != null) {
            parent.fireDragStartedEvent(source);
        }

        if (listenerList == null) {
            return;
        }

        final HandleDragEvent event = new HandleDragEvent(source, HandleDragEvent.DRAG_STARTED);
        for (HandleDragListener l : listenerList.getListeners(HandleDragListener.class)) {
            l.dragStarted(event);
        }
    }

    protected void fireDragCanceledEvent(final Handle source) {
        if (parent != null) {
            parent.fireDragCanceledEvent(source);
        }

        if (listenerList == null) {
            return;
        }

        final HandleDragEvent event = new HandleDragEvent(source, HandleDragEvent.DRAG_CANCELD);
        for (HandleDragListener l : listenerList.getListeners(HandleDragListener.class)) {
            l.dragCanceled(event);
        }
    }

    protected void fireDragEndedEvent(final Handle source) {
        if (parent != null) {
            parent.fireDragEndedEvent(source);
        }

        if (listenerList == null) {
            return;
        }

        final HandleDragEvent event = new HandleDragEvent(source, HandleDragEvent.DRAG_ENDED);
        for (HandleDragListener l : listenerList.getListeners(HandleDragListener.class)) {
            l.dragEnded(event);
        }
    }

    protected void fireTextEditorEvent(final TextEditorEvent event) {
        if (parent != null) {
            parent.fireTextEditorEvent(event);
        }

        if (listenerList == null) {
            return;
        }

        final TextEditorListener[] listeners = listenerList.getListeners(TextEditorListener.class);

        // Any event type other than the three handled cases is passed up to the parents but
        // ignored by this handle's listeners.
        final int type = event.getEventType();
        switch (type) {
            case TextEditorEvent.EDIT_STARTED:
                for (TextEditorListener l : listeners) {
                    l.editStarted(event);
                }
                break;
            case TextEditorEvent.EDIT_CANCELED:
                for (TextEditorListener l : listeners) {
                    l.editCanceled(event);
                }
                break;
            case TextEditorEvent.EDIT_ENDED:
                for (TextEditorListener l : listeners) {
                    l.editEnded(event);
                }
                break;
        }
    }


    @Override
    public PMapObject getTargetObject() {
        return getTargetShape().getObject();
    }

    @Override
    public Handle[] getChildHandles() {
        // A shared zero-length array, so no array is allocated on each call.
        return EMPTY_CHILDREN;
    }

    @Override
    public boolean click(final Point2D p, final MouseEvent mouseEvent, final EditorViewConfiguration viewConfiguration) {
        // The coordinates are copied into the one stored Point2D; getLastClickedPoint returns that
        // same instance, so its value changes on the next click.
        clickedPoint.setLocation(p);

        return false;
    }


    /**
     * A default implementation of key-event handler.
     * @param ke
     * @param screenConfigration
     * @return Always <code>false</code> in this implementation.
     */
    @Override
    public boolean keyPressed(final KeyEvent ke, final EditorViewConfiguration screenConfigration) {
        return false;
    }

    @Override
    public boolean keyReleased(final KeyEvent ke, final EditorViewConfiguration screenConfigration) {
        return false;
    }

    @Override
    public boolean keyTyped(final KeyEvent ke, final EditorViewConfiguration screenConfigration) {
        return false;
    }

    @Override
    public Point2D getLastClickedPoint() {
        return clickedPoint;
    }

    /**
     * A default implementation to return a new Point2D.Double value that is given by getLocation(Point2D).
     */
    @Override
    public Point2D getLocation() {
        // Each call gets a fresh point, so the caller may change it freely.
        return getLocation(new Point2D.Double());
    }

    /**
     * A default implementation to call setLocation(double, double, MouseEvent, EditorViewConfiguration).
     * @param newLocation
     * @param event
     * @param configuration
     */
    @Override
    public void setLocation(final Point2D newLocation, final MouseEvent event, final EditorViewConfiguration configuration) {
        setLocation(newLocation.getX(), newLocation.getY(), event, configuration);
    }

    @Override
    public boolean readyDrag(final Point2D startPoint, final MouseEvent mouseEvent, final EditorViewConfiguration configuration) {
        // A drag can only be readied on a draggable handle that is not already being dragged.
        if (isDraggable() && !isDragging()) {
            final Point2D p = getLocation();
            // A handle with no location cannot be dragged, and no request event is fired.
            if (p == null) return false;
            // Keeps the grab point relative to the handle so that the handle does not jump under
            // the cursor. Grabbing at (105, 52) a handle at (100, 50) stores (5, 2).
            dragStartPoint = getDragStartPointDelta(startPoint, p);

            fireDragRequestedEvent(this);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calculates the offset of the drag-start point relative to a location.
     *
     * @param startPoint
     * @param location Location associated with this handle.
     */
    protected Point2D getDragStartPointDelta(final Point2D startPoint, final Point2D location) {
        return new Point2D.Double(startPoint.getX() - location.getX(), startPoint.getY() - location.getY());
    }

    @Override
    public boolean startDrag(final Point2D cursorLocation, final MouseEvent mouseEvent, final EditorViewConfiguration configuration) {
        // startDrag succeeds only after a readyDrag call has stored the offset.
        if (dragStartPoint != null && isDraggable() && !isDragging()) {
            dragging = true;
            fireDragStartedEvent(this);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hands the drag over: the target takes the dragging flag and the same offset, and this handle
     * stops dragging. No event is fired, and nothing changes if this handle is not draggable.
     */
    protected boolean delegate(final AbstractHandle<S> targetHandle) {
        if (!isDraggable()) return false;

        targetHandle.dragging = true;
        targetHandle.dragStartPoint = dragStartPoint;
        dragging = false;
        return true;
    }

    /**
     * By default a handle moves itself; subclasses may return another handle to take over the
     * movement.
     */
    protected AbstractHandle requestDelegate(double x, double y, final EditorViewConfiguration configuration) {
        return this;
    }

    protected Point2D getDragStartPoint() {
        return dragStartPoint;
    }

    /**
     * Filters side-effects while movement. Default implementation aligns the movement on grid
     * unless the Alt key is held down.
     * @param point
     * @param event
     * @param configuration
     */
    protected void filter(final Point2D point, final MouseEvent event, EditorViewConfiguration configuration) {
        // With no configuration the point is left exactly as given.
        if (configuration != null) {
            final int ON_MASK = MouseEvent.ALT_DOWN_MASK;
            final int OFF_MASK = 0;
            final int MASK = ON_MASK;

            // Only the Alt bit is tested, so other held modifiers do not affect snapping; with Alt
            // held the point stays off the grid. The event must not be null here.
            if ((event.getModifiersEx() & MASK) != ON_MASK) {
                configuration.alignOnGrid(point);
            }
        }
    }


    @Override
    public Handle drag(final Point2D point, final MouseEvent event, final EditorViewConfiguration configuration) {
        AbstractHandle handle = this;
        if (isDraggable()) {
            // Removes the grab offset: a cursor at (120, 60) with a stored offset of (5, 2) gives
            // (115, 58) before grid snapping. The offset is not checked, so readyDrag must have
            // succeeded first.
            final Point2D.Double p = new Point2D.Double(point.getX() - dragStartPoint.getX(),
                                                        point.getY() - dragStartPoint.getY());
            filter(p, event, configuration);
            // The delegate is chosen using the already filtered point; if another handle is
            // picked, its own filter runs again on that same point.
            handle = requestDelegate(p.x, p.y, configuration);
            if (handle != this) {
                handle.filter(p, event, configuration);
            }
            handle.setLocation(p, event, configuration);
        }

        // Returns the handle that was actually moved, or this when the handle is not draggable, so
        // the caller can follow a delegated drag.
        return handle;
    }


    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void cancelDrag() {
        // Does nothing unless a drag was started, so an offset left by readyDrag without a
        // following startDrag stays stored.
        if (isDragging()) {
            dragging = false;
            dragStartPoint = null;
            fireDragCanceledEvent(this);
        }
    }

    @Override
    public void endDrag(final MouseEvent event) {
        if (isDragging()) {
            dragging = false;
            // Clearing the offset means the next drag must begin with readyDrag again.
            dragStartPoint = null;
            fireDragEndedEvent(this);
        }
    }


    @Override
    public Cursor getCursor() {
        // Null leaves the choice of mouse cursor to the caller.
        return null;
    }


    @Override
    public void updateSelection(boolean selected, boolean singleSelected) {
        this.selected = selected;
        this.singleSelected = singleSelected;
    }

    @Override
    public void updateFocus(boolean focused) {
        this.focused = focused;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSingleSelected() {
        return singleSelected;
    }

    public boolean isFocused() {
        return focused;
    }
}
