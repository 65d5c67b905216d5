/*
 * Lays out the property group editor for the Bezier curve node shape. It shows only the "closed"
 * field, on a row of its own.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class BezierCurvesNodeShapePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

  public BezierCurvesNodeShapePropertyGroupEditor(ObjectPropertyEditorTable propertyEditorTable, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
    super(propertyEditorTable, propertyGroupDescriptor);
  }

  /**
   * The field name must match a property in the group descriptor passed to the constructor.
   */
  public void addComponents(PropertyEditorContainer container) {
    container.addField(getField("closed"));
    container.newRow();
  }
}
