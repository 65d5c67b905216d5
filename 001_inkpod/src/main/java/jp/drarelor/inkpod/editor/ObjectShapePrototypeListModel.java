/*
 * Exposes the shape prototypes of an ObjectShapePrototypeList as a Swing list model, reading the
 * backing list on every call; this model itself never fires change events.
 */
package jp.drarelor.inkpod.editor;

import javax.swing.AbstractListModel;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShapePrototypeList;

/**
 * プロトタイプShapeコンボボックスリストモデル<strong>{@link ObjectShape}インスタンス</strong>用.
 */
@SuppressWarnings("serial")
public class ObjectShapePrototypeListModel<T extends MapObject<T>> extends AbstractListModel {
    private ObjectShapePrototypeList<T> list;

    public ObjectShapePrototypeListModel(ObjectShapePrototypeList<T> list) {
        this.list = list;
    }

    public Object getElementAt(final int index) {
        return list.getShapePrototypeList().get(index);
    }

    public int getSize() {
        return list.getShapePrototypeList().size();
    }
}
