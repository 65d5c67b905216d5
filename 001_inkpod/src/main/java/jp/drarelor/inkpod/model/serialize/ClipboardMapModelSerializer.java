/*
 * Writes a map model for the clipboard, where the map data is an optional resource attribute with
 * the path of the model's persistence resource, followed by the objects.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;

public class ClipboardMapModelSerializer extends MapModelSerializer {

	public ClipboardMapModelSerializer(MapModel model) {
		super(model);
	}

	@Override
	protected void serializeMapData(XMLSerializerWriter writer) throws IOException {
		Resource resource = getModel().getPersistenceResource();
		// A model without a persistence resource writes no resource attribute.
		if (resource != null) {
			writer.writeAttribute(new Attribute("resource", resource.getPath()));
		}
		serializeObjects(writer);
	}
}
