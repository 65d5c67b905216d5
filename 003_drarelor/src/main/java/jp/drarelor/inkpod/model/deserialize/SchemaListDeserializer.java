/*
 * Handles a "schema-list" element while a map model loads, and records each schema it references.
 * Each child element also named "schema-list" that has a "ref" attribute adds that name to the
 * model. Other children get null back, and text content and the element's end are ignored.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.EmptyElementDeserializer;
import jp.drarelor.inkpod.model.map.MapModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SchemaListDeserializer implements ElementDeserializer {
	/**
	 * One static instance serves the matching children of every deserializer of this kind.
	 */
	private static final EmptyElementDeserializer schemaRefDeserializer = new EmptyElementDeserializer("schema-list");
	
	private MapModel model;

	public SchemaListDeserializer(MapModel model, Attributes attributes) {
		this.model = model;
	}
	
	public String getElementName() {
		return "schema-list";
	}

	public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes) throws SAXException {
		if ("schema-list".equals(elementName)) {
			String schemaName = attributes.getValue("ref");
			if (schemaName != null) {
				model.addSchema(schemaName);
			}
			return schemaRefDeserializer;
		}
		return null;
	}

	public void endElement() {
	}

	public void readTextNode(String text) throws SAXException {
	}

}
