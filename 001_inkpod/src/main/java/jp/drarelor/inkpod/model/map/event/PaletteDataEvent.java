/*
 * Describes a change to a palette of object shapes: one of four type codes, an index pair and the
 * shapes involved. One constructor keeps the list the caller passes in. The other wraps a single
 * shape in a new one-element list, so listeners read shapes through getObjectShapeList either way.
 */
package jp.drarelor.inkpod.model.map.event;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public class PaletteDataEvent extends EventObject {

    public static final int OBJECT_SHAPE_INSERTED = 1;
    public static final int OBJECT_SHAPE_REMOVED = 2;
    public static final int OBJECT_SHAPE_CHANGED = 3;
    public static final int PALETTE_REPLACED = 4;

    private int type;
    private int index0;
    private int index1;
    private List<ObjectShape<? extends MapObject>> objectShapeList;

    public PaletteDataEvent(
            final Object source, final int type, final int index0, final int index1,
            final List<ObjectShape<? extends MapObject>> objectShapeList) {
        super(source);
        this.type = type;
        this.index0 = index0;
        this.index1 = index1;
        // The reference is stored without copying, so later changes to the caller's list show
        // through getObjectShapeList.
        this.objectShapeList = objectShapeList;
    }

    public PaletteDataEvent(
            final Object source, final int type, final int index0, final int index1,
            final ObjectShape<? extends MapObject> objectShape) {
        super(source);
        this.type = type;
        this.index0 = index0;
        this.index1 = index1;
        // A null shape still yields a one-element list, holding null.
        this.objectShapeList = new ArrayList<ObjectShape<? extends MapObject>>();
        this.objectShapeList.add(objectShape);
    }

    public int getType() {
        return this.type;
    }

    public int getIndex0() {
        return this.index0;
    }

    public int getIndex1() {
        return this.index1;
    }

    public List<ObjectShape<? extends MapObject>> getObjectShapeList() {
        return this.objectShapeList;
    }

}
