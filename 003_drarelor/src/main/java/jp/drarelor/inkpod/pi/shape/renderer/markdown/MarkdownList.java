/*
 * Block that holds list items and carries an indent count in spaces through its accessors.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

public class MarkdownList extends MarkdownBlock {

    private int indentSpaceCount;

    public void setIndentSpaceCount(int indentSpaceCount) {
        this.indentSpaceCount = indentSpaceCount;
    }

    public int getIndentSpaceCount() {
        return indentSpaceCount;
    }
}
