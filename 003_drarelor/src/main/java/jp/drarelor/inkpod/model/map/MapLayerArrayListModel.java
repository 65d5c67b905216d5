/*
 * Keeps the map's layers in an array list model, where copying a list makes a new ArrayList
 * holding the same layers.
 */
package jp.drarelor.inkpod.model.map;

import java.util.ArrayList;
import java.util.List;

public class MapLayerArrayListModel
    extends AbstractObjectArrayListModel<MapLayer> {
    
    @Override
    protected List<MapLayer> copyArrayList(List<MapLayer> srcElementList) {
        return new ArrayList<>(srcElementList);
    }
    
}
