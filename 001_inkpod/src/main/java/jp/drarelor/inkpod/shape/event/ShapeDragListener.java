/*
 * Listener with one callback for each drag phase, matching the four ShapeDragEvent type constants
 * by name.
 */
package jp.drarelor.inkpod.shape.event;

import java.util.EventListener;

public interface ShapeDragListener extends EventListener {

	public abstract void dragStartRequested(ShapeDragEvent evt);

	public abstract void dragStarted(ShapeDragEvent evt);

	public abstract void dragDropEnd(ShapeDragEvent evt);

	public abstract void dragCanceled(ShapeDragEvent evt);

}
