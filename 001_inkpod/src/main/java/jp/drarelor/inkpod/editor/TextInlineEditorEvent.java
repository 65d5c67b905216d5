/*
 * Event handed to TextInlineEditorListener when inline editing ends; it carries only its source,
 * and EventObject rejects a null source with IllegalArgumentException.
 */
package jp.drarelor.inkpod.editor;

import java.util.EventObject;

/**
 * <code>TextInlineEditor</code>から発行されるイベントを
 * 表す<code>TextInlineEditorEvent</code>です。
 *
 */
public class TextInlineEditorEvent extends EventObject
{
    /**
     * <code>TextInlineEditor</code>を指定して<code>TextInlineEditorEvent</code>を
     * 初期化します。
     * @param source 発行元の<code>TextInlineEditor</code>
     */
    public TextInlineEditorEvent(Object source) {
        super(source);
    }
}
