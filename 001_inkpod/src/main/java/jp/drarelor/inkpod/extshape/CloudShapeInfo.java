/*
 * Registers the cloud's display name and a "cloud-frame" property group that inherits
 * "abstract-star-frame" and adds no properties of its own.
 */
package jp.drarelor.inkpod.extshape;

/**
 * 雲オブジェクトのプロパティ情報定義。
 * <P>
 */
public class CloudShapeInfo extends AbstractStarShapeInfo {

    public static final String CLOUD_FRAME_PROPERTY_GROUP = "cloud-frame";

    public CloudShapeInfo() throws SecurityException, NoSuchMethodException {
        super(CloudShape.class);
        getObjectDescriptor().setDisplayName("雲");

        add(inheritPropertyGroupDescriptor(CLOUD_FRAME_PROPERTY_GROUP, null,
                null, new String[]{},
                "abstract-star-frame"));
    }
}
