/*
 * Writes the top-level map objects as a map-objects element. It hands the model's list model, the
 * progress monitor and the persistence context to the depth-sequence base, and adds a lastid
 * attribute from the model's identifier table.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public class RootObjectListSerializer extends ObjectDepthSequenceSerializer {
    public static final String ELEMENT_NAME = "map-objects";

    private MapDataModel model;

    public RootObjectListSerializer(MapDataModel model, MapDataSerializeProgressMonitor monitor, PersistenceContext persistenceContext) {
        super(ELEMENT_NAME, model.getObjectMapModel().getListModel(),
                monitor, persistenceContext);
        this.model = model;
    }

    /**
     * この要素の属性情報を出力する。
     * @param writer 出力先 XML ストリーム。
     * @throws IOException
     */
    @Override
    protected void serializeExtraData(XMLSerializerWriter writer) throws IOException {
        // The last id is read from the model when writing, not at construction, so it reflects the
        // identifier table at the moment of output.
        writer.writeAttribute(new Attribute(
                "lastid",
                model.getObjectMapModel().getIdentifierTable().getLastId()));
    }
}
