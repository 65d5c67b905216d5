package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeInfo;

/**
 * <p>
 * Object shape information descriptor for {@link jp.drarelor.inkpod.extshape.HomebaseShape}.
 * </p>
 */
public class HomebaseShapeInfo extends AbstractRectangleShapeInfo {
    /** Property group id of shape specific property. */
    public static final String HOMEBASE_FRAME_PROPERTY_GROUP = "homebase-frame";
    /** Shape specific property : {@link jp.drarelor.inkpod.extshape.HomebaseShape#getDirection()} */
    public static final String DIRECTION_PROPERTY = "direction";
    /** Shape specific property : {@link jp.drarelor.inkpod.extshape.HomebaseShape#getTriangleSize()} */
    public static final String TRIANGLE_SIZE_PROPERTY = "triangleSize";
    /** Shape specific property : {@link jp.drarelor.inkpod.extshape.HomebaseShape#getTrianglePointLocationRatio()} */
    public static final String TRIANGLE_POINT_LOCATION_RATIO_PROPERTY = "trianglePointLocationRatio";

    /**
     * Object for describe object related information such as property names, property types, etc..
     * @throws SecurityException throws from super class.
     * @throws NoSuchMethodException throws from super class.
     */
    public HomebaseShapeInfo() throws SecurityException,
    NoSuchMethodException {
        // The base descriptor reads the shape's bean properties; the constructor fails with
        // NoSuchMethodException if a listed accessor does not exist.
        super(HomebaseShape.class);

        getObjectDescriptor().setDisplayName("ホームベース");

        // Each property name must match a HomebaseShape getter and setter pair, and the same
        // strings are used as the property-change names in the shape.
        add(new ObjectPropertyDescriptor(DIRECTION_PROPERTY,
                "向き", HomebaseShape.class));

        add(new ObjectPropertyDescriptor(TRIANGLE_SIZE_PROPERTY,
                "三角形部分のサイズ", HomebaseShape.class));
        add(new ObjectPropertyDescriptor(TRIANGLE_POINT_LOCATION_RATIO_PROPERTY,
                "三角の頂点の位置", HomebaseShape.class));

        // Groups the three homebase properties under one id, placed with the inherited "frame"
        // group so they are edited with the frame settings.
        add(inheritPropertyGroupDescriptor(
                HOMEBASE_FRAME_PROPERTY_GROUP,
                null, null,
                new String[] { DIRECTION_PROPERTY,
                              TRIANGLE_SIZE_PROPERTY,
                              TRIANGLE_POINT_LOCATION_RATIO_PROPERTY,
                },
                "frame"
        ));

    }
}
