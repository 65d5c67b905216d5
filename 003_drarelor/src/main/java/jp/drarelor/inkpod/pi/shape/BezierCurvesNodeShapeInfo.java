/*
 * Describes the editable properties of Bézier-curve node shapes: the point path, the per-point
 * options, the per-segment options and the closed flag. It bundles all four into one group that
 * the "frame" group makes available, and that group is edited by the Bézier group editor. The
 * property names are public constants, so the descriptors, the group and other code all refer to
 * the same strings.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.UneditablePropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.BezierCurvesNodeShapePropertyGroupEditor;

/**
 * {@link BezierCurvesNodeShape} に対する ObjectInfo
 * 
 */
public class BezierCurvesNodeShapeInfo extends AbstractNodeShapeInfo {

    /**
     * The constants below are the property names used both for the descriptors and for the group's
     * member list.
     */
    public static final String POINTS_PROPERTY = "points";

    public static final String POINT_OPTIONS_PROPERTY = "pointOptions";

    public static final String SEGMENT_OPTIONS_PROPERTY = "segmentOptions";

    public static final String CLOSED_PROPERTY = "closed";

    /**
     * The group name is used as it stands in the inheritPropertyGroupDescriptor call below.
     */
    public static final String BEZINER_CURVES_NODE_PROPERTY_GROUP = "bezier-curves-node";

    /**
     * コンストラクタ。
     * @exception SecurityException ObjectInfoの作成時に例外発生
     * @exception NoSuchMethodException ObjectInfoの作成時に例外発生
     */
    public BezierCurvesNodeShapeInfo()
            throws SecurityException, NoSuchMethodException {
        // The no-argument form describes BezierCurvesNodeShape itself.
        this(BezierCurvesNodeShape.class);
    }

    /**
     * コンストラクタ。
     * @param objectClass オブジェクトクラス
     * @exception SecurityException ObjectInfoの作成時に例外発生
     * @exception NoSuchMethodException ObjectInfoの作成時に例外発生
     */
    public BezierCurvesNodeShapeInfo(final Class<?> objectClass)
            throws SecurityException, NoSuchMethodException {
        // Registers the node-shape properties of the parent before the curve-specific ones are
        // added.
        super(objectClass);
        final Class<?> c = BezierCurvesNodeShape.class;
        // Points, point options and segment options are each assigned UneditablePropertyEditor,
        // and their last argument is true.
        add(new ObjectPropertyDescriptor(POINTS_PROPERTY, "曲線のパス", c,
                UneditablePropertyEditor.class, true));
        add(new ObjectPropertyDescriptor(POINT_OPTIONS_PROPERTY, "頂点の形", c,
                UneditablePropertyEditor.class, true));
        add(new ObjectPropertyDescriptor(SEGMENT_OPTIONS_PROPERTY, "セグメントの形", c,
                UneditablePropertyEditor.class, true));
        // The closed flag uses the form with no editor class.
        add(new ObjectPropertyDescriptor(CLOSED_PROPERTY, "パスを閉じる", c, true));

        // Listing the members through the constants keeps the group in step with the descriptors
        // above.
        add(inheritPropertyGroupDescriptor(BEZINER_CURVES_NODE_PROPERTY_GROUP, "オブジェクト",
                BezierCurvesNodeShapePropertyGroupEditor.class, new String[] {
                    POINTS_PROPERTY, POINT_OPTIONS_PROPERTY, SEGMENT_OPTIONS_PROPERTY,
                    CLOSED_PROPERTY
                }, "frame"));
    }
}
