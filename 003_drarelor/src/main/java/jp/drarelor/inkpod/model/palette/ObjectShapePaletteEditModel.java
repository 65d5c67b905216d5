/*
 * Carries out palette edits through the map model's commands. Adding, removing and reordering
 * shapes and changing the label each build a command that addresses the palette by reference and
 * hand it to MapModel.execute, most of them inside an EditorTransaction. A listener installed in
 * the constructor records property changes made on the palette's shapes outside command execution,
 * logging them as PropertyChangeCommand entries. startRendering and endRendering bracket periods
 * in which those shape events are ignored.
 */
package jp.drarelor.inkpod.model.palette;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.cmd.impl.AbstractEditCommand;
import jp.drarelor.inkpod.model.cmd.impl.AddObjectCommandResult;
import jp.drarelor.inkpod.model.cmd.impl.AddPaletteShapeCommand;
import jp.drarelor.inkpod.model.cmd.impl.ChangePaletteItemOrderCommand;
import jp.drarelor.inkpod.model.cmd.impl.CompositeEditCommand;
import jp.drarelor.inkpod.model.cmd.impl.ObjectShapeListReference;
import jp.drarelor.inkpod.model.cmd.impl.PaletteMapObjectReference;
import jp.drarelor.inkpod.model.cmd.impl.PaletteObjectShapeIndexReference;
import jp.drarelor.inkpod.model.cmd.impl.PaletteObjectShapeReference;
import jp.drarelor.inkpod.model.cmd.impl.PaletteReference;
import jp.drarelor.inkpod.model.cmd.impl.PropertyChangeCommand;
import jp.drarelor.inkpod.model.cmd.impl.RemovePaletteShapeCommand;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapePaletteEditModel {

    /**
     * Executes every command built here and receives the logged shape property changes.
     */
    private MapModel model;

    /**
     * Commands refer to this palette only through createPaletteReference, never as the object
     * itself.
     */
    private ObjectShapePalette palette;


    /**
     * While true, the shape listener drops every event, so nothing is logged; it is set by
     * startRendering and cleared by endRendering.
     */
    private boolean rendering = false;

    public ObjectShapePaletteEditModel(final MapModel model, final ObjectShapePalette palette) {
        this.model = model;
        this.palette = palette;

        this.palette.addShapePropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (rendering) {
                    return;
                }

                // The event source is expected to be a shape of this palette; the logged command
                // finds the shape again by its object's id.
                ObjectShape objectShape = (ObjectShape) evt.getSource();
                MapObject object = objectShape.getMapObject();

                // Changes that occur while the model's default executor is running a command are
                // not logged here; only changes made outside command execution are recorded.
                if (!model.getDefaultEditCommandExecutor().isExecuting()) {
                    String propertyName = evt.getPropertyName();
                    Object oldValue = wrapValue(evt.getOldValue());
                    Object newValue = wrapValue(evt.getNewValue());

                    model.logCommand(new PropertyChangeCommand(
                        new PaletteObjectShapeReference(
                            ObjectShapePaletteEditModel.this.createPaletteReference(palette), object.getId()),
                            propertyName, oldValue, newValue, AbstractEditCommand.Status.AFTER));
                }
            }

            // EmbeddedResource values are replaced by the result of their clone() before logging;
            // any other value, including null, is logged as it is.
            private Object wrapValue(Object value){
                if (value != null && value instanceof EmbeddedResource) {
                    value = ((EmbeddedResource) value).clone();
                }
                return value;
            }
        });
    }

    public MapModel getModel() {
        return model;
    }

    public ObjectShapePalette getPalette() {
        return palette;
    }

    /**
     * The default reference addresses the palette by its name. Every command built here takes its
     * reference from this method, so an override changes how all of them address the palette.
     */
    protected EntityReference<ObjectShapePalette> createPaletteReference(ObjectShapePalette palette){
        return new PaletteReference(palette.getName());
    }

    /**
     * Override point for building the add command; addObjectShape calls it with the reference from
     * createPaletteReference.
     */
    protected <T extends MapObject<T>> AddPaletteShapeCommand<T>
        createAddPaletteShapeCommand(EntityReference<ObjectShapePalette> paletteReference,
                                     int index, ObjectShape<T> shape){
        return new AddPaletteShapeCommand(paletteReference, index, shape);
    }

    /**
     * Reconnects relations after a shape has been added to the palette. objectTable is looked up
     * with the objects of the passed shape and yields the appended objects. For each relation that
     * ObjectListFlattener yields, the endpoints of its counterpart are cleared and then set again
     * by commands that point at the counterparts of the original endpoints. All commands are
     * returned as one CompositeEditCommand, which is empty when no relation has an endpoint.
     */
    protected EditCommand<?> createConnectEdgeCommands(MapObject object, Map<MapObject, MapObject> objectTable){
        List<EditCommand> commandList = new ArrayList();
        for (MapObject o : new ObjectListFlattener(object)) {
            if (o instanceof RelationObject){
                RelationObject relationObject = (RelationObject)o;
                NodeObject startObject = relationObject.getStartObject();
                NodeObject endObject = relationObject.getEndObject();
                MapObject newObject = objectTable.get(o);

                if (startObject != null){
                    // If the start node has no entry in objectTable, get yields null and the
                    // reference is built with null.
                    startObject = (NodeObject)objectTable.get(startObject);

                    ((RelationObject)newObject).setStartObject(null);
                    // Until this command runs, the appended relation has no start object.
                    commandList.add(new PropertyChangeCommand(
                        new PaletteMapObjectReference(createPaletteReference(palette), newObject),
                        "startObject", new PaletteMapObjectReference(createPaletteReference(palette), startObject)));
                }
                if (endObject != null){
                    endObject = (NodeObject)objectTable.get(endObject);

                    ((RelationObject)newObject).setEndObject(null);
                    commandList.add(new PropertyChangeCommand(
                        new PaletteMapObjectReference(createPaletteReference(palette), newObject),
                        "endObject", new PaletteMapObjectReference(createPaletteReference(palette), endObject)));
                }
            }
        }

        return new CompositeEditCommand(commandList);
    }

    /**
     * Appends at the end, because the index equals the current size: 4 for a palette of four
     * shapes.
     */
    public <T extends MapObject<T>> ObjectShape<T> addObjectShape(ObjectShape<T> shape){
        int index = palette.getShapeListModel().size();
        return addObjectShape(index, shape);
    }

    public <T extends MapObject<T>> ObjectShape<T> addObjectShape(int index, ObjectShape<T> shape){
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // The result carries the appended object and the appended object table that the next
            // step uses to reconnect relations.
            AddObjectCommandResult<T> result = model.execute(createAddPaletteShapeCommand(createPaletteReference(palette), index, shape));
            // The table exists only after the add has run, so the edge commands must come second;
            // both run in the same transaction.
            model.execute(createConnectEdgeCommands(shape.getMapObject(), result.getAppendedObjectTable()));
            // Returns the shape of the appended object, not the argument.
            return result.getObject().getShape();
        }finally{
            tx.endEdit();
        }
    }

    /**
     * Runs a single command without its own transaction; the shape is addressed by its id, so the
     * passed object supplies only that id.
     */
    public void removeObjectShape(ObjectShape<? extends MapObject> shape){
        EntityReference<ObjectShapePalette> paletteReference = createPaletteReference(palette);
        model.execute(new RemovePaletteShapeCommand(paletteReference, new PaletteObjectShapeReference(paletteReference, shape.getId())));
    }

    public void removeObjectShape(int index){
        // The index is resolved to the shape's id here, so the command addresses the shape by id
        // and not by position.
        ObjectShape<? extends MapObject> shape = palette.getObjectShapeList().get(index);
        EntityReference<ObjectShapePalette> paletteReference = createPaletteReference(palette);
        model.execute(new RemovePaletteShapeCommand(paletteReference, new PaletteObjectShapeReference(paletteReference, shape.getId())));
    }

    public boolean upItem(int[] indexes) {
        // Sorting happens in place, so the caller's array is reordered. Ascending order matters:
        // moving index i to i - 1 leaves every larger index in place. For [2, 1] sorted to [1, 2],
        // item 1 moves to 0 and then item 2 moves to 1, so the block stays together.
        Arrays.sort(indexes);

        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            for (int i = 0; i < indexes.length; i++) {
                // After sorting, a 0 or negative index comes first, so the loop returns false
                // before anything has moved.
                if (!upItem(indexes[i])) {
                    return false;
                }
            }
            return true;
        } finally {
            tx.endEdit();
        }
    }

    public boolean upItem(int index){
        if (index > 0) {
            EntityReference<ObjectShapePalette> paletteReference = createPaletteReference(palette);
            ObjectShapeListReference shapeListReference = new ObjectShapeListReference();
            shapeListReference.addEntityReference(new PaletteObjectShapeIndexReference(paletteReference, index));
            // Inserting before the shape at index - 1 moves the shape one place up, for example
            // from 3 to 2.
            model.execute(new ChangePaletteItemOrderCommand(paletteReference, shapeListReference, index - 1));
            return true;
        }
        return false;
    }

    public boolean downObject(int[] indexes) {
        // The loop runs from the largest index down, for the same reason upItem runs upward: each
        // move leaves the smaller indexes still to be handled where they are.
        Arrays.sort(indexes);

        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            for (int i = indexes.length - 1; i >= 0; i--) {
                // If the largest index is already the last position, it fails first and nothing is
                // moved.
                if (!downObject(indexes[i])) {
                    return false;
                }
            }
            return true;
        } finally {
            tx.endEdit();
        }
    }

    public boolean downObject(int index){
        // The command inserts before the shape at destIndex (counted before the move), so one
        // step down is index + 2.
        if (index < palette.getShapeListModel().size() - 1) {
            EditorTransaction tx = EditorTransaction.begin(model);
            try{
                EntityReference<ObjectShapePalette> paletteReference = createPaletteReference(palette);
                ObjectShapeListReference shapeListReference = new ObjectShapeListReference();
                shapeListReference.addEntityReference(new PaletteObjectShapeIndexReference(paletteReference, index));
                model.execute(new ChangePaletteItemOrderCommand(paletteReference, shapeListReference, index + 2));
                return true;
            }finally{
                tx.endEdit();
            }
        }
        return false;
    }

    /**
     * Returns -1 when toIndex lies outside 0 to size, or when no index is given. It also returns
     * -1 when several indexes are given and toIndex falls between the smallest and the largest of
     * them, as with {2, 5} and toIndex 3. Otherwise it returns the new index of the lowest moved
     * shape.
     */
    public int moveObjects(int[] fromIndexes, int toIndex){
        if (toIndex < 0 || toIndex > palette.getShapeListModel().size()) {
            return -1;
        }

        if (fromIndexes.length <= 0) {
            return -1;
        }

        Arrays.sort(fromIndexes);

        if ((fromIndexes.length > 1) && (fromIndexes[0] <= toIndex) && (toIndex <= fromIndexes[fromIndexes.length - 1])){
            return -1;
        }

        EditorTransaction tx = EditorTransaction.begin(model);
        try{
            EntityReference<ObjectShapePalette> paletteReference = createPaletteReference(palette);
            ObjectShapeListReference shapeListReference = new ObjectShapeListReference();
            // The lowest selected shape is captured before the move so that its new position can
            // be looked up afterwards.
            ObjectShape<? extends MapObject> firstShape = palette.getShapeListModel().get(fromIndexes[0]);
            for (int index : fromIndexes) {
                // Each shape is referenced by its index before the move, and all references go
                // into one command.
                shapeListReference.addEntityReference(new PaletteObjectShapeIndexReference(paletteReference, index));
            }
            model.execute(new ChangePaletteItemOrderCommand(paletteReference, shapeListReference, toIndex));

            return palette.getShapeListModel().indexOf(firstShape);

        }finally{
            tx.endEdit();
        }
    }

    /**
     * Unlike moveObjects, toIndex must name an existing position, so it cannot equal size;
     * out-of-range input returns false without executing anything.
     */
    public boolean moveObject(int fromIndex, int toIndex){
        int size = palette.getShapeListModel().size();
        if ((fromIndex < 0 || fromIndex >= size)
            || (toIndex < 0 || toIndex >= size)) {
            return false;
        }

        EditorTransaction tx = EditorTransaction.begin(model);
        try{
            EntityReference<ObjectShapePalette> paletteReference = createPaletteReference(palette);
            ObjectShapeListReference shapeListReference = new ObjectShapeListReference();
            shapeListReference.addEntityReference(new PaletteObjectShapeIndexReference(paletteReference, fromIndex));
            model.execute(new ChangePaletteItemOrderCommand(paletteReference, shapeListReference, toIndex));
        }finally{
            tx.endEdit();
        }
        return true;
    }

    public void setLabel(String label){
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            EntityReference<ObjectShapePalette> paletteReference = createPaletteReference(palette);
            // The label changes through a command on the palette's "label" property.
            model.execute(new PropertyChangeCommand(paletteReference, "label",
                                                    label));
        } finally {
            tx.endEdit();
        }
    }

    /**
     * Pair each call with endRendering; until then, shape changes are not logged.
     */
    public void startRendering(){
        rendering = true;
    }

    public void endRendering(){
        rendering = false;
    }
}
