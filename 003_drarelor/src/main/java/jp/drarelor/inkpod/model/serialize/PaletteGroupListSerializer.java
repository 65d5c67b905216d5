/*
 * Writes a palette group list as a palette-list element. Its name and the last id of its
 * identifier table become attributes. Each palette in list-model order then follows as a child
 * through ObjectShapePaletteSerializer with the shared persistence context.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * オブジェクトパレットグループリストのシリアライザクラス.
 */
public class PaletteGroupListSerializer implements ElementSerializer {

    public static final String ELEMENT_NAME = "palette-list";

    /**
     * Taken once in the constructor; unlike the palette serializer, serialize writes it as an
     * attribute without any null or empty check.
     */
    private String name;

    private ObjectShapePaletteGroupList paletteGroupList;

    /** 永続化コンテキスト. */
    private PersistenceContext persistenceContext;

    public PaletteGroupListSerializer(ObjectShapePaletteGroupList argList ,
                        PersistenceContext argContext) {
        paletteGroupList = argList;
        name = paletteGroupList.getName();
        persistenceContext = argContext;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public void serialize(XMLSerializerWriter writer) throws IOException {

        writer.writeStartTag(getElementName());

        // name
        writer.writeAttribute(new Attribute("name", name));

        // palette ID series last unit
        writer.writeAttribute(new Attribute("lastid",
                                            paletteGroupList.getIdentifierTable().getLastId()));
        //palette-list
        for (ObjectShapePalette palette : paletteGroupList.getListModel().getList()) {
            // Child order follows the list model's order, one palette element per palette.
            writer.writeChildElement(new ObjectShapePaletteSerializer(palette , persistenceContext));
        }
        writer.writeEndTag();
    }
}
