/*
 * Shows the first and second box height fields and keeps them in step with the parent group's
 * textHeightFit editor. Both are disabled while that setting is on, and the constructor both
 * listens for its "value" changes and applies the current state once.
 */
package jp.drarelor.inkpod.extshape;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class ClassShapeLocationSizePropertyGroupEditor
		extends ObjectPropertyGroupEditorSupport {

	public ClassShapeLocationSizePropertyGroupEditor(
			final ObjectPropertyEditorTable table,
			ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		super(table, propertyGroupDescriptor);
		// Only changes to "value" are acted on, and the call after the listener sets the starting
		// state before any change arrives.
		table.getPropertyEditor(propertyGroupDescriptor.getParentGroupDescriptor(), "textHeightFit").addPropertyChangeListener(
				new PropertyChangeListener() {
					
					public void propertyChange(PropertyChangeEvent evt) {
						if ("value".equals(evt.getPropertyName())) {
							updateBoxHeightField(table);
						}
					}
				});
		updateBoxHeightField(table);
	}

	@Override
	public void addComponents(PropertyEditorContainer container) {
		// The first box height field is added before the second one.
		container.addField(getField(ClassShapeInfo.FIRST_BOX_HEIGHT_PROPERTY));
		container.addField(getField(ClassShapeInfo.SECOND_BOX_HEIGHT_PROPERTY));
	}

	private void updateBoxHeightField(ObjectPropertyEditorTable table) {
		// Compared by identity with Boolean.TRUE, so only that instance counts as on and a null
		// value leaves both fields enabled, the same rule the separator handles use for dragging.
		boolean isTextHeightFit = table.getPropertyEditor(getPropertyGroupDescriptor().getParentGroupDescriptor(), "textHeightFit").getValue() == Boolean.TRUE;
		table.getPropertyEditor(getPropertyGroupDescriptor(), ClassShapeInfo.FIRST_BOX_HEIGHT_PROPERTY).setEnabled(!isTextHeightFit);
		table.getPropertyEditor(getPropertyGroupDescriptor(), ClassShapeInfo.SECOND_BOX_HEIGHT_PROPERTY).setEnabled(!isTextHeightFit);
	}

}
