/*
 * Moves the two line edge points of a relation shape and puts them back on undo. Execute saves the
 * current edge points before moving them, so undo only works after an execute on the same model.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.shape.RelationObjectShape;

public class MoveLineEdgeCommand extends AbstractEditCommand<CommandResult> {

    private ObjectShapeReference shapeReference;
    private Point2D startPoint;
    private Point2D endPoint;
    private Point2D oldStartPoint;
    private Point2D oldEndPoint;

    public MoveLineEdgeCommand(ObjectShapeReference shapeReference, Point2D startPoint,
            Point2D endPoint) {
        this.shapeReference = shapeReference;
        // Cloned so that the caller changing its points afterwards does not change what this
        // command applies.
        this.startPoint = (Point2D) startPoint.clone();
        this.endPoint = (Point2D) endPoint.clone();
    }

    public ObjectShapeReference getShapeReference() {
        return this.shapeReference;
    }

    protected CommandResult executeCommand(MapDataModel model) throws EditCommandException {
        try {
            // A referenced shape that is not a RelationObjectShape makes the cast throw
            // ClassCastException, which is not wrapped in EditCommandException.
            RelationObjectShape shape = (RelationObjectShape) shapeReference.getEntity(model);
            RotationTransform rtx = shape.getRotationTransform();

            oldStartPoint = shape.getLineStartPoint();
            oldEndPoint = shape.getLineEndPoint();
            // The saved points go through the shape's rotation transform before being kept, and
            // undo hands them to moveLineEdgePoint unchanged.
            rtx.transform(oldStartPoint);
            rtx.transform(oldEndPoint);
            
            shape.moveLineEdgePoint(startPoint, endPoint);

            return new DefaultCommandResult();
        } catch(EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }

    protected void undoCommand(MapDataModel model) throws EditCommandException {
        try {
            RelationObjectShape shape = (RelationObjectShape) shapeReference.getEntity(model);
            shape.moveLineEdgePoint(oldStartPoint, oldEndPoint);
        } catch(EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }

    /**
     * Clashes with another edge move, a property change or a removal whose reference equals this
     * shape reference; any other command never clashes.
     */
    public boolean conflicts(EditCommand cmd) {
        if(cmd instanceof MoveLineEdgeCommand) {
            MoveLineEdgeCommand c = (MoveLineEdgeCommand) cmd;
            return c.getShapeReference().equals(this.shapeReference);
        } else if(cmd instanceof PropertyChangeCommand) {
            PropertyChangeCommand c = (PropertyChangeCommand) cmd;
            return c.getEntityReference().equals(this.shapeReference);
        } else if(cmd instanceof RemoveObjectCommand) {
            RemoveObjectCommand c = (RemoveObjectCommand) cmd;
            return c.getObjectReference().equals(this.shapeReference);
        } else {
            return false;
        }
    }

}
