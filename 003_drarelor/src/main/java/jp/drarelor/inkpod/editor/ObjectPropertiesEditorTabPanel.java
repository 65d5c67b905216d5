/*
 * Gathers property group editors in the order they are added, and on getComponent asks each one to
 * add its components to the shared container, then returns the container's component.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class ObjectPropertiesEditorTabPanel {

	private List<ObjectPropertyGroupEditor> editorList = new ArrayList<>();
	private PropertyEditorContainer container;

	public ObjectPropertiesEditorTabPanel(
			PropertyEditorContainer propertyEditorContainer) {

		container = propertyEditorContainer;
	}

	/**
	 * Null editors are ignored, so getPanelCount counts only the editors that were stored.
	 */
	public void addObjectPropertyGroupEditor(ObjectPropertyGroupEditor editor) {
		if (editor != null) {
			editorList.add(editor);
		}
	}

	public Component getComponent() {
		for (ObjectPropertyGroupEditor editor : editorList) {
			editor.addComponents(container);
		}
		return container.getComponent();
	}

	public int getPanelCount() {
		return editorList.size();
	}
}
