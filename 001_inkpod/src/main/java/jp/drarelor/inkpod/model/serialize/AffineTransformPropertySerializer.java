/*
 * Writes an AffineTransform as a property whose children are its six matrix coefficients, each a
 * named numeric property.
 */
package jp.drarelor.inkpod.model.serialize;

import java.awt.geom.AffineTransform;
import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;

public class AffineTransformPropertySerializer extends PropertySerializer {

	private AffineTransform affineTransform;

	public AffineTransformPropertySerializer(String name, AffineTransform affineTransform) {
		super(name);
		this.affineTransform = affineTransform;
	}

	@Override
	protected void serializeValue(XMLSerializerWriter writer) throws IOException {
		double[] matrix = new double[6];
		// getMatrix fills the array as m00, m10, m01, m11, m02, m12, which is why index 1 is
		// written as m10; e.g. a translation by (5, 7) writes m00=1, m11=1, m02=5, m12=7 and zeros
		// elsewhere.
		affineTransform.getMatrix(matrix);
		writer.writeChildElement(new PropertySerializer("m00", matrix[0]));
		writer.writeChildElement(new PropertySerializer("m10", matrix[1]));
		writer.writeChildElement(new PropertySerializer("m01", matrix[2]));
		writer.writeChildElement(new PropertySerializer("m11", matrix[3]));
		writer.writeChildElement(new PropertySerializer("m02", matrix[4]));
		writer.writeChildElement(new PropertySerializer("m12", matrix[5]));
	}

}
