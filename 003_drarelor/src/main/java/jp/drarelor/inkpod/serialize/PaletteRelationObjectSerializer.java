/*
 * Palette entry for a relation shape; it only supplies the element name "relation-object", the
 * same one RelationObjectSerializer uses, and inherits all of its output from
 * PaletteItemSerializer.
 */
package jp.drarelor.inkpod.serialize;

import jp.drarelor.inkpod.model.ObjectShapePalette;
import jp.drarelor.inkpod.model.map.RelationObject;

/**
 * 関係ノードをシリアライズするためのクラス。
 *
 */
public class PaletteRelationObjectSerializer extends PaletteItemSerializer<RelationObject> {

    public final static String ELEMENT_NAME = "relation-object";

    public PaletteRelationObjectSerializer(ObjectShapePalette palette, RelationObject object) {
        super(palette, object);
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

}
