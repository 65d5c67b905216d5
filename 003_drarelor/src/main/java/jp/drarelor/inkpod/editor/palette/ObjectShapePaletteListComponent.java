/*
 * Defines what a palette shape list offers its callers: the lead selected shape, all selected
 * shapes, and removal of a given shape. ObjectShapePaletteList implements it over its palette's
 * shape list.
 */
package jp.drarelor.inkpod.editor.palette;

import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public interface ObjectShapePaletteListComponent {

    /**
     * 選択中のオブジェクトシェイプを取得します。
     * 
     * @return 選択中のオブジェクトシェイプ
     */
    public ObjectShape<?> getLeadSelectionShape();

    /**
     * 選択中のオブジェクトシェイプリストを取得します。
     * 
     * @return 選択中のオブジェクトシェイプリスト
     */
    public List<ObjectShape<? extends MapObject>> getSelectedShapeList();

    /**
     * 指定オブジェクトシェイプを削除します。
     * 
     * @param shape
     *            オブジェクトシェイプ
     */
    public void removeShape(ObjectShape<? extends MapObject> shape);

}
