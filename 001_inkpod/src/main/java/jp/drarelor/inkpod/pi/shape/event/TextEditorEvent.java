/*
 * Event object for TextEditorListener callbacks: the source is the TextEditor whose editing began,
 * was canceled or ended, and eventType holds the matching EDIT_ constant.
 */
package jp.drarelor.inkpod.pi.shape.event;

import java.util.EventObject;

import jp.drarelor.inkpod.pi.shape.handle.TextEditor;

public class TextEditorEvent extends EventObject {

	public static final int EDIT_STARTED = 1;

	public static final int EDIT_CANCELED = 2;
        
	public static final int EDIT_ENDED = 3;


	private int eventType;

	public TextEditorEvent(TextEditor source, int eventType) {
		super(source);
		this.eventType = eventType;
	}


	public TextEditor getTextEditor() {
		return (TextEditor) getSource();
	}

	public int getEventType() {
		return eventType;
	}

}
