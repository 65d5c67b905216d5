package jp.drarelor.inkpod.extshape.star;

import java.awt.geom.Point2D;

import jp.drarelor.inkpod.extshape.IBalloonShape;
import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.line.Arc;

/**
 * 橢圓氣球的箭頭寬的調整用handle的對象Shape
 */
public interface IOvalBalloonArrowWidthHandleTargetShape
        extends IAbstractRectangleShape, IBalloonShape  {

    /**
     * 箭頭的粗細ratio的設定
     * @param arrowWidthRatio 箭頭的寬度ratio
     */
    void setArrowWidthRatio(double arrowWidthRatio);

    /**
     * 箭頭的粗細ratio的取得
     * @return 箭頭的粗細ratio
     */
    double getArrowWidthRatio();

    /**
     * 箭頭的底座位置(左)的取得
     * @return 箭頭的底座位置(左)
     */
    Point2D getArrowBasePoint1();

    /**
     * 箭頭的底座位置(右)的取得
     * @return 箭頭的底座位置(右)
     */
    Point2D getArrowBasePoint2();

    /**
     * 箭頭底座的橢圓的取得
     * @return 箭頭底座的橢圓
     */
    Arc getArrowBaseOval();

}
