/*
 * Unwraps the given public map objects and hands them to ObjectEditorUtil.readyAutoReshape when
 * constructed; autoReshape later calls the same helper's autoReshape, so each instance keeps its
 * own prepared helper.
 */
package jp.drarelor.inkpod.pi.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.editor.ObjectEditorUtil;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;

public class AutoReshaper {

    private ObjectEditorUtil editorUtil = new ObjectEditorUtil();

    public AutoReshaper(PMapObject object) {
        editorUtil.readyAutoReshape(
                Collections.singletonList(PublicInterfaceUtils.unwrap(object,MapObject.class)));
    }

    public AutoReshaper(PMapObject[] objects) {
        // Unwrapped objects keep the array's order.
        List<MapObject> objectList=new ArrayList<MapObject>(objects.length);
        for(PMapObject object:objects) {
            objectList.add(PublicInterfaceUtils.unwrap(object,MapObject.class));
        }
        editorUtil.readyAutoReshape(objectList);
    }

    public void autoReshape() {
        editorUtil.autoReshape();
    }
}
