/*
 * Lists the fourteen extension shape types that both plugins register, as one fixed array of each
 * shape class's TYPE field. A new array is built on every call, so a caller changing it does not
 * affect later calls.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShapeTypeList;

/**
 * 拡張図形の種類リストです。
 */
public class ExtObjectShapeTypeList implements IObjectShapeTypeList {

    @Override
    public IObjectShapeType[] getObjectShapeTypes() {
        return new IObjectShapeType[] {
            CylinderShape.TYPE,
            ClassShape.TYPE,
            StarShape.TYPE,
            HomebaseShape.TYPE,
            TrapezoidShape.TYPE,
            RoundrectBalloonShape.TYPE,
            BlockArrowShape.TYPE,
            TriangleShape.TYPE,
            CloudShape.TYPE,
            ExplosionShape.TYPE,
            CloudBalloonShape.TYPE,
            ExplosionBalloonShape.TYPE,
            OvalBalloonShape.TYPE,
            BalloonLinkRelationShape.TYPE
        };
    }

}
