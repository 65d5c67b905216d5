/*
 * Persists an int[] property as an array of elements, one per int, each kept as its decimal
 * string. createPersistentableArray turns the current array into IntElement items for saving.
 * While loading, newElement supplies empty elements, and createNativeArray then gathers their
 * parsed values back into an int[].
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.util.ArrayList;
import java.util.List;

public class IntArrayPersistenceValue extends AbstractPersistenceArray<int[]> {


    public IntArrayPersistenceValue(ValueReadWriter<int[]> readWriter) {
        super(readWriter);
    }

    public IntArrayPersistenceValue(Object object, String propertyName) {
        // The property is accessed by reflection under the given name, typed as int[].
        this(new ReflectionReadWriter(object, propertyName, int[].class));
    }


    @Override
    protected List<Persistentable> createPersistentableArray(int[] value) {
        List<Persistentable> array = new ArrayList<>();
        // A null array gives an empty list, so it is saved as zero elements.
        if (value != null) {
            for (int i : value) {
                array.add(new IntElement(i));
            }
        }
        return array;
    }

    @Override
    protected int[] createNativeArray(List<Persistentable> array) {
        // Every element must be an IntElement, for example one made by newElement. Any other
        // element type makes the cast fail.
        int[] nativeArray = new int[array.size()];
        int index = 0;
        for (Persistentable p : array) {
            IntElement element = (IntElement)p;
            nativeArray[index++] = element.getIntValue();
        }
        return nativeArray;
    }

    @Override
    public Persistentable newElement() {
        return new IntElement();
    }

    /**
     * Each element holds one int and converts it to and from its decimal text, for example 42 to
     * "42".
     */
    private static class IntElement extends AbstractPersistenceValue {
        private int value;

        public IntElement() {
        }

        public IntElement(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return value;
        }

        @Override
        public String getValue() {
            return Integer.toString(value);
        }

        @Override
        public void setValue(String stringPresentationValue) {
            // Text that is not an integer makes Integer.parseInt throw NumberFormatException.
            value = Integer.parseInt(stringPresentationValue);
        }

        @Override
        public boolean isEmpty() {
            // An element is never empty, so a zero value is still written out.
            return false;
        }
    }
}
