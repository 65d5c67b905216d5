/*
 * Maps a rectangle-based shape's properties to persistence entries. Most entries read from and
 * write to the shape directly. The rectangle, rotation centre and keep-aspect-ratio flag are only
 * buffered in fields, and flush applies them to the shape after the superclass flush.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;

/**
 * 長方形を含む形状に対する {@link Persistentable} オブジェクトを実装する基底クラスです。
 * @param <S> 永続化対象となる長方形を含む形状
 */
public class AbstractRectangleShapePersistenceObject<S extends AbstractRectangleShape> extends DefaultObjectShapePersistenceObject<S, PNodeObject> {
	private S shape;
	/**
	 * Filled by the x, y, width and height writers; any part never written stays zero when flush
	 * applies it.
	 */
	private Rectangle2D.Double rect = new Rectangle2D.Double();
	/**
	 * While null, flush rotates around the rectangle's centre.
	 */
	private Point2D rotationCenterPoint = null;
	/**
	 * Flush applies this even if nothing was written, so loading without the entry sets true.
	 */
	private boolean keepImageAspectRatio = true;

	public AbstractRectangleShapePersistenceObject(S shape, final PersistenceContext context) {
		super(shape, context);
		this.shape = shape;
	}

	@Override
	protected void initProperties(final S shape, final PersistenceContext context) {
		addProperty(shape, "text", String.class, true);
		addProperty(shape, "textRenderer", String.class, true);
		// Reads come from the shape's raw rectangle, but writes only fill rect; y, width and
		// height do the same.
		addProperty("x", Double.class, new ValueReadWriter<Double>() {
			public Double read() {
				return shape.getRawRect().getX();
			}
			public void write(Double value) {
				rect.x = value;
			}
		});
		addProperty("y", Double.class, new ValueReadWriter<Double>() {
			public Double read() {
				return shape.getRawRect().getY();
			}
			public void write(Double value) {
				rect.y = value;
			}
		});
		addProperty("width", Double.class, new ValueReadWriter<Double>() {
			public Double read() {
				return shape.getRawRect().getWidth();
			}
			public void write(Double value) {
				rect.width = value;
			}
		});
		addProperty("height", Double.class, new ValueReadWriter<Double>() {
			public Double read() {
				return shape.getRawRect().getHeight();
			}
			public void write(Double value) {
				rect.height = value;
			}
		});
		addProperty(new BasicProperty(shape, "textHeightFit", Boolean.class));
		addProperty(new BasicProperty(shape, "unmovable", Boolean.class));
		addProperty(new BasicProperty(shape, "unresizable", Boolean.class));
		// Read always returns null, so this entry is load-only; a loaded value sets the shape's
		// image resource.
		addProperty(new BasicProperty("image", new RelativePathResourcePersistenceValue(new ValueReadWriter<Resource>() {
			public Resource read() {
				return null;
			}
			public void write(Resource value) {
				shape.setImageResource(value);
			} 
		}, context)));
		// Only an embedded resource is reported; any other kind reads as null.
		addProperty(new BasicProperty("imageResource", new ResourcePropertyValue(new ValueReadWriter<Resource>() {
			public Resource read() {
				Resource resource = shape.getImageResource();
				if (resource != null && resource instanceof EmbeddedResource) {
					return resource;
				}
				return null;
			}

			public void write(Resource value) {
				shape.setImageResource(value);
			}
		}, context)));
		// One loaded value sets all four paddings; read returns null, leaving the per-side entries
		// below to carry them.
		addProperty(new BasicProperty("imagePadding",
			new BasicPropertyValue(new ValueReadWriter<Integer>() {
				public Integer read() {
					return null;
				}
				public void write(Integer value) {
					shape.setLeftImagePadding(value);
					shape.setRightImagePadding(value);
					shape.setTopImagePadding(value);
					shape.setBottomImagePadding(value);
				}
			},
			Integer.class,
			false)
		));
		addProperty(new BasicProperty("keepImageAspectRatio",
			new BasicPropertyValue(new ValueReadWriter<Boolean>() {
				public Boolean read() {
					return shape.isKeepImageAspectRatio();
				}
				public void write(Boolean value) {
					keepImageAspectRatio = value;
				}
			},
			Boolean.class,
			false)
		));
		addProperty(new BasicProperty(shape, "leftImagePadding", Integer.class));
		addProperty(new BasicProperty(shape, "rightImagePadding", Integer.class));
		addProperty(new BasicProperty(shape, "topImagePadding", Integer.class));
		addProperty(new BasicProperty(shape, "bottomImagePadding", Integer.class));
		addProperty(new BasicProperty(shape, "imageAlpha", Integer.class));
		addProperty(new BasicProperty("rotationCenterPoint", new Point2DDoublePersistenceValue(new ValueReadWriter<Point2D>() {
			public Point2D read() {
				return shape.getRotationCenterPoint();
			}
			public void write(Point2D value) {
				// Cloned so later changes to the given point don't reach the buffered copy.
				rotationCenterPoint = (Point2D) value.clone();
			}
		})));
		// Superclass properties are registered after this class's own.
		super.initProperties(shape, context);
	}

	@Override
	public void flush() {
		super.flush();
		// The rectangle writers never touch the shape, so its raw rectangle changes only here.
		shape.setRawRect(rect);
		if (rotationCenterPoint != null) {
			shape.getRotationTransform().updateTransform(rotationCenterPoint);
		} else {
			// For rect x=10, y=20, width=100, height=50 the rotation centre is (60, 45).
			shape.getRotationTransform().updateTransform(new Point2D.Double(rect.getCenterX(), rect.getCenterY()));
		}
		shape.setKeepImageAspectRatio(keepImageAspectRatio);
	}
}
