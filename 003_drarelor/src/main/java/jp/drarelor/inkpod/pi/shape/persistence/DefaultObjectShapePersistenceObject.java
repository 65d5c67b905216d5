/*
 * Declares the persisted properties shared by every AbstractDefaultObjectShape: rotation and flip,
 * frame line, fill and gradient, shadow, and text layout. The constructor registers them by
 * calling initProperties. Each property is added to the DefaultPersistenceObject lists, and
 * getPersistenceProperties later returns them in this registration order. Subclasses extend the
 * set by overriding initProperties and calling super first, so the inherited properties come
 * before their own.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.Color;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.AbstractDefaultObjectShape;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

/**
 * 基底となるオブジェクトのプロパティ構成
 */
public class DefaultObjectShapePersistenceObject<S extends AbstractDefaultObjectShape<T>,
        T extends PMapObject> extends DefaultPersistenceObject {

    /**
     * initProperties runs from this constructor, before any subclass field initializer has run. An
     * override must therefore use only its parameters and must not rely on subclass fields.
     */
    public DefaultObjectShapePersistenceObject(S object, PersistenceContext context) {
        initProperties(object, context);
    }

    /**
     * Properties are grouped as geometry, frame line, fill, shadow and text. The registration
     * order here is the order returned by getPersistenceProperties.
     */
    protected void initProperties(S object, PersistenceContext context) {
        addProperty(new BasicProperty(object, "rotation", Double.class));
        addProperty(new BasicProperty(object, "flip", Boolean.class));

        addProperty(new BasicProperty(object, "drawFrame", Boolean.class));
        addProperty(new BasicProperty(object, "lineColor", Color.class));
        addProperty(new BasicProperty(object, "lineWidth", Integer.class));
        addProperty(new BasicProperty(object, "frameAlpha", Integer.class));

        // The stroke has no single typed value, so it is stored as a composite value with its own
        // cap, join, miterLimit and dash sub-properties.
        addProperty(new BasicProperty("lineType", new LineStrokePersistenceValue(object, "lineType")));

        addProperty(new BasicProperty(object, "fill", Boolean.class));
        addProperty(new BasicProperty(object, "fillColor", Color.class));
        addProperty(new BasicProperty(object, "fillColor2", Color.class));
        addProperty(new BasicProperty(object, "gradient", Boolean.class));
        addProperty(new BasicProperty(object, "gradientTypeName", String.class));
        addProperty(new BasicProperty(object, "fillAlpha", Integer.class));

        addProperty(new BasicProperty(object, "shadow", Boolean.class));
        addProperty(new BasicProperty(object, "shadowColor", Color.class));
        addProperty(new BasicProperty(object, "shadowOffset", Integer.class));
        addProperty(new BasicProperty(object, "shadowAlpha", Integer.class));

        // The font is also wrapped in a dedicated value object instead of being given a plain
        // type.
        addProperty(new BasicProperty("font", new FontPersistenceValue(object, "font")));
        addProperty(new BasicProperty(object, "textColor", Color.class));
        addProperty(new BasicProperty(object, "textAlign", HorizontalAlign.class));
        addProperty(new BasicProperty(object, "textVerticalAlign", VerticalAlign.class));
        addProperty(new BasicProperty(object, "leftTextPadding", Integer.class));
        addProperty(new BasicProperty(object, "rightTextPadding", Integer.class));
        addProperty(new BasicProperty(object, "topTextPadding", Integer.class));
        addProperty(new BasicProperty(object, "bottomTextPadding", Integer.class));
        addProperty(new BasicProperty(object, "textLineSpace", Integer.class));
        addProperty(new BasicProperty(object, "textUneditable", Boolean.class));
        addProperty(new BasicProperty(object, "textAlpha", Integer.class));
    }
}
