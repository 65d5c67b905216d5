/*
 * Gathers the set of shapes affected by an edit and drives them through the editing lifecycle
 * together. A ready method rebuilds that set from the given objects, their editing-dependent
 * shapes and the shapes they imply, and primes each one. startEdit, autoReshape, endEdit and
 * cancelEdit then act on that same stored set. The set persists between calls, so the expected
 * order is a ready call, then startEdit, then any autoReshape calls, then endEdit or cancelEdit.
 */
package jp.drarelor.inkpod.editor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectEditorUtil {

    /**
     * Shapes in the current edit; each ready method rebuilds it, and every later lifecycle call
     * reads it.
     */
    private Set<ObjectShape<? extends MapObject>> editingShapes = new HashSet<ObjectShape<? extends MapObject>>();

    /**
     * Scratch buffer that each shape fills with its implied shapes; it is emptied after every
     * shape, so results never carry over.
     */
    private Set<PObjectShape> impliedlyEditedShapes = new HashSet<PObjectShape>();

    public void readyStartEdit(PObjectShape shape) {
        MapObject<?> object = (MapObject) PublicInterfaceUtils.unwrap(shape.getObject(), MapObject.class);
        this.readyStartEdit(object.getShape());
    }

    public void readyStartEdit(MapObject object) {
        this.readyStartEdit(Collections.singletonList(object));
    }

    public void readyStartEdit(ObjectShape<? extends MapObject> shape) {
        MapObject object = shape.getMapObject();
        this.readyStartEdit(Collections.singletonList(object));
    }

    public void readyStartEdit(List<MapObject> objectList) {
        editingShapes.clear();

        // Each object from the flattened list contributes its own shape plus the shapes its
        // editing depends on.
        ObjectListFlattener<MapObject> callback = new ObjectListFlattener<MapObject>(objectList, true);
        for (MapObject object : callback) {
            collectEditObjects(editingShapes, object.getShape());
        }

        // Implied shapes are added after the dependencies are collected, and they are not expanded
        // for further dependencies.
        getImpliedlyEditedShapes(editingShapes);


        // Every collected shape, implied ones included, is primed for auto-reshape before it is
        // prepared for editing.
        for (ObjectShape s : editingShapes) {
            s.readyAutoReshape();
            s.readyEditingShape();
        }

    }

    /**
     * Collects exactly as readyStartEdit does, but leaves the shapes unprepared for editing.
     */
    public void readyAutoReshape(List<? extends MapObject> objectList) {
        editingShapes.clear();

        ObjectListFlattener<MapObject> callback = new ObjectListFlattener<MapObject>(objectList, true);
        for (MapObject object : callback) {
            collectEditObjects(editingShapes, object.getShape());
        }

        getImpliedlyEditedShapes(editingShapes);


        for (ObjectShape s : editingShapes) {
            s.readyAutoReshape();
        }
    }

    /**
     *  暗示的な編集対象Shapeを取得
     */
        @SuppressWarnings("unchecked")
    private void getImpliedlyEditedShapes(Set<ObjectShape<? extends MapObject>> editingShapes) {
        Set<ObjectShape<?>> impliedlyEditedShapes = new HashSet<ObjectShape<?>>();
        for (ObjectShape<?> shape : editingShapes) {
            // A null result means the shape reported nothing; otherwise the filled buffer is
            // unwrapped into internal shapes.
            if (shape.getImpliedlyEditedShapes(this.impliedlyEditedShapes) != null) {
                for (PObjectShape s : this.impliedlyEditedShapes) {
                    MapObject<?> o = (MapObject) PublicInterfaceUtils.unwrap(s.getObject(), MapObject.class);
                    impliedlyEditedShapes.add(o.getShape());
                }
            }

            this.impliedlyEditedShapes.clear();

        }
        // Added only after the loop, because adding to editingShapes while iterating it would
        // break the iteration.
        editingShapes.addAll(impliedlyEditedShapes);

    }

    public Set<ObjectShape<? extends MapObject>> collectEditObjects(Set<ObjectShape<? extends MapObject>> editShapes, ObjectShape<?> shape) {

        editShapes.add(shape);

        shape.getEditingDependShapes(editShapes);


        return editShapes;
    }

    public void startEdit() {
        for (ObjectShape shape : editingShapes) {
            shape.beginEditingShape();
        }
    }

    public void readyAutoReshape() {
        for (ObjectShape shape : editingShapes) {
            shape.readyAutoReshape();
        }
    }

    public void autoReshape() {
        this.autoReshape(new HashSet<ObjectShape<?>>(), editingShapes, false);
    }

    public void autoReshape(boolean fromPropertyEditor) {
        this.autoReshape(new HashSet<ObjectShape<?>>(), editingShapes, fromPropertyEditor);
    }

        @SuppressWarnings("unchecked")
    private void autoReshape(Set<ObjectShape<?>> reshapedShapes, Collection<ObjectShape<? extends MapObject>> shapes, boolean fromPropertyEditor) {
        for (ObjectShape<?> shape : shapes) {
            // A shape is marked before recursing, so dependency cycles end, and the shapes it
            // depends on reshape first. For example, if A's location depends on B and both are
            // editing, B reshapes before A. Shapes outside the editing set are skipped and not
            // traversed.
            if (!reshapedShapes.contains(shape) && editingShapes.contains(shape)) {
                reshapedShapes.add(shape);
                this.autoReshape(reshapedShapes, shape.getLocationDependShapes(), fromPropertyEditor);
                shape.autoReshape(fromPropertyEditor);
            }
        }
    }

    public void cancelEdit() {
        for (ObjectShape shape : editingShapes) {
            shape.cancelEditingShape();
        }
        // Cancelling also forgets the shapes; endEdit keeps them until clear or the next ready
        // call.
        this.clear();
    }

    public void endEdit() {
        for (ObjectShape shape : editingShapes) {
            shape.endEditingShape();
        }

    }

    public void clear() {
        editingShapes.clear();
    }



}
