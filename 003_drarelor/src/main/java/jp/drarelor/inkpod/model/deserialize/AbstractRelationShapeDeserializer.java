/*
 * Registers the properties of relation line shapes: line style, arrow names, end labels and
 * endpoints. These come on top of the general shape properties registered by the
 * DefaultShapeDeserializer constructor. Each handler maps one property name to a conversion of its
 * string value and a setter call on the shape passed in. The shape is therefore filled in element
 * by element as properties are read.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.shape.AbstractRelationShape;

import org.xml.sax.SAXException;

/**
 * 関係線図形をデシリアライズするためのクラス。
 *
 */
public abstract class AbstractRelationShapeDeserializer extends DefaultShapeDeserializer {

    /**
     * The superclass constructor runs first, so the shared properties are registered before the
     * relation-specific ones. Every anonymous handler writes into this one shape instance.
     */
    public AbstractRelationShapeDeserializer(String elementName, AbstractRelationShape shape) {
        super(elementName, shape);
        
        addDeserializer("relationLineWidth", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                shape.setRelationLineWidth(DeserializeUtil.parseInt(value));
            }
        });
        addDeserializer("relationLineColor", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                shape.setRelationLineColor(DeserializeUtil.parseColor(value));
            }
        });
        // LineStrokePropertyDeserializer does the parsing. This handler only stores the resulting
        // stroke.
        addDeserializer("relationLineType", new LineStrokePropertyDeserializer() { 
            @Override
            protected void readLineStroke(LineStroke lineStroke) {
                shape.setRelationLineType(lineStroke);
            }
        });
        addDeserializer("relationLineAlpha", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                shape.setRelationLineAlpha(DeserializeUtil.parseInt(value));
            }
        });
        // A null or empty value sets the name to null, so an empty element means no arrow shape
        // rather than an empty-string name.
        addDeserializer("startArrowShapeName", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                if (value != null && !value.isEmpty()) {
                    shape.setStartArrowShapeName(value);
                } else {
                    shape.setStartArrowShapeName(null);
                }
            }
            
            // Reports the property as nullable, which matches readValue accepting a null value.
            @Override
            public boolean isNullable() {
                return true;
            }
        });
        addDeserializer("endArrowShapeName", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                if (value != null && !value.isEmpty()) {
                    shape.setEndArrowShapeName(value);
                } else {
                    shape.setEndArrowShapeName(null);
                }
            }

            @Override
            public boolean isNullable() {
                return true;
            }
        });
        // Labels are stored as the raw string, with no parsing.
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
        // The start point is always stored. It also becomes the line's start point only when the
        // relation has no start object. The cast fails with ClassCastException if the shape's map
        // object is not a RelationObject.
        addDeserializer("startPoint", new PointPropertyDeserializer() { 
            @Override
            protected void readPointValue(MapPoint point) {
                if (((RelationObject)shape.getMapObject()).getStartObject() == null) {
                    shape.setLineStartPoint(point);
                }
                shape.setStartPoint(point);
            }
        });
        // Same rule as startPoint: the line end point is set only when the relation has no end
        // object.
        addDeserializer("endPoint", new PointPropertyDeserializer() { 
            @Override
            protected void readPointValue(MapPoint point) {
                if (((RelationObject)shape.getMapObject()).getEndObject() == null) {
                    shape.setLineEndPoint(point);
                }
                shape.setEndPoint(point);
            }
        });
    }
}
