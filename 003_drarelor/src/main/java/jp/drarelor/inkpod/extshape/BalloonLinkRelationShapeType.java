/*
 * Shape type that registers BalloonLinkRelationShape for relation objects under the name
 * ext.balloonLink. newObjectShape creates the shapes and getPersistenceObject wraps them for
 * saving. The type offers no label, sample painting, actions, menu items or prototype copying, and
 * does not require initial editing.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Rectangle;

import jp.drarelor.inkpod.extshape.balloon.BalloonLinkRelationShapePersistenceObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IRelationObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.arrow.BasicArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public class BalloonLinkRelationShapeType
    implements IRelationObjectShapeType {
    
    
    public static final String NAME = "ext.balloonLink";

    
    /**
     * One arrow table per type instance. Because BalloonLinkRelationShape.TYPE is a single static
     * instance, all shapes of that class share this table.
     */
    private ArrowShapeTypeTable arrowShapeTypeTable = new BasicArrowShapeTypeTable();

    
    
    public String getName() {
        return NAME;
    }

    
    public String getLabelText() {
        return null;
    }
    
    
    public Class<? extends PMapObject> getSupportObjectType() {
        return PRelationObject.class;
    }

    
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return BalloonLinkRelationShape.class;
    }

    
    /**
     * The cast goes through the raw Class type, so it compiles whatever IBalloonLinkRelationShape
     * extends; this is why the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        return (Class<? extends IObjectShape>) (Class) IBalloonLinkRelationShape.class;
    }


    @SuppressWarnings("unchecked")
    public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
        return (Class<? extends PObjectShape>) (Class) PBalloonLinkRelationShape.class;
    }

    
    /**
     * The cast throws ClassCastException for a map object that is not a PRelationObject, which
     * matches getSupportObjectType.
     */
    public IObjectShape newObjectShape(PMapObject object) {
        return new BalloonLinkRelationShape((PRelationObject) object);
    }

    
    public boolean isRequiredInitialEditing() {
        return false;
    }


    public void paintSampleShape(Graphics g, Rectangle bounds) {
    }

    
    public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
        
        // The shape must be a BalloonLinkRelationShape, or the cast throws.
        return new BalloonLinkRelationShapePersistenceObject((BalloonLinkRelationShape) shape, context);
        
    }
    
    
    /**
     * Does nothing, so no properties are carried over from a prototype.
     */
    public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
        
    }

    
    public ActionDef[] getActionDefinitions() {
        return null;
    }


    public MenuItem[] getMenuItems() {
        return null;
    }


    public ArrowShapeTypeTable getArrowShapeTypeTable() {
        return arrowShapeTypeTable;
    }


    
    
    
}
