/*
 * Writes a named property whose content is produced by calling serializeItem once per list
 * element, in list order.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.common.xml.XMLSerializerWriter;

public abstract class ArrayPropertySerializer<T> extends PropertySerializer {

	private List<T> itemList;

	public ArrayPropertySerializer(String name, T[] items) {
		super(name);
		// Arrays.asList wraps the array rather than copying it, so later changes to the array
		// appear when serialize runs.
		this.itemList = Arrays.asList(items);
	}
	
	public ArrayPropertySerializer(String name, List<T> itemList) {
		super(name);
		this.itemList = itemList;
	}

	@Override
	protected void serializeValue(XMLSerializerWriter writer) throws IOException {
		for (T item : itemList) {
			serializeItem(writer, item);
		}
	}
	
	protected abstract void serializeItem(XMLSerializerWriter writer, T item) throws IOException;
}
