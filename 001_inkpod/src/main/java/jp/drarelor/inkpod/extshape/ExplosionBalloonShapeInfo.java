/*
 * Describes the explosion balloon shape for the property view. It starts from the star shape
 * description of ExplosionBalloonShape, then gives it a display name and two property descriptors.
 * Last, it adds a group that joins those two properties with the group named
 * "abstract-star-frame".
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;

/**
 * 爆発の吹き出しオブジェクトのプロパティ情報定義。
 * <P>
 */
public class ExplosionBalloonShapeInfo extends AbstractStarShapeInfo {

    /** 当図形のプロパティグループ名。 */
    public static final String EXPLOSION_BALLOON_FRAME_PROPERTY_GROUP = "explosion-balloon-frame";

    /**
     * Each name is used both for its descriptor and in the group below, so renaming a constant
     * changes both places together.
     */
    public static final String ARROW_POINT_PROPERTY = "arrowPoint";

    public static final String ARROW_WIDTH_RATIO_PROPERTY = "arrowWidthRatio";

    @SuppressWarnings("unchecked")
    public ExplosionBalloonShapeInfo() throws SecurityException,
            NoSuchMethodException {
        super(ExplosionBalloonShape.class);
        getObjectDescriptor().setDisplayName("爆発の吹き出し");
        Class shapeClass = ExplosionBalloonShape.class;

        add(new ObjectPropertyDescriptor(ARROW_POINT_PROPERTY, "吹き出しの頂点の位置",
                shapeClass));
        add(new ObjectPropertyDescriptor(ARROW_WIDTH_RATIO_PROPERTY,
                "吹き出しの太さの比", shapeClass));
        // The group lists the two names above and refers to "abstract-star-frame" as the group it
        // inherits from; both null arguments are passed as they are.
        add(inheritPropertyGroupDescriptor(EXPLOSION_BALLOON_FRAME_PROPERTY_GROUP,
                null, null, new String[]{ARROW_POINT_PROPERTY,
                ARROW_WIDTH_RATIO_PROPERTY},
                "abstract-star-frame"));
    }
}
