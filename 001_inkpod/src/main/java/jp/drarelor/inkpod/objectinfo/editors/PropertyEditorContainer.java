/*
 * Builds a grid of label and editor cells. Callers add cells and fields row by row, calling newRow
 * between rows. They then call layout or getComponent to obtain the single component that holds
 * them.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;

import jp.drarelor.inkpod.objectinfo.ObjectEditorField;

public interface PropertyEditorContainer {

	public void addCell(Component component);

	public void addCell(Component component, int span);

	public void addField(ObjectEditorField field);

	public void addField(ObjectEditorField field, int span);

	public void addField(ObjectEditorField field, int colSpan, int rowSpan);

	public void addField(Component labelComponent, Component component);

	public void addField(Component labelComponent, Component component, int span);

	public void addField(Component labelComponent, Component component, int colSpan, int rowSpan);

	public void newRow();

	public void layout();

	public Component getComponent();

}
