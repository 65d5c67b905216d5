/*
 * Describes the properties of GroupObject shown in the object-information view. Each
 * ObjectPropertyDescriptor pairs a property name with a Japanese label and, where given, an editor
 * class. The constructor then groups the ten properties under "group-object" with
 * GroupObjectInfoPropertyGroupEditor as the group's editor. Because the constructor declares
 * SecurityException and NoSuchMethodException, creating this object can fail with either.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectInfoSupport;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.MapLayerPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.ObjectVisibilityProppertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.StaticDatePropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.StaticLongPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.StaticTextPropertyEditor;

/**
 * Registration order follows the calls in the constructor; the group descriptor refers back to the
 * properties by name.
 */
public class GroupObjectInfo extends ObjectInfoSupport{

    public GroupObjectInfo() throws SecurityException, NoSuchMethodException {
        super(GroupObject.class);

        final Class<?> objectClass = GroupObject.class;

        // id and the four audit fields use the Static editors named here, while name and tag fall
        // back to the descriptor's default editor.
        add(new ObjectPropertyDescriptor("id", "ID",
                objectClass, StaticLongPropertyEditor.class));
        add(new ObjectPropertyDescriptor("name", "名前",
                objectClass));
        add(new ObjectPropertyDescriptor("tag", "タグ",
                objectClass));
        add(new ObjectPropertyDescriptor("createUser", "作成者",
                objectClass, StaticTextPropertyEditor.class));
        add(new ObjectPropertyDescriptor("updateUser", "更新者",
                objectClass, StaticTextPropertyEditor.class));
        add(new ObjectPropertyDescriptor("createTime", "作成日時",
                objectClass, StaticDatePropertyEditor.class));
        add(new ObjectPropertyDescriptor("updateTime", "更新日時",
                objectClass, StaticDatePropertyEditor.class));

        // Rotation uses the default editor. GroupObjectInfoPropertyGroupEditor disables it when
        // the group has a parent.
        add(new ObjectPropertyDescriptor("rotation", "回転角度",
                objectClass));
        add(new ObjectPropertyDescriptor("visibility", "可視",
                objectClass, ObjectVisibilityProppertyEditor.class));
        // layerId is edited through MapLayerPropertyEditor; visibility uses its own editor class.
        add(new ObjectPropertyDescriptor("layerId", "所属レイヤー",
                objectClass, MapLayerPropertyEditor.class));


        // ////////////////////////////////////////////////////////////////////////////////
        // Property Groups

        add(createPropertyGroupDescriptor("group-object", "グループ",
                GroupObjectInfoPropertyGroupEditor.class,
                new String[] {"id", "name", "tag", "createUser", "updateUser",
                "createTime", "updateTime", "rotation", "visibility", "layerId" }));

    }

}
