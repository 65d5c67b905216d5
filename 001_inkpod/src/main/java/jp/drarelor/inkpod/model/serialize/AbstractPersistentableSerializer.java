/*
 * Writes one Persistentable value as an XML element whose name is fixed at construction, choosing
 * the layout from the value's runtime kind: an object gives one child per property, an array one
 * child per item, and a plain value a text node or a value attribute. An empty value of any kind
 * produces no element at all, and a value of none of the three kinds writes nothing. Subclasses
 * supply writeAttributes, which runs right after each start tag.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceArray;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceProperty;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceValue;
import jp.drarelor.inkpod.pi.shape.persistence.Persistentable;

public abstract class AbstractPersistentableSerializer implements ElementSerializer {

	private String elementName;
	private Persistentable value;
	
	public AbstractPersistentableSerializer(String elementName, Persistentable value) {
		this.elementName = elementName;
		this.value = value;
	}

	@Override
	public String getElementName() {
		return elementName;
	}
	
	@Override
	public void serialize(XMLSerializerWriter writer) throws IOException {
		if (value instanceof PersistenceObject) {
			serializeObject(writer, (PersistenceObject) value);
		} else if (value instanceof PersistenceArray) {
			serializeArray(writer, (PersistenceArray) value);
		} else if (value instanceof PersistenceValue) {
			serializeValue(writer, (PersistenceValue) value);
		}
	}

	/**
	 * Runs while the start tag is still open and before any child or text, so attributes written
	 * here belong to this element.
	 */
	protected abstract void writeAttributes(XMLSerializerWriter writer);

	protected void serializeObject(XMLSerializerWriter writer, PersistenceObject value) throws IOException {
		if (!value.isEmpty()) {
			writer.writeStartTag(getElementName());
			writeAttributes(writer);
			// Each property becomes its own child element through PersistencePropertySerializer,
			// in the order the object returns them.
			for (PersistenceProperty property : value.getPersistenceProperties()) {
				writer.writeChildElement(new PersistencePropertySerializer(property));
			}
			writer.writeEndTag();
		}
	}
	
	protected void serializeArray(XMLSerializerWriter writer, PersistenceArray array) throws IOException {
		if (!array.isEmpty()) {
			writer.writeStartTag(getElementName());
			writeAttributes(writer);
			// Items may themselves be objects, arrays or values; each is handed to
			// PersistenceArrayItemSerializer as one child.
			for (Persistentable value : array.getElements()) {
				writer.writeChildElement(new PersistenceArrayItemSerializer(value));
			}
			writer.writeEndTag();
		}
	}

	protected void serializeValue(XMLSerializerWriter writer, PersistenceValue value) throws IOException {
		String stringValue = value.getValue();
		if (!value.isEmpty()) {
			writer.writeStartTag(getElementName());
			writeAttributes(writer);
			// A non-empty value whose string is null still gets an element, carrying only the
			// subclass attributes.
			if (stringValue != null) {
				// Multiline strings are written as a text node, others as a value attribute.
				if (value.isMultiline()) {
					writer.writeTextNode(stringValue);
				} else {
					writer.writeAttribute(new Attribute("value", stringValue));
				}
			}
			writer.writeEndTag();
		}
	}
}
