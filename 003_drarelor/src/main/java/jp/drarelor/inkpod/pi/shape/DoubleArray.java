/*
 * Growable list of primitive doubles backed by an array whose capacity can exceed the used length.
 * Slots past the length hold leftover values; toArray, equals, hashCode and serialization look
 * only at the used part, while getInnerArray exposes the whole backing array. Growth goes through
 * newSize, which doubles capacity until the request fits, and alloc, which copies the old contents
 * over. Serialization writes a trimmed copy and reads it back as the backing array, so capacity
 * after reading equals length.
 */
package jp.drarelor.inkpod.pi.shape;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * double配列のラッパークラスです。
 * 
 */
public class DoubleArray implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Count of used elements; slots from this index to the end of the backing array hold no
	 * meaningful values.
	 */
	private transient int length;

	private transient double[] array;

	public DoubleArray() {
		this(10);
	}

	public DoubleArray(int initialCapacity) {
		alloc(initialCapacity);
	}

	/**
	 * Capacity equals the source's length, so copying an empty array starts with capacity 0;
	 * newSize still grows it because it starts from at least 1.
	 */
	public DoubleArray(DoubleArray src) {
		alloc(src.getLength());
		length = src.getLength();
		System.arraycopy(src.array, 0, array, 0, length);
	}

	public DoubleArray(double[] src) {
		alloc(src.length);
		length = src.length;
		System.arraycopy(src, 0, array, 0, src.length);
	}

	@Override
	public Object clone() {
		try {
			DoubleArray array = (DoubleArray)super.clone();
			array.length = length;
			// Copies the full backing array, unused slots included, so the clone keeps the same
			// capacity and shares no storage.
			array.array = Arrays.copyOf(this.array, this.array.length);

			return array;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	private void writeObject(ObjectOutputStream out)
	throws IOException {
		// Writes only the used elements, as a double[].
		out.writeObject(toArray());
	}

	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
		double[] array = (double[])in.readObject();
		length = array.length;
		this.array = array;
	}

	public double[] toArray() {
		double[] array = new double[length];
		System.arraycopy(this.array, 0, array, 0, array.length);

		return array;
	}

	/**
	 * Returns the backing array itself, which can be longer than getLength; writes through it
	 * change this object.
	 */
	public double[] getInnerArray() {
		return array;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Doubles from twice the current capacity until the result reaches requiredSize: capacity 10
	 * with 25 required yields 20, then 40. Capacity 0 with 1 required returns 1.
	 */
	private int newSize(int requiredSize) {
		int len;

		// start from at least 1 so that doubling always grows
		for (len = Math.max(array.length * 2, 1); len < requiredSize; len *= 2) {
			// do nothing
		}

		return len;
	}

	/**
	 * Copies every old slot, so when an old array exists newLength must be at least its length;
	 * the growth paths pass a newSize result, which is at least double.
	 */
	private void alloc(int newLength) {
		double[] oldArray = array;

		array = new double[newLength];
		if (oldArray != null) {
			System.arraycopy(oldArray, 0, array, 0, oldArray.length);
		}
	}

	/**
	 * Fills the new slots with initialValue, growing capacity when needed, and does nothing if the
	 * length already reaches newLength. Going from length 2 to 5 with 0.0 sets slots 2 to 4 to
	 * 0.0.
	 */
	public void expand(int newLength, double initialValue) {
		if (length >= newLength) {
			// do nothing
			return;
		}

		if (array.length <= newLength) {
			alloc(newSize(newLength));
		}
		Arrays.fill(array, length, newLength, initialValue);
		length = newLength;
	}

	public void add(double value) {
		if (array.length <= length) {
			alloc(newSize(length + 1));
		}
		array[length++] = value;
	}

	public void add(double[] values) {
		add(values, 0, values.length);
	}

	public void add(double[] values, int offset, int len) {
		// Grows when the free slots, capacity minus length, can't hold len more.
		if (array.length - length < len) {
			alloc(newSize(length + len));
		}
		System.arraycopy(values, offset, array, length, len);
		length += len;
	}

	/**
	 * Shifts the tail right by one: with length 4 and index 1, elements 1 to 3 move to 2 to 4,
	 * then the value goes into slot 1. An index equal to length appends.
	 */
	public void add(int index, double value) {
		if (index < 0 || index > length) {
			throw new ArrayIndexOutOfBoundsException(index);
		}

		if (array.length <= length) {
			alloc(newSize(length + 1));
		}
		System.arraycopy(array, index, array, index + 1, length - index);
		array[index] = value;
		++length;
	}

	public void add(int index, double[] values) {
		add(index, values, 0, values.length);
	}

	public void add(int index, double[] values, int offset, int len) {
		if (index < 0 || index > length) {
			throw new ArrayIndexOutOfBoundsException(index);
		}

		if (array.length - length < len) {
			alloc(newSize(length + len));
		}
		// The tail moves first to open a gap of len slots, and then the values fill it.
		System.arraycopy(array, index, array, index + len, length - index);
		System.arraycopy(values, offset, array, index, len);
		length += len;
	}

	public void remove(int index) {
		remove(index, 1);
	}

	/**
	 * The parameter length shadows the field, which is reached as this.length. Removing start 1,
	 * length 2 from 5 elements moves elements 3 and 4 to slots 1 and 2 and leaves length 3. A
	 * count below 1 is rejected.
	 */
	public void remove(int start, int length) {
		if (length < 1) {
			throw new ArrayIndexOutOfBoundsException(start + length - 1);
		}
		System.arraycopy(array, start + length, array, start,
				this.length - (start + length));
		this.length -= length;
	}

	public void set(int index, double value) {
		if (index < 0 || index >= length) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		array[index] = value;
	}

	public void set(int index, double[] values) {
		if (index < 0 || index + values.length > length) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		System.arraycopy(values, 0, array, index, values.length);
	}

	public void set(int index, double[] values, int offset, int len) {
		if (index < 0 || index + len > length) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		System.arraycopy(values, offset, array, index, len);
	}

	public double get(int index) {
		if (index < 0 || index >= length) {
			throw new ArrayIndexOutOfBoundsException(index);
		}

		return array[index];
	}

	/**
	 * Reads dest.length elements starting at index into dest, beginning at position 0.
	 */
	public double[] get(double[] dest, int index) {
		return get(dest, 0, index, dest.length);
	}

	public double[] get(double[] dest, int offset, int index, int size) {
		if (dest.length - offset < size) {
			throw new IllegalArgumentException("dest capacity is not enough");
		}
		if (index < 0 || index + size > length) {
			throw new ArrayIndexOutOfBoundsException();
		}
		System.arraycopy(array, index, dest, offset, size);

		return dest;
	}

	/**
	 * Only resets the length; old values stay in the backing array and capacity is kept.
	 */
	public void clear() {
		length = 0;
	}

	/**
	 * Compares only the first length elements using !=, so NaN never equals NaN while 0.0 equals
	 * -0.0.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof DoubleArray)) {
			return false;
		}

		DoubleArray array = (DoubleArray)obj;
		if (length != array.length) {
			return false;
		}

		int len = length;
		double[]
			a1 = this.array,
			a2 = array.array;

		for (int i = 0; i < len; ++i) {
			if (a1[i] != a2[i]) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Uses only the used part, like equals; adding 0.0 turns -0.0 into 0.0, which equals it.
		int h = 1;
		for (int i = 0; i < length; i++) {
			long v = Double.doubleToLongBits(array[i] + 0.0);
			h = 31 * h + (int)(v ^ (v >>> 32));
		}
		return h;
	}
}
