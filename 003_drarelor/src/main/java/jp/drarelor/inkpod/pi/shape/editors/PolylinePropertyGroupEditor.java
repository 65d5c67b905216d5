/*
 * Lays out the polyline property group: the pointList label on a row of its own, its editor
 * spanning four cells on the next row, then the fixPoint field on a final row.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import javax.swing.JLabel;

import jp.drarelor.inkpod.objectinfo.ObjectEditorField;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class PolylinePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    public PolylinePropertyGroupEditor(ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
    }
    
    @Override
    public void addComponents(PropertyEditorContainer container) {
        ObjectEditorField field = getField("pointList");
        container.addCell(field.getLabelComponent());
        container.newRow();
        // The label and editor come from the same field but are added separately, so the editor
        // gets a whole row instead of sitting beside its label.
        container.addCell(field.getEditorComponent(), 4);
        container.newRow();
        
        field = getField("fixPoint");
        container.addField(field);
        // 固定点フィールドの後ろにスペーサを入れる
        container.addCell(new JLabel());
        container.addCell(new JLabel());
        container.newRow();
    }

}
