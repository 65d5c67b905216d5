/*
 * Describes a line style made of cap, join, miter limit and an optional dash pattern, and turns it
 * into a BasicStroke for a given width and scale. Dash entries are in units of line width and are
 * multiplied by the scaled width. The scaled arrays are cached per width in a transient map that
 * is rebuilt after deserialization. The hash code is computed once from all four fields, both on
 * construction and after reading.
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

public class LineStroke implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each constant carries the matching BasicStroke cap code, returned by getValue; Join below
	 * does the same for joins.
	 */
	public enum Cap {
		BUTT(BasicStroke.CAP_BUTT), ROUND(BasicStroke.CAP_ROUND), SQUARE(BasicStroke.CAP_SQUARE);
		
		private int value;
		
		Cap(int value){
			this.value = value;
		}
		
		public int getValue(){
			return value;
		}
	}
	
	public enum Join {
		BEVEL(BasicStroke.JOIN_BEVEL), MITER(BasicStroke.JOIN_MITER), ROUND(BasicStroke.JOIN_ROUND);
		
		private int value;
		
		Join(int value){
			this.value = value;
		}
		
		public int getValue(){
			return value;
		}
	}
	
	public static final LineStroke NORMAL = new LineStroke();
	
	/**
	 * Dash entries are multiples of the line width. A single entry serves as both dash and gap, so
	 * {2.0f} at scaled width 3 gives 6-unit dashes and 6-unit gaps.
	 */
	public static final LineStroke DOT_DASH = new LineStroke(Cap.BUTT, Join.MITER, 10, new float[]{2.0f});
	
	public static final LineStroke NARROW_DASH = new LineStroke(Cap.BUTT, Join.MITER, 10, new float[]{5.0f});
	
	public static final LineStroke WIDE_DASH = new LineStroke(Cap.BUTT, Join.MITER, 10, new float[]{10.0f});
	
	public static final LineStroke CROSS_DASH = new LineStroke(Cap.BUTT, Join.MITER, 10, new float[]{6, 4, 2, 4, 2, 4});
	
	/**
	 * The five presets, with NORMAL, which has no dash, first.
	 */
	public static final LineStroke[] DEFAULT_STROKE_LIST = {NORMAL, DOT_DASH, NARROW_DASH, WIDE_DASH, CROSS_DASH};
	
	private Cap cap;
	
	private Join join;
	
	private float miterLimit = 0.0f;
	
	private float[] dash = null;
	
	private int hashCode;
	
	/**
	 * Scaled dash arrays keyed by scaled width; created only when a dash is set, and transient, so
	 * readObject recreates it.
	 */
	private transient Map<Float, float[]> dashCash;
	
	
	public LineStroke(){
		this(Cap.SQUARE, Join.MITER, 10.0f, null);
	}
	
	public LineStroke(Cap cap, Join join, float miterLimit, float[] dash){
		this.cap = cap;
		this.join = join;
		this.miterLimit = miterLimit;
		this.dash = dash;
		
		if (dash != null) {
			dashCash = new HashMap<Float, float[]>();
		}
		
		initHash();
	}
	
	/**
	 * Combines the fields with the usual 31-multiplier scheme, and the result is cached because
	 * every field that feeds it is set only here or by deserialization.
	 */
	private void initHash(){
		int hashCode = cap.hashCode();
		hashCode *= 31;
		hashCode += join.hashCode();
		hashCode *= 31;
		hashCode += Float.valueOf( miterLimit ).hashCode();
		hashCode *= 31;
		hashCode += (dash == null)? 0: Arrays.hashCode(dash);
		this.hashCode = hashCode;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException{
		out.defaultWriteObject();
	}
	
	/**
	 * The cache field comes back null, so it is recreated. The hash is recomputed rather than
	 * trusted because enum hash codes are identity-based and can differ between JVM runs.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		
		if (dash != null) {
			dashCash = new HashMap<Float, float[]>();
		}
		
		initHash();
	}
	
	
	public Cap getCap(){
		return cap;
	}
	
	public Join getJoin(){
		return join;
	}
	
	public float getMiterLimit(){
		return miterLimit;
	}
	
	public float[] getDash(){
		return dash;
	}
	
	
	public Stroke getStroke(float lineWidth, double scale){
		
		// Example: width 2 at scale 1.5 gives 3.
		float newLineWidth = (float) scale * lineWidth;
		
		if (dash == null) {
			return new BasicStroke(newLineWidth, cap.getValue(), join.getValue(), miterLimit);
		}
		
		// The cache key is the scaled width, so DOT_DASH at scaled width 3 computes {6} once and
		// reuses it afterwards.
		float[] scaledDash = dashCash.get(newLineWidth);
		
		if (scaledDash == null) {
			scaledDash = new float[dash.length];
			for (int i = 0; i < scaledDash.length; i++) {
				scaledDash[i] = dash[i] * newLineWidth;
			}
			
			dashCash.put(newLineWidth, scaledDash);
		}
		
		return new BasicStroke((float) (lineWidth * scale), cap.getValue(), join.getValue(), miterLimit, scaledDash, 0);
	}
	
	
	@Override
	public int hashCode(){
		return hashCode;
	}
	
	@Override
	public boolean equals(Object obj){
		if (obj == this) return true;
		
		if (! (obj instanceof LineStroke)) return false;
		
		LineStroke stroke = (LineStroke)obj;
		
		if (stroke.cap != cap) return false;
		
		if (stroke.join != join) return false;
		
		if (stroke.miterLimit != miterLimit) return false;
		
		// When both dashes are present they are compared by content; otherwise the two strokes are
		// equal only if both dashes are null.
		if (stroke.dash != null && dash != null) {
			return Arrays.equals(dash, stroke.dash);
		}
		
		return stroke.dash == dash;
	}
	
}
