/*
 * Renders diamond shapes by building a four-point outline inside the shape's rectangle. The shape
 * is sized at twice its content, because a w×h box centered in a 2w×2h diamond touches its edges
 * only at its corners.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.DiamondShape;

/**
 * 菱形の表示に関する情報を取り扱う拡張シェイプクラスです。
 *
 * @param <S> 菱形図形の型。
 */
public class DiamondShapeRenderer<S extends DiamondShape>
        extends AbstractRectangleShapeRenderer<S> {

    public DiamondShapeRenderer(S shape) {
        super(shape);
    }

    /**
     * 指定した矩形からひし形図形を作成します。
     *
     * @param rect 枠の矩形。
     * @return 枠図形
     */
    public static Path2D createDiamondShape(Rectangle2D rect) {
        GeneralPath path = new GeneralPath();

        // The vertices are the midpoints of the top, left, bottom and right edges, with the bottom
        // and right points pulled in by 1 so they land on the last pixel inside the rect. For (0,
        // 0, 10, 20) the path runs (5, 0), (0, 10), (5, 19), (9, 10).
        double x = rect.getX() + rect.getWidth() / 2.0;
        double y = rect.getY() + rect.getHeight() / 2.0;

        path.moveTo(x, rect.getY());
        path.lineTo(rect.getX(), y);
        path.lineTo(x, rect.getY() + rect.getHeight() - 1);
        path.lineTo(rect.getX() + rect.getWidth() - 1, y);
        path.lineTo(x, rect.getY());
        path.closePath();

        return path;
    }

    @Override
    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
        AbstractRectangleShape shape = (AbstractRectangleShape) this.getShape();
        Rectangle2D.Double rect = shape.getRawRect();
        shape.getGroupBoundsTransform().transform(rect, shape);

        // A size of -1 stays for any dimension whose content size is zero or less.
        MapDimension size = new MapDimension(-1L, -1L);
        if (contentSize.getWidth() > 0) {
            size.width = contentSize.getWidth() * 2d;
        }

        if (contentSize.getHeight() > 0) {
            size.height = contentSize.getHeight() * 2d;
        }

        return size;
    }

    @Override
    public long getPreferredWidth(Graphics g) {
        long width = this.getPreferredContentWidth(g);
        return width * 2L;
    }

    @Override
    public long getPreferredHeight(Graphics g) {
        long height = this.getPreferredContentHeight(g);
        return height * 2L;
    }

}
