/*
 * Describes GroupShape's editable properties: one rotation property, labelled in degrees, placed
 * alone in one property group.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.objectinfo.ObjectInfoSupport;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;

public class GroupShapeInfo extends ObjectInfoSupport {
  
  public static final String ROTATION_PROPERTY = "rotation";
  
  /** 
   * プロパティセット: 「グループ形状」<p>
   * <table summary="表： グループ形状のプロパティセット（GROUP_SHAPE_GROUP）">
   * <thead><tr><th>PROPERTY_NAME</th></tr></thead>
   * <tbody>
   *  <tr><td> 「回転」 (ROTATION_PROPERTY) </td></tr>
   * </tbody>
   * </table>
   */
  public static final String GROUP_SHAPE_GROUP = "group-shape";

  public GroupShapeInfo()
      throws SecurityException, NoSuchMethodException
  {
    // Any SecurityException or NoSuchMethodException from these calls passes unchanged to whoever
    // builds this info.
    super(GroupShape.class);
    Class< ? > c = GroupShape.class;
    
    // The group below refers to this property only through ROTATION_PROPERTY, so the two names
    // must stay identical.
    add(new ObjectPropertyDescriptor(ROTATION_PROPERTY, "回転(度)", c, false));
    
    add(createPropertyGroupDescriptor(GROUP_SHAPE_GROUP, "",
        null,
        new String[] { ROTATION_PROPERTY }));
  }
}
