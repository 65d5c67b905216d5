/*
 * Reads a single point property whose x and y children are parsed as long values into a MapPoint.
 * When the element ends, that point is passed to the subclass hook readPointValue. The element's
 * own value is ignored, and the property is not nullable.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.MapPoint;

import org.xml.sax.SAXException;

public abstract class PointPropertyDeserializer extends AbstractElementDeserializer implements PropertyDeserializer {
    private MapPoint point;

    public PointPropertyDeserializer() {
        this(new MapPoint());
    }

    /**
     * The given target is filled in place, so a caller that passes its own MapPoint sees the
     * parsed coordinates written straight into it.
     */
    public PointPropertyDeserializer(MapPoint target) {
        point = target;
        
        addDeserializer("x", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                point.x = DeserializeUtil.parseLong(value);
            }
        });
        addDeserializer("y", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                point.y = DeserializeUtil.parseLong(value);
            }
        });
    }

    public String getElementName() {
        return "property";
    }

    public void readValue(String value) throws SAXException {
    }

    public boolean isNullable() {
        return false;
    }

    protected abstract void readPointValue(MapPoint point);

    @Override
    public void endElement() {
        super.endElement();
        readPointValue(point);
    }
}
