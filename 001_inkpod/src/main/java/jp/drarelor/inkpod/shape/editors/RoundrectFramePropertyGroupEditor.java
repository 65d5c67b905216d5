/*
 * Extends the frame group with an arcSize field on a fourth row. It keeps the parent's drawFrame
 * listener and enable logic.
 */
package jp.drarelor.inkpod.shape.editors;

import jp.drarelor.inkpod.gui.PropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;

public class RoundrectFramePropertyGroupEditor extends FramePropertyGroupEditor {

    public RoundrectFramePropertyGroupEditor(ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
    }

    /**
     * Replaces the parent layout rather than calling it, so changes to the first three rows must
     * be made in both classes. updateFramePropertyEditorStatus touches only the four line editors,
     * so arcSize stays enabled whatever drawFrame holds.
     */
    protected void buildPanel(ObjectPropertyEditorTable table, PropertyEditorContainer container){

        container.addField(createField(table, "drawFrame"));
        container.newRow();
        container.addField(createField(table, "lineColor"));
        container.addField(createField(table, "lineWidth"));
        container.newRow();
        container.addField(createField(table, "lineType"));
        container.addField(createField(table, "frameAlpha"));
        container.newRow();
        container.addField(createField(table, "arcSize"));

    }
}
