/*
 * Extends the property editor contract with a modal flag, several target objects and an activation
 * callback.
 */
package jp.drarelor.inkpod.objectinfo;

public interface ObjectPropertyEditor2 extends ObjectPropertyEditor {
	
	void setModal(boolean value);
	
	boolean isModal();
	
	void setObjects(Object[] objects);
	
	Object[] getObjects();
	
	void registActivatedHandler(Runnable runnable);
	
}
