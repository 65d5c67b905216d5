/*
 * Writes a right-angle relation shape: the superclass writes the common relation properties, then
 * this class adds the line type, the text box location ratio and the center line location.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.RightAngleRelationShape;

/**
 * 直角線の関係要素をシリアライズするためのクラス。
 *
 */
public class RightAngleRelationShapeSerializer extends AbstractRelationShapeSerializer {

	private RightAngleRelationShape shape;

	public RightAngleRelationShapeSerializer(String elementName, RightAngleRelationShape shape){
		super(elementName);
		this.shape = shape;
	}

	@Override
	protected AbstractRelationShape getShape() {
		return shape;
	}

	@Override
	protected void serializeShape(XMLSerializerWriter writer) throws IOException{
		super.serializeShape(writer);

		// The line type is stored as its enum constant name, so renaming a constant changes the
		// written value.
		writer.writeChildElement(new PropertySerializer("rightAngleLineType", shape.getRightAngleLineType().name()));
		writer.writeChildElement(new PropertySerializer("textBoxLocationRatio", shape.getTextBoxLocationRatio()));
		writer.writeChildElement(new PropertySerializer("centerLineLocation", shape.getCenterLineLocation()));
	}

}
