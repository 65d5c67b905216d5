/*
 * Annotation renderer for a parent component whose icon set holds one entry, the auto layout icon,
 * so it draws nothing else.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;

public class AutoLayoutIconRenderer extends AnnotationIconRenderer {
    /**
     * コンストラクタ
     * 
     * @param parent 親コンポーネント
     */
    public AutoLayoutIconRenderer(Component parent) {
        super(parent, new AnnotationIcon[]{
                new AutoLayoutAnnotationIcon()
        });
    }
}
