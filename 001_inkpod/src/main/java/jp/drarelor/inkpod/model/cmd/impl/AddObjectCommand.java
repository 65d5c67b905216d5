/*
 * Inserts a copy of a map object into an object list and into the model's object map. The position
 * is right after a referenced object, at a fixed index, or at the end. Undo removes it by the id
 * it got and restores the id counter recorded before the add. The template object is transient and
 * goes through the base class's resource-embedding serialization instead of default serialization.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.ObjectMapModel;

public class AddObjectCommand<T extends MapObject> extends AbstractEditCommand<AddObjectCommandResult<T>> {
    private static final long serialVersionUID = 1L;

    private EntityReference<ObjectListModel<MapObject>> objectListModelReference;
    /**
     * Template that is copied on each execute. The model receives only copies, so the command can
     * run again after an undo.
     */
    private transient T object;
    private int index = -1;
    private EntityReference<MapObject> previousObjectReference = null;
    private EntityReference<MapObject> appendedReference;
    /**
     * Id counter value read from the map model's identifier table just before the add; undo and
     * the failure path both write it back.
     */
    private transient long originalLastId = -1;

    public AddObjectCommand(T object) {
        this(new ObjectListModelReference(), -1, object);
    }

    public AddObjectCommand(EntityReference<ObjectListModel<MapObject>> objectListModelReference, T object) {
        this(objectListModelReference, -1, object);
    }

    public AddObjectCommand(EntityReference<ObjectListModel<MapObject>> objectListModelReferece, int index, T object) {
        this.objectListModelReference = objectListModelReferece;
        this.index = index;
        this.previousObjectReference = null;
        this.object = object;
    }

    public AddObjectCommand(EntityReference<ObjectListModel<MapObject>> objectListModelReference, EntityReference<MapObject> previousObjectReference, T object) {
        this.objectListModelReference = objectListModelReference;
        this.index = -1;
        this.previousObjectReference = previousObjectReference;
        this.object = object;
    }

    /**
     * The object is written after the default fields, so readObject must read it back in the same
     * order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        serializeObject(out, object);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.object = (T) deserializeObject(in);
    }

    public T getObject() {
        return object;
    }

    public EntityReference<ObjectListModel<MapObject>> getObjectListModelReference() {
        return objectListModelReference;
    }

    @Override
    public void dispose() {
        object.dispose();
    }

    @Override
    protected AddObjectCommandResult<T> executeCommand(MapDataModel model) throws EditCommandException {
        // The object-to-copy table filled by the copy is handed to the caller in the result as the
        // appended object table.
        Map<MapObject, MapObject> objectTable = new HashMap<MapObject, MapObject>();
        T newObject = MapObjectUtils.copy(object, true, objectTable);
        boolean listed = false;

        try {
            ObjectMapModel mapModel = model.getObjectMapModel();
            ObjectListModel<MapObject> listModel = objectListModelReference.getEntity(model);
            originalLastId = mapModel.getIdentifierTable().getLastId();
            newObject = (T) mapModel.add(newObject);

            long id = newObject.getId();
            int index = this.index;

            // insert right after the previous object when one is given, otherwise append when no index is given
            if (previousObjectReference != null) {
                MapObject previousObject = previousObjectReference.getEntity(model);
                // For example, when the previous object sits at position 2, the copy goes in at 3.
                // If the previous object is missing from the list, the command fails and the
                // finally block rolls back the map add.
                index = listModel.indexOf(previousObject);

                if (index < 0) {
                    throw new EditCommandException("object not found");
                }

                index++;
            } else if (index < 0) {
                // For example, with five objects in the list and no index, the copy goes in at
                // position 5.
                index = listModel.size();
            }

            listModel.add(index, newObject);
            listed = true;

            this.appendedReference = new MapObjectReference(id);

            return new AddObjectCommandResult(newObject, new ElementIndex(objectListModelReference, appendedReference, index), objectTable);
        } catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        } finally {
            // A step that failed after add takes the copy back out of the map model and restores
            // the id counter, as undo does.
            if (!listed && newObject.getOwner() == model.getObjectMapModel()) {
                model.getObjectMapModel().remove(newObject);
                model.getObjectMapModel().getIdentifierTable().setLastId(originalLastId);
            }
        }
    }

    /**
     * Removes the object from the list before removing it from the map model, then restores the id
     * counter. It clears the stored reference because the next execute creates a new one.
     */
    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException {
        try {
            MapObject appendedObject = appendedReference.getEntity(model);
            ObjectMapModel mapModel = model.getObjectMapModel();
            ObjectListModel<MapObject> listModel = this.objectListModelReference.getEntity(model);

            listModel.remove(appendedObject);
            mapModel.remove(appendedObject);

            model.getObjectMapModel().getIdentifierTable().setLastId(originalLastId);
            appendedReference = null;
        } catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }

    /**
     * Two positioned adds conflict, whether placed by index or after another object. Plain appends
     * do not. A depth change on the same list reference also conflicts, because it reorders the
     * list that positions refer to.
     */
    @Override
    public boolean conflicts(EditCommand command) {
        if (command instanceof AddObjectCommand) {
            AddObjectCommand c = (AddObjectCommand) command;

            return (index >= 0 || previousObjectReference != null) &&
                    (c.index >= 0 || c.previousObjectReference != null);
        } else if (command instanceof ChangeMapObjectDepthCommand) {
            ChangeMapObjectDepthCommand c = (ChangeMapObjectDepthCommand) command;

            return c.getObjectListModelReference().equals(objectListModelReference);
        }

        return false;
    }
}
