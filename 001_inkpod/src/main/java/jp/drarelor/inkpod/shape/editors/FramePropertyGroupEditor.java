/*
 * Lays out the frame properties of a shape in a grid and keeps the line settings enabled only
 * while a frame is drawn. The constructor first calls the overridable buildPanel to place the
 * fields. It then listens to the "drawFrame" editor so that each change reruns
 * updateFramePropertyEditorStatus, and calls that method once so the first state matches the
 * current value. getComponent hands the finished grid to whatever displays the group.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.gui.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.gui.PropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;

public class FramePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    private GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer();

    public FramePropertyGroupEditor(final ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);

        // The field initializer has already created container by this point. A subclass override,
        // however, runs before the subclass's own fields are set, so it should rely only on its
        // arguments.
        buildPanel(table, container);

        table.getPropertyEditor("drawFrame")
                .addPropertyChangeListener(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        updateFramePropertyEditorStatus(table);
                    }
                });
        updateFramePropertyEditorStatus(table);

    }

    /**
     * Each name must be a key in the table. The rows are drawFrame alone, lineColor with
     * lineWidth, and lineType with frameAlpha.
     */
    protected void buildPanel(ObjectPropertyEditorTable table, PropertyEditorContainer container){

        container.addField(createField(table, "drawFrame"));
        container.newRow();
        container.addField(createField(table, "lineColor"));
        container.addField(createField(table, "lineWidth"));
        container.newRow();
        container.addField(createField(table, "lineType"));
        container.addField(createField(table, "frameAlpha"));

    }

    protected void updateFramePropertyEditorStatus(ObjectPropertyEditorTable table) {
        ObjectPropertyEditor drawFrameCheckEditor = table.getPropertyEditor("drawFrame");
        ObjectPropertyEditor lineColorEditor = table.getPropertyEditor("lineColor");
        ObjectPropertyEditor lineWidthEditor = table.getPropertyEditor("lineWidth");
        ObjectPropertyEditor lineTypeEditor = table.getPropertyEditor("lineType");
        ObjectPropertyEditor alphaEditor = table.getPropertyEditor("frameAlpha");

        // Counts as drawn only for a Boolean.TRUE value not marked undefined. A null, FALSE or
        // undefined value disables the four line editors.
        boolean drawFrame = Boolean.TRUE.equals(drawFrameCheckEditor.getValue()) && !drawFrameCheckEditor.isUndefined();
        lineColorEditor.setEnabled(drawFrame);
        lineWidthEditor.setEnabled(drawFrame);
        lineTypeEditor.setEnabled(drawFrame);
        alphaEditor.setEnabled(drawFrame);
    }

    public Component getComponent() {
        return container.getComponent();
    }
}
