/*
 * Describes BalloonLinkRelationShape for the property UI: it sets a display name, registers
 * start-point and end-point descriptors, and groups them under one heading. The names in the group
 * must match the descriptors registered just above.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShapeInfo;

public class BalloonLinkRelationShapeInfo extends AbstractRelationShapeInfo{

    
    public BalloonLinkRelationShapeInfo() throws SecurityException, NoSuchMethodException{
    
        super(BalloonLinkRelationShape.class);

        getObjectDescriptor().setDisplayName("ballon-link");
        
        Class<?> shapeClass = BalloonLinkRelationShape.class;

        add (new ObjectPropertyDescriptor("lineStartPoint", "始点", (Class) shapeClass, false));
        add (new ObjectPropertyDescriptor("lineEndPoint", "終点", (Class) shapeClass, false));

        add (createPropertyGroupDescriptor("start-end-point", "始点・終点", null, new String[]{
            "lineStartPoint",
            "lineEndPoint"
        }));
        
        
    }
    
    
}
