/*
 * Ties the balloon link name to its implementation class, its interface and its persistence
 * object. It paints no sample, has no label, actions or menu items, and keeps its own arrow shape
 * table.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Rectangle;

import jp.drarelor.inkpod.extshape.balloon.BalloonLinkRelationShapePersistenceObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IRelationObjectShapeType;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.arrow.BasicArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

/**
 * フキダシと繋がる吹き出しリンクの形状種類クラス。
 */
public class BalloonLinkRelationShapeType implements IRelationObjectShapeType {
	
	/** 種類識別名 */
	public static final String NAME = "ext.balloonLink";
	
	/**
	 * One table per type instance. The shape's shared TYPE constant therefore holds a single
	 * table.
	 */
	private ArrowShapeTypeTable arrowShapeTypeTable;
	
	/**
	 * コンストラクタ
	 */
	public BalloonLinkRelationShapeType () {
		arrowShapeTypeTable = new BasicArrowShapeTypeTable();
	}
	
	/** {@inheritDoc} */
	public String getName() {
		return NAME;
	}
	
	public String getLabelText () {
		return null;
	}
	
	/** {@inheritDoc} */
	public Class<? extends PMapObject> getSupportObjectType() {
		return PRelationObject.class;
	}
	
	/** {@inheritDoc} */
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return BalloonLinkRelationShape.class;
	}
	
	/** @inheritDoc */
	public Class<? extends IObjectShape> getShapeInterfaceClass () {
		// The cast through raw Class returns the class literal as a Class<? extends IObjectShape>
		// without a compile-time subtype check.
		return (Class<? extends IObjectShape>)(Class)IBalloonLinkRelationShape.class;
	}
	
	/** {@inheritDoc} */
	public IObjectShape newObjectShape(PMapObject object) {
		// The object must be a PRelationObject; any other map object causes a ClassCastException
		// here.
		return new BalloonLinkRelationShape((PRelationObject)object);
	}
	
	/** @inheritDoc */
	public void paintSampleShape (Graphics g, Rectangle r) {
	}
	
	/** {@inheritDoc} */
	public PersistenceObject getPersistenceObject (IObjectShape objectShape, PersistenceContext pctx) {
		// objectShape must be a BalloonLinkRelationShape, otherwise the cast fails.
		return new BalloonLinkRelationShapePersistenceObject((BalloonLinkRelationShape)objectShape, pctx);
	}

	/** {@inheritDoc} */
	public void copyPrototypeProperties(IObjectShape prototypeObjectShape, IObjectShape clonedObjectShape) {
	}
	
	/** @inheritDoc */
	public ActionDef[] getActionDefinitions() {
		// Returns null rather than an empty array, so callers must check for null.
		return null;
	}
	
	/** @inheritDoc */
	public MenuItem[] getMenuItems() {
		return null;
	}
	
	/**
	 * 矢印形状提供クラスを返す。
	 * @return 矢印形状提供クラス
	 */
	public ArrowShapeTypeTable getArrowShapeTypeTable () {
		return arrowShapeTypeTable;
	}
	
}
