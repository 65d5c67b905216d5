/*
 * Result of an added bookmark: the item as placed in the model, plus the base result's element
 * index giving its list and position.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.BookmarkItem;

public class AddBookmarkItemCommandResult extends DefaultCommandResult {

	private static final long serialVersionUID = 1L;
	
	private BookmarkItem bookmarkItem;


	public AddBookmarkItemCommandResult(BookmarkItem bookmarkItem, ElementIndex<? extends IdentifiedObject> elementIndex){
		super(elementIndex);
		this.bookmarkItem = bookmarkItem;
	}

	public BookmarkItem getBookmarkItem() {
		return bookmarkItem;
	}

}
