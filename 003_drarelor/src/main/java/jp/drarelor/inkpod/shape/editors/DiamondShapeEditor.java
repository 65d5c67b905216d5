/*
 * Editor for the diamond shape that builds its property pages from five named group descriptors,
 * each turned into a group editor bound to one shared property editor table.
 */
package jp.drarelor.inkpod.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectInfo;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;

public class DiamondShapeEditor extends AbstractRectangleShapeEditor {

  public DiamondShapeEditor(ObjectInfo objectInfo, Object targetObject) {
    super(objectInfo, targetObject);
  }

  @Override
  protected ObjectPropertyGroupEditor[] createEditor() {
    ObjectPropertyEditorTable propertyEditors = getObjectPropertyEditors();

    // Order here is frame, fill, shadow, text-image, location-size; each createPropertyGroupEditor
    // call receives the same table, so all groups read and write through the same property
    // editors.
    return new ObjectPropertyGroupEditor[] {
      getPropertyGroupDescriptor("frame").createPropertyGroupEditor(propertyEditors),
      getPropertyGroupDescriptor("fill").createPropertyGroupEditor(propertyEditors),
      getPropertyGroupDescriptor("shadow").createPropertyGroupEditor(propertyEditors),
      getPropertyGroupDescriptor("text-image").createPropertyGroupEditor(propertyEditors),
      getPropertyGroupDescriptor("location-size").createPropertyGroupEditor(propertyEditors)
    };
  }
}
