/*
 * Writes a single point as a "property" element that has a name attribute but no value attribute,
 * holding instead two nested property children, x and y.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.MapPoint;

/**
 * 座標をXMLにシリアライズするためのクラス。
 *
 */
public class PointPropertySerializer extends PropertySerializer {

	public static final String ATTRIBUTE_POINT_X = "x";
	public static final String ATTRIBUTE_POINT_Y = "y";

	private MapPoint point;

	public PointPropertySerializer(String propertyName, MapPoint point) {
		// The stored value stays null, and the overridden serializeValue below writes the
		// coordinates in its place.
		super(propertyName, (String)null);
		this.point = point;
	}

	@Override
	public String getElementName(){
		return PropertySerializer.ELEMENT_NAME;
	}

	@Override
	protected void serializeValue(XMLSerializerWriter writer) throws IOException {

		writer.writeChildElement(new PropertySerializer(ATTRIBUTE_POINT_X, point.x));
		writer.writeChildElement(new PropertySerializer(ATTRIBUTE_POINT_Y, point.y));
	}



}
