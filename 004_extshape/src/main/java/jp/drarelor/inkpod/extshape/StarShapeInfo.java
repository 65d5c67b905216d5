/*
 * Describes the star shape for property editing. It sets the display name and registers
 * descriptors for the point count, which gets its own editor, and for the point size ratio. It
 * then adds a group descriptor that bundles both under the star-frame key, with "frame" passed as
 * its last argument.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeInfo;

public class StarShapeInfo extends AbstractRectangleShapeInfo {

    public static final String STAR_FRAME_PROPERTY_GROUP = "star-frame";

    /**
     * These keys are also used by StarShapePersistenceObject, so the editor and persistence
     * address the same two properties.
     */
    public static final String POINT_COUNT_PROPERTY = "pointCount";
    public static final String POINT_SIZE_RATIO_PROPERTY = "pointSizeRatio";

    public StarShapeInfo() throws SecurityException, NoSuchMethodException {
        super(StarShape.class);

        getObjectDescriptor().setDisplayName("星");

        final Class<?> shapeClass = StarShape.class;

        //// 星形
        // 頂点数
        add(new ObjectPropertyDescriptor(POINT_COUNT_PROPERTY, "突起の数", shapeClass, StarPointCountPropertyEditor.class));
        // 頂点の大きさ
        add(new ObjectPropertyDescriptor(POINT_SIZE_RATIO_PROPERTY, "突起の大きさ", shapeClass));
        // 星形をまとめるグループ
        add(inheritPropertyGroupDescriptor(STAR_FRAME_PROPERTY_GROUP, null, StarFramePropertyGroupEditor.class, new String[] {
                    POINT_COUNT_PROPERTY, POINT_SIZE_RATIO_PROPERTY
                }, "frame"));

    }
}
