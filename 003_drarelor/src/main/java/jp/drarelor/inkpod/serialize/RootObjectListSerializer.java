/*
 * Serializes the map's root object sequence as a "map-objects" element and adds the model's last
 * id as a lastid attribute. The attribute comes before any object child because serializeExtraData
 * runs right after the start tag.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapModel;

/**
 * マップ上のルート・オブジェクト群を深さ順にシリアライズするためのクラス。
 *
 */
public class RootObjectListSerializer extends ObjectDepthSequenceSerializer {

	/**
	 * ルート要素のエレメント名
	 */
	public static final String ELEMENT_NAME = "map-objects";

	private MapModel model;

	public RootObjectListSerializer(MapModel model) {
		super(ELEMENT_NAME, model.getRootObjectSequence());
		this.model = model;
	}

	@Override
	protected void serializeExtraData(XMLSerializerWriter writer)
			throws IOException {

		writer.writeAttribute(new Attribute("lastid", model.getLastId()));
	}

}
