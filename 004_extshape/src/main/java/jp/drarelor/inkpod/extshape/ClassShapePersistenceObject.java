/*
 * Lists what to save for the shape beyond the base rectangle properties: two fonts, two texts and
 * the first two box heights. The fonts use FontPersistenceValue, and the texts are registered by
 * name as strings. The heights go through small reader/writer objects that call the shape's raw
 * height accessors, not the getFirstBoxHeight and setFirstBoxHeight used by the handles.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.persistence.AbstractRectangleShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.BasicProperty;
import jp.drarelor.inkpod.pi.shape.persistence.FontPersistenceValue;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.ValueReadWriter;

public class ClassShapePersistenceObject extends AbstractRectangleShapePersistenceObject<ClassShape> {
	public ClassShapePersistenceObject(final ClassShape shape, PersistenceContext context) {
		super(shape, context);

		addProperty(new BasicProperty("font2", new FontPersistenceValue(shape, "font2")));
		addProperty(new BasicProperty("font3", new FontPersistenceValue(shape, "font3")));
		addProperty(shape, "text2", String.class);
		addProperty(shape, "text3", String.class);
		// The anonymous reader/writer keeps a reference to the final shape parameter and passes
		// values straight to the raw first height accessors.
		addProperty("firstBoxHeight", Double.class, new ValueReadWriter<Double>() {
			public void write(Double value) {
				shape.setRawFirstBoxHeight(value);
			}

			public Double read() {
				return shape.getRawFirstBoxHeight();
			}

		});
		// Same as above for the second box height; the third box is not stored, since its height
		// follows from the other two.
		addProperty("secondBoxHeight", Double.class, new ValueReadWriter<Double>() {
			public void write(Double value) {
				shape.setRawSecondBoxHeight(value);
			}

			public Double read() {
				return shape.getRawSecondBoxHeight();
			}

		});
	}
}
