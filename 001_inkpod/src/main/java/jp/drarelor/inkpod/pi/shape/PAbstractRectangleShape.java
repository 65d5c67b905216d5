package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.Resource;

/**
 * plugin interface for AbstractRectangleShape.
 * 
 * @see jp.drarelor.inkpod.pi.shape.PNodeObjectShape
 * @see jp.drarelor.inkpod.pi.shape.PDefaultObjectShape
 *
 */
public interface PAbstractRectangleShape
		extends PDefaultObjectShape, PNodeObjectShape {
	
	/**
	 * Returns the bounds of this rectangle.
	 * 
	 * @return The bounds of this rectangle.
	 */
	public Rectangle2D getRect();
	
	/**
	 * Stores the rectangle bounds data in the specified rectangle object,
	 * and returns them.
	 * 
	 * @param r The rectangle object for storing the data.
	 * @return The rectangle bounds of this rectangle.
	 */
	public Rectangle2D getRect(Rectangle2D r);
	
	/**
	 * Sets the size of this rectangle.
	 * 
	 * @param width New width.
	 * @param height New height.
	 */
	public void setSize(double width, double height);
	
	/**
	 * Resets the rectangle bounds.
	 * 
	 * @param x The X position of the left top of the rectangle bounds.
	 * @param y The Y position of the left top of the rectangle bounds.
	 * @param width The width of the rectangle.
	 * @param height The height of the rectangle.
	 */
	public void setRect(long x, long y, long width, long height);
	
	/**
	 * Resets the rectangle bounds.
	 * 
	 * @param x The X position of the left top of the rectangle bounds.
	 * @param y The Y position of the left top of the rectangle bounds.
	 * @param width The width of the rectangle.
	 * @param height The height of the rectangle.
	 */
	public void setRect(double x, double y, double width, double height);
	
	/**
	 * Returns the width of this rectangle.
	 * 
	 * @return The width.
	 */
	public double getWidth();
	
	/**
	 * Resets the width size of this rectangle.
	 * 
	 * @param width New width.
	 */
	public void setWidth(double width);

	/**
	 * Returns the height of this rectangle.
	 * 
	 * @return The height.
	 */
	public double getHeight();
	
	/**
	 * Resets the height size of this rectangle.
	 * 
	 * @param height New height.
	 */
	public void setHeight(double height);

	/**
	 * Returns the X position of this rectangle bounds.
	 * 
	 * @return The X position.
	 */
	public double getX();
	
	/**
	 * Resets the X position of this rectangle bounds.
	 * 
	 * @param x New x.
	 */
	public void setX(double x);

	/**
	 * Returns the Y position of this rectangle bounds.
	 * 
	 * @return The Y position.
	 */
	public double getY();
	
	/**
	 * Resets the Y position of this rectangle bounds.
	 * 
	 * @param y New y.
	 */
	public void setY(double y);

	/**
	 * Resets the X with keeping the right (X + width).
	 * 
	 * @param left New X.
	 */
	public void setLeft(double left);
	
	/**
	 * Returns the X (Left) position.
	 * 
	 * @return Left X
	 */
	public double getLeft();
	
	/**
	 * Resets the Y with keeping the bottom (Y + height).
	 * 
	 * @param top New Y.
	 */
	public void setTop(double top);
	
	/**
	 * Returns the Y (Top) position.
	 * 
	 * @return Top Y
	 */
	public double getTop();
	
	/**
	 * Returns the right (X + width) position.
	 * 
	 * @return Right X
	 */
	public double getRight();
	
	/**
	 * Resets the width with keeping the left position,
	 * so that the right position is at the specified position.
	 * 
	 * <p>
	 * The right position is X + Width.
	 * 
	 * @param right New X + width position
	 */
	public void setRight(double right);
	
	/**
	 * Returns the bottom (Y + height) position.
	 * 
	 * @return Bottom Y
	 */
	public double getBottom();
	
	/**
	 * Resets the height with keeping the top position,
	 * so that the bottom position is at the specified position.
	 * 
	 * <p>
	 * The bottom position is Y + height.
	 * 
	 * @param bottom New Y + height position
	 */
	public void setBottom(double bottom);
	
	/**
	 * Resets the left top position of this rectangle with
	 * keeping the right and bottom positions.
	 * 
	 * @param x New left x.
	 * @param y New top y.
	 */
	public void setLeftTop(double x, double y);
	
	/**
	 * Resets the left bottom position of this rectangle with
	 * keeping the right and top positions.
	 * 
	 * @param x New left x.
	 * @param y New bottom y.
	 */
	public void setLeftBottom(double x, double y);
	
	/**
	 * Resets the right top position of this rectangle with
	 * keeping the left and bottom positions.
	 * 
	 * @param x New right x.
	 * @param y New top y.
	 */
	public void setRightTop(double x, double y);
	
	/**
	 * Resets the right bottom position of this rectangle with
	 * keeping the left and top positions.
	 * 
	 * @param x New right x.
	 * @param y New bottom y.
	 */
	public void setRightBottom(double x, double y);
	
	/**
	 * Returns whether the height of this fit with its text height.
	 * 
	 * @return If the height of this fit with its text height, or not.
	 */
	public boolean isTextHeightFit();
	
	/**
	 * Resets whether the height of this fit with its text height.
	 * 
	 * @param textHeightFit The height of this fit with the text height.
	 */
	public void setTextHeightFit(boolean textHeightFit);
	
	/**
	 * Returns whether this is unmovable.
	 * 
	 * @return True if this editor object is unmovable.
	 */
	public boolean isUnmovable();
	
	/**
	 * Resets whether this is unmovable.
	 * 
	 * @param unmovable True to make this unmovable.
	 */
	public void setUnmovable(boolean unmovable);
	
	/**
	 * Returns whether this is unresizable.
	 * 
	 * @return True if this editor object is unresizable.
	 */
	public boolean isUnresizable();
	
	/**
	 * Resets whether this is unresizable.
	 * 
	 * @param unresizable True to make this unresizable.
	 */
	public void setUnresizable(boolean unresizable);
	
	/**
	 * Returns the name of the renderer that draws the text; null stands for the default one.
	 * 
	 * @return The text renderer name, such as "markdown".
	 */
	public String getTextRenderer();
	
	/**
	 * Resets the name of the renderer that draws the text.
	 * 
	 * @param textRenderer The text renderer name, or null for the default one.
	 */
	public void setTextRenderer(String textRenderer);
	
	/**
	 * Returns the image resource for this shape.
	 * 
	 * @return The image resource for this shape.
	 */
	public Resource getImageResource();
	
	/**
	 * Resets the image resource for this shape.
	 * 
	 * @param imageResource The image resource instance.
	 */
	public void setImageResource(Resource imageResource);
	
	/**
	 * Whether this object has image resource or not.
	 * 
	 * @return True if this has image resource.
	 */
	public boolean hasImage();
	
	/**
	 * Returns whether this image keeps intrinsic aspect ratio, or not.
	 * 
	 * @return If this image keeps aspect ratio, or not.
	 */
	public boolean isKeepImageAspectRatio();
	
	/**
	 * Resets the image aspect ratio status.
	 * 
	 * @param keepImageAspectRatio If this image keeps aspect ratio, or not.
	 */
	public void setKeepImageAspectRatio(boolean keepImageAspectRatio);
	
	/**
	 * Sets the size of this shape to the aspect ratio of its image.
	 */
	public void setSizeToImageAspectRatio();
	
	/**
	 * Returns the padding for the inner drawing image.
	 * 
	 * @return The padding space from this shape bounds to image.
	 */
	@Deprecated
	public int getImagePadding();
	
	/**
	 * Resets the padding for the inner drawing image.
	 * 
	 * <p />
	 * If you want to set individual padding, use
	 * {@link #setLeftImagePadding(int)}, {@link #setTopImagePadding(int)},
	 * {@link #setRightImagePadding(int)}, or {@link #setBottomImagePadding(int)}.
	 * 
	 * @param padding The padding space to this object image content.
	 */
	@Deprecated
	public void setImagePadding(int padding);
	
	/**
	 * Returns the left padding for the inner drawing image.
	 * 
	 * @return The padding space from this shape bounds to image.
	 */
	public int getLeftImagePadding();
	
	/**
	 * Resets the left padding for the inner drawing image.
	 * 
	 * @param leftPadding The padding space to this object image content.
	 */
	public void setLeftImagePadding(int leftPadding);
	
	/**
	 * Returns the right padding for the inner drawing image.
	 * 
	 * @return The padding space from this shape bounds to image.
	 */
	public int getRightImagePadding();
	
	/**
	 * Resets the right padding for the inner drawing image.
	 * 
	 * @param rightPadding The padding space to this object image content.
	 */
	public void setRightImagePadding(int rightPadding);
	
	/**
	 * Returns the top padding for the inner drawing image.
	 * 
	 * @return The padding space from this shape bounds to image.
	 */
	public int getTopImagePadding();
	
	/**
	 * Resets the top padding for the inner drawing image.
	 * 
	 * @param topPadding The padding space to this object image content.
	 */
	public void setTopImagePadding(int topPadding);
	
	/**
	 * Returns the bottom padding for the inner drawing image.
	 * 
	 * @return The padding space from this shape bounds to image.
	 */
	public int getBottomImagePadding();
	
	/**
	 * Resets the bottom padding for the inner drawing image.
	 * 
	 * @param bottomPadding The padding space to this object image content.
	 */
	public void setBottomImagePadding(int bottomPadding);
	
	/**
	 * Returns the height of this text.
	 * 
	 * @return The height of the text.
	 */
	public int getTextHeight();
	
	/**
	 * Resets the width to the preferred width.
	 * 
	 * @see #setTextHeightFit(boolean)
	 */
	public void setPreferredWidth();
	
	/**
	 * Resets the height to the preferred height.
	 * 
	 * @see #setTextHeightFit(boolean)
	 */
	public void setPreferredHeight();
	
}
