/*
 * Rectangular block-arrow shape described by a direction (default EAST), a thickness ratio with a
 * lower limit of 0.01 and an arrow-length ratio with no limit. Its outline is built by
 * BlockArrowShapeRenderer.createBlockArrowShape from the frame rectangle and these three values,
 * and a change to any of them invalidates the cached frame shape. beginEditing snapshots the three
 * values, cancelEditing restores them and endEditing fires one change per property.
 * getContentInsets trims the area beside the shaft and the part of the arrowhead that lies along
 * the direction.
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

public class BlockArrowShape
    extends AbstractRectangleShape
    implements IBlockArrowShape{

    private static final long serialVersionUID = 1L;
    
    /** ブロック矢印のシェイプ種別です。 */
    public static final BlockArrowShapeType TYPE = new BlockArrowShapeType();

    
    // ********************************************************************************
    //
    // フィールド
    //
    // ********************************************************************************
    
    /* 永続化プロパティ */
    private BlockArrowDirection  direction = BlockArrowDirection.EAST;
    /**
     * Fraction of the cross-axis size taken by the shaft; 0.5 leaves a quarter of that size on
     * each side in getContentInsets.
     */
    private double               thicknessRatio = 0.5;
    
    /**
     * Fraction of the size along the arrow's axis that getContentInsets treats as arrowhead
     * length.
     */
    private double               arrowLengthRatio = 0.3;
    
    /* 一時プロパティ */
    private transient double oldThicknessRatio;
    /**
     * Snapshots taken in beginEditing and used by cancelEditing and endEditing.
     */
    private transient double oldArrowLengthRatio;
    
    /**
     * Unlike the other snapshots, this field is not transient, so default serialization writes it
     * as well.
     */
    private BlockArrowDirection oldDirection;

    
    /* レンダラ */
    private transient BlockArrowShapeHandle handle = null;
    /**
     * Lazily created caches; being transient, they are null after deserialization until the
     * getters rebuild them.
     */
    private transient BlockArrowShapeRenderer renderer = null;
    
    
    
    // ********************************************************************************
    //
    // コンストラクタ
    //
    // ********************************************************************************
    
    /**
     * このシェイプを関連付ける親ダイアグラムオブジェクトを指定して
     * {@link BlockArrowShape} の新しいインスタンスを作成します。<br>
     * 
     * @param object このシェイプを関連付けるダイアグラムオブジェクト
     */
    public BlockArrowShape(PNodeObject object) {

        super(object);
        
    }
    
    
    
    // ********************************************************************************
    //
    // BlockArrowShape
    //
    // ********************************************************************************
    @Override
    protected void shapePropertyChanged(PropertyChangeEvent evt) {
        
        // The base class runs first, then the frame cache is dropped for the three properties that
        // shape the outline.
        super.shapePropertyChanged(evt);

        String propName = evt.getPropertyName();
        if (   propName.equals("direction")
            || propName.equals("thicknessRatio")
            || propName.equals("arrowLengthRatio"))
            invalidateFrameShapeCache();
        
    }

    
    /**
     * Only default reading is done; handle and renderer come back null and are recreated on
     * demand.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        
        s.defaultReadObject();
        
    }
    
    @Override
    public Object clone() {
        
        // Nulling the copied references makes the clone create its own handle and renderer instead
        // of sharing this shape's.
        BlockArrowShape shape = (BlockArrowShape) super.clone();
    
        shape.renderer = null;
        shape.handle = null;
        
        return shape;
        
    }
    
    
    @Override
    public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
        
        if (handle == null)
            handle = new BlockArrowShapeHandle(this);
        
        return handle;
        
    }
    
    @Override
    public AbstractRectangleShapeRenderer getRenderer() {
        
        if (renderer == null)
            renderer = new BlockArrowShapeRenderer(this);
        
        return renderer;
        
    }

    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    public String getShapeTypeName() {
        return TYPE.getName();
    }

    /**
     * Returns null until getHandle has created the handle; this method never creates one, and the
     * same applies to getArrowLengthHandle.
     */
    public Handle getThicknessHandle() {

        if (handle == null)
            return null;
        
        return handle.getThicknessHandle();
        
    }

    public Handle getArrowLengthHandle() {

        if (handle == null)
            return null;
        
        return handle.getArrowLengthHandle();

    }

    
    
    
    
    
    
    // ********************************************************************************
    //
    // アプリケーションプロパティ関連
    //
    // ********************************************************************************

    @Override
    public void beginEditing() {
        
        super.beginEditing();
        
        // Snapshot of all three properties for a possible cancel or for the events fired at the
        // end of the edit.
        oldDirection = direction;
        oldThicknessRatio = thicknessRatio;
        oldArrowLengthRatio = arrowLengthRatio;
        
    }
    
    @Override
    public void cancelEditing() {
        
        super.cancelEditing();
        
        // Restores the fields directly, so no property change is fired and no null check or
        // minimum is applied.
        direction = oldDirection;
        thicknessRatio = oldThicknessRatio;
        arrowLengthRatio = oldArrowLengthRatio;
        
    }

    
    @Override
    public void endEditing() {
        
        super.endEditing();
        
        // Each property is reported once, from its beginEditing value to its current value.
        firePropertyChange("direction", oldDirection, direction);
        firePropertyChange("thicknessRatio", oldThicknessRatio, thicknessRatio);
        firePropertyChange("arrowLengthRatio", oldArrowLengthRatio, arrowLengthRatio);
        
    }

    @Override
    public void setDirection(BlockArrowDirection direction) {

        // A null direction falls back to EAST, so getDirection never returns null after this
        // setter.
        if (direction == null)
            direction = BlockArrowDirection.EAST;
        
        final BlockArrowDirection oldValue = this.direction;
        
        this.direction = direction;
        
        firePropertyChange("direction", oldValue, direction);
        
    }

    @Override
    public BlockArrowDirection getDirection() {
        return direction;
    }

    @Override
    public void setThicknessRatio(double thicknessRatio) {

        // Only a lower limit is applied: 0 becomes 0.01, while values above 1 are kept as given.
        thicknessRatio = Math.max(thicknessRatio, 0.01d);

        final double oldValue = this.thicknessRatio;
        
        this.thicknessRatio = thicknessRatio;

        firePropertyChange("thicknessRatio", oldValue, thicknessRatio);
        

    }

    @Override
    public double getThicknessRatio() {
        return thicknessRatio;
    }

    
    @Override
    public void setArrowLengthRatio(double arrowLengthRatio) {

        // No range check is applied; the value is stored and reported unchanged.
        final double oldValue = this.arrowLengthRatio;
        
        this.arrowLengthRatio = arrowLengthRatio;
        
        firePropertyChange("arrowLengthRatio", oldValue, arrowLengthRatio);

    }

    @Override
    public double getArrowLengthRatio() {
        return arrowLengthRatio;
    }

    /**
     * The outline is rebuilt from the given rectangle and the current property values.
     */
    protected Shape createFrameShape(Rectangle2D rect) {

        return BlockArrowShapeRenderer.createBlockArrowShape(rect, getDirection(), getThicknessRatio(), getArrowLengthRatio());
        
    }
    
    /**
     * Example: EAST with a 200 by 100 frame, thickness 0.5 and arrow length 0.3 gives top = bottom
     * = ceil((100 - 50) / 2) = 25 and arrowLength = 60, so left = 0 and right = ceil(0.5 * 60) =
     * 30. A new Insets object is returned on each call.
     */
    public Insets getContentInsets() {

        BlockArrowDirection direction = getDirection();
        Rectangle2D rect = getRect();
        
        int top, right, bottom, left;
        // The three vertical directions are tested here; every other direction takes the
        // horizontal branch.
        if (   direction == BlockArrowDirection.NORTH
            || direction == BlockArrowDirection.SOUTH
            || direction == BlockArrowDirection.BOTH_VERTICAL) {
            
            left = right = (int) Math.ceil((rect.getWidth() - rect.getWidth() * getThicknessRatio()) / 2.0);
            
            double arrowLength = rect.getHeight() * getArrowLengthRatio();
            if (direction == BlockArrowDirection.NORTH) {
                bottom = 0;
                top = (int) Math.ceil(getThicknessRatio() * arrowLength);
            } else if (direction == BlockArrowDirection.SOUTH) {
                top = 0;
                bottom = (int) Math.ceil(getThicknessRatio() * arrowLength);
            } else {
                // BOTH_VERTICAL splits the arrowhead allowance in half between the top and bottom
                // ends.
                top = bottom = (int) Math.ceil(getThicknessRatio() * arrowLength / 2.0);
            }
            
        } else {
            
            top = bottom = (int) Math.ceil((rect.getHeight() - rect.getHeight() * getThicknessRatio()) / 2.0);

            double arrowLength = rect.getWidth() * getArrowLengthRatio();
            if (direction == BlockArrowDirection.EAST) {
                left = 0;
                right = (int) Math.ceil(getThicknessRatio() * arrowLength);
            } else if (direction == BlockArrowDirection.WEST) {
                right = 0;
                left = (int) Math.ceil(getThicknessRatio() * arrowLength);
            } else {
                // Any horizontal direction other than EAST and WEST splits the allowance equally
                // between left and right.
                left = right = (int) Math.ceil(getThicknessRatio() * arrowLength / 2.0);
            }
            
        }
        
        // The Insets constructor takes its values in the order top, left, bottom, right.
        return new Insets(top, left, bottom, right);
        
    }

    
}
