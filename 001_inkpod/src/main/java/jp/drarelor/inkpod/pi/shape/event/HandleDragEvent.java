/*
 * Event object passed to HandleDragListener callbacks: the source is the Handle whose drag phase
 * changed, and eventType holds one of the four DRAG_ constants below.
 */
package jp.drarelor.inkpod.pi.shape.event;

import java.util.EventObject;

import jp.drarelor.inkpod.pi.shape.handle.Handle;

public class HandleDragEvent extends EventObject {

	public static final int DRAG_REQUESTED = 1;

	public static final int DRAG_STARTED = 2;

	public static final int DRAG_CANCELD = 3;
        
	public static final int DRAG_ENDED = 4;


	private int eventType;

	public HandleDragEvent(Handle source, int eventType) {
		super(source);
		this.eventType = eventType;
	}


	public Handle getHandle() {
		return (Handle) getSource();
	}

	public int getEventType() {
		return eventType;
	}

}
