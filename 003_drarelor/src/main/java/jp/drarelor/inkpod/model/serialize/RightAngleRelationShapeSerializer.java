/*
 * Serializes a right-angle relation. To the shared relation elements it adds the line direction as
 * its name() string, the text box location ratio and the centre line location.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.RightAngleRelationShape;

public class RightAngleRelationShapeSerializer extends AbstractRelationShapeSerializer {

    private RightAngleRelationShape shape;
    
    
    public RightAngleRelationShapeSerializer(String elementName, RightAngleRelationShape shape) {
        super(elementName);
        
        this.shape = shape;
    }


    /**
     * Returns the general relation type; serializeShape reads the right-angle getters from the
     * field instead.
     */
    @Override
    protected AbstractRelationShape getShape() {
        
        return shape;
    }

    @Override
    protected void serializeShape(XMLSerializerWriter writer) throws IOException {

        // The parent writes the default and relation elements first, so these three come last.
        super.serializeShape(writer);
        
        // 直角線の向き
        writer.writeChildElement(new PropertySerializer("rightAngleLineType", shape.getRightAngleLineType().name()));
        
        // 文字表示位置
        writer.writeChildElement(new PropertySerializer("textBoxLocationRatio", shape.getTextBoxLocationRatio()));
        
        // 中心線の位置
        writer.writeChildElement(new PropertySerializer("centerLineLocation", shape.getCenterLineLocation()));
        
        
    }

}
