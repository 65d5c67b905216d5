/*
 * Contract for map object editors: edit with no arguments or with a MapObject array, then dispose.
 */
package jp.drarelor.inkpod.editor;

import jp.drarelor.inkpod.model.map.MapObject;

public interface MapObjectEditor {
    public void edit();
    
    public void edit(MapObject[] objs);
    
    public void dispose();
}
