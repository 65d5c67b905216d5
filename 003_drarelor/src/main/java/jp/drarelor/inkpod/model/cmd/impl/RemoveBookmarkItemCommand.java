package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectListModel;

/**
 * Command which removes an object from a bookmark list.
 *
 */
public class RemoveBookmarkItemCommand extends AbstractEditCommand<CommandResult> {
	private static final long serialVersionUID = 1L;
	private EntityReference<BookmarkItem> itemReference;
	/**
	 * Holds a clone taken before removal; undo adds this clone to the model, and it is cleared
	 * afterwards.
	 */
	private transient BookmarkItem removedItem = null;
	/**
	 * The index is recorded before removal so undo can put the item back at the same list
	 * position.
	 */
	private transient int removedItemIndex;

	/**
	 * Create a new RemoveBookmarkItemCommand which removes an object from a bookmark list.
	 * @param itemReference {@link EntityReference} to remove from a bookmark list
	 */
	public RemoveBookmarkItemCommand(EntityReference<BookmarkItem> itemReference) {
		this.itemReference = itemReference;
	}

	/**
	 * Get a reference to this item.
	 * @return a reference to this item to be removed
	 */
	public EntityReference<BookmarkItem> getItemReference() {
		return this.itemReference;
	}

	@Override
	protected CommandResult executeCommand(MapDataModel model) throws EditCommandException {
		try {
			BookmarkItem item = this.itemReference.getEntity(model);
			this.removedItem = (BookmarkItem) item.clone();
			// The index has to be read before the item is removed from the list, or it would be
			// -1.
			this.removedItemIndex = model.getBookmarkModel().getListModel().indexOf(item);
			model.getBookmarkModel().getListModel().remove(item);
			// The item is removed from the list model first and then from the bookmark model; undo
			// adds in the reverse order.
			model.getBookmarkModel().remove(item);
			return new DefaultCommandResult();
		} catch (EntityNotFoundException e) {
			throw new EditCommandException(e);
		}
	}

	@Override
	protected void undoCommand(MapDataModel model) throws EditCommandException {
		// removedItem is cloned object so it need to be added to map
		model.getBookmarkModel().add(this.removedItem);

		model.getBookmarkModel().getListModel().add(this.removedItemIndex, this.removedItem);
		this.removedItem = null;
	}

	@Override
	public boolean conflicts(EditCommand cmd) {
		if (cmd instanceof PropertyChangeCommand) {
			PropertyChangeCommand c = (PropertyChangeCommand) cmd;
			return c.getEntityReference().equals(this.itemReference);
		} else if (cmd instanceof RemoveBookmarkItemCommand) {
			RemoveBookmarkItemCommand c = (RemoveBookmarkItemCommand) cmd;
			return c.getItemReference().equals(this.itemReference);
		} else if (cmd instanceof ChangeBookmarkItemOrderCommand) {
			return true;
		}
		return false;
	}
	
	@Override
	public <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference) {
		// Only the bookmark list's order is affected, compared through a fresh reference by
		// equals.
		return new BookmarkListModelReference().equals(listModelReference);
	}
}
