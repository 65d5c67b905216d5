/*
 * Property serializer for sequences: each item, from an array or a list, is passed in order to
 * serializeItem, which subclasses implement.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.common.xml.XMLSerializerWriter;

public abstract class ArrayPropertySerializer<T> extends PropertySerializer {
    private List<T> itemList;

    public ArrayPropertySerializer(String name, T[] items) {
        super(name);
        // Arrays.asList wraps the array without copying it, so later changes to the array appear
        // in the output.
        itemList = Arrays.asList(items);
    }

    public ArrayPropertySerializer(String name, List<T> itemList) {
        super(name);
        // The list is stored as given and read only when serializing.
        this.itemList = itemList;
    }

    @Override
    protected void serializeValue(XMLSerializerWriter writer) throws IOException {
        // An empty list writes no items.
        for (T item : itemList) {
            serializeItem(writer, item);
        }
    }

    protected abstract void serializeItem(XMLSerializerWriter writer, T item) throws IOException;
}
