/*
 * Contract for panels that collect labels and editor components in order and lay them out as a
 * grid; newRow() closes a row, and getComponent() returns the panel that holds them.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;

import jp.drarelor.inkpod.objectinfo.ObjectEditorField;

public interface PropertyEditorContainer {

    public void addCell(Component component);

    public void addCell(Component component, int span);

    public void addLabel(Component component);

    public void addLabel(Component component, int span);

    public void addField(ObjectEditorField field);

    public void addField(ObjectEditorField field, int span);

    /**
     * colSpan and rowSpan give the editor's size in grid cells.
     */
    public void addField(ObjectEditorField field, int colSpan, int rowSpan);

    public void addField(Component labelComponent, Component component);

    public void addField(Component labelComponent, Component component, int span);

    public void addField(Component labelComponent, Component component, int colSpan, int rowSpan);

    public void newRow();

    public void layout();

    public Component getComponent();
}
