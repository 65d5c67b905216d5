/*
 * Maps a double[] property to a list of element values and back, each element holding one number
 * as text. Reads wrap each array entry in a DoubleElement, and rebuilding copies the list into a
 * fresh array in the same order.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.util.ArrayList;
import java.util.List;

public class DoubleArrayPersistenceValue extends AbstractPersistenceArray<double[]> {
	
	public DoubleArrayPersistenceValue(ValueReadWriter<double[]> readWriter) {
		super(readWriter);
	}
	
	public DoubleArrayPersistenceValue(Object object, String name) {
		this(new ReflectionReadWriter<double[]>(object, name, double[].class));
	}

	@Override
	protected List<Persistentable> createPersistentableArray(double[] value) {
		List<Persistentable> array = new ArrayList<Persistentable>();
		// A null array yields an empty list, so it is saved like a zero-length array.
		if (value != null) {
			for (double d : value) {
				array.add(new DoubleElement(d));
			}
		}
		return array;
	}

	@Override
	protected double[] createNativeArray(List<Persistentable> array) {
		double[] nativeArray = new double[array.size()];
		int index = 0;
		for (Persistentable p : array) {
			// The cast requires every element to come from createPersistentableArray or
			// newElement; any other Persistentable type throws ClassCastException.
			DoubleElement element = (DoubleElement)p;
			nativeArray[index++] = element.getDoubleValue();
		}
		return nativeArray;
	}
	
	@Override
	public Persistentable newElement() {
		// A new element holds 0.0 until setValue parses its text.
		return new DoubleElement();
	}
	
	private static class DoubleElement extends AbstractPersistenceValue {
		private double value;
		public DoubleElement() {
		}
		public DoubleElement(double value) {
			this.value = value;
		}
		public double getDoubleValue() {
			return value;
		}
		@Override
		public String getValue() {
			return Double.toString(value);
		}
		@Override
		public void setValue(String stringPresentationValue) {
			this.value = Double.parseDouble(stringPresentationValue);
		}
		@Override
		public boolean isEmpty() {
			return false;
		}
	}
	

}
