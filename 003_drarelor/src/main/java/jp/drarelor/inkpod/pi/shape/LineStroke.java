/*
 * Holds a serializable line style made of cap, join, miter limit and an optional dash pattern, and
 * turns it into an AWT BasicStroke for a given width and scale. Dash entries are stored per unit
 * of width and multiplied out on demand, with the scaled arrays cached per scaled width. The hash
 * code is cached and recomputed by every setter, by clone and after deserialization, and equals
 * compares the same four properties.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LineStroke implements Serializable, Cloneable {
	/**
	 * Each constant carries the matching BasicStroke int, so getStroke can pass getValue()
	 * straight to the BasicStroke constructor.
	 */
	public enum Cap {
		BUTT(BasicStroke.CAP_BUTT),
		ROUND(BasicStroke.CAP_ROUND),
		SQUARE(BasicStroke.CAP_SQUARE);

		private int value;
		Cap(int value) {this.value = value;}

		public int getValue() {return value;}
	}

	public enum Join {
		BEVEL(BasicStroke.JOIN_BEVEL),
		MITER(BasicStroke.JOIN_MITER),
		ROUND(BasicStroke.JOIN_ROUND);

		private int value;
		Join(int value) {this.value = value;}

		public int getValue() {return value;}
	}


	private static final long serialVersionUID = 1L;

	/**
	 * Built by the no-argument constructor: square cap, miter join, miter limit 10 and no dash, so
	 * getStroke yields a solid line.
	 */
	public static final LineStroke NORMAL = new LineStroke();

	/**
	 * Dash entries are multiples of the stroke width; at width 1.5 and scale 2 the scaled width is
	 * 3, so {2} becomes a 6-unit dash and 6-unit gap.
	 */
	public static final LineStroke DOT_DASH = new LineStroke(Cap.BUTT, Join.MITER, 10, new float[]{2});

	public static final LineStroke NARROW_DASH = new LineStroke(Cap.BUTT, Join.MITER, 10, new float[]{5});

	public static final LineStroke WIDE_DASH = new LineStroke(Cap.BUTT, Join.MITER, 10, new float[]{10});

	public static final LineStroke CROSS_DASH = new LineStroke(Cap.BUTT, Join.MITER, 10, new float[]{6, 4, 2, 4, 2, 4});



	public static final LineStroke[] DEFAULT_STROKE_LIST = new LineStroke[]{NORMAL, DOT_DASH, NARROW_DASH, WIDE_DASH, CROSS_DASH};



	private Cap cap;

	private Join join;

	private float miterLimit = 0;

	private float[] dash = null;

	/** Scaled dash arrays, cached per scaled width. */
	private transient Map<Float, float[]> dashCash;

	/**
	 * Cached so hashCode() is a field read; any code that changes cap, join, miterLimit or dash
	 * must call initHash afterwards or equal strokes may hash differently.
	 */
	private int hashCode;


	public LineStroke() {
		this(Cap.SQUARE, Join.MITER, 10, null);
	}


	public LineStroke(final Cap cap, final Join join, final float miterLimit, final float[] dash) {
		this.cap = cap;
		this.join = join;
		this.miterLimit = miterLimit;
		setDash(dash);
	}


	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}


	/**
	 * dashCash is transient and comes back null, so it must be rebuilt before getStroke can use
	 * it. The hash is recomputed because enum hash codes are identity-based and differ between JVM
	 * runs.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (dash != null) {
			dashCash = new HashMap<Float, float[]>();
		}
		initHash();
	}


	public Object clone() {
		try {
			LineStroke stroke = (LineStroke)super.clone();

			if (dash != null) {
				stroke.dash = Arrays.copyOf(dash, dash.length);
			}
			else {
				stroke.dash = null;
			}

			// super.clone copied the reference to this stroke's cache map, so a new map gives the
			// clone a cache of its own.
			if (stroke.dash != null) {
				stroke.dashCash = new HashMap<Float, float[]>();
			}

			stroke.initHash();

			return stroke;
		}
		catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}


	private void initHash() {
		int hashCode = cap.hashCode();
		hashCode = hashCode * 31 + join.hashCode();
		hashCode = hashCode * 31 + Float.valueOf(miterLimit).hashCode();
		hashCode = hashCode * 31 + ((dash == null) ? 0 : Arrays.hashCode(dash));

		this.hashCode = hashCode;
	}


	public Cap getCap() {
		return cap;
	}


	public void setCap(final Cap cap) {
		this.cap = cap;
		initHash();
	}


	public Join getJoin() {
		return join;
	}


	public void setJoin(final Join join) {
		this.join = join;
		initHash();
	}


	public float getMiterLimit() {
		return miterLimit;
	}


	public void setMiterLimit(final float miterLimit) {
		this.miterLimit = miterLimit;
		initHash();
	}


	public float[] getDash() {
		return dash;
	}


	public void setDash(final float[] dash) {
		if (dash == null) {
			this.dash = null;
			this.dashCash = null;
		}
		else {
			this.dash = Arrays.copyOf(dash, dash.length);
			this.dashCash = new HashMap<>();
		}
		initHash();
	}


	/**
	 * Get a Stroke to the scale.
	 * 
	 * @param scale
	 *            The scale you want.
	 * @return A Stroke corresponding to the scale.
	 */
	public Stroke getStroke(final float width, final double scale) {
		// The scaled width doubles as the cache key and as the factor applied to every dash entry.
		float s = (float)scale * width;
		if (dash == null) {
			return new BasicStroke(s, cap.getValue(), join.getValue(), miterLimit);
		}
		else {
			// The cache lookup boxes s as a Float, so one scaled array is built per distinct
			// scaled width and reused on later calls.
			float[] scaledDash = dashCash.get(s);

			if (scaledDash == null) {
				scaledDash = new float[dash.length];
				for (int i = 0; i < scaledDash.length; i++) {
					scaledDash[i] = dash[i] * s;
				}
				
				dashCash.put(s, scaledDash);
			}

			return new BasicStroke((float)(width * scale), cap.getValue(), join.getValue(), miterLimit, scaledDash, 0);
		}
	}


	public int hashCode() {
		return hashCode;
	}


	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof LineStroke)) {
			return false;
		}

		LineStroke stroke = (LineStroke)obj;
		if (stroke.cap        != cap) { return false; }
		if (stroke.join       != join)       { return false; }
		if (stroke.miterLimit != miterLimit) { return false; }
		// If either dash is null, the strokes are equal only when both are null; otherwise the
		// arrays are compared element by element.
		if (stroke.dash == null || dash == null) {
			return (stroke.dash == dash);
		}
		else {
			return Arrays.equals(dash, stroke.dash);
		}
	}
}
