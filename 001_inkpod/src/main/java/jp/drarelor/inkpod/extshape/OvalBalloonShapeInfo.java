/*
 * Describes the oval balloon's editable properties: it adds arrowPoint and arrowWidthRatio
 * descriptors and groups them under a frame property group.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.OvalShapeInfo;

public class OvalBalloonShapeInfo extends OvalShapeInfo {
    public static final String OVAL_BALLOON_FRAME_PROPERTY_GROUP = "oval-balloon-frame";

    public static final String ARROW_POINT_PROPERTY = "arrowPoint";
    public static final String ARROW_WIDTH_RATIO_PROPERTY = "arrowWidthRatio";

    /**
     * Callers must handle the declared reflection exceptions that building these descriptors can
     * raise.
     */
    public OvalBalloonShapeInfo() throws SecurityException, NoSuchMethodException {
        super(OvalBalloonShape.class);
        this.getObjectDescriptor().setDisplayName("楕円の吹き出し");
        this.add(new ObjectPropertyDescriptor(
                    ARROW_POINT_PROPERTY, "吹き出しの頂点の位置", OvalBalloonShape.class));
        this.add(new ObjectPropertyDescriptor(
                ARROW_WIDTH_RATIO_PROPERTY, "吹き出しの太さの比", OvalBalloonShape.class));

        // Groups both arrow property names under OVAL_BALLOON_FRAME_PROPERTY_GROUP, passing
        // "frame" as the last argument to inheritPropertyGroupDescriptor.
        this.add(this.inheritPropertyGroupDescriptor(
                        OVAL_BALLOON_FRAME_PROPERTY_GROUP,
                        null, null,
                        new String [] {ARROW_POINT_PROPERTY, ARROW_WIDTH_RATIO_PROPERTY},
                        "frame"));
    }
}
