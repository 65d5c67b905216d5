/*
 * Reads the element for one drawing object of type T into a supplied instance. A "shape" child
 * picks a shape type through the subclass, creates a shape for the object, attaches it and returns
 * that shape type's deserializer. All other children go to property handling. When the element
 * ends, the object is appended to the enclosing depth sequence, so it joins the sequence only
 * after all its children have been read.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.ObjectDepthSequence;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractObjectDeserializer<T extends DrawObject<T>>
        extends AbstractElementDeserializer {

    private ObjectDepthSequence sequence;
    private T object;

    public AbstractObjectDeserializer(ObjectDepthSequence sequence, T object) {

        this.sequence = sequence;
        this.object = object;
    }

    protected T getObject() {

        return object;
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(
            String localName, Attributes attributes) throws SAXException {

        // The type attribute is required. getShapeType must return a non-null type for every name
        // it receives, or the next line throws. The shape is attached to the object before its own
        // properties are read.
        if (localName.equals("shape")) {
            String typeName = attributes.getValue("type");
            if (typeName == null) {
                throw new SAXException("no shape type");
            }
            ObjectShapeType<T> shapeType = getShapeType(typeName);
            ObjectShape<T> shape = shapeType.newObjectShape(object);
            object.setShape(shape);
            return shapeType.getDeserializer(localName, shape);
        }
        else {
            return super.getChildElementDeserializer(localName, attributes);
        }
    }

    protected abstract ObjectShapeType<T> getShapeType(String shapeTypeName);

    @Override
    public void endElement() {
        // The base end step runs first; only then is the finished object added to the sequence.
        super.endElement();
        sequence.addObject(object);
    }

}
