/*
 * Carries the controller, which is also the event source, and the field controller whose state
 * changed, as sent to listeners by fireFieldStateChangedEvent.
 */
package jp.drarelor.inkpod.editor;

import java.util.EventObject;

public class PropertyEditorControllerEvent extends EventObject {

	private PropertyEditorController controller;
	private PropertyEditorFieldController fieldController;
	
	public PropertyEditorControllerEvent(PropertyEditorController controller, PropertyEditorFieldController fieldController) {
		super(controller);
		this.controller = controller;
		this.fieldController = fieldController;
	}
	
	/**
	 * @return the controller
	 */
	public PropertyEditorController getController() {
		return controller;
	}
	
	/**
	 * @return the fieldController
	 */
	public PropertyEditorFieldController getFieldController() {
		return fieldController;
	}
}
