/*
 * Lays out the curve-line property group editor with two rows: the curve type, then the centre
 * point location.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class CurveLinePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

  public CurveLinePropertyGroupEditor(ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
    super(table, propertyGroupDescriptor);
  }

  /**
   * The names are looked up in the group descriptor. "centerPointLocation" is presumably edited by
   * a clamped point editor such as CurveLineCenterPointPropertyEditor.
   */
  public void addComponents(PropertyEditorContainer container) {
    container.addField(getField("curveLineType"));
    container.newRow();
    container.addField(getField("centerPointLocation"));
    container.newRow();
  }
}
