package jp.drarelor.inkpod.editor;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.EventListener;

/**
 Listener for drop target events on an edit panel.

 */
public interface DropTargetEventListener extends EventListener {

    /**
     Called when a drag enters the panel.
     */
    public boolean dragEnter (EditPanel panel, DropTargetDragEvent event);

    /**
     Called on drop.
     @param panel edit panel
     @param event drop event
     @return true if the drop was handled
     */
    public boolean drop (EditPanel panel, DropTargetDropEvent event);
}
