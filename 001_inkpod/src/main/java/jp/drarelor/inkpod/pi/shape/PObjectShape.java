package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.model.PMapObject;

/**
 * Plugin interface for ObjectShape.
 * 
 * <p ／>
 * The ObjectShape is a class that draws a shape of object
 * on the map panel.
 * 
 */
public interface PObjectShape {
	
	/**
	 * This method returns the object for rendering this
	 * object shape.
	 * 
	 * @return The object that this shape draws.
	 */
	public PMapObject getObject();
	
	/**
	 * This method returns the shape type of this shape.
	 * 
	 * @return Shape type.
	 */
	public IObjectShapeType getShapeType();
	
	/**
	 * This method returns the name of this shape type for this shape.
	 * 
	 * @return ShapeType name.
	 * @see IObjectShapeType#getName()
	 */
	public String getShapeTypeName();
	
	/**
	 * This method returns the text to be put inside this object.
	 * 
	 * @return Text string.
	 */
	public String getText();
	
	/**
	 * Return the searchable text list for this shape.
	 * 
	 * @return Text String array.
	 */
	public String[] getSearchableText();
	
	/**
	 * This method returns whether this object is movable or not.
	 * 
	 * @return True means movable, and false means locked.
	 */
	public boolean isBoundsMovable();
	
	/**
	 * This method returns whether this object is resizable or not.
	 * 
	 * @return True means resizable, and false means unresizable.
	 */
	public boolean isBoundsResizable();
	
	/**
	 * This method returns whether this object is vertically resizable or not.
	 * 
	 * @return True means vertically resizable, and false means unresizable.
	 */
	public boolean isVerticalResizable();
	
	/**
	 * This method returns whether this object is horizontally resizable or not.
	 * 
	 * @return True means horizontally resizable, and false means unresizable.
	 */
	public boolean isHorizontalResizable();

	/**
	 * This method returns the current bounds of this object.
	 * 
	 * @return Current bounds of this object.
	 */
	public Rectangle2D getBounds();
	
	/**
	 * Stores the bounds of this object to the specified rectangle,
	 * and returns the rectangle.
	 * 
	 * @param bounds A rectangle instance to store this bounds.
	 * @return A rectangle instance that keeps the bounds information of this
	 * 		object.
	 */
	public Rectangle2D getBounds(Rectangle2D bounds);
	
	/**
	 * This method resets the bounds of this object.
	 * 
	 * @param bounds The rectangle of new bounds for this object.
	 */
	public void setBounds(Rectangle2D bounds);
	
	/**
	 * This method returns the location of this object.
	 * 
	 * @return A point instance that contains this object current location.
	 */
	public Point2D getLocation();
	
	/**
	 * Stores the location of this object, and returns it.
	 * 
	 * @param point The point instance for storing this location.
	 * @return A point instance that contains the location.
	 */
	public Point2D getLocation(Point2D point);
	
	/**
	 * This method resets the location of this object.
	 * 
	 * @param location New location for this object.
	 */
	public void setLocation(MapPoint location);
	
	/**
	 * This method resets the location of this object.
	 * 
	 * @param location New location for this object.
	 */
	public void setLocation(Point2D location);
	
	/**
	 * This method resets the location of this object.
	 * 
	 * @param x New x.
	 * @param y New y.
	 */
	public void setLocation(long x, long y);
	
	/**
	 * This method resets the location of this object.
	 * 
	 * @param x New x.
	 * @param y New y.
	 */
	public void setLocation(double x, double y);
	
	/**
	 * Returns the center point of this object.
	 * 
	 * @return The center point of this object.
	 */
	public Point2D getCenterPoint();
	
	/**
	 * Stores the center point of this object into the specified point,
	 * and returns it.
	 * 
	 * @param point The point instance where the center point to be stored.
	 * @return The center point of this object.
	 */
	public Point2D getCenterPoint(Point2D point);
	
	/**
	 * This method sets the rotation of this object.
	 * 
	 * @param rotation New rotation for this object.
	 * @see #getRotation()
	 */
	public void setRotation(double rotation);
	
	/**
	 * This method returns the rotation value of this object.
	 * 
	 * @return rotation angle.
	 * @see #setRotation(double)
	 * */
	public double getRotation();

    /**
     * オブジェクトが反転されているか否かを返す。
     * 
     * @return 反転されていれば真
     */
    boolean isFlip();

    /**
     * オブジェクトを反転するか否かを設定する。
     * 
     * @param flip 反転する場合は真
     */
    void setFlip(final boolean flip);

    /**
     * オブジェクトを垂直方向に反転する。
     */
    void flipVertical();
    
    /**
     * オブジェクトを水平方向に反転する。
     */
    void flipHorizontal();
	
	/**
	 * This method returns the transform instance for rotate this object.
	 *
	 * @return The RotationTransform instance to transform position for this object.
	 */
	public RotationTransform getRotationTransform();
	
	/**
	 * This method returns the raw bounds of this.
	 * 
	 * @return The 2D bounds of raw shape.
	 */
	public Rectangle2D getRawBounds2D();
	
	/**
	 * Returns whether this object contains the specified point or not.
	 * 
	 * @param x A test point x.
	 * @param y A test point y.
	 * @param line True to include the fill area in the test.
	 * @return True if this object includes the specified point.
	 */
	public boolean contains(double x, double y, boolean line);
	
	/**
	 * Returns whether this shape is under the editing mode or not.
	 * 
	 * @return Whether this shape is under editing mode or not.
	 */
	public boolean isEditing();
	
	/**
	 * Prepares for automatic reshaping for this shape.
	 */
	public void readyAutoReshape();
	
	/**
	 * Automatically reshapes this shape.
	 */
	public void autoReshape();

}
