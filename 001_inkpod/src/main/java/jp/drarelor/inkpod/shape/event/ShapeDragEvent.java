/*
 * Event for shape dragging whose source is the dragged ObjectShape. eventType holds one of the
 * four constants, and getObjectShape casts the source back to ObjectShape.
 */
package jp.drarelor.inkpod.shape.event;

import java.util.EventObject;

import jp.drarelor.inkpod.shape.ObjectShape;

public class ShapeDragEvent extends EventObject {

	public static final int DRAG_START_REQUESTED = 1;

	public static final int DRAG_STARTED = 2;

	public static final int DRAG_DROP_END = 3;

	public static final int DRAG_CANCELED = 4;

	private int eventType;

	public ShapeDragEvent(ObjectShape s, int eventType) {
		super(s);
		this.eventType = eventType;
	}

	public ObjectShape getObjectShape() {
		return (ObjectShape) this.getSource();
	}

	public int getEventType() {
		return this.eventType;
	}

}
