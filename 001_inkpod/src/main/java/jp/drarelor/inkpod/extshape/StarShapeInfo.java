/*
 * Inspector description for the star shape: it sets the display name and adds a property group
 * that builds on "abstract-star-frame" and adds no properties of its own.
 */
package jp.drarelor.inkpod.extshape;

public class StarShapeInfo extends AbstractStarShapeInfo {

	public static final String STAR_FRAME_PROPERTY_GROUP = "star-frame";

    public StarShapeInfo() throws SecurityException, NoSuchMethodException {
		super(StarShape.class);

        getObjectDescriptor().setDisplayName("星");

        add(inheritPropertyGroupDescriptor(STAR_FRAME_PROPERTY_GROUP, null, null, new String[]{  }, "abstract-star-frame"));
	}

}
