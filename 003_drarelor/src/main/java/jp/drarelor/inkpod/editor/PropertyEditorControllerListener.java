/*
 * Receives notice from PropertyEditorController when a field's state changes.
 */
package jp.drarelor.inkpod.editor;

import java.util.EventListener;

public interface PropertyEditorControllerListener extends EventListener {

	public void fieldStateChanged(PropertyEditorControllerEvent event);
	
}
