/*
 * Describes the plain cloud type to the framework under the name "ext.cloud". It creates
 * CloudShape instances and copies the point count and point-size ratio between two clouds. It also
 * paints a fixed ten-point sample outline and returns a CloudShapePersistenceObject for saving.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

import jp.drarelor.inkpod.extshape.cloud.CloudShapePersistenceObject;
import jp.drarelor.inkpod.extshape.cloud.CloudShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * 雲オブジェクトの形状種別定義。
 * <P>
 */
public class CloudShapeType extends AbstractRectangleShapeType {

    /** 形状種別名 */
    public static final String NAME = "ext.cloud";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getLabelText() {
        return "雲";
    }

    @Override
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return CloudShape.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        // The double cast through the raw Class type returns the interface literal as the bounded
        // wildcard type.
        return (Class<? extends IObjectShape>) (Class) ICloudShape.class;
    }

    @Override
    public IObjectShape newObjectShape(PMapObject object) {
        // Assumes the object is a PNodeObject; any other PMapObject fails the cast.
        return new CloudShape((PNodeObject) object);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void copyPrototypeProperties(IObjectShape src, IObjectShape dest) {
        // Acts only when both shapes are clouds; for any other pair it does nothing.
        if (src instanceof CloudShape && dest instanceof CloudShape) {
            ((CloudShape) dest).setPointCount(((CloudShape) src).getPointCount());
            ((CloudShape) dest).setPointSizeRatio(((CloudShape) src).getPointSizeRatio());
        }
    }

    @Override
    public void paintSampleShape(Graphics g, Rectangle bounds) {
        // The cloud fills the whole bounds, since no strip is kept for a tail as in the balloon
        // sample.
        Path2D path = CloudShapeRenderer.createCloudShape(bounds, 10, 0.9);
        // Drawing on a copy keeps the stroke change away from the caller's graphics.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setStroke(LineStroke.NORMAL.getStroke(1f, 1.0));
        g2d.draw(path);
        g2d.dispose();
    }

    @Override
    public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
        return new CloudShapePersistenceObject((CloudShape) shape, context);
    }
}
