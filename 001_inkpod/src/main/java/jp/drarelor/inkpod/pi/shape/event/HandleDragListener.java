/*
 * Callbacks for the four phases of a handle drag, one for each HandleDragEvent type constant.
 */
package jp.drarelor.inkpod.pi.shape.event;

import java.util.EventListener;

public interface HandleDragListener extends EventListener {

	void dragRequested(HandleDragEvent e);

	void dragStarted(HandleDragEvent e);

	void dragCanceled(HandleDragEvent e);

	void dragEnded(HandleDragEvent e);

}
