/*
 * Keeps a block arrow inside a rectangle, set by a direction, a shaft thickness ratio and an arrow
 * head length ratio. Changes to any of these three invalidate the frame shape cache, and
 * createFrameShape rebuilds the outline through the renderer's static builder. Editing snapshots,
 * restores and reports the three values the same way as the other shapes. The handle and renderer
 * are built on first use and cleared on clone. The content insets place text inside the shaft,
 * next to the head.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.extshape.blockarrow.BlockArrowShapeHandle;
import jp.drarelor.inkpod.extshape.blockarrow.BlockArrowShapeRenderer;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

/**
 * ブロック矢印の形状を担う。
 */
public class BlockArrowShape extends AbstractRectangleShape implements IBlockArrowShape {
	
	private static final long serialVersionUID = 1L;
	
	/** 形状の種類を示す */
	public static final BlockArrowShapeType TYPE = new BlockArrowShapeType();
	
	/**
	 * Defaults to EAST; setDirection also maps null to EAST.
	 */
	private BlockArrowDirection direction;
	private double thicknessRatio;
	private double arrowLengthRatio;
	
	private transient double oldThicknessRatio;
	private transient double oldArrowLengthRatio;
	/**
	 * Snapshot of the direction taken in beginEditting, used to restore or report the change.
	 */
	private BlockArrowDirection oldDirection;
	
	private transient BlockArrowShapeHandle handle = null;
	private transient BlockArrowShapeRenderer renderer = null;
	
	/**
	 * コンストラクタ
	 * @param object この形状に関連づけられたオブジェクト
	 */
	public BlockArrowShape (PNodeObject object) {
		super(object);
		direction = BlockArrowDirection.EAST;
		arrowLengthRatio = 0.3;
		thicknessRatio = 0.5;
	}
	
	@Override
	protected void shapePropertyChanged(PropertyChangeEvent evt) {
		super.shapePropertyChanged(evt);
		String pname = evt.getPropertyName();
		// Only these three property names force the outline to be rebuilt.
		if (pname.equals("direction") || pname.equals("thicknessRatio") || pname.equals("arrowLengthRatio")) {
			invalidateFrameShapeCache();
		}
	}
	
