/*
 * Array property over a list of points; serializeItem turns each given point into a
 * PointItemSerializer child, so every item is written as x and y properties.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;
import java.util.List;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.MapPoint;

/**
 * 座標リスト項目をXMLにシリアライズするためのクラス。
 *
 */
public class PointListPropertySerialzier extends ArrayPropertySerializer<MapPoint>{

	public PointListPropertySerialzier(String propertyName, List<MapPoint> pointList){
		super(propertyName, pointList);
	}

	@Override
	protected void serializeItem(XMLSerializerWriter writer, MapPoint item) throws IOException {

		writer.writeChildElement(new PointItemSerializer(item));
	}

}
