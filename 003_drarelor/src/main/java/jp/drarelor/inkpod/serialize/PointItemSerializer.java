/*
 * Array item for one point: its value is two property children, x then y.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.MapPoint;

/**
 * 座標リスト項目をXMLにシリアライズするためのクラス。
 *
 */
class PointItemSerializer extends ArrayItemSerializer {

	private MapPoint point;

	public PointItemSerializer(MapPoint point){
		this.point = point;
	}

	@Override
	protected void serializeValue(XMLSerializerWriter writer) throws IOException {

		// Reuses the x and y names from PointPropertySerializer, so a single point and a list item
		// have the same child layout.
		writer.writeChildElement(new PropertySerializer(PointPropertySerializer.ATTRIBUTE_POINT_X, point.x));
		writer.writeChildElement(new PropertySerializer(PointPropertySerializer.ATTRIBUTE_POINT_Y, point.y));
	}

}
