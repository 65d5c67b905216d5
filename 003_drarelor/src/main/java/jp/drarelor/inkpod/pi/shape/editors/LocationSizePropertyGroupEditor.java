/*
 * Lays out the position and size property group in three rows: x and y, then width and height,
 * then the unmovable and unresizable flags.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class LocationSizePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

  public LocationSizePropertyGroupEditor(ObjectPropertyEditorTable propertyEditorTable, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
    super(propertyEditorTable, propertyGroupDescriptor);
  }

  /**
   * Fields added between newRow calls share a row, so each pair shown here sits side by side.
   */
  public void addComponents(PropertyEditorContainer container) {
    container.addField(getField("x"));
    container.addField(getField("y"));
    container.newRow();
    container.addField(getField("width"));
    container.addField(getField("height"));
    container.newRow();
    container.addField(getField("unmovable"));
    container.addField(getField("unresizable"));
    container.newRow();
  }
}
