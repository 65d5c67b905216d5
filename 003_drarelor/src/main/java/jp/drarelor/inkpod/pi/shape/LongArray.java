package jp.drarelor.inkpod.pi.shape;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * LongArray is a resizable array of long.
 * Its capacity is doubled whenever it has to grow.
 * 
 */
public class LongArray implements Serializable, Cloneable {
	/**
	 * Only the first length slots of array hold values; the rest is spare capacity. Both fields
	 * are transient because writeObject stores just the used part.
	 */
	private transient int length;
	private transient long[] array;

	private static final long serialVersionUID = 1L;

	public LongArray() {
		this(10);
	}


	public LongArray(final int initialCapacity) {
		alloc(initialCapacity);
	}


	public LongArray(final LongArray src) {
		// Capacity equals the source length, so the next add grows the array.
		alloc(src.getLength());
		length = src.getLength();
		System.arraycopy(src.array, 0, array, 0, length);
	}


	public LongArray(final long[] src) {
		alloc(src.length);
		length = src.length;
		System.arraycopy(src, 0, array, 0, src.length);
	}


	public Object clone() {
		try {
			LongArray array = (LongArray)super.clone();
			array.length = length;
			// Copies the whole inner array so the clone never shares storage with this one.
			array.array = Arrays.copyOf(this.array, this.array.length);
			return array;
		}
		catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}


	private void writeObject(ObjectOutputStream out) throws IOException {
		// Only the used elements are written, so a read-back array has capacity equal to its
		// length.
		out.writeObject(toArray());
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		long[] array = (long[])in.readObject();
		length = array.length;
		this.array = array;
	}


	/**
	 * Convert to array of long.
	 * @return An long array that has same length to this LongArray.
	 */
	public long[] toArray() {
		long[] array = new long[length];
		System.arraycopy(this.array, 0, array, 0, array.length);
		return array;
	}


	/**
	 * Gets the inner array itself.
	 * Use this method carefully!
	 * @return Inner array itself, whose length is the capacity of this LongArray.
	 */
	public long[] getInnerArray() {
		return array;
	}


	/**
	 * Get the length of this LongArray.
	 * It does NOT means the capacity.
	 * @return The length of this LongArray.
	 */
	public int getLength() {
		return length;
	}


	/**
	 * Gets a new size that is nibbling a required size.
	 * 
	 * @param requiredSize
	 *            A required size.
	 * @return A new size that is nibbling a required size.
	 */
	private int newSize(final int requiredSize) {
		// At least doubles the capacity, and starts from 1 when it is 0. Example: capacity 10,
		// required 25 gives 20, then 40.
		int len = Math.max(array.length * 2, 1);
		while (len < requiredSize) {
			len *= 2;
		}
		return len;
	}


	/**
	 * Allocate memory with a new size.
	 * 
	 * @param newLength
	 *            The new inner array size.
	 */
	private void alloc(final int newLength) {
		long[] oldArray = array;
		array = new long[newLength];
		if (oldArray != null) {
			// Copies the whole old array, so newLength must not be smaller than the old capacity.
			System.arraycopy(oldArray, 0, array, 0, oldArray.length);
		}
	}

	/**
	 * Expand the length of this LongArray.
	 * The capacity is enlarged only when it is too small for the new length.
	 * if the specified size is less than the current length,
	 * this method just dose nothing.
	 * 
	 * @param newLength New length.
	 * @param initialValue Initial value of the expanded area.
	 */
	public void expand(final int newLength, final long initialValue) {
		if (length >= newLength) {
			return;
		}
		// Unlike IntArray.expand, this also grows when the capacity exactly equals newLength.
		if (array.length <= newLength) {
			alloc(newSize(newLength));
		}
		Arrays.fill(array, length, newLength, initialValue);
		length = newLength;
	}
	


	/**
	 * Add a value to the tail of this LongArray.
	 * @param value The value is added to the tail.
	 */
	public void add(final long value) {
		if (array.length <= length) {
			alloc(newSize(length + 1));
		}
		array[length++] = value;
	}


	/**
	 * Add values to tail of this LongArray.
	 * @param values values to be added.
	 */
	public void add(final long[] values) {
		add(values, 0, values.length);
	}


	public void add(final long[] values, int offset, int len) {
		// Grows when the free slots cannot hold len more. Example: capacity 10, length 8, len 5
		// needs 13, so newSize gives 20.
		if (array.length - length < len) {
			alloc(newSize(length + len));
		}
		System.arraycopy(values, offset, array, length, len);
		length += len;
	}


