/*
 * Palette for node styles: it does not store the shape it is given, but a copy of that shape's
 * node drawn with the roundrect shape type. Properties of the given shape that are declared for
 * RectangleShape are copied onto the new shape, which is then added through the parent palette.
 */
package jp.drarelor.inkpod.model.palette;

import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.pi.shape.RectangleShape;
import jp.drarelor.inkpod.shape.BasicObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;

public class ObjectShapeNodeStylePalette extends DefaultObjectShapePalette {

    public ObjectShapeNodeStylePalette(DefaultMapDataModel model, String name) {
        super(model, name);
    }

    public <T extends MapObject<T>> ObjectShape<T> add(ObjectShape<T> shape){
        // Non-node objects are rejected before any copy is made.
        if (!(shape.getMapObject() instanceof NodeObject)){
            throw new IllegalArgumentException();
        }

        ObjectShapeType<T> roundrectType = (ObjectShapeType<T>)(ObjectShapeType)BasicObjectShapeTypeTable.getDefault().getShapeTypeByName("roundrect");
        T newObject = MapObjectUtils.copy(shape.getMapObject(), true);
        ObjectShape<T> newShape = roundrectType.newObjectShape(newObject);
        newObject.setShape(newShape);
        ObjectInfoUtils.copyObjectProperties(shape, newShape, RectangleShape.class, false);

        super.add(newShape);
        // Callers get back the new shape, not the argument; only the new one is held by the
        // palette.
        return newShape;
    }
}
