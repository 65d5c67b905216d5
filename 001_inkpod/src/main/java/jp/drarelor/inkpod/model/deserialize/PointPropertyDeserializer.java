/*
 * Reads x and y child properties as doubles, like Point2DPropertyDeserializer, but can fill a
 * Point2D.Double supplied by the caller instead of a new one. It delivers that same mutable
 * instance, not a copy, through readPointValue when the element ends. The no-argument constructor
 * starts from a new point at 0.0, 0.0.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.awt.geom.Point2D;

import jp.drarelor.common.xml.DeserializeUtil;

import org.xml.sax.SAXException;

public abstract class PointPropertyDeserializer extends AbstractElementDeserializer implements PropertyDeserializer {

    private Point2D.Double point;
    
    public PointPropertyDeserializer() {
        this(new Point2D.Double());
    }

    /**
     * The handlers capture the parameter, which is the same object stored in the field, so a point
     * passed in by the caller is updated in place as each coordinate is read.
     */
    public PointPropertyDeserializer(final Point2D.Double point) {
        this.point = point;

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

    protected abstract void readPointValue(Point2D.Double value);

    @Override
    public void endElement() throws SAXException {
        super.endElement();
        readPointValue(point);
    }

}
