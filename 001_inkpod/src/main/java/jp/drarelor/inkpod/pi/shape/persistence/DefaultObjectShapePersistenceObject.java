/*
 * Registers a shape's common style properties (rotation, flip, frame, fill, shadow and text) as
 * named persistence properties read and written by reflection on the shape. The line type and font
 * go through dedicated composite values. The constructor calls initProperties, which subclasses
 * override to add their own properties after calling super, so base properties come first in the
 * list.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.Color;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.AbstractDefaultObjectShape;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

public class DefaultObjectShapePersistenceObject<S extends AbstractDefaultObjectShape<T>, T extends PMapObject> extends DefaultPersistenceObject {

	public DefaultObjectShapePersistenceObject(S shape, PersistenceContext context) {
		// This runs before any subclass constructor body or field initializer, so an override of
		// initProperties must not rely on subclass fields and should use the shape argument
		// instead.
		initProperties(shape, context);
	}

	protected void initProperties(S shape, PersistenceContext context) {
		addProperty(new BasicProperty(shape, "rotation", Double.class));
		addProperty(new BasicProperty(shape, "flip", Boolean.class));
		
		//Frame
		addProperty(new BasicProperty(shape, "drawFrame", Boolean.class));
		addProperty(new BasicProperty(shape, "lineColor", Color.class));
		addProperty(new BasicProperty(shape, "lineWidth", Integer.class));
		addProperty(new BasicProperty(shape, "frameAlpha", Integer.class));
		// Stored through LineStrokePersistenceValue rather than the reflection-based
		// BasicPropertyValue used for the neighboring entries.
		addProperty(new BasicProperty("lineType", new LineStrokePersistenceValue(shape, "lineType")));
		
		//Fill
		addProperty(new BasicProperty(shape, "fill", Boolean.class));
		addProperty(new BasicProperty(shape, "fillColor", Color.class));
		addProperty(new BasicProperty(shape, "fillColor2", Color.class));
		addProperty(new BasicProperty(shape, "gradient", Boolean.class));
		addProperty(new BasicProperty(shape, "gradientTypeName", String.class));
		addProperty(new BasicProperty(shape, "fillAlpha", Integer.class));

		//Shadow
		addProperty(new BasicProperty(shape, "shadow", Boolean.class));
		addProperty(new BasicProperty(shape, "shadowColor", Color.class));
		addProperty(new BasicProperty(shape, "shadowOffset", Integer.class));
		addProperty(new BasicProperty(shape, "shadowAlpha", Integer.class));
		
		//Text
		addProperty(new BasicProperty("font", new FontPersistenceValue(shape, "font")));
		addProperty(new BasicProperty(shape, "textColor", Color.class));
		addProperty(new BasicProperty(shape, "textAlign", HorizontalAlign.class));
		addProperty(new BasicProperty(shape, "textVerticalAlign", VerticalAlign.class));
		addProperty(new BasicProperty(shape, "leftTextPadding", Integer.class));
		addProperty(new BasicProperty(shape, "rightTextPadding", Integer.class));
		addProperty(new BasicProperty(shape, "topTextPadding", Integer.class));
		addProperty(new BasicProperty(shape, "bottomTextPadding", Integer.class));
		addProperty(new BasicProperty(shape, "textLineSpace", Integer.class));
		addProperty(new BasicProperty(shape, "textUneditable", Boolean.class));
		addProperty(new BasicProperty(shape, "textAlpha", Integer.class));
	}
	
}
