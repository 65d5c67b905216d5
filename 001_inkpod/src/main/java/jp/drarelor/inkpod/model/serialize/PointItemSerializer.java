/*
 * Writes one Point2D.Double as an array item whose content is x and y property children. It uses
 * the same child names as PointPropertySerializer, so a point in a list and a single point have
 * the same inner form.
 */
package jp.drarelor.inkpod.model.serialize;

import java.awt.geom.Point2D;
import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;

class PointItemSerializer extends ArrayItemSerializer {

    private Point2D.Double point;

    public PointItemSerializer(Point2D.Double point) {
        super();
        this.point = point;
    }

    /**
     * XMLストリームに値を直接書き出す。
     *
     * @param writer 出力先ストリーム。
     */
    @Override protected void serializeValue(XMLSerializerWriter writer) throws IOException {
        // Reads the public fields directly; each coordinate goes through the double formatting of
        // PropertySerializer.
        writer.writeChildElement(new PropertySerializer(
                PointPropertySerializer.ATTRIBUTE_POINT_X, this.point.x));
        writer.writeChildElement(new PropertySerializer(
                PointPropertySerializer.ATTRIBUTE_POINT_Y, this.point.y));
    }
}
