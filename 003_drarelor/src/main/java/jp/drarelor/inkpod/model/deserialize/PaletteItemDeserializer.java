/*
 * Base for reading one palette entry: a top-level node or relation, or a member of a group. Each
 * entry has a "type" property, optional selected and id attributes, and one "shape" child whose
 * type attribute picks an ObjectShapeType. That type creates the map object and its shape and
 * supplies the deserializer for the shape's content. When the element ends, the finished shape
 * goes into the shared palette and then into either the parent group's list or the palette's own
 * shape list; its id is kept or recorded for regeneration according to the palette context.
 * Subclasses supply only the shape type lookup.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class PaletteItemDeserializer<T extends MapObject<T>> extends AbstractElementDeserializer {
    
    private MapDataDeserializeContext context;
    
    private ObjectShapePaletteDeserializeContext paletteContext;
    
    /**
     * Null for top-level items; when set, endElement places the item in this group's list instead
     * of the palette's shape list.
     */
    private GroupObject groupObject;
    
    /**
     * Stays null until a shape child is read, and endElement fails if it is still null.
     */
    private ObjectShape<T> shape = null;
    
    /**
     * Held until endElement and applied to the object only after the palette has received the
     * shape.
     */
    private String type;
    
    private boolean selected = false;
    
    /**
     * -1 marks a missing id attribute; endElement applies only values of 0 or more to the object.
     */
    private long id = -1;
    
    /**
     * constructor for top level object(node object, relation object)
     * @param context
     * @param paletteContext
     * @param attributes
     */
    public PaletteItemDeserializer(MapDataDeserializeContext context,
            ObjectShapePaletteDeserializeContext paletteContext,
            Attributes attributes) {
        this.context = context;
        this.paletteContext = paletteContext;
        groupObject = null;
        initPropertyParser();
        parseAttribute(attributes);
    }

    /**
     * constructor for child object(for group object)
     * @param context
     * @param paletteContext
     * @param groupObject
     * @param attributes
     */
    public PaletteItemDeserializer(MapDataDeserializeContext context,
            ObjectShapePaletteDeserializeContext paletteContext,
            GroupObject groupObject, Attributes attributes) {
        this.context = context;
        this.paletteContext = paletteContext;
        this.groupObject = groupObject;
        initPropertyParser();
        parseAttribute(attributes);
    }
    
    /**
     * Both constructors call this before parseAttribute, so the "type" handler is in place for
     * every item.
     */
    private void initPropertyParser() {
        addDeserializer("type", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                type = value;
            }
        });
        
    }
    
    protected void parseAttribute(Attributes attributes) {
        String selectedValue = attributes.getValue("selected");
        if (selectedValue != null) {
            // Boolean.valueOf treats only "true", in any letter case, as true.
            selected = Boolean.valueOf(selectedValue);
        }
        String idValue = attributes.getValue("id");
        if (idValue != null) {
            id = Long.parseLong(idValue);
        }
    }

    protected ObjectShapePaletteDeserializeContext getPaletteContext() {
        return paletteContext;
    }
    
    protected ObjectShapePalette getPalette() {
        return paletteContext.getPalette();
    }
    
    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName,
            Attributes attributes) throws SAXException {
        if (elementName.equals("shape")) {
            String typeName = attributes.getValue("type");
            if (typeName == null) {
                throw new SAXException("no shape type");
            }
            ObjectShapeType<T> shapeType = getShapeType(typeName);
            try {
                // Instantiates the shape type's supported object class through reflection, which
                // needs an accessible no-argument constructor; failures are wrapped in
                // SAXException. The object and its shape are linked both ways before the shape's
                // content is read.
                T object = shapeType.getSupportObjectType().newInstance();
                shape = shapeType.newObjectShape(object);
                object.setShape(shape);
                // The shape's content is read by the deserializer the shape type returns, using
                // the context's shape persistence context.
                return shapeType.getDeserializer(elementName, shape, context.getShapePersistenceContext());                              
            } catch (InstantiationException e) {
                throw new SAXException(e);
            } catch (IllegalAccessException e) {
                throw new SAXException(e);
            }
        }
        return super.getChildElementDeserializer(elementName, attributes);
    }

    protected abstract ObjectShapeType<T> getShapeType(String typeName);
    
    @Override
    public void readTextNode(String text) throws SAXException {
    }

    protected void setShape(ObjectShape<T> shape) {
        this.shape = shape;
    }
    
    protected ObjectShape<T> getShape() {
        return shape;
    }
    
    @Override
    public void endElement() throws SAXException {
        if (getShape() == null) {
            throw new SAXException("shape element not found");
        }
        ObjectShape<T> shape = getShape();

        // keep the stored ID unless IDs are regenerated
        if (id >= 0 && ( ! paletteContext.isRegenerateId())) {
            shape.getMapObject().setId(id);
        }
        
        // add to palette
        ObjectShapePalette palette = paletteContext.getPalette();
        // The shape that palette.add returns is the one used for the rest of this method and is
        // stored back with setShape.
        shape = palette.add(shape);
        // Group members go only into the group's list model. Only top-level items enter the
        // palette's shape list and can become the selected shape for their object type.
        if (groupObject != null) {
            groupObject.getListModel().add(shape.getMapObject());
        } else {
            palette.getShapeListModel().add(shape);
            if (selected) {
                palette.setSelectedObjectShape(
                    shape.getObjectShapeType().getSupportObjectType(), shape);
            }            
        }

        if (paletteContext.isRegenerateId()) {
            // In regenerate mode, the object is registered together with the id read from the
            // file, which is -1 when the attribute was absent.
            paletteContext.registObject(shape.getMapObject(), id);
        }
        
        if (type != null) {
            // The type is applied after the palette has received the shape.
            shape.getMapObject().setType(type);
        }
        
        setShape(shape);
    }
}
