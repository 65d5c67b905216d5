/*
 * Lets a shape hand out the target through which an editor reads and changes its text.
 */
package jp.drarelor.inkpod.shape;

public interface TextEditable {
    public TextEditorTarget getTextEditorTarget();
}
