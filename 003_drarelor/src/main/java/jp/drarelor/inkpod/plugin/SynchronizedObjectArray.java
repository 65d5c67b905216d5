package jp.drarelor.inkpod.plugin;

import java.lang.reflect.Array;

/**
 * A copy-on-write array of handlers: add and remove replace the array under a lock, so
 * getArray can be iterated without locking while other threads change the content.
 */
public class SynchronizedObjectArray<T> {

    private final Class<T> type;
    /**
     * Volatile so a thread calling getArray sees a fully built array. A published array is never
     * written again; add and remove always install a new one.
     */
    private volatile T[] array;

    @SuppressWarnings("unchecked")
    public SynchronizedObjectArray(Class<T> type) {
        this.type = type;
        this.array = (T[])Array.newInstance(type, 0);
    }

    @SuppressWarnings("unchecked")
    public synchronized void add(T object) {
        T[] newArray = (T[])Array.newInstance(type, array.length + 1);
        System.arraycopy(array, 0, newArray, 0, array.length);
        newArray[array.length] = object;
        array = newArray;
    }

    @SuppressWarnings("unchecked")
    public synchronized void remove(T object) {
        for (int i = 0; i < array.length; i++) {
            // Matches by identity, not equals. Only the first occurrence is removed, and an object
            // not present leaves the array unchanged.
            if (array[i] == object) {
                T[] newArray = (T[])Array.newInstance(type, array.length - 1);
                System.arraycopy(array, 0, newArray, 0, i);
                System.arraycopy(array, i + 1, newArray, i, array.length - i - 1);
                array = newArray;
                return;
            }
        }
    }

    /**
     * Returns the shared array itself, so callers must only read it.
     */
    public T[] getArray() {
        return array;
    }
}
