/*
 * Adapts a native array value, read and stored through a ValueReadWriter, to a list of
 * Persistentable elements. Subclasses supply the conversion in both directions. The list is built
 * lazily from the native value on first access, or replaced by a fresh empty list as soon as
 * elements start being added. flush converts whatever list is current back to the native form and
 * writes it.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractPersistenceArray<V> implements PersistenceArray {
    
    private List<Persistentable> elements;
    private ValueReadWriter<V> readWriter;
    /**
     * Becomes true on the first addElement; from then on the list holds only added elements.
     */
    private boolean write = false;
    
    public AbstractPersistenceArray(ValueReadWriter<V> readWriter) {
        this.readWriter = readWriter;
    }
    
    protected List<Persistentable> getArray() {
        if (elements == null) {
            this.elements = createPersistentableArray(readWriter.read());
        }
        return this.elements;
    }
    
    protected abstract List<Persistentable> createPersistentableArray(V nativeArray);
    protected abstract V createNativeArray(List<Persistentable> elements);

    @Override
    public void addElement(Persistentable element) {
        // The first add discards any list already built from the read value, so added elements
        // never mix with the previously read contents.
        if (!write) {
            elements = new ArrayList<>();
            write = true;
        }
        getArray().add(element);
    }

    @Override
    public Persistentable getElement(int index) {
        return getArray().get(index);
    }

    @Override
    public List<Persistentable> getElements() {
        // Read-only view; elements can only be added through addElement.
        return Collections.unmodifiableList(getArray());
    }

    @Override
    public int size() {
        return getArray().size();
    }

    @Override
    public boolean isEmpty() {
        return getArray().isEmpty();
    }

    @Override
    public void flush() {
        // Uses the added list if any add happened, otherwise the list built from the read value,
        // which writes the original contents back.
        V nativeArray = createNativeArray(getArray());
        readWriter.write(nativeArray);
    }

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    public boolean isObject() {
        return false;
    }
    
    public boolean isOmitted() {
        return false;
    }
    
}
