/*
 * Gives palette combo boxes a common view: the selected shape and the dropdown list component.
 */
package jp.drarelor.inkpod.editor.palette;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public interface ObjectShapePaletteComboBoxComponent {
    ObjectShape<? extends MapObject> getSelectedItem();

    ObjectShapePaletteListComponent getDropdownList();

}
