/*
 * Completion task that opens inline text editing on its map object and reports completion only
 * when that edit ends. When the model has no map editor, exec completes at once instead.
 */
package jp.drarelor.inkpod.editor;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.model.event.MapEvent;

/**
 * テキスト編集完了のための<code>CompletionTask</code>実装クラスです。
 *
 */
public class TextEditCompletionTask extends AbstractCompletionTask
{
    /**
     * オブジェクトを指定して<code>TextEditCompletionTask</code>のインスタンスを初期化します。
     * @param object オブジェクト
     */
    public TextEditCompletionTask(CompletionQueue queue, MapModel model, MapObject object,
                                  MapEvent event) {
        super(queue, model, object, event);
    }

    /**
     * @{inheritDoc}
     */
    public void exec() {
        MapModel model = this.getModel();
        MapEditor editor = model.getMapEditor();
        if (editor != null) {
            TextInlineEditor textEditor = editor.getTextInlineEditor();
            // The one-shot listener is attached before editText starts, so an end event raised
            // during that call is still caught; it removes itself before calling completed.
            textEditor.addTextInlineEditorListener(new TextInlineEditorListener() {
                    public void editEnded(TextInlineEditorEvent e) {
                        textEditor.removeTextInlineEditorListener(this);
                        completed();
                    }
                });
            editor.editText(this.getObject());
        } else {
            this.completed();
        }
    }
}
