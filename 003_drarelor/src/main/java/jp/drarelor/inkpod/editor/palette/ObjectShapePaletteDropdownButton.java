/*
 * Dropdown button whose popup ObjectShapePaletteList is laid out as a wrapping horizontal grid
 * with a one-pixel black border.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JList;

import jp.drarelor.inkpod.gui.DropdownListButton;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapePaletteDropdownButton extends DropdownListButton<ObjectShape<? extends MapObject>, ObjectShapePaletteList> {
    public ObjectShapePaletteDropdownButton(Action action) {
        super(action);
    }

    @Override
    public void setPopupComponent(ObjectShapePaletteList list) {
        super.setPopupComponent(list);

        // 横に並べて折り返す。
        if (list != null) {
            list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            list.setVisibleRowCount(0);
            list.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        }
    }
}
