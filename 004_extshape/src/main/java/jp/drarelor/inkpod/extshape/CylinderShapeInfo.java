/*
 * Describes the cylinder shape to the property system: it sets a display name and adds the
 * ovalSize property. It also adds a "cylinder-frame" group that edits ovalSize through
 * CylinderFramePropertyGroupEditor, passing "frame" as the group it builds on.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeInfo;

public class CylinderShapeInfo extends AbstractRectangleShapeInfo {

  public static final String CYLINDER_FRAME_PROPERTY_GROUP = "cylinder-frame";
  public static final String OVAL_SIZE_PROPERTY = "ovalSize";
  
  public CylinderShapeInfo() throws SecurityException, NoSuchMethodException {
    super(CylinderShape.class);

    getObjectDescriptor().setDisplayName("円柱");

    Class<?> c = CylinderShape.class;
    add(new ObjectPropertyDescriptor(OVAL_SIZE_PROPERTY, "楕円部分のサイズ", (Class) c));
    add(inheritPropertyGroupDescriptor(CYLINDER_FRAME_PROPERTY_GROUP, null, CylinderFramePropertyGroupEditor.class, new String[] {OVAL_SIZE_PROPERTY}, "frame"));
  }
}
