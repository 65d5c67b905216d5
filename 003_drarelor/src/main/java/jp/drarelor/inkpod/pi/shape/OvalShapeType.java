/*
 * Describes the oval shape kind to the shape framework: it ties the "oval" name and label to its
 * interfaces and implementation class, creates OvalShape instances from node objects, paints a
 * preview outline, and wraps shapes for persistence.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.persistence.OvalShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * 楕円.
 *
 *
 */
public class OvalShapeType extends AbstractRectangleShapeType {

    /**
     * 名称定数
     */
    public static final String NAME = "oval";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getLabelText() {
        return "楕円";
    }

    @Override
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        return IOvalShape.class;
    }

    @Override
    public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
        return POvalShape.class;
    }

    @Override
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return OvalShape.class;
    }

    @Override
    public IObjectShape newObjectShape(final PMapObject object) {
        // The cast requires a PNodeObject, so any other PMapObject throws ClassCastException.
        return new OvalShape((PNodeObject) object);
    }

    @Override
    public void paintSampleShape(final Graphics g, final Rectangle bounds) {
        // Previews use a fixed line width of 1.
        drawSampleShape(g, bounds, 1);
    }

    /**
     * 指定された領域に楕円のサンプルを描画する。
     *
     * @param g 描画先
     * @param sampleArea 描画領域
     * @param lineWidth 線の太さ
     */
    protected void drawSampleShape(final Graphics g, final Rectangle sampleArea,
            final int lineWidth) {
        // Drawing on a copy keeps the stroke change from leaking into the caller's context;
        // dispose releases the copy.
        final Graphics2D g2d = (Graphics2D) g.create();
        g2d.setStroke(LineStroke.NORMAL.getStroke(lineWidth, 1.0));
        // The ellipse is inscribed in the area, so a 40x20 area gives an ellipse 40 wide and 20
        // tall.
        g2d.drawOval(sampleArea.x, sampleArea.y, sampleArea.width, sampleArea.height);
        g2d.dispose();
    }

    @Override
    public PersistenceObject getPersistenceObject(final IObjectShape shape,
            final PersistenceContext context) {
        // The cast requires an OvalShape, so any other shape throws ClassCastException.
        return new OvalShapePersistenceObject<>((OvalShape) shape, context);
    }

}
