/*
 * Lays out the image half of the text/image group in four rows. The "imageResource" field gets a
 * row of its own, followed by two rows of image paddings and a final row for alpha and
 * aspect-ratio. Field names are looked up in the table given at construction.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * テキスト用およびイメージリソース用のプロパティグループエディタです。
 * 
 *
 */
public class TextImagePropertyGroupEditor
        extends ObjectPropertyGroupEditorSupport{


    /**
     * プロパティグループエディタテーブルとプロパティグループディスクリプタを指定して
     * プロパティグループエディタを構築します。
     *
     * @param table プロパティエディタテーブル
     * @param propertyGroupDescriptor プロパティグループディスクリプタ
     */
    public TextImagePropertyGroupEditor(
            ObjectPropertyEditorTable table,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
    }

    /**
     * {@inheritDoc}
     * @param container コンテナ
     */
    @Override
    public void addComponents(PropertyEditorContainer container) {

        // The only field in this group added with the extra argument 3. It is followed at once by
        // a row break, so it sits alone on its row.
        container.addField(getField("imageResource"), 3);
        container.newRow();

        container.addField(getField("topImagePadding"));
        container.addField(getField("bottomImagePadding"));
        container.newRow();

        // Horizontal paddings follow the vertical ones on a separate row, so the four paddings
        // form a two-by-two block.
        container.addField(getField("leftImagePadding"));
        container.addField(getField("rightImagePadding"));
        container.newRow();

        container.addField(getField("imageAlpha"));
        container.addField(getField("keepImageAspectRatio"));
        // Closing the last row keeps later content from joining the alpha and aspect-ratio row.
        container.newRow();

    }
}
