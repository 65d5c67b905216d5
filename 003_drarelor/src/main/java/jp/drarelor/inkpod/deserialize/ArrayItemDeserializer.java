/*
 * Handles one "item" element of an array property. When the element ends, the subclass's value is
 * appended to the shared list, so the list keeps document order.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.List;

public abstract class ArrayItemDeserializer<T> extends AbstractElementDeserializer {

    private List<T> list;

    public ArrayItemDeserializer(List<T> list) {
        this.list = list;
    }

    public String getElementName() {
        return "item";
    }

    public abstract T getItem();

    @Override
    public void endElement() {
        super.endElement();
        list.add(getItem());
    }

}
