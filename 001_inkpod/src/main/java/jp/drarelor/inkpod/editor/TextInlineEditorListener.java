/*
 * Callback interface told through editEnded when an inline text edit finishes.
 */
package jp.drarelor.inkpod.editor;

import java.util.EventListener;

public interface TextInlineEditorListener extends EventListener
{
    /**
     * <code>TextInlineEditor</code>の編集処理の終了を受信します。
     * @param e イベント
     */
    public void editEnded(TextInlineEditorEvent e);
}
