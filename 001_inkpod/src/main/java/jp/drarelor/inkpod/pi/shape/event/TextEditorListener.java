/*
 * Callbacks for the start, the normal end and the cancellation of text editing.
 */
package jp.drarelor.inkpod.pi.shape.event;

import java.util.EventListener;

public interface TextEditorListener extends EventListener {

	void editStarted(TextEditorEvent e);
        
	
	void editEnded(TextEditorEvent e);

	
	void editCanceled(TextEditorEvent e);

}
