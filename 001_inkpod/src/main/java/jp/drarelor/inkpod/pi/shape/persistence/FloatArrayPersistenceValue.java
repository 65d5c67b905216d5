/*
 * Maps a float[] property to a list of per-number elements and back, the same way
 * DoubleArrayPersistenceValue handles double[], but converting through float. Rebuilding copies
 * the elements into a fresh array in list order.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.util.ArrayList;
import java.util.List;

public class FloatArrayPersistenceValue extends AbstractPersistenceArray<float[]> {
	
	public FloatArrayPersistenceValue(Object object, String name) {
		this(new ReflectionReadWriter<float[]>(object, name, float[].class));
	}
	public FloatArrayPersistenceValue(ValueReadWriter<float[]> readWriter) {
		super(readWriter);
	}
	
	@Override
	protected List<Persistentable> createPersistentableArray(float[] value) {
		List<Persistentable> array = new ArrayList<Persistentable>();
		// A null array gives an empty list, saved like a zero-length array.
		if (value != null) {
			for (float f : value) {
				array.add(new FloatElement(f));
			}
		}
		return array;
	}

	@Override
	protected float[] createNativeArray(List<Persistentable> array) {
		float[] nativeArray = new float[array.size()];
		int index = 0;
		for (Persistentable p : array) {
			// Only FloatElement instances can be copied back; any other element type throws
			// ClassCastException.
			FloatElement element = (FloatElement)p;
			nativeArray[index++] = element.getFloatValue();
		}
		return nativeArray;
	}
	@Override
	public Persistentable newElement() {
		return new FloatElement();
	}
	
	private static class FloatElement extends AbstractPersistenceValue {
		private float value;
		/**
		 * A new element holds 0.0f until setValue parses its text.
		 */
		public FloatElement() {
		}
		public FloatElement(float value) {
			this.value = value;
		}
		public float getFloatValue() {
			return value;
		}
		@Override
		public String getValue() {
			// The float is widened to double before formatting, so 0.5f gives "0.5", and setValue
			// reads it back with Float.parseFloat.
			return Double.toString(value);
		}
		@Override
		public void setValue(String stringPresentationValue) {
			this.value = Float.parseFloat(stringPresentationValue);
		}
		@Override
		public boolean isEmpty() {
			return false;
		}
	}
}
