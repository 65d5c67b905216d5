/*
 * Numbered list. Before the normal block layout it numbers its items, measures each label and
 * gives every item the widest label width, so all item contents start at the same indent.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.util.List;

public class MarkdownOrderList extends MarkdownList {

    @Override
    public void layout(MarkdownLayoutBlock blockLayout) {

        List<MarkdownElement> children =  getChildren();

        int count = children.size();
        for (int i = 0; i < count; i++) {
            MarkdownElement element = children.get(i);
            if (element instanceof MarkdownOrderListItem) {
                ((MarkdownOrderListItem)element).setIndex(i + 1);
                ((MarkdownOrderListItem)element).layoutHeader(blockLayout);
            }
        }


        double headerWidth = 0d;

        for (MarkdownElement element : children) {
            if (element instanceof MarkdownOrderListItem) {
                headerWidth = Math.max(headerWidth, ((MarkdownOrderListItem)element).getHeaderWidth());
            }
        }

        // Every item uses the widest label, so "9. " gets the width of "10. " and the contents
        // line up.
        for (MarkdownElement element : children) {
            if (element instanceof MarkdownOrderListItem) {
                ((MarkdownOrderListItem)element).setHeaderWidth(headerWidth);
            }
        }
        
        // This runs last because the block layout reads each item's header width as its child
        // indent.
        super.layout(blockLayout);
    }
}
