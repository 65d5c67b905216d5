/*
 * Renders each tree-direction choice in a list as a small triangle diagram next to the direction's
 * label, in place of the default text. getListCellRendererComponent records the cell's Direction
 * and passes the superclass an empty string, so the superclass supplies only background, selection
 * colours and border. paintComponent then draws the diagram and the label itself. getPreferredSize
 * sizes every cell to fit the sample area plus the widest label of all directions, and caches the
 * result until setBorder changes the insets.
 */
package jp.drarelor.inkpod.editor.layout.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;

import jp.drarelor.inkpod.shape.LineStroke;

/**
 * ツリーの方向指定リストセルレンダラークラス。
 */
public class TreeDirectionListCellRenderer extends DefaultListCellRenderer {
  /**
   * Direction of the cell currently being rendered; it is set on every render call, read in
   * paintComponent, and null for values that are not a Direction.
   */
  private TreeLayout.Direction direction;
  private Dimension sampleSize;
  /**
   * Cached result of getPreferredSize; null means it must be recomputed.
   */
  private Dimension preferredSize = null;
  /**
   * Gap in pixels between the sample area and the label text.
   */
  private int labelPadding = 5;

  /**
   * コンストラクタ。
   *
   * @param sampleSize ツリーの方向の見本図表示領域の大きさ
   */
  public TreeDirectionListCellRenderer(Dimension sampleSize) {
    super();
    this.sampleSize = sampleSize;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    if (value instanceof TreeLayout.Direction) {
      direction = (TreeLayout.Direction)value;
    } else {
      direction = null;
    }
    // ラベル表示はしないので、中身無しを指定
    return super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
  }

  @Override
  public Dimension getPreferredSize() {
    if (preferredSize == null) {
      preferredSize = new Dimension();

      Insets insets = getInsets();
      FontMetrics fm = getFontMetrics(getFont());
      int labelWIdth = 0;
      // Measures the label of every direction, not just the current one, so all cells get the same
      // width whatever their value.
      for (TreeLayout.Direction d : TreeLayout.Direction.values()) {
        labelWIdth = Math.max(labelWIdth, fm.stringWidth(d.getLabel()));
      }
      preferredSize.width = sampleSize.width + labelPadding + labelWIdth +
          insets.left + insets.right;
      // The cell is tall enough for whichever is larger, the sample area or one line of text.
      preferredSize.height = Math.max(sampleSize.height, fm.getHeight()) +
          insets.top + insets.bottom;
    }

    return preferredSize;
  }

  @Override
  public void setBorder(Border border) {
    super.setBorder(border);
    
    // 境界線が変化すると表示領域も変化するので、再計算させるためnullにする。
    preferredSize = null;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    // 方向が未指定の場合は見本図とラベルを描画しない
    if (direction == null) {
      return;
    }

    // Works on a copy of the graphics context so the colour, stroke and antialiasing changes below
    // do not carry over to other painting; the copy is disposed at the end.
    Graphics2D cg = (Graphics2D)g.create();
    Insets insets = getInsets();

    FontMetrics fm = cg.getFontMetrics(cg.getFont());

    Dimension size = getSize();
    
    // 見本図の領域は縦方向中央に配置し、周囲に余白を取る
    int sampleX = insets.left + 3;
    int sampleY = (size.height - insets.top - insets.bottom - sampleSize.height) / 2 + 3;
    // Shrinking by 6 leaves the 3-pixel margin on both sides of the diagram.
    int width = sampleSize.width - 6;
    int height = sampleSize.height - 6;

    int[] x = new int[3];
    int[] y = new int[3];

    // 親の位置(三角形の頂点)を方向と子の基準位置から決定
    if (direction.getHorizontalDepthDirection() < 0) {
      x[0] = sampleX + width + direction.getHorizontalChildrenPosition() * (width / 2);
    } else {
      x[0] = sampleX - direction.getHorizontalChildrenPosition() * (width / 2);
    }
    if (direction.getVerticalDepthDirection() < 0) {
      y[0] = sampleY + height + direction.getVerticalChildrenPosition() * (height / 2);
    } else {
      y[0] = sampleY - direction.getVerticalChildrenPosition() * (height / 2);
    }

    // 子の並ぶ辺(三角形の底辺)を深さ方向の先に配置
    if (direction.getHorizontalDepthDirection() > 0) {
      x[1] = sampleX + width;
      x[2] = sampleX + width;
    } else if (direction.getHorizontalDepthDirection() < 0) {
      x[1] = sampleX;
      x[2] = sampleX;
    } else {
      x[1] = sampleX;
      x[2] = sampleX + width;
    }
    if (direction.getVerticalDepthDirection() > 0) {
      y[1] = sampleY + height;
      y[2] = sampleY + height;
    } else if (direction.getVerticalDepthDirection() < 0) {
      y[1] = sampleY;
      y[2] = sampleY;
    } else {
      y[1] = sampleY;
      y[2] = sampleY + height;
    }

    cg.setColor(Color.LIGHT_GRAY);
    cg.fillPolygon(x, y, 3);

    // 枝の線はアンチエイリアスを有効にして太めの線で描画
    cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    cg.setStroke(LineStroke.NORMAL.getStroke(2.0f, 1.0d));
    cg.setColor(Color.BLACK);
    cg.drawLine(x[0], y[0], x[1], y[1]);
    cg.drawLine(x[0], y[0], x[2], y[2]);
    cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

    // ラベルはアンチエイリアス無しで見本図の右側に描画
    int textX = insets.left + sampleSize.width + labelPadding;
    // Centres one line of text in the inner height, then adds the ascent because drawString takes
    // the baseline.
    int textY = (size.height - insets.top - insets.bottom - fm.getHeight()) / 2 +
        fm.getAscent();
    cg.drawString(direction.getLabel(), textX, textY);

    cg.dispose();
  }
}
