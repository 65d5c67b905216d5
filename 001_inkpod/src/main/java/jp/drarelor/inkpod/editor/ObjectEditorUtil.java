/*
 * Collects the shapes that an edit of some map objects will touch, and moves them through the
 * editing lifecycle. A readyStartEdit or readyAutoReshape call rebuilds the shared editingShapes
 * set. It takes the flattened objects, adds each one's shape and the shapes that shape reports as
 * editing dependents, then adds the shapes they imply are edited, and readies them. startEdit,
 * autoReshape, endEdit and cancelEdit all act on that same set, so one of the ready calls has to
 * come first. cancelEdit and clear empty the set; endEdit leaves it in place.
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

    private Set<ObjectShape<? extends MapObject>>   editingShapes  = new HashSet<>();
    /**
     * Scratch buffer handed to each shape's getImpliedlyEditedShapes. It is emptied after every
     * shape so that one shape's results never carry over to the next.
     */
    private Set<PObjectShape>                       impliedlyEditedShapes = new HashSet<>();

    public ObjectEditorUtil() {
    }

    /**
     * 指定されたシェイプのオブジェクトの編集を行う準備をする。
     * 
     * @param shape PObjectShape
     *        編集対象のシェイプ 
     */
    public void readyStartEdit(PObjectShape shape) {
        // The public shape is unwrapped to its MapObject so the call can go through the internal
        // ObjectShape overload.
        MapObject<?> object = PublicInterfaceUtils.unwrap(shape.getObject(), MapObject.class);
        readyStartEdit(object.getShape());
    }

    /**
     * @param object
     */
    public void readyStartEdit(MapObject object) {
        readyStartEdit(Collections.singletonList(object));
    }

    /**
     * @param shape
     */
    public void readyStartEdit(ObjectShape<? extends MapObject> shape) {
        MapObject object = shape.getMapObject();
        readyStartEdit(Collections.singletonList(object));
    }

    /**
     * @param objectList
     */
    public void readyStartEdit(List<MapObject> objectList) {
        // Clearing first means each call replaces the previous edit set rather than adding to it.
        editingShapes.clear();
        for (MapObject object: new ObjectListFlattener(objectList, true)) {
            collectEditObjects(editingShapes, object.getShape());
        }
        // Implied shapes are added before the readying loop, so they also get readyAutoReshape and
        // readyEditing.
        getImpliedlyEditedShapes(editingShapes);

        for (ObjectShape s: editingShapes) {
            s.readyAutoReshape();
            s.readyEditing();
        }
    }

    /**
     * @param objectList
     */
    public void readyAutoReshape(List<MapObject> objectList) {
        // Collects shapes the same way as readyStartEdit, but only prepares auto reshaping, not
        // editing.
        editingShapes.clear();
        for (MapObject object: new ObjectListFlattener(objectList, true)) {
            collectEditObjects(editingShapes, object.getShape());
        }

        getImpliedlyEditedShapes(editingShapes);

        for (ObjectShape s: editingShapes) {
            s.readyAutoReshape();
        }
    }

    /**
     * 暗黙的に編集されるシェイプを編集対象に加えます。
     * 
     * @param editingShapes
     */
    private void getImpliedlyEditedShapes(Set<ObjectShape<? extends MapObject>> editingShapes) {
        // Implied shapes go into a separate local set because adding to editingShapes while
        // iterating it would make the HashSet iterator throw ConcurrentModificationException.
        // Shapes added here are not asked for their own implied shapes, so only one level is
        // followed.
        Set<ObjectShape<?>> impliedlyEditedShapes = new HashSet<>();
        for (ObjectShape<?> shape: editingShapes) {
            // The buffer is read only when the call returns non-null.
            if (shape.getImpliedlyEditedShapes(this.impliedlyEditedShapes) != null) {
                for (PObjectShape s: this.impliedlyEditedShapes) {
                    MapObject<?> o = PublicInterfaceUtils.unwrap(s.getObject(), MapObject.class);
                    impliedlyEditedShapes.add(o.getShape());
                }
            }
            this.impliedlyEditedShapes.clear();
        }
        editingShapes.addAll(impliedlyEditedShapes);
    }

    public Set<ObjectShape<? extends MapObject>> collectEditObjects(Set<ObjectShape<? extends MapObject>> editShapes, ObjectShape<?> shape) {

        // The set drops duplicates, so a shape reached from several objects or dependencies is
        // readied only once.
        editShapes.add(shape);

        shape.getEditingDependShapes(editShapes);

        return editShapes;
    }

    /**
     * 編集開始
     */
    public void startEdit() {

        for (ObjectShape shape: this.editingShapes) {
            shape.beginEditing();
        }
    }

    public void readyAutoReshape() {
        for (ObjectShape shape: this.editingShapes) {
            shape.readyAutoReshape();
        }
    }

    /**
     * 編集中のシェイプを自動整形します。
     */
    public void autoReshape() {

        autoReshape(new HashSet<>(), this.editingShapes);
    }

    /**
     * @param reshapedShapes
     * @param shapes
     */
    private void autoReshape(Set<ObjectShape<?>> reshapedShapes, Collection<ObjectShape<? extends MapObject>> shapes) {
        for (ObjectShape<?> shape: shapes) {
            // The visited check ends recursion on cycles among location dependencies. Shapes
            // outside the edit set are never reshaped, even when another shape depends on them.
            if (!reshapedShapes.contains(shape)
                    && this.editingShapes.contains(shape)) {
                reshapedShapes.add(shape);
                // Depth first: if A depends on B's location, B.autoReshape runs before A's.
                // Marking A before recursing stops a cycle that leads back to A.
                autoReshape(reshapedShapes, shape.getLocationDependShapes());

                shape.autoReshape();
            }
        }
    }

    public void cancelEdit() {
        for (ObjectShape shape: this.editingShapes) {
            shape.cancelEditing();
        }
        // After a cancel the set is empty, so startEdit, autoReshape and endEdit do nothing until
        // a ready call fills it again.
        clear();
    }

    public void endEdit() {
        for (ObjectShape shape: this.editingShapes) {
            shape.endEditing();
        }
    }

    public void clear() {
        this.editingShapes.clear();
    }
}
