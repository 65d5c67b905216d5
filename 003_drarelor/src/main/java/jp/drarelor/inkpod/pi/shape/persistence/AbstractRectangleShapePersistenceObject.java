/*
 * Extends the node-shape properties with text fitting and image settings for rectangle shapes.
 * Image paddings, alpha, alignment and scaling map directly onto shape properties. The image
 * itself is accepted either as a relative-path reference or as an embedded resource.
 * keepImageAspectRatio is staged in a field and applied in flush, after the node-level flush has
 * set the bounds and rotation.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.ScalingType;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

public class AbstractRectangleShapePersistenceObject<S extends AbstractRectangleShape>
        extends AbstractNodeShapePersistenceObject<S> {

    private S shape;
    
    public AbstractRectangleShapePersistenceObject(S shape, PersistenceContext context) {
        super(shape, context);
        this.shape = shape;
    }
    
    @Override
    protected void initProperties(final S shape, PersistenceContext context) {
        // Node properties are registered first and the inherited ones from super.initProperties
        // last, so the rectangle properties sit between them.
        initNodeShapeProperties(shape, context);
        this.addProperty(new BasicProperty(shape, "textHeightFit", Boolean.class));
        this.addProperty(new BasicProperty("image", new RelativePathResourcePersistenceValue(
            new ValueReadWriter<Resource>() {
            // Always null on read, so this relative-path form only feeds an image into the shape
            // while loading.
            @Override
            public Resource read() {
                return null;
            }
            @Override
            public void write(Resource value) {
                shape.setImageResource(value);
            }
        }, context)));
        this.addProperty(new BasicProperty("imageResource", new ResourcePropertyValue(
            new ValueReadWriter<Resource>() {
            @Override
            public Resource read() {
                Resource resource = shape.getImageResource();
                // Only embedded resources are reported; any other resource type reads as null
                // here.
                if (resource != null && resource instanceof EmbeddedResource) {
                    return resource;
                } else {
                    return null;
                }
            }
            @Override
            public void write(Resource value) {
                shape.setImageResource(value);
            }
        }, context)));
        // Write-only shorthand: one value sets all four paddings. Reads return null and the value
        // is not nullable, so its isEmpty always reports it as empty.
        this.addProperty(new BasicProperty("imagePadding", 
            new BasicPropertyValue<Integer>( new ValueReadWriter<Integer>() {
            @Override
            public Integer read() {
                return null;
            }
            @Override
            public void write(Integer value) {
                shape.setLeftImagePadding(value);
                shape.setRightImagePadding(value);
                shape.setTopImagePadding(value);
                shape.setBottomImagePadding(value);
            }
        }, Integer.class, false)));
        this.addProperty(new BasicProperty("keepImageAspectRatio",
            new BasicPropertyValue<Boolean>( new ValueReadWriter<Boolean>() {
            @Override
            public Boolean read() {
                return shape.isKeepImageAspectRatio();
            }
            @Override
            public void write(Boolean value) {
                // Staged rather than set on the shape immediately; flush applies it.
                keepImageAspectRatio = value;
            }
        }, Boolean.class, false)));
        this.addProperty(new BasicProperty(shape, "leftImagePadding",  Integer.class));
        this.addProperty(new BasicProperty(shape, "rightImagePadding", Integer.class));
        this.addProperty(new BasicProperty(shape, "topImagePadding",   Integer.class));
        this.addProperty(new BasicProperty(shape, "bottomImagePadding",Integer.class));
        this.addProperty(new BasicProperty(shape, "imageAlpha",        Integer.class));
        this.addProperty(new BasicProperty(shape, "imageHorizontalAlign", HorizontalAlign.class));
        this.addProperty(new BasicProperty(shape, "imageVerticalAlign", VerticalAlign.class));
        this.addProperty(new BasicProperty(shape, "imageScalingType",  ScalingType.class));
        super.initProperties(shape, context);
    }
    
    /**
     * Defaults to true, so a load that never sets keepImageAspectRatio still leaves the shape
     * keeping its aspect ratio after flush.
     */
    private boolean keepImageAspectRatio = true;
    
    @Override
    public void flush() {
        super.flush();
        shape.setKeepImageAspectRatio(keepImageAspectRatio);
    }
    
}
