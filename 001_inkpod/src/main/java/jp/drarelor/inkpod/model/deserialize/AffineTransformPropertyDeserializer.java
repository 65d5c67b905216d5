/*
 * Reads an AffineTransform stored as a property element with six numeric sub-properties, one per
 * matrix coefficient. The coefficients are collected into an array, and the transform is built
 * when the element closes. The transform is handed to the subclass through readAffineTransform.
 * The property's own value attribute is ignored, and the property is not nullable.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.awt.geom.AffineTransform;

import jp.drarelor.common.xml.DeserializeUtil;

import org.xml.sax.SAXException;

/**
 * AffineTransformプロパティの読み込み
 */
public abstract class AffineTransformPropertyDeserializer extends AbstractElementDeserializer implements PropertyDeserializer {

    /**
     * The slots follow the order that the AffineTransform(double[]) constructor expects: m00, m10,
     * m01, m11, m02, m12. A coefficient missing from the input stays 0. For example, m00=2 and
     * m11=3 with nothing else give a scale by 2 and 3 with no shear and no translation.
     */
    private double[] matrix = { 0, 0, 0, 0, 0, 0 };

    /**
     * コンストラクタ
     */
    public AffineTransformPropertyDeserializer() {
        // Each registration writes one slot of matrix. The index must match the constructor's
        // order, or the coefficient lands in the wrong place in the transform.
        addDeserializer("m00", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                matrix[0] = DeserializeUtil.parseDouble(value);
            }
        });
        addDeserializer("m10", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                matrix[1] = DeserializeUtil.parseDouble(value);
            }
        });
        addDeserializer("m01", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                matrix[2] = DeserializeUtil.parseDouble(value);
            }
        });
        addDeserializer("m11", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                matrix[3] = DeserializeUtil.parseDouble(value);
            }
        });
        addDeserializer("m02", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                matrix[4] = DeserializeUtil.parseDouble(value);
            }
        });
        addDeserializer("m12", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                matrix[5] = DeserializeUtil.parseDouble(value);
            }
        });
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.common.xml.ElementDeserializer#getElementName()
     */
    @Override
    public String getElementName() {
        return "property";
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.model.deserialize.PropertyDeserializer#isNullable()
     */
    @Override
    public boolean isNullable() {
        return false;
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.model.deserialize.PropertyDeserializer#readValue(java.lang.String)
     */
    @Override
    public void readValue(String value) throws SAXException {
    }

    protected abstract void readAffineTransform(AffineTransform transform);

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.model.deserialize.AbstractElementDeserializer#endElement()
     */
    @Override
    public void endElement() throws SAXException {
        super.endElement();
        // Built at close, after the sub-properties have been read.
        AffineTransform affineTransform = new AffineTransform(matrix);
        readAffineTransform(affineTransform);
    }

}