	/** 既定の直列化復元処理のみを行う */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}
	
	@Override
	public Object clone() {
		BlockArrowShape obj = (BlockArrowShape)super.clone();
		obj.renderer = null;
		obj.handle = null;
		return obj;
	}
	
	/** {@inheritDoc} */
	public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
		if (handle == null) {
			handle = new BlockArrowShapeHandle(this);
		}
		return handle;
	}
	
	/** {@inheritDoc} */
	public AbstractRectangleShapeRenderer getRenderer() {
		if (renderer == null) {
			renderer = new BlockArrowShapeRenderer(this);
		}
		return renderer;
	}
	
	/** {@inheritDoc} */
	public IObjectShapeType getShapeType () {
		return TYPE;
	}
	
	/** {@inheritDoc} */
	public String getShapeTypeName () {
		return TYPE.getName();
	}
	
	/** {@inheritDoc} */
	public Handle getThicknessHandle () {
		// Returns null until getHandle has created the handle.
		if (this.handle == null) {
			return null;
		}
		return this.handle.getThicknessHandle();
	}
	
	/** {@inheritDoc} */
	public Handle getArrowLengthHandle () {
		if (this.handle == null) {
			return null;
		}
		return this.handle.getArrowLengthHandle();
	}
	
	public void beginEditting() {
		super.beginEditting();
		this.oldDirection = this.direction;
		this.oldThicknessRatio = this.thicknessRatio;
		this.oldArrowLengthRatio = this.arrowLengthRatio;
	}
	
	public void cancelEditting() {
		super.cancelEditting();
		this.direction = this.oldDirection;
		this.thicknessRatio = this.oldThicknessRatio;
		this.arrowLengthRatio = this.oldArrowLengthRatio;
	}
	
	public void endEditting() {
		super.endEditting();
		firePropertyChange("direction", this.oldDirection, this.direction);
		firePropertyChange("thicknessRatio", this.oldThicknessRatio, this.thicknessRatio);
		firePropertyChange("arrowLengthRatio", this.oldArrowLengthRatio, this.arrowLengthRatio);
	}
	
	/** {@inheritDoc} */
	public void setDirection(BlockArrowDirection direction) {
		if (direction == null) {
			direction = BlockArrowDirection.EAST;
		}
		BlockArrowDirection oldValue = this.direction;
		this.direction = direction;
		firePropertyChange("direction", oldValue, this.direction);
	}
	
	/** {@inheritDoc} */
	public BlockArrowDirection getDirection() {
		return direction;
	}
	
	/** {@inheritDoc} */
	public void setThicknessRatio(double thicknessRatio) {
		// Thickness has a floor of 0.01 but no upper bound. The arrow length ratio below is stored
		// unclamped.
		thicknessRatio = Math.max(thicknessRatio, 0.01);
		double oldValue = this.thicknessRatio;
		this.thicknessRatio = thicknessRatio;
		firePropertyChange("thicknessRatio", oldValue, thicknessRatio);
	}
	
	/** {@inheritDoc} */
	public double getThicknessRatio() {
		return thicknessRatio;
	}
	
	/** {@inheritDoc} */
	public void setArrowLengthRatio(double arrowLengthRatio) {
		double oldValue = this.arrowLengthRatio;
		this.arrowLengthRatio = arrowLengthRatio;
		firePropertyChange("arrowLengthRatio", oldValue, arrowLengthRatio);
	}
	
	/** {@inheritDoc} */
	public double getArrowLengthRatio() {
		return arrowLengthRatio;
	}
	
	@Override
	protected Shape createFrameShape (Rectangle2D rect) {
		return BlockArrowShapeRenderer.createBlockArrowShape(rect, getDirection(),
				getThicknessRatio(), getArrowLengthRatio());
	}

	/** {@inheritDoc} */
	public Insets getContentInsets () {
		// For EAST in a 200x100 rect with thickness 0.5 and length 0.3: the base inset is
		// ceil((100-50)/2)=25 on every side. The head depth is aw=60, so right=ceil(60*0.5)=30 and
		// left=0, giving Insets(25,0,25,30).
		BlockArrowDirection direction = getDirection();
		Rectangle2D rect = getRect();
		int left, top, right, bottom;
		
		if (direction == BlockArrowDirection.NORTH
				|| direction == BlockArrowDirection.SOUTH
				|| direction == BlockArrowDirection.BOTH_VERTICAL) {
			// Vertical arrows take the shaft margin from the width and the head depth from the
			// height.
			left = top = right = bottom =
				(int)Math.ceil((rect.getWidth() - rect.getWidth() * getThicknessRatio()) / 2.0);
			double ah = rect.getHeight() * getArrowLengthRatio();
			if (direction == BlockArrowDirection.NORTH) {
				top = (int)Math.ceil(ah * getThicknessRatio());
				bottom = 0;
			} else if (direction == BlockArrowDirection.SOUTH) {
				bottom = (int)Math.ceil(ah * getThicknessRatio());
				top = 0;
			} else {
				// A double-headed arrow splits the head inset evenly between both ends.
				top = bottom = (int)Math.ceil(ah * getThicknessRatio() / 2.0);
			}
			
		} else {
			left = top = right = bottom =
				(int)Math.ceil((rect.getHeight() - rect.getHeight() * getThicknessRatio()) / 2.0);
			double aw = rect.getWidth() * getArrowLengthRatio();
			if (direction == BlockArrowDirection.EAST) {
				right = (int)Math.ceil(aw * getThicknessRatio());
				left = 0;
			} else if (direction == BlockArrowDirection.WEST) {
				left = (int)Math.ceil(aw * getThicknessRatio());
				right = 0;
			} else {
				left = right = (int)Math.ceil(aw * getThicknessRatio() / 2.0);
			}
		}
		// The Insets constructor takes top, left, bottom, right in that order.
		return new Insets(top, left, bottom, right);
	}
	
}
