/*
 * Base for text editors that track whether an edit is in progress and notify TextEditorListeners.
 * startEdit prepares every shape in the edited object's top-level tree for auto-reshaping before
 * announcing the start. edited stores the text, reshapes that same tree and then announces the
 * end, while canceled only clears the flag and announces the cancel. Both tree walks climb to the
 * top-most parent and then visit children before their parent.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.event.TextEditorEvent;
import jp.drarelor.inkpod.pi.shape.event.TextEditorListener;

public abstract class AbstractTextEditor implements TextEditor {

    /** イベントリスナのリスト */
    private EventListenerList listenerList;

    /**
     * True from startEdit until edited or canceled is called.
     */
    private boolean editting = false;

    public AbstractTextEditor() {
        this.listenerList = new EventListenerList();
    }

    public void addTextEditorListener(TextEditorListener listener) {
        this.listenerList.add(TextEditorListener.class, listener);
    }

    public void removeTextEditorListener(TextEditorListener listener) {
        this.listenerList.remove(TextEditorListener.class, listener);
    }

    protected void fireEditStartedEvent() {
        TextEditorEvent event = new TextEditorEvent(this, TextEditorEvent.EDIT_STARTED);
        // Each fire method builds one event and passes it to every registered TextEditorListener.
        for ( TextEditorListener l : this.listenerList.getListeners(TextEditorListener.class) ) {
            l.editStarted(event);
        }
    }

    protected void fireEditCanceledEvent() {
        TextEditorEvent event = new TextEditorEvent(this, TextEditorEvent.EDIT_CANCELED);
        for ( TextEditorListener l : this.listenerList.getListeners(TextEditorListener.class) ) {
            l.editCanceled(event);
        }
    }

    protected void fireEditEndedEvent() {
        TextEditorEvent event = new TextEditorEvent(this, TextEditorEvent.EDIT_ENDED);
        for ( TextEditorListener l : this.listenerList.getListeners(TextEditorListener.class) ) {
            l.editEnded(event);
        }
    }

    public boolean startEdit() {
        this.editting = true;
        // Shapes are prepared before listeners hear that editing started.
        readyAutoReshape();
        fireEditStartedEvent();
        return true;
    }

    public boolean isEditting() {
        return this.editting;
    }

    /**
     * A cancel leaves the text and shapes untouched; no reshape runs.
     */
    public void canceled() {
        this.editting = false;
        fireEditCanceledEvent();
    }

    public void edited(String text) {
        // The text is set before autoReshape, so shapes are resized for the new text, and
        // listeners are told only after the reshape.
        this.editting = false;
        setText(text);
        autoReshape();
        fireEditEndedEvent();
    }

    protected void readyAutoReshape() {
        PMapObject object = getShape().getObject();
        // Climbs to the top-most ancestor, so the whole group containing the edited shape is
        // prepared, not only that shape.
        while ( object.getParent() != null ) {
            object = object.getParent();
        }
        readyAutoReshape(object);
    }

    protected void readyAutoReshape(PMapObject object) {
        // Children are handled before the object itself, so nested groups are prepared from the
        // inside out; autoReshape below uses the same order.
        if ( object instanceof PGroupObject ) {
            for ( PMapObject child : ((PGroupObject)object).getChildObjects() ) {
                readyAutoReshape(child);
            }
        }
        object.getShape().readyAutoReshape();
    }

    protected void autoReshape() {
        PMapObject object = getShape().getObject();
        while ( object.getParent() != null ) {
            object = object.getParent();
        }
        autoReshape(object);
    }

    protected void autoReshape(PMapObject object) {
        if ( object instanceof PGroupObject ) {
            for ( PMapObject child : ((PGroupObject)object).getChildObjects() ) {
                autoReshape(child);
            }
        }
        object.getShape().autoReshape();
    }

}
