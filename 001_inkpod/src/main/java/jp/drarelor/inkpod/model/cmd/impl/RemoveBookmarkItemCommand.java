/*
 * Removes a bookmark item from both the bookmark model and its list model, keeping a clone and the
 * list position so undo can put the item back in the same place. The clone and the index are
 * transient, so undo relies on the same instance having executed first.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapDataModel;

public class RemoveBookmarkItemCommand extends AbstractEditCommand<CommandResult> {

	private static final long serialVersionUID = 1l;
	
	private EntityReference<BookmarkItem> itemReference;
	
	private transient BookmarkItem removedItem = null;
	private transient int removedItemIndex;
	
	public RemoveBookmarkItemCommand(EntityReference<BookmarkItem> itemReference) {
		this.itemReference = itemReference;
	}
	
	public EntityReference<BookmarkItem> getItemReference() {
		return this.itemReference;
	}

	@Override
	protected CommandResult executeCommand(MapDataModel model)
			throws EditCommandException {
		try {
			BookmarkItem item = itemReference.getEntity(model);
			// The index and the clone are taken before the removals, because afterwards indexOf
			// would no longer find the item.
			this.removedItem = (BookmarkItem) item.clone();
			this.removedItemIndex = model.getBookmarkModel().getListModel().indexOf(item);
			model.getBookmarkModel().getListModel().remove(item);
			model.getBookmarkModel().remove(item);
			return new DefaultCommandResult();
		} catch (EntityNotFoundException e) {
			throw new EditCommandException(e);
		}
	}

	@Override
	protected void undoCommand(MapDataModel model) throws EditCommandException {
		// Example: an item removed from position 2 of a four-item list is reinserted at index 2,
		// which restores the original order.
		model.getBookmarkModel().add(this.removedItem);
		model.getBookmarkModel().getListModel().add(removedItemIndex, this.removedItem);
		this.removedItem = null;
	}

	@Override
	public boolean conflicts(EditCommand cmd) {
		if ( cmd instanceof PropertyChangeCommand ) {
			PropertyChangeCommand c = (PropertyChangeCommand) cmd;
			return c.getEntityReference().equals(itemReference);
		} else if (cmd instanceof RemoveBookmarkItemCommand ) {
			RemoveBookmarkItemCommand c = (RemoveBookmarkItemCommand) cmd;
			return c.getItemReference().equals(itemReference);
		} else if (cmd instanceof ChangeBookmarkItemOrderCommand ) {
			// Any reorder counts as a conflict, since it can shift the saved index.
			return true;
		}
		return false;
	}
	

}
