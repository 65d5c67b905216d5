/*
 * Describes the common properties of a map object for display and editing. Seven property
 * descriptors are registered against the given class, and then a group named object collects them
 * under a single group editor. The constructor passes on NoSuchMethodException, so the class must
 * provide whatever accessors the descriptors look up for these property names.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectInfoSupport;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.StaticDatePropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.StaticLongPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.StaticTextPropertyEditor;

/**
 * このクラスはマップオブジェクトの基本操作に必要なオブジェクトの情報を表します
 *
 */
public class MapObjectInfo extends ObjectInfoSupport {


    /**
     * オブジェクトの情報を持つインスタンスを生成します
     *
     * @param objectClass このインスタンスが対応するオブジェクトクラス
     * @throws SecurityException クラスのアクセス権限を取得できない場合
     * @throws NoSuchMethodException オブジェクトのクラスに適切なメソッドが存在しない場合
     */
    public MapObjectInfo(final Class<?> objectClass)
    throws SecurityException, NoSuchMethodException {

        super(objectClass);

        add(new ObjectPropertyDescriptor("id", "ID", objectClass, StaticLongPropertyEditor.class));
        // name and tag are registered without an editor class, unlike the other five, which each
        // name a Static editor type.
        add(new ObjectPropertyDescriptor("name", "名前", objectClass));
        add(new ObjectPropertyDescriptor("tag", "タグ", objectClass));
        add(new ObjectPropertyDescriptor("createUser", "作成者", objectClass, StaticTextPropertyEditor.class));
        add(new ObjectPropertyDescriptor("updateUser", "更新者", objectClass, StaticTextPropertyEditor.class));
        add(new ObjectPropertyDescriptor("createTime", "作成日時", objectClass, StaticDatePropertyEditor.class));
        // The group below refers to all seven properties by these same names, so renaming one here
        // means renaming it in the group list too.
        add(new ObjectPropertyDescriptor("updateTime", "更新日時", objectClass, StaticDatePropertyEditor.class));

        // プロパティグループを作成する
        add(
            createPropertyGroupDescriptor(
                    "object",
                    "オブジェクトの情報",
                    MapObjectInfoPropertyGroupEditor.class,
                    new String[] {
                            "id",
                            "name",
                            "tag",
                            "createUser",
                            "updateUser",
                            "createTime",
                            "updateTime"
                    }));
    }
}
