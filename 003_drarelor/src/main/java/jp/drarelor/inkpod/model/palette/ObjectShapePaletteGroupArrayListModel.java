/*
 * Holds the palettes of a group. When its element list is copied, each source palette is replaced
 * by a new DefaultObjectShapePalette, bound to this model's map data model and filled with
 * copyFromPalette, so the copy shares no palette objects with the source.
 */
package jp.drarelor.inkpod.model.palette;

import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.map.AbstractObjectArrayListModel;
import jp.drarelor.inkpod.model.map.DefaultMapDataModel;

public class ObjectShapePaletteGroupArrayListModel extends AbstractObjectArrayListModel<ObjectShapePalette> {

    private DefaultMapDataModel model;

    public ObjectShapePaletteGroupArrayListModel(DefaultMapDataModel model) {
        this.model = model;
    }

    @Override
    protected List<ObjectShapePalette> copyArrayList(List<ObjectShapePalette> srcElementList) {
        ArrayList<ObjectShapePalette> newList = new ArrayList<ObjectShapePalette>();
        for (ObjectShapePalette palette : srcElementList){
            DefaultObjectShapePalette newPalette = new DefaultObjectShapePalette(model);
            newPalette.copyFromPalette(palette);
            newList.add(newPalette);
        }
        return newList;
    }
}
