/*
 * Shape type for block arrows. It supplies the type name and label and the implementation,
 * interface and plugin interface classes, and it acts as a factory for BlockArrowShape instances
 * and their persistence objects. copyPrototypeProperties carries the three arrow settings from a
 * prototype to another shape, and paintSampleShape draws an east-facing outline using the
 * renderer's static geometry builder.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jp.drarelor.inkpod.extshape.blockarrow.BlockArrowShapePersistenceObject;
import jp.drarelor.inkpod.extshape.blockarrow.BlockArrowShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * ブロック矢印図形種類の実装
 */
public class BlockArrowShapeType extends AbstractRectangleShapeType {

	public static final String NAME = "ext.blockArrow";
    
    @Override
    public String getLabelText() {
        return "ブロック矢印";
    }

    @Override
    public String getName() {
        return NAME;
    }
    
    @Override
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return BlockArrowShape.class;
    }

    @Override
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        // IBlockArrowShape.class is cast through the raw Class type so it can be returned as this
        // wildcard type; the cast is unchecked and is not verified at runtime.
        return (Class<? extends IObjectShape>) (Class) IBlockArrowShape.class;
    }

    public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
        return (Class<? extends PObjectShape>) (Class) PBlockArrowShape.class;
    }

    @Override
    public IObjectShape newObjectShape(PMapObject object) {
        // The map object must be a PNodeObject; any other PMapObject fails here with
        // ClassCastException.
        return new BlockArrowShape((PNodeObject)object);
    }

    @Override
    public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
        // Direction, thickness ratio and arrow length ratio are copied only when both shapes are
        // BlockArrowShape instances; for any other pair the call does nothing.
        if (src instanceof BlockArrowShape && dst instanceof BlockArrowShape) {
            BlockArrowShape s = (BlockArrowShape)src;
            BlockArrowShape d = (BlockArrowShape)dst;
            d.setDirection(s.getDirection());
            d.setThicknessRatio(s.getThicknessRatio());
            d.setArrowLengthRatio(s.getArrowLengthRatio());
        }
    }

    @Override
    public void paintSampleShape(Graphics g, Rectangle b) {
        // Drawing goes to a copy of the Graphics, so the stroke set below never changes the
        // caller's graphics; the copy is disposed at the end.
        Graphics2D cg = (Graphics2D)g.create();
        cg.setStroke(LineStroke.NORMAL.getStroke(1.0F, 1.0));
        // Only the outline is drawn, filling the bounds b, pointing EAST with the fixed ratios 0.5
        // and 0.2.
        cg.draw(BlockArrowShapeRenderer.createBlockArrowShape(b,
        		BlockArrowDirection.EAST, 0.5, 0.2)
        	);
        cg.dispose();
    }

	@Override
	public PersistenceObject getPersistenceObject(
			IObjectShape shape,
			PersistenceContext context) {
		// The shape must be a BlockArrowShape; any other shape fails with ClassCastException.
		return new BlockArrowShapePersistenceObject(
				(BlockArrowShape)shape, context);
	}
}
