/*
 * Describes the editable properties of BlockArrowShape. The constructor sets the display name,
 * registers descriptors for direction, thickness ratio and arrow length ratio against
 * BlockArrowShape, and then bundles those three into one property group. The string constants are
 * the names the descriptors are keyed by, and the group lists its members by these same constants,
 * so renaming one must keep every use in step.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.extshape.blockarrow.BlockArrowDirectionPropertyEditor;
import jp.drarelor.inkpod.extshape.blockarrow.BlockArrowShapeFramePropertyGroupEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeInfo;

public class BlockArrowShapeInfo extends AbstractRectangleShapeInfo {

	/** プロパティ Direction(BlockArrowDirection) 名 */
	public static final String DIRECTION_PROPERTY = "direction";
	/** プロパティ ThicknessRatio(double) 名 */
	public static final String THICKNESS_RATIO_PROPERTY = "thicknessRatio";
	/** プロパティ ArrowLengthRatio(double) 名 */
	public static final String ARROW_LENGTH_RATIO_PROPERTY = "arrowLengthRatio";
	/** プロパティグループ："blockarrow-frame" BlockArrow : Frame */
	public static final String BLOCK_ARROW_FRAME_PROPERTY_GROUP = "blockarrow-frame";

    
    public BlockArrowShapeInfo() throws SecurityException, NoSuchMethodException {
        super(BlockArrowShape.class);

        final Class c = BlockArrowShape.class;
        getObjectDescriptor().setDisplayName("ブロック矢印");
        
        // Direction is the only one of the three given its own editor class; the two ratio
        // descriptors below are created without an editor class argument.
        add(new ObjectPropertyDescriptor(DIRECTION_PROPERTY,
        		"向き", c,
        		BlockArrowDirectionPropertyEditor.class) 
        );
        add(new ObjectPropertyDescriptor(THICKNESS_RATIO_PROPERTY,
        		"ブロック矢印の幅の比", c) 
        );
        add(new ObjectPropertyDescriptor(ARROW_LENGTH_RATIO_PROPERTY,
        		"矢印の長さの比", c) 
        );

        // The three members are registered first and then grouped under
        // BLOCK_ARROW_FRAME_PROPERTY_GROUP with BlockArrowShapeFramePropertyGroupEditor, passing
        // "frame" as the last argument.
        add(inheritPropertyGroupDescriptor(
        		BLOCK_ARROW_FRAME_PROPERTY_GROUP, null, BlockArrowShapeFramePropertyGroupEditor.class,
				new String[] {
        				DIRECTION_PROPERTY,
        				THICKNESS_RATIO_PROPERTY,
        				ARROW_LENGTH_RATIO_PROPERTY,
						}, "frame") 
				);
    }

}
