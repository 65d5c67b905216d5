/*
 * Wraps an ObjectEditorUtil: the constructor prepares an automatic reshape for one or several map
 * objects, and autoReshape then applies it.
 */
package jp.drarelor.inkpod.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;

public class AutoReshaper {
  private ObjectEditorUtil editorUtil = new ObjectEditorUtil();

  public AutoReshaper(MapObject object) {
    editorUtil.readyAutoReshape(Collections.singletonList(object));
  }

  public AutoReshaper(List<? extends MapObject> objectList) {
    // Copies the list into an ArrayList<MapObject>, so later changes to the caller's list are not
    // seen.
    editorUtil.readyAutoReshape(new ArrayList<MapObject>(objectList));
  }

  public void autoReshape() {
    editorUtil.autoReshape();
  }
}
