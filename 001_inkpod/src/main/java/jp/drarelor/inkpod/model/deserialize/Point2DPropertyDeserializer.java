/*
 * Reads a property element whose x and y children are parsed as doubles into one shared
 * Point2D.Double. When the element ends, it hands that point to the subclass through readPoint.
 * Each child handler writes straight into the field, so a later value overwrites an earlier one. A
 * coordinate that never appears keeps its previous value, which is 0.0 on a new instance.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.awt.geom.Point2D;

import jp.drarelor.common.xml.DeserializeUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class Point2DPropertyDeserializer extends AbstractElementDeserializer implements PropertyDeserializer {
    
    private Point2D.Double point = new Point2D.Double();

    public Point2DPropertyDeserializer() {
        addDeserializer("x", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                point.x = DeserializeUtil.parseDouble(value);
            }
        });
        addDeserializer("y", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                point.y = DeserializeUtil.parseDouble(value);
            }
        });
    }

    public String getElementName() {
        return "property";
    }

    public void readValue(String value) throws SAXException {
        // do nothing
    }

    public boolean isNullable() {
        return false;
    }

    public void parseAttributes(Attributes atts) throws SAXException {
        // do nothing
    }

    protected abstract void readPoint(Point2D value);

    @Override
    public void endElement() throws SAXException {
        super.endElement();
        // Runs after super.endElement, so the subclass receives the point only after the x and y
        // child properties have been read.
        readPoint(point);
    }

}
