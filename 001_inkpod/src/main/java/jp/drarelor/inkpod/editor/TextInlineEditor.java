package jp.drarelor.inkpod.editor;

import jp.drarelor.inkpod.pi.shape.handle.TextEditor;

/**
 * マップ上で対象個所のテキスト編集を可能にする<code>TextEditor</code>のインラインによる
 * 編集画面を提供する<code>TextInlineEditor</code>インターフェイスです。
 *
 */
public interface TextInlineEditor
{
    /**
     * 指定された<code>TextEditor</code>のテキストをマップ上で編集する
     * テキストエディタを表示します。
     * @param textEditor 編集対象の<code>TextEditor</code>
     */
    public void startEditting(TextEditor textEditor);

    /**
     * インライン編集を終了します。
     */
    public void stopEditting();

    /**
     * <code>TextInlineEditorListener</code>を追加します。
     * @param listener 追加する<code>TextInlineEditorListener</code>
     */
    public void addTextInlineEditorListener(TextInlineEditorListener listener);

    /**
     * <code>TextInlineEditorListener</code>を削除します。
     * @param listener 削除する<code>TextInlineEditorListener</code>
     */
    public void removeTextInlineEditorListener(TextInlineEditorListener listener);
}
