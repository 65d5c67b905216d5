/*
 * Contract for an editor of one property group: it exposes the fields built for the group's
 * properties, the editor table behind them and a modal flag, and places its components into a
 * PropertyEditorContainer.
 */
package jp.drarelor.inkpod.objectinfo;

import java.util.List;

import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public interface ObjectPropertyGroupEditor {
	public void addComponents(PropertyEditorContainer container);

	public ObjectPropertyGroupDescriptor getPropertyGroupDescriptor();
	public List<ObjectEditorField> getFieldList();
	public ObjectEditorField getField(String propertyName);
	public ObjectPropertyEditorTable getPropertyEditorTable();

	public void setModal(boolean modal);
	public boolean isModal();
}
