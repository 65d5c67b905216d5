/*
 * Palette entry for a node shape; it only supplies the element name "object", the same one
 * NodeObjectSerializer uses, and inherits all of its output from PaletteItemSerializer.
 */
package jp.drarelor.inkpod.serialize;

import jp.drarelor.inkpod.model.ObjectShapePalette;
import jp.drarelor.inkpod.model.map.NodeObject;

/**
 * パレット上のノードオブジェクトをシリアライズするためのクラス。
 *
 */
public class PaletteNodeObjectSerializer extends PaletteItemSerializer<NodeObject> {

    // オブジェクトの要素。
    public static final String ELEMENT_NAME = "object";

    public PaletteNodeObjectSerializer(ObjectShapePalette palette, NodeObject object) {
        super(palette, object);
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

}
