/*
 * Describes node objects to the property editor. The constructor registers the node class and its
 * display name. It adds the type, file, auto-layout flag and layout configuration properties, each
 * bound to its own editor class. It then bundles them into two groups: the auto-layout pair, and
 * the file and type pair for the object information section.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.AutoLayoutConfigurationPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.AutoLayoutPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.NodeTypePropertyEditor;

/**
 * ノード・オブジェクトの追加情報クラス
 */
public class NodeObjectInfo
        extends AbstractMapObjectInfo {

    /**
     * コンストラクタ
     *
     * @throws SecurityException セキュリティ・エラー
     * @throws NoSuchMethodException 不正なプロパティ名を設定した
     */
    public NodeObjectInfo()
            throws SecurityException, NoSuchMethodException {
        super(NodeObject.class);
        final Class<?> objectClass = NodeObject.class;
        this.getObjectDescriptor().setDisplayName("ノード・オブジェクト");

        this.add(new ObjectPropertyDescriptor("type", "型", objectClass, NodeTypePropertyEditor.class));
        this.add(new ObjectPropertyDescriptor("file", "ファイル", objectClass, RefFilePropertyEditor.class));

        this.add(new ObjectPropertyDescriptor("autoLayout",
                "自動レイアウトする", objectClass, AutoLayoutPropertyEditor.class));

        // Registered with an empty display name; it is listed only as a member of the auto-layout
        // group below, together with autoLayout.
        this.add(new ObjectPropertyDescriptor("layoutConfiguration",
                "", objectClass, AutoLayoutConfigurationPropertyEditor.class));

        // Group members are given by property name, so each name must match a descriptor added
        // above.
        this.add(createPropertyGroupDescriptor(
                "auto-layout",
                "自動レイアウト", AutoLayoutPropertyGroupEditor.class,
                new String[]{"autoLayout", "layoutConfiguration"}), "object");

        this.add(inheritPropertyGroupDescriptor(
                "node-object",
                "オブジェクトの情報", NodeObjectInfoPropertyGroupEditor.class,
                new String[]{"file", "type"}, "object"));
    }
}
