/*
 * Builds the text-and-image property panel of a shape. Paired rows cover font, color, the four
 * paddings, alignment, line spacing and alpha, followed by the image, its padding, the text and
 * the textUneditable flag. A listener on the textUneditable editor reruns updateTextFieldState on
 * every change. A direct call in the constructor makes the text editor match the flag from the
 * start.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.gui.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;

public class TextImagePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    private GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer();

    public TextImagePropertyGroupEditor(final ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);

        container.addField(createField(table, "font"));
        container.addField(createField(table, "textColor"));
        container.newRow();
        container.addField(createField(table, "leftTextPadding"));
        container.addField(createField(table, "bottomTextPadding"));
        container.newRow();
        container.addField(createField(table, "rightTextPadding"));
        container.addField(createField(table, "topTextPadding"));
        container.newRow();
        container.addField(createField(table, "textAlign"));
        container.addField(createField(table, "textVerticalAlign"));
        container.newRow();
        container.addField(createField(table, "textLineSpace"));
        container.addField(createField(table, "textAlpha"));
        container.newRow();
        // The image and text fields are the only ones added with the extra argument 2, and each
        // sits alone on its row, unlike the paired fields above.
        container.addField(createField(table, "image"), 2);
        container.newRow();
        container.addField(createField(table, "imagePadding"));
        container.newRow();
        container.addField(createField(table, "text"), 2);
        container.newRow();
        container.addField(createField(table, "textUneditable"));

        table.getPropertyEditor("textUneditable").addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateTextFieldState(table);
            }
        });
        updateTextFieldState(table);
    }

    private void updateTextFieldState(ObjectPropertyEditorTable table){
        // Only a Boolean.TRUE value disables the text editor, while null or FALSE leave it
        // enabled. Unlike the frame group, the undefined state is not checked here.
        boolean uneditable = Boolean.TRUE.equals(table.getPropertyEditor("textUneditable").getValue());
        table.getPropertyEditor("text").setEnabled(!uneditable);
    }

    public Component getComponent() {
        return container.getComponent();
    }
}
