/*
 * Base for all editing handles of a shape. It holds the target shape, an optional text editor, the
 * drag state and the listeners, and it runs a drag protocol of readyDrag, then startDrag, then
 * repeated drag calls, then endDrag or cancelDrag. Each phase fires a HandleDragEvent up the
 * parent chain first and then to this handle's own listeners; text editor events take the same
 * path. While dragging, the handle keeps the press offset, snaps to the grid through filter, and
 * may hand the drag to another handle through requestDelegate and delegate.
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

public abstract class AbstractHandle<S extends PObjectShape>
        implements Handle {

    /**
     * Shared by all handles that have no children; being empty, it cannot be altered.
     */
    protected static final Handle[] EMPTY_CHILDREN = {};

    private S shape;

    private boolean dragging;

    /**
     * Offset from the handle's location to the press point. It is set by readyDrag and cleared on
     * end or cancel; a non-null value means a drag has been prepared.
     */
    private Point2D dragStartPoint;
    
    /**
     * Reused for every click and returned as is by getLastClickedPoint.
     */
    private Point2D clickedPoint = new Point2D.Double();

    /**
     * Receives every drag and text editor event fired here, so a parent also sees the events of
     * its children.
     */
    private AbstractHandle parent;

    private AbstractTextEditor textEditor;

    /**
     * Created on first use and shared by drag listeners and text editor listeners.
     */
    private EventListenerList listenerList;


    public AbstractHandle(S shape) {
        this(null, shape);
    }
    public AbstractHandle(AbstractHandle parent, S shape) {
        this.parent = parent;
        this.shape = shape;

        // Runs during construction, before a subclass's own field initializers, so an override can
        // rely only on the shape argument.
        this.textEditor = createTextEditor(shape);
        if (this.textEditor != null) {
            // Relays the editor's events through this handle, which forwards them to the parent
            // chain and then to its own listeners.
            this.textEditor.addTextEditorListener(new TextEditorListener() {

                public void editStarted(TextEditorEvent event) {
                    fireTextEditorEvent(event);
                }

                public void editEnded(TextEditorEvent event) {
                    fireTextEditorEvent(event);
                }

                public void editCanceled(TextEditorEvent event) {
                    fireTextEditorEvent(event);
                }
            });
        }
    }

    public S getTargetShape() {
        return shape;
    }

    public TextEditor getTextEditor() {
        return textEditor;
    }

    public Handle[] getChildHandles() {
        return EMPTY_CHILDREN;
    }

    /**
     * Whether this handle shows for an object that is top-level, selected and single-selected as
     * given. A constantly visible handle needs only the selection; any other handle also needs
     * topLevel. A handle with editing modes narrows this further.
     */
    public boolean isVisible(boolean topLevel, boolean selected, boolean singleSelected) {
        return selected && (topLevel || isConstantVisible());
    }

    public void addHandleDragListener(HandleDragListener listener) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }

        listenerList.add(HandleDragListener.class, listener);
    }

    public void removeHandleDragListener(HandleDragListener listener) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.remove(HandleDragListener.class, listener);
    }

    public void addTextEditorListener(TextEditorListener listener) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }

        listenerList.add(TextEditorListener.class, listener);
    }

    public void removeTextEditorListener(TextEditorListener listener) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.remove(TextEditorListener.class, listener);
    }


    /**
     * Parents are told first, then this handle's listeners; the source stays the handle where the
     * drag happened, not the handle whose listeners are running.
     */
    protected void fireDragRequestedEvent(Handle source) {
        if (parent != null) {
            parent.fireDragRequestedEvent(source);
        }
        if (listenerList == null) {
            return;
        }
        HandleDragEvent event = new HandleDragEvent(source, HandleDragEvent.DRAG_REQUESTED);
        for (HandleDragListener l : listenerList.getListeners(HandleDragListener.class)) {
            l.dragRequested(event);
        }
    }

    protected void fireDragStartedEvent(Handle source) {
        if (parent != null) {
            parent.fireDragStartedEvent(source);
        }
        if (listenerList == null) {
            return;
        }
        HandleDragEvent event = new HandleDragEvent(source, HandleDragEvent.DRAG_STARTED);
        for (HandleDragListener l : listenerList.getListeners(HandleDragListener.class)) {
            l.dragStarted(event);
        }
    }

    protected void fireDragCanceledEvent(Handle source) {
        if (parent != null) {
            parent.fireDragCanceledEvent(source);
        }
        if (listenerList == null) {
            return;
        }
        HandleDragEvent event = new HandleDragEvent(source, HandleDragEvent.DRAG_CANCELD);
        for (HandleDragListener l : listenerList.getListeners(HandleDragListener.class)) {
            l.dragCanceled(event);
        }
    }

    /**
     * Does nothing unless a drag is in progress; clearing the start point means a new drag needs
     * readyDrag again before startDrag.
     */
    public void endDrag(MouseEvent event) {
        if (isDragging()) {
            this.dragging = false;
            this.dragStartPoint = null;
            fireDragEndedEvent(this);
        }

    }

    protected void fireDragEndedEvent(Handle source) {
        if (parent != null) {
            parent.fireDragEndedEvent(source);
        }

        if (listenerList == null) {
            return;
        }

        HandleDragEvent event = new HandleDragEvent(source, HandleDragEvent.DRAG_ENDED);
        for (HandleDragListener l : listenerList.getListeners(HandleDragListener.class)) {
            l.dragEnded(event);
        }
    }

    /**
     * Dispatches on the event type; a type outside the three EDIT_ constants reaches no listener
     * here but still travels up to the parents.
     */
    protected void fireTextEditorEvent(TextEditorEvent event) {

        if (parent != null) {
            parent.fireTextEditorEvent(event);
        }
        if (listenerList == null) {
            return;
        }

        final int type = event.getEventType();

        final TextEditorListener[] listeners = listenerList.getListeners(TextEditorListener.class);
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
            default:
                break;
        }
    }

    /**
     * The default has no text editor; a subclass returns one to get editing and event relay.
     */
    protected AbstractTextEditor createTextEditor(S shape) {
        return null;
    }

    
    public PMapObject getTargetObject() {
        return getTargetShape().getObject();
    }
    


    /**
     * Snaps the point to the grid unless Alt is held; with no configuration the point stays as it
     * is.
     */
    protected void filter(final Point2D point, final MouseEvent event, final EditorViewConfiguration configuration) {
        if (configuration != null) {
            final int ON_MASK = MouseEvent.ALT_DOWN_MASK;
            final int OFF_MASK = 0;
            int MASK = OFF_MASK | ON_MASK;
            if ((event.getModifiersEx() & MASK) != ON_MASK) {
                configuration.alignOnGrid(point);
            }
        }
    }

    public Point2D getLocation() {
        return getLocation(new Point2D.Double());
    }

    public void setLocation(Point2D newLocation, final MouseEvent event,
            final EditorViewConfiguration configuration) {
        setLocation(newLocation.getX(), newLocation.getY(), event, configuration);
    }

    /**
     * First drag phase: fails when the handle is not draggable, is already dragging or has no
     * location. Otherwise it records the offset and fires DRAG_REQUESTED without setting dragging.
     */
    public boolean readyDrag(final Point2D startPoint, final MouseEvent mouseEvent,
            final EditorViewConfiguration configuration) {
        if (isDraggable() && !isDragging()) {
            Point2D p = getLocation();
            if (p == null) {
                return false;
            }
            this.dragStartPoint = getDragStartPointDelta(startPoint, p);

            fireDragRequestedEvent(this);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves the dragging flag and offset to the target and clears this handle's flag without
     * firing any event, so the drag continues on the target without a new start.
     */
    protected boolean delegate(final AbstractHandle<S> targetHandle) {

        if (!isDraggable()) {
            return false;
        }

        targetHandle.dragging = true;
        targetHandle.dragStartPoint = dragStartPoint;

        dragging = false;

        return true;
    }

    /**
     * By default the drag stays on this handle.
     */
    protected AbstractHandle requestDelegate(final double x, final double y, final EditorViewConfiguration configuration) {
        return this;
    }


    protected Point2D getDragStartPoint() {
        return dragStartPoint;
    }

    /**
     * Needs a prior successful readyDrag; it sets dragging and fires DRAG_STARTED.
     */
    public boolean startDrag(final Point2D cursorLocation, final MouseEvent mouseEvent,
	        final EditorViewConfiguration configuration) {
        if (dragStartPoint != null && isDraggable() && !isDragging()) {
            dragging = true;
            fireDragStartedEvent(this);
            return true;
        }

        return false;
    }

    /**
     * Subtracts the offset so the handle keeps its grab point: a handle at (100,50) pressed at
     * (103,52) has offset (3,2), and a cursor at (120,60) sets the location (117,58) before
     * snapping. Returns the handle that took the point, which may be a delegate that should
     * receive later calls.
     */
    public Handle drag(final Point2D point, final MouseEvent event,
            final EditorViewConfiguration configuration) {
        AbstractHandle handle = this;
        if (isDraggable()) {
            Point2D.Double p = new Point2D.Double(point.getX() - dragStartPoint.getX(),
                    point.getY() - dragStartPoint.getY());
            filter(p, event, configuration);
            // the drag may be handed over to another handle
            handle = requestDelegate(p.x, p.y, configuration);
            // A delegate filters the already filtered point again with its own rules, such as a
            // corner handle's aspect constraint.
            if (handle != this) {
                handle.filter(p, event, configuration);
            }
            handle.setLocation(p, event, configuration);
        }
        return handle;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Works like endDrag but fires DRAG_CANCELD.
     */
    public void cancelDrag() {
        if (isDragging()) {
            this.dragging = false;
            this.dragStartPoint = null;

            fireDragCanceledEvent(this);
        }
    }


    /**
     * Key events are not consumed by default.
     */
    public boolean keyPressed(KeyEvent ke, EditorViewConfiguration screenConfigration) {
        return false;
    }

    public boolean keyReleased(KeyEvent ke, EditorViewConfiguration screenConfigration) {
        return false;
    }

    public boolean keyTyped(KeyEvent ke, EditorViewConfiguration screenConfigration) {
        return false;
    }


    /**
     * Press point minus location; drag subtracts this offset again.
     */
    protected Point2D getDragStartPointDelta(Point2D actualStartPoint, Point2D location) {
        return new Point2D.Double(actualStartPoint.getX() - location.getX(),
                actualStartPoint.getY() - location.getY());
    }

    
    public Point2D getLastClickedPoint() {
        return clickedPoint;
    }
    
    /**
     * Records the point in place and reports the click as not consumed.
     */
    public boolean click(Point2D p, MouseEvent mouseEvent, EditorViewConfiguration configuration) {
        clickedPoint.setLocation(p);
        return false;
    }
    
	public Cursor getCursor() {
		return null;
	}


}
