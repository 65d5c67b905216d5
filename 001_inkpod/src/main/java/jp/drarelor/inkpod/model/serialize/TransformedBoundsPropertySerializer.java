/*
 * Serializes a rectangle property through the parent serializer, adding an integer "type"
 * attribute so the written value carries that type alongside the rectangle.
 */
package jp.drarelor.inkpod.model.serialize;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;

public class TransformedBoundsPropertySerializer extends Rectangle2DPropertySerializer {

  private int type;

  public TransformedBoundsPropertySerializer(String name, Rectangle2D rect, int type) {
    super(name, rect);
    this.type = type;
  }

  @Override
  protected void serializeValue(XMLSerializerWriter writer) throws IOException {
    // The type attribute goes out before the parent writes the rectangle's own values.
    writer.writeAttribute(new Attribute("type", this.type));
    super.serializeValue(writer);
  }
}
