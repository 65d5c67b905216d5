/*
 * Generic reader that attaches a shape to a draw object. On a shape child, it reads the type
 * attribute and asks the subclass for the matching shape type. It then creates the shape for the
 * object, sets it on the object and returns the shape type's own deserializer for the child's
 * contents.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class ShapeDeserializer<T extends DrawObject<T>> implements ElementDeserializer {
    private T object;

    public ShapeDeserializer(T object) {
        this.object = object;
    }

    public String getElementName() {
        return null;
    }

    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attrs) throws SAXException {
        if (elementName.equals("shape")) {
            String shapeName = attrs.getValue("type");
            // The type attribute is required, and any child other than shape is rejected with a
            // SAXException.
            if (shapeName == null) {
                throw new SAXException("no shape type");
            }

            ObjectShapeType<T> objShapeType = getShapeType(shapeName);
            ObjectShape<T> shape = objShapeType.newObjectShape(object);
            object.setShape(shape);

            return objShapeType.getDeserializer(elementName, shape);
        }
        throw new SAXException("unknown element: " + elementName);
    }

    protected abstract ObjectShapeType<T> getShapeType(String shapeName);

    public void readTextNode(String text) throws SAXException {
    }

    public void endElement() {
    }
}
