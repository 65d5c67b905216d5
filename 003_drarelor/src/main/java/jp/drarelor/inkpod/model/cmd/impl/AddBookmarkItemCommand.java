/*
 * Adds a bookmark item to the bookmark model and its list, at a given position or at the end when
 * the index is negative; undo removes it from both. The identifier table's last id is saved before
 * the add and written back on undo.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectListModel;

public class AddBookmarkItemCommand extends AbstractEditCommand<AddBookmarkItemCommandResult> {

	
	private static final long serialVersionUID = 1l;
	
	private BookmarkItem bookmarkItem;
	private int index;
	
	private BookmarkItemReference appendedItemReference;
	
	/**
	 * Last id of the bookmark identifier table as read at the start of the latest execute.
	 */
	private long lastId;
	
	public AddBookmarkItemCommand(BookmarkItem bookmarkItem, int index){
		this.index = index;
		this.bookmarkItem = bookmarkItem;
	}
	
	/**
	 * Index -1 means append.
	 */
	public AddBookmarkItemCommand(BookmarkItem bookmarkItem){
		this(bookmarkItem, -1);
	}
	
	
	
	@Override
	protected AddBookmarkItemCommandResult executeCommand(MapDataModel model)
			throws EditCommandException {
		
		this.lastId = model.getBookmarkModel().getIdentifierTable().getLastId();
		
		// The item returned by add, not the field, is what gets listed and whose id is referenced.
		BookmarkItem bookmarkItem = model.getBookmarkModel().add(this.bookmarkItem);

		int index = this.index;
		ObjectListModel<BookmarkItem> listModel = model.getBookmarkModel().getListModel();
		if(index < 0){
			// Appending records the old size as the position the item lands at; with four items it
			// goes in at index 4.
			index = listModel.size();
			listModel.add(bookmarkItem);
		}else{
			listModel.add(index, bookmarkItem);
		}
		
		this.appendedItemReference = new BookmarkItemReference(bookmarkItem.getId());
		ElementIndex<BookmarkItem> elementIndex = new ElementIndex<BookmarkItem>(BookmarkListModelReference.ROOT, this.appendedItemReference, index);
		return new AddBookmarkItemCommandResult(bookmarkItem, elementIndex);
	}

	@Override
	protected void undoCommand(MapDataModel model) throws EditCommandException {
		try{
			BookmarkItem item = appendedItemReference.getEntity(model);
			// The item leaves the list before the model, the reverse of the order in which execute
			// added it.
			model.getBookmarkModel().getListModel().remove(item);
			model.getBookmarkModel().remove(item);
			model.getBookmarkModel().getIdentifierTable().setLastId(this.lastId);
		}catch(EntityNotFoundException e){
			throw new EditCommandException(e);
		}
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public boolean conflicts(EditCommand cmd) {
		if(cmd instanceof AddBookmarkItemCommand){
			AddBookmarkItemCommand c = (AddBookmarkItemCommand)cmd;
			// Two adds conflict when either uses an explicit index; two appends never conflict.
			return ( (this.index >= 0) || (c.index >= 0) );
		}else{
			return false;
		}
	}
	
	@Override
	public <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference){
		return false;
	}

}
