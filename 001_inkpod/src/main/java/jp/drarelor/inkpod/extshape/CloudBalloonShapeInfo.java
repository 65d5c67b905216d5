/*
 * Registers the property metadata for the cloud balloon: its display name, descriptors for the
 * arrow point and arrow width ratio, and a property group that inherits "abstract-star-frame" and
 * adds those two properties. The property names match the strings CloudBalloonShape fires and
 * checks for.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;

/**
 * 雲の吹き出しオブジェクトのプロパティ情報定義。
 * <P>
 */
public class CloudBalloonShapeInfo extends AbstractStarShapeInfo {

    public static final String CLOUD_BALLOON_FRAME_PROPERTY_GROUP = "cloud-balloon-frame";

    public static final String ARROW_POINT_PROPERTY = "arrowPoint";

    public static final String ARROW_WIDTH_RATIO_PROPERTY = "arrowWidthRatio";

    @SuppressWarnings("unchecked")
    public CloudBalloonShapeInfo() throws SecurityException,
            NoSuchMethodException {
        super(CloudBalloonShape.class);
        getObjectDescriptor().setDisplayName("雲の吹き出し");
        Class shapeClass = CloudBalloonShape.class;

        // The label reads roughly "position of the balloon tip" and is bound to the arrowPoint
        // accessors of CloudBalloonShape.
        add(new ObjectPropertyDescriptor(ARROW_POINT_PROPERTY, "吹き出しの頂点の位置",
                shapeClass));
        add(new ObjectPropertyDescriptor(ARROW_WIDTH_RATIO_PROPERTY,
                "吹き出しの太さの比", shapeClass));
        // The two names listed here are added to the inherited star-frame group.
        add(inheritPropertyGroupDescriptor(CLOUD_BALLOON_FRAME_PROPERTY_GROUP,
                null, null, new String[]{ARROW_POINT_PROPERTY,
                ARROW_WIDTH_RATIO_PROPERTY},
                "abstract-star-frame"));
    }
}
