/*
 * Writes a persistence tree to XML. serialize picks object, array or value handling by the runtime
 * type of the held value. Each case opens an element under the given name, lets the subclass add
 * attributes, then writes the children. Object properties go to PersistencePropertySerializer and
 * array elements to PersistenceArrayItemSerializer, so nesting recurses through those classes. An
 * empty object, array or value writes nothing unless arrayItem is set.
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

public abstract class AbstractPersistentableSerializer
    implements ElementSerializer {

  private String elementName;

  private Persistentable value = null;

  /**
   * When true, an empty value still produces an element, so each array element yields exactly one
   * element, in order.
   */
  private boolean arrayItem = false;

  public AbstractPersistentableSerializer(String elementName,
      Persistentable value) {
    this.elementName = elementName;
    this.value = value;
  }

  public void setArrayItem(boolean arrayItem) {
    this.arrayItem = arrayItem;
  }

  public boolean isArrayItem() {
    return arrayItem;
  }

  public String getElementName() {
    return elementName;
  }

  public void serialize(XMLSerializerWriter writer) throws IOException {
    // A null value, or one that is none of the three types, writes nothing.
    if (value instanceof PersistenceObject)
      serializeObject(writer, (PersistenceObject)value);
    else if (value instanceof PersistenceArray)
      serializeArray(writer, (PersistenceArray)value);
    else if (value instanceof PersistenceValue)
      serializeValue(writer, (PersistenceValue)value);
  }

  /**
   * Called right after the start tag and before any child, text or value attribute, so subclasses
   * add their attributes at that point.
   */
  protected abstract void writeAttributes(XMLSerializerWriter writer);

  protected void serializeObject(XMLSerializerWriter writer, PersistenceObject value) throws IOException {
    if (isArrayItem() || !value.isEmpty()) {
      writer.writeStartTag(getElementName());
      writeAttributes(writer);
      for (PersistenceProperty property : value.getPersistenceProperties()) {
        writer.writeChildElement(new PersistencePropertySerializer(property));
      }
      writer.writeEndTag();
    }
  }

  protected void serializeArray(XMLSerializerWriter writer, PersistenceArray array) throws IOException {
    if (isArrayItem() || !array.isEmpty()) {
      writer.writeStartTag(getElementName());
      writeAttributes(writer);
      for (Persistentable elem : array.getElements()) {
        writer.writeChildElement(new PersistenceArrayItemSerializer(elem));
      }
      writer.writeEndTag();
    }
  }

  protected void serializeValue(XMLSerializerWriter writer, PersistenceValue value) throws IOException {
    String stringValue = value.getValue();
    if (isArrayItem() || !value.isEmpty()) {
      writer.writeStartTag(getElementName());
      writeAttributes(writer);
      // A null string writes the element with no value. Multiline text becomes a text node, and
      // any other string becomes a value attribute; for example, single-line "a" gives value="a".
      if (stringValue != null) {
        if (value.isMultiline())
          writer.writeTextNode(stringValue);
        else
          writer.writeAttribute(new Attribute("value", stringValue));
      }
      writer.writeEndTag();
    }
  }

}
