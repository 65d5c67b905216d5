/*
 * Extends the default shape property set with the properties of a relation (connector) shape. The
 * super constructor registers the shared frame, fill and text handlers first, so a name reused
 * here would replace that handler. Width and alpha are parsed as ints, colors through the color
 * parser, and the line type through a line-stroke handler. Arrow names and labels are stored as
 * raw strings. Start and end points may also set the drawn line's end points, depending on whether
 * the relation is attached to an object at that end.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.LineStroke;

import org.xml.sax.SAXException;

public abstract class AbstractRelationShapeDeserializer
        extends DefaultShapeDeserializer {

    public AbstractRelationShapeDeserializer(String elementName,
            final AbstractRelationShape shape) {

        super(elementName, shape);

        // The int is parsed here and passed straight to the shape; no range is checked.
        addDeserializer("relationLineWidth", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setRelationLineWidth(
                        DeserializeUtil.parseInt(value));
            }
        });

        addDeserializer("relationLineColor", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setRelationLineColor(
                        DeserializeUtil.parseColor(value));
            }
        });

        // The line type is read by a nested line-stroke handler, and the shape receives the
        // resulting stroke.
        addDeserializer("relationLineType",
                new LineStrokePropertyDeserializer() {
            @Override
            protected void readLineStroke(LineStroke lineStroke) {
                shape.setRelationLineType(lineStroke);
            }
        });

        addDeserializer("relationLineAlpha", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setRelationLineAlpha(
                        DeserializeUtil.parseInt(value));
            }
        });

        // Arrow shape names are kept as given; nothing checks here that the name exists.
        addDeserializer("startArrowShapeName",
                new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setStartArrowShapeName(value);
                }
        });

        addDeserializer("endArrowShapeName",
                new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setEndArrowShapeName(value);
                }
        });

        addDeserializer("startLabel", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setStartLabel(value);
            }
        });

        addDeserializer("endLabel", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                shape.setEndLabel(value);
            }
        });

        addDeserializer("startPoint", new PointPropertyDeserializer() {
            @Override
            protected void readPointValue(MapPoint point) {
                // The line start point is also set only when the relation has no start object; the
                // plain start point is set in both cases. The start object must already be set on
                // the relation before this property is read, or the unattached branch is taken.
                // The shape's object must be a RelationObject, or the cast throws.
                if (((RelationObject)shape.getObject()).getStartObject() == null) {
                    shape.setLineStartPoint(point);
                }
                shape.setStartPoint(point);
            }
        });

        addDeserializer("endPoint", new PointPropertyDeserializer() {
            @Override
            protected void readPointValue(MapPoint point) {
                // This mirrors the start point: the line end is set only when no end object is
                // attached.
                if (((RelationObject)shape.getObject()).getEndObject() == null) {
                    shape.setLineEndPoint(point);
                }
                shape.setEndPoint(point);
            }
        });
    }

}
