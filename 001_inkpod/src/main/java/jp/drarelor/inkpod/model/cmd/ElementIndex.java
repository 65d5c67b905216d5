/*
 * Serializable locator for one element inside an object list. It holds references rather than live
 * objects, so the list and element are found again later through a model.
 */
package jp.drarelor.inkpod.model.cmd;

import java.io.Serializable;

import jp.drarelor.inkpod.model.map.ObjectListModel;

public class ElementIndex<E> implements Serializable {
    private static final long serialVersionUID = -1L;
    private EntityReference<ObjectListModel<E>> listModelReference;
    private EntityReference<E> elementReference;
    /**
     * Position of the element in the list when this index was built; later edits can shift the
     * real position.
     */
    private int index;

    public ElementIndex(EntityReference<ObjectListModel<E>> listModelReference, EntityReference<E> elementReference, int index) {
        this.listModelReference = listModelReference;
        this.elementReference = elementReference;
        this.index = index;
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
}
