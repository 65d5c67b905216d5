/*
 * Adds geometry, lock flags and image properties to the default shape handlers for rectangle
 * shapes. Coordinates are not written to the shape as they arrive. x, y, width and height collect
 * in a private MapRectangle that endElement sets on the shape once, after the superclass finishes.
 * An image comes either as a path string resolved through the map model or as an embedded resource
 * element. Both routes end in setImageResource, so the later one read wins.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.io.File;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceImpl;
import jp.drarelor.inkpod.shape.AbstractRectangleShape;

import org.xml.sax.SAXException;

/**
 * 長方形図形をデシリアライズするためのクラス。
 *
 */
public class RectangleShapeDeserializer extends DefaultShapeDeserializer {

    /**
     * Kept as a field so endElement can apply the collected rectangle.
     */
    private AbstractRectangleShape shape;
    
    /**
     * Collects the four geometry values. Any value not present keeps what MapRectangle's
     * no-argument constructor gives.
     */
    private MapRectangle rect = new MapRectangle();

    public RectangleShapeDeserializer(String elementName, final MapModel model,
            AbstractRectangleShape shape) {
        super(elementName, shape);
        this.shape = shape;
        
        // Parsed as long and held in rect until endElement.
        addDeserializer("x",  new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                rect.x = DeserializeUtil.parseLong(value);
            }
        });
        addDeserializer("y",  new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                rect.y = DeserializeUtil.parseLong(value);
            }
        });
        addDeserializer("width",  new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                rect.width = DeserializeUtil.parseLong(value);
            }
        });
        addDeserializer("height",  new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                rect.height = DeserializeUtil.parseLong(value);
            }
        });
        addDeserializer("textHeightFit", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                shape.setTextHeightFit(DeserializeUtil.parseBoolean(value));
            }
        });
        addDeserializer("unmovable", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                shape.setUnmovable(DeserializeUtil.parseBoolean(value));
            }
        });
        addDeserializer("unresizable", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                shape.setUnresizable(DeserializeUtil.parseBoolean(value));
            }
        });
        addDeserializer("unresizable", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                shape.setUnresizable(DeserializeUtil.parseBoolean(value));
            }
        });

        // With a persistence resource, the value is looked up there and a new model resource is
        // created under that resource's filename. Otherwise the value is treated as a path.
        addDeserializer("image", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                
                Resource imageResource;
                if (model.getPersistenceResource() != null) {
                    Resource resource = model.getPersistenceResource().getResource(value);
                    String filename = resource.getFilename();
                    imageResource = model.createResource(resource, filename);
                } else {
                    String filename = value;
                    // Backslash paths on Windows become slash paths. A trailing slash is dropped,
                    // then everything up to the first slash. For example, "img/photo.png" becomes
                    // "photo.png" and "a/b/c.png" becomes "b/c.png".
                    filename = filename.replace(File.separatorChar, '/');
                    if (filename.endsWith("/")) {
                        filename = filename.substring(0, filename.length() - 1);
                    }
                    int slashIndex = filename.indexOf('/');
                    if (slashIndex >= 0) {
                        filename = filename.substring(slashIndex + 1);
                    }
                    imageResource = model.createResource(filename);
                }
                shape.setImageResource(imageResource);
            }
        });
        // The embedded resource is built by EmbeddedResourcePropertyDeserializer with the model,
        // and then stored as the image.
        addDeserializer("imageResource", new EmbeddedResourcePropertyDeserializer(model) { 
            @Override
            protected void readResource(EmbeddedResourceImpl resource) {
                shape.setImageResource(resource);
            }
        });
        // Padding around the image, parsed as an int.
        addDeserializer("imagePadding", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                shape.setImagePadding(DeserializeUtil.parseInt(value));
            }
        });
    }

    /**
     * The superclass finishes the element first. Then the shape gets its rectangle in a single
     * call holding all four collected values.
     */
    @Override
    public void endElement() {
        super.endElement();
        shape.setRect(rect);
    }
}
