/*
 * Describes the class-diagram shape kind: its name "ext.class", its label, and its implementation
 * and interface classes. It creates ClassShape instances from node objects, paints a small sample
 * icon and creates the persistence object for saving.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * クラス図シェイプタイプ
 */
public class ClassShapeType extends AbstractRectangleShapeType {

    /** シェイプ名 */
    public static final String NAME = "ext.class";

    /**
     * {@inheritDoc IShapeType#getName}
     */
    public String getName() {
        return NAME;
    }

    /**
     * {@inheritDoc IShapeType#getLabelText}
     */
    public String getLabelText() {
        return "クラス";
    }

    /**
     * {@inheritDoc AbstractRectangleShapeType#getShapeImplementationClass}
     */
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return jp.drarelor.inkpod.extshape.ClassShape.class;
    }

    /**
     * {@inheritDoc AbstractRectangleShapeType#getShapeInterfaceClass}
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        // The cast goes through a raw Class to turn IClassShape.class into the declared wildcard
        // type, and the annotation silences the unchecked warning.
        return (Class<? extends IObjectShape>) (Class) IClassShape.class;
    }

    /**
     * {@inheritDoc AbstractRectangleShapeType#newObjectShape}
     */
    public IObjectShape newObjectShape(PMapObject object) {
        // The map object must be a PNodeObject, or else the cast throws ClassCastException.
        return new ClassShape((PNodeObject) object);
    }

    /**
     * {@inheritDoc AbstractRectangleShapeType#paintSampleShape}
     */
    public void paintSampleShape(Graphics g, Rectangle bounds) {
        // Drawing uses a copy, so the stroke change does not reach the caller's graphics, and the
        // copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setStroke(LineStroke.NORMAL.getStroke(1.0F, 1.0));
        g2d.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
        // The sample splits the box into thirds. A height of 30 puts lines at y+10 and y+20, with
        // integer division dropping any remainder.
        g2d.drawLine(bounds.x, bounds.y + bounds.height / 3,
                bounds.x + bounds.width, bounds.y + bounds.height / 3);
        g2d.drawLine(bounds.x, bounds.y + bounds.height * 2 / 3,
                bounds.x + bounds.width, bounds.y + bounds.height * 2 / 3);
        g2d.dispose();
    }

    /**
     * {@inheritDoc AbstractRectangleShapeType#getPersistenceObject}
     * @param shape シェイプ
     * @param context 永続化コンテキスト
     * @return 永続化オブジェクト
     */
    public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
        // The shape must be a ClassShape for this cast to succeed.
        return new ClassShapePersistenceObject((ClassShape) shape, context);
    }

}
