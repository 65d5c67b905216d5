package jp.drarelor.inkpod.model;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/**
 * Size on the map. A width or height of -1 means that the size is not given.
 */
public class MapDimension extends Dimension2D implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Public and mutable; -1 in either field means not given, so check before computing with it.
   */
  public double width;
  public double height;

  /**
   * Both fields start at 0, not -1, so this is a given size of 0 by 0.
   */
  public MapDimension() {
    //empty block
  }

  public MapDimension(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public MapDimension(Dimension2D size) {
    this(size.getWidth(), size.getHeight());
  }

  @Override
  public double getWidth() {
    return width;
  }

  @Override
  public double getHeight() {
    return height;
  }

  @Override
  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public String toString() {
    return "[MapDimension width=" + width + ", height=" + height + "]";
  }
}
