/*
 * Records an element's position: a reference to a list model, a reference to the element, and an
 * int index in that list. It is serializable and cloneable, and relocateIndex gives a copy at
 * another position.
 */
package jp.drarelor.inkpod.model.cmd;

import java.io.Serializable;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;

public class ElementIndex<E extends IdentifiedObject> implements Serializable, Cloneable {

    private static final long serialVersionUID = -1L;

    private EntityReference<ObjectListModel<E>> listModelReference;
    private EntityReference<E> elementReference;
    private int index;

    public ElementIndex(EntityReference<ObjectListModel<E>> listModelReference, EntityReference<E> elementReference, int index) {
        this.listModelReference = listModelReference;
        this.elementReference = elementReference;
        this.index = index;
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy: the clone shares both references with the original and has its own
            // index.
            return super.clone();
        }
        catch(CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public EntityReference<ObjectListModel<E>> getListModelReference() {
        return listModelReference;
    }

    public EntityReference<E> getElementReference() {
        return elementReference;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Leaves this instance unchanged: from index 3, relocateIndex(5) returns a copy at 5 that
     * shares the same list and element references, while the original still holds 3.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public ElementIndex<E> relocateIndex(int index) {
        final ElementIndex<E> newIndex = (ElementIndex) this.clone();

        newIndex.index = index;

        return newIndex;
    }
}
