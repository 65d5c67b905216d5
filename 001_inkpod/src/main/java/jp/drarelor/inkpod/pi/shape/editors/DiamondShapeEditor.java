/*
 * Builds the diamond shape's property editor from five named property groups: frame, fill, shadow,
 * text-image and location-size. Each group descriptor creates its group editor against one editor
 * table, which is fetched once.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectInfo;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;

public class DiamondShapeEditor extends AbstractRectangleShapeEditor {

    public DiamondShapeEditor(ObjectInfo objectInfo, Object object) {
        super(objectInfo, object);
    }

    @Override
    protected ObjectPropertyGroupEditor[] createEditor() {
        ObjectPropertyEditorTable table = getObjectPropertyEditors();
        // The groups are created in this array's order, and every one receives the same table
        // object, so all five group editors draw their property editors from one table.
        return new ObjectPropertyGroupEditor[] {
                getPropertyGroupDescriptor("frame").createPropertyGroupEditor(table),
                getPropertyGroupDescriptor("fill").createPropertyGroupEditor(table),
                getPropertyGroupDescriptor("shadow").createPropertyGroupEditor(table),
                getPropertyGroupDescriptor("text-image").createPropertyGroupEditor(table),
                getPropertyGroupDescriptor("location-size").createPropertyGroupEditor(table)
        };
    }

}
