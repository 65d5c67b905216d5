/*
 * Reports a change of the selected shape in a palette for one class of map object. It carries both
 * the previous and the new selection, each as a shape and an index.
 */
package jp.drarelor.inkpod.model.map.event;

import java.util.EventObject;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public class PaletteSelectionEvent extends EventObject {

    /**
     * Names the class of map object that this selection applies to.
     */
    private Class<? extends MapObject> objectClass;
    private ObjectShape<?> oldSelectionShape;
    private int oldSelectionIndex;
    private ObjectShape<?> selectionShape;
    private int selectionIndex;

    public PaletteSelectionEvent(final Object source,
            final Class<? extends MapObject> objectClass,
            final ObjectShape<?> oldSelectionShape, final int oldSelectionIndex,
            final ObjectShape<?> selectionSahpe, final int selectionIndex) {
        super(source);
        this.objectClass = objectClass;
        this.oldSelectionShape = oldSelectionShape;
        this.oldSelectionIndex = oldSelectionIndex;
        // The selectionSahpe parameter fills selectionShape; none of the arguments is checked.
        this.selectionShape = selectionSahpe;
        this.selectionIndex = selectionIndex;
    }


    public Class<? extends MapObject> getObjectClass() {
        return this.objectClass;
    }

    public ObjectShape<?> getOldSelectionShape() {
        return this.oldSelectionShape;
    }

    public int getOldSelectionIndex() {
        return this.oldSelectionIndex;
    }

    public ObjectShape<?> getSelectionShape() {
        return this.selectionShape;
    }

    public int getSelectionIndex() {
        return this.selectionIndex;
    }

}