	/**
	 * Add a value to the indexed point of this LongArray.
	 * @param index The index.
	 * @param value The value.
	 */
	public void add(final int index, final long value) {
		if ((index < 0) || (index > length)) {
			throw new ArrayIndexOutOfBoundsException (index);
		}

		if (array.length <= length) {
			alloc(newSize(length + 1));
		}
		// Moves the tail right by one, starting at index, to open the slot before it is written.
		System.arraycopy(array, index, array, index + 1, length - index);
		array[index] = value;
		length++;
	}


	/**
	 * Add values to the indexed point of this LongArray.
	 * @param index The index.
	 * @param values The long array to be added.
	 */
	public void add(final int index, final long[] values) {
		add(index, values, 0, values.length);
	}


	/**
	 * Add values to the indexed point of this LongArray.
	 * @param index The index.
	 * @param values The values to be added.
	 * @param offset Offset of the values.
	 * @param len Length of the values to be added.
	 */
	public void add(final int index, final long[] values, int offset, int len) {
		
		if ((index < 0) || (index > length)) {
			throw new ArrayIndexOutOfBoundsException (index);
		}

		// Ensure capacity
		if (array.length - length < len) {
			alloc(newSize(length + len));
		}

		// Shifts the tail right by len first, then fills the gap; doing it the other way round
		// would overwrite the tail.
		System.arraycopy(array, index, array, index + len, length - index);
		System.arraycopy(values, offset, array, index, len);
		length += len;
	}


	/**
	 * Remove an element at a specified position.
	 * @param index The position of the element to be removed.
	 */
	public void remove(final int index) {
		remove(index, 1);
	}


	/**
	 * Remove multiple elements at a specified range.
	 * @param start Start position of the elements to be removed.
	 * @param length Length of the elements to be removed.
	 */
	public void remove(int start, int length) {
		// A count below 1 is rejected. The range itself is not checked here, so start and
		// start+length must lie inside the used part.
		if (length < 1) {
			throw new ArrayIndexOutOfBoundsException(start + length - 1);
		}
		System.arraycopy(array, start + length, array, start, this.length - (start + length));
		this.length -= length;
	}
	
	
	/**
	 * Assigns the value to the element at the position.
	 * @param index The position of the element.
	 * @param value The value assigned to the element.
	 */
	public void set(int index, long value) {
		if ((index < 0) || (index >= length)) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		array[index] = value;
	}


	public void set(int index, final long[] values) {
		if ((index < 0) || (index + values.length > length)) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		System.arraycopy(values, 0, array, index, values.length);
	}


	public void set(int index, final long[] values, int offset, int len) {
		if ((index < 0) || (index + len > length)) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		System.arraycopy(values, offset, array, index, len);
	}


	/**
	 * Get an element at the specified position.
	 * @param index The position of the element.
	 * @return The value of the element.
	 */
	public long get(int index) {
		if ((index < 0) || (index >= length)) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return array[index];
	}


	/** @see #get(long[], int, int, int) */
	public long[] get(final long[] dest, final int index) {
		return get(dest, 0, index, dest.length);
	}


	/**
	 * Get elements in the specified range.
	 * 
	 * @param dest
	 *            The destination long[].
	 * @param offset
	 *            Dest offset.
	 * @param index
	 *            Index of the first element.
	 * @param size
	 *            Number of elements to get.
	 * @return The dest array.
	 */
	public long[] get(final long[] dest, final int offset, final int index, final int size) {
		// The check on dest room comes before the range check, so too small a dest throws
		// IllegalArgumentException.
		if (dest.length - offset < size) {
			throw new IllegalArgumentException("dest capacity is not enough");
		}

		if ((index < 0) || (index + size > length)) {
			throw new ArrayIndexOutOfBoundsException();
		}

		System.arraycopy(array, index, dest, offset, size);
		return dest;
	}


	/**
	 * Clear the LongArray.
	 * Note that this method does not clear inner array itself,
	 * but resize the array length to 0.
	 */
	public void clear() {
		// The old values stay in the inner array, so getInnerArray still shows them.
		length = 0;
	}


	public boolean equals(Object obj)
	{
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof LongArray)) {
			return false;
		}

		LongArray array = (LongArray)obj;
		if (length != array.length) {
			return false;
		}

		int len = length;
		long[] a1 = this.array;
		long[] a2 = array.array;
		// Compares only the used part; spare capacity does not affect equality.
		for (int i = 0; i < len; i++) {
			if (a1[i] != a2[i]) {
				return false;
			}
		}
			
		return true;
	}


	public int hashCode() {
		// Hashes only the used part, consistent with equals.
		int h = 1;
		for (int i = 0; i < length; i++) {
			long v = array[i];
			h = 31 * h + (int)(v ^ (v >>> 32));
		}
		return h;
	}
	

}
