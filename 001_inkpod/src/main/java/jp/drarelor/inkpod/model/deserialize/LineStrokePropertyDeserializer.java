/*
 * Builds a LineStroke from a property element whose named child values set the cap, join, miter
 * limit and dash pattern. Each child value is routed by name to a small handler that updates one
 * field. When the property closes, the collected fields become a LineStroke, which goes to the
 * subclass through readLineStroke. Any value that is never present keeps the default set in the
 * constructor.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.List;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.pi.shape.LineStroke;

import org.xml.sax.SAXException;

public abstract class LineStrokePropertyDeserializer extends
    AbstractElementDeserializer implements PropertyDeserializer {

  private LineStroke.Cap cap;
  
  private LineStroke.Join join;
  
  private float[] dash;
  
  private float miterLimit;
  
  /**
   * Defaults used when a child is absent: BUTT cap, MITER join, no dash pattern (null) and a miter
   * limit of 0.
   */
  public LineStrokePropertyDeserializer() {
    this.cap = LineStroke.Cap.BUTT;
    this.join = LineStroke.Join.MITER;
    this.dash = null;
    this.miterLimit = 0;
    addDeserializer("cap",
        new PropertyValueDeserializer() {
          public void readValue(String value) throws SAXException {
            // The text must match an enum constant name exactly, because valueOf throws for any
            // other spelling.
            cap = LineStroke.Cap.valueOf(value);
          }
        });
    addDeserializer("join",
        new PropertyValueDeserializer() {
          public void readValue(String value) throws SAXException {
            join = LineStroke.Join.valueOf(value);
          }
        });
    addDeserializer("miterLimit",
        new PropertyValueDeserializer() {
          public void readValue(String value) throws SAXException {
            miterLimit = DeserializeUtil.parseFloat(value);
          }
        });
    addDeserializer("dash",
        new FloatArrayPropertyDeserializer() {
          protected void readArray(List<Float> values) {
            // Copies the parsed Float list into a primitive array in list order; for example,
            // values [4.0, 2.0] become the dash array {4.0f, 2.0f}.
            float[] array = new float[values.size()];
            int count = 0;
            for (float f : values) {
              array[count++] = f;
            }
            dash = array;
          }
        });
  }
  
  public String getElementName() {
    return "property";
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean isNullable() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public void readValue(String value) throws SAXException {
  }

  /**
   * {@inheritDoc}
   */
  public void endElement() throws SAXException {
    super.endElement();
    // The stroke is built only here, after every child has been read, so the order of the cap,
    // join, miterLimit and dash children does not matter.
    LineStroke stroke = new LineStroke(this.cap, this.join, 
        this.miterLimit, this.dash);
    readLineStroke(stroke);
  }

  protected abstract void readLineStroke(LineStroke stroke);
}
