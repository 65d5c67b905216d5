/*
 * Adds the image-related property editors of a shape group to a container, row by row. Most rows
 * hold two fields; the resource field and the alpha field each sit on a row of their own. Each
 * newRow closes the current row, so the order of the calls is the on-screen order.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectEditorField;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class TextImagePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    public TextImagePropertyGroupEditor(
            ObjectPropertyEditorTable table,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport#addComponents(jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer)
     */
    @Override
    public void addComponents(PropertyEditorContainer container) {
        //画像リソース名
        ObjectEditorField imageResourceField = getField("imageResource");
        // The label and editor are added separately rather than through addField, so the editor
        // cell can be given the argument 3.
        container.addLabel(imageResourceField.getLabelComponent());
        container.addCell(imageResourceField.getEditorComponent(), 3);
        container.newRow();

        //画像の上余白、下余白
        container.addField(getField("topImagePadding"));
        container.addField(getField("bottomImagePadding"));
        container.newRow();

        //画像の左余白、右余白
        container.addField(getField("leftImagePadding"));
        container.addField(getField("rightImagePadding"));
        container.newRow();

        //画像水平整列位置、垂直整列位置
        container.addField(getField("imageHorizontalAlign"));
        container.addField(getField("imageVerticalAlign"));
        container.newRow();

        //画像スケーリング、縦横比維持
        container.addField(getField("imageScalingType"));
        container.addField(getField("keepImageAspectRatio"));
        container.newRow();

        //画像透明度
        container.addField(getField("imageAlpha"));
        container.newRow();
    }
}
