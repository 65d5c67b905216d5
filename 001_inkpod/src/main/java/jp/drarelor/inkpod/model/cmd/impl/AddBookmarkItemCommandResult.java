/*
 * Command result for a bookmark add, holding the stored item alongside its single list position.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.map.BookmarkItem;

public class AddBookmarkItemCommandResult extends DefaultCommandResult {
    private static final long serialVersionUID = 1L;
    private BookmarkItem bookmarkItem;

    public AddBookmarkItemCommandResult(BookmarkItem bookmarkItem, ElementIndex elementIndex) {
        super(elementIndex);
        this.bookmarkItem = bookmarkItem;
    }

    public BookmarkItem getBookmarkItem() {
        return bookmarkItem;
    }
}
