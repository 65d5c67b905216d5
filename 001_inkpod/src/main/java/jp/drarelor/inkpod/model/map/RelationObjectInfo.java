/*
 * Describes RelationObject to the property editor: a display name, one "type" property edited by
 * RelationTypePropertyEditor, and a "relation-object" group that
 * RelationObjectInfoPropertyGroupEditor lays out.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.RelationTypePropertyEditor;

public class RelationObjectInfo extends AbstractMapObjectInfo {

    public RelationObjectInfo()
            throws SecurityException, NoSuchMethodException {
        super(RelationObject.class);

        this.getObjectDescriptor().setDisplayName("関連オブジェクト");

        this.add(new ObjectPropertyDescriptor(
                "type", "関連の型", RelationObject.class,
                RelationTypePropertyEditor.class));

        // The group lists only "type", which is the one field the group editor places.
        this.add(this.inheritPropertyGroupDescriptor("relation-object",
                "オブジェクトの情報",
                RelationObjectInfoPropertyGroupEditor.class,
                new String[] {
                        "type"
                }, "object"));

    }

}
