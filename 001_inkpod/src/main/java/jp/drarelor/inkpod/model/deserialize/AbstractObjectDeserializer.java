/*
 * Shared reading logic for a map object element. Besides property children, it accepts a shape
 * child whose type attribute the subclass resolves to a shape type, and that type's new shape is
 * attached to the object. Attaching the shape completes the object, so at that point the object is
 * registered in the data model's object map and in the given list model. The shape type's own
 * deserializer then reads the shape element's content.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.shape.NoObjectShapeTypeException;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Object以下のDeserializerに共通的に必要な機能を提供
 * @param <T>
 */
public abstract class AbstractObjectDeserializer<T extends MapObject<T>> extends AbstractElementDeserializer {

    private MapDataDeserializeContext context;
    private ObjectListModel<MapObject> listModel;
    private T object;

    public AbstractObjectDeserializer(MapDataDeserializeContext context,
            ObjectListModel<MapObject> listModel, T object) {
        this.context = context;
        this.listModel = listModel;
        this.object = object;
    }

    protected T getObject() {
        return object;
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName,
            Attributes attributes) throws SAXException {
        if (elementName.equals("shape")) {
            String typeName = attributes.getValue("type");
            if (typeName == null) {
                throw new SAXException("no shape type");
            }
            // Subclasses map the type attribute to a shape type; a null result means the type is
            // unknown, and reading stops with NoObjectShapeTypeException.
            ObjectShapeType<T> shapeType = getShapeType(typeName);
            if (shapeType == null) {
                throw new NoObjectShapeTypeException(typeName);
            }
            ObjectShape<T> shape = shapeType.newObjectShape(object);
            object.setShape(shape);

            // 読み取った情報でオブジェクト初期化完了、追加

            context.getDataModel().getObjectMapModel().add(object);
            listModel.add(object);

            return shapeType.getDeserializer(elementName, shape, context.getShapePersistenceContext());

        }
        return super.getChildElementDeserializer(elementName, attributes);
    }

    /**
     * シェイプタイプを取得
     * @param typeName
     * @return
     */
    protected abstract ObjectShapeType<T> getShapeType(String typeName);

}
