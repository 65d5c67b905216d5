/*
 * Holds resize cursor outlines for a 32×32 cursor with its hotspot at (16,16). The static
 * initializer draws one horizontal double arrow and derives the other directions by rotating that
 * same path again and again: 90° for vertical, another 45° (135° in total) for NE/SW, and another
 * 90° (225°) for NW/SE. Opposite directions share one outline, because a double arrow points both
 * ways. Each shape is cloned before the next transform, since transform changes the path in place.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * リサイズカーソル形状を定義するユーティリティクラスです。
 */
public class ResizeCursor {
  public static final Point HOTSPOT = new Point(16, 16);
  public static final Dimension CURSOR_SIZE = new Dimension(32, 32);


  /**
   * 斜めの形を持つ、NW（北西）リサイズカーソルです。
   */
  public static final Shape NW_RESIZE_CURSOR_SHAPE;


  /**
   * 斜めの形を持つ、NE（北東）リサイズカーソルです。
   */
  public static final Shape NE_RESIZE_CURSOR_SHAPE;


  /**
   * 斜めの形を持つ、SW（南西）リサイズカーソルです。
   */
  public static final Shape SW_RESIZE_CURSOR_SHAPE;


  /**
   * 斜めの形を持つ、SE（南東）リサイズカーソルです。
   */
  public static final Shape SE_RESIZE_CURSOR_SHAPE;


  /**
   * W（西）リサイズカーソルです。
   */
  public static final Shape W_RESIZE_CURSOR_SHAPE;


  /**
   * E（東）リサイズカーソルです。
   */
  public static final Shape E_RESIZE_CURSOR_SHAPE;


  /**
   * N（北）リサイズカーソルです。
   */
  public static final Shape N_RESIZE_CURSOR_SHAPE;


  /**
   * S（南）リサイズカーソルです。
   */
  public static final Shape S_RESIZE_CURSOR_SHAPE;


  static {
    // 水平の両矢印を作る
    final int cy = 16;
    // Arrow tips at x 5 and x 25, heads 10 pixels tall, and a shaft 2 pixels thick (cy±1) between
    // x 10 and x 20.
    GeneralPath path = new GeneralPath();
    path.moveTo(5, cy);

    path.lineTo(10, cy + 5);
    path.lineTo(10, cy + 1);

    path.lineTo(20, cy + 1);

    path.lineTo(20, cy + 5);
    path.lineTo(25, cy);

    path.lineTo(20, cy - 5);
    path.lineTo(20, cy - 1);

    path.lineTo(10, cy - 1);
    path.lineTo(10, cy - 5);

    path.lineTo(5, cy);
    path.closePath();

    W_RESIZE_CURSOR_SHAPE = (Shape) path.clone();
    E_RESIZE_CURSOR_SHAPE = (Shape) path.clone();
    // Rotates about (15,15); later rotations build on this one because the same path is reused.
    path.transform(AffineTransform.getRotateInstance(Math.PI * 0.5d, 15, 15));
    N_RESIZE_CURSOR_SHAPE = (Shape) path.clone();
    S_RESIZE_CURSOR_SHAPE = (Shape) path.clone();
    // 90° plus 45° puts the arrow on the NE–SW diagonal.
    path.transform(AffineTransform.getRotateInstance(Math.PI * 0.25d, 15, 15));
    NE_RESIZE_CURSOR_SHAPE = (Shape) path.clone();
    SW_RESIZE_CURSOR_SHAPE = (Shape) path.clone();
    // 135° plus 90° gives 225°, the NW–SE diagonal.
    path.transform(AffineTransform.getRotateInstance(Math.PI * 0.5d, 15, 15));
    NW_RESIZE_CURSOR_SHAPE = (Shape) path.clone();
    SE_RESIZE_CURSOR_SHAPE = (Shape) path.clone();
  }
}
