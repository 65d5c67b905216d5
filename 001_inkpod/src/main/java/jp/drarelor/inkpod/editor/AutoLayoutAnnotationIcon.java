/*
 * Annotation icon loaded from a resource beside this class, shown only for node objects whose auto
 * layout flag is set.
 */
package jp.drarelor.inkpod.editor;

import javax.swing.ImageIcon;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;

public class AutoLayoutAnnotationIcon extends AbstractAnnotationIcon {
    /**
     * コンストラクタ
     */
    public AutoLayoutAnnotationIcon() {
        super(new ImageIcon(AutoLayoutAnnotationIcon.class.getResource("layout/auto-layout.png")));
    }

    @Override
    public boolean isVisible(MapObject object) {
        if (object instanceof NodeObject) {
            return ((NodeObject)object).isAutoLayout();
        } else {
            // Edges, other map objects and null never show the icon.
            return false;
        }
    }
}
