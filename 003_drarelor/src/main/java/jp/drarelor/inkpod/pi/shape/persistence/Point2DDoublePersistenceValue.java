package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.geom.Point2D;

/**
 * 
 * Persists the x and y coordinates of a {@link Point2D} as {@link Double} values.
 * 
 */
public class Point2DDoublePersistenceValue 
	extends AbstractCompositionPersistenceValue<Point2D> {
	
	/**
	 * Holds x written by the reader until toPropertyValue builds the point; stays 0 until written.
	 */
	private double x;
	
	private double y;
	
	/**
	 * Creates a persistence value with given instance and name. 
	 * {@link Point2D} is used as the class of the instance.
	 * 
	 * @param instance Persistence target.
	 * @param name Target name.
	 */
	public Point2DDoublePersistenceValue(Object instance, String name) {
		this(new ReflectionReadWriter<>(instance, name, Point2D.class));
	}

	/**
	 * Creates a persistence value with given value reader-writer.
	 * 
	 * @param access ValueReadWriter.
	 */
	public Point2DDoublePersistenceValue(ValueReadWriter<Point2D> access) {
		super(access);
		
		// Adds x,y property.
		addProperty("x", new BasicPropertyValue(new ValueReadWriter<Double>() {

			@Override
			public void write(Double v) {
				x = v;
			}

			@Override
			public Double read() {
				// Reads from the current property value, not the buffered field, so a read never
				// shows a pending write.
				return getPropertyValue().getX();
			}
			
		}, Double.class));
		
		addProperty("y", new BasicPropertyValue(new ValueReadWriter<Double>() {

			@Override
			public void write(Double v) {
				y = v;
			}

			@Override
			public Double read() {
				return getPropertyValue().getY();
			}
			
		}, Double.class));
	}

	@Override
	protected Point2D.Double toPropertyValue() {
		// Combines the separately written x and y into one point, so both properties should be
		// written before this runs.
		return new Point2D.Double(x, y);
	}

}
