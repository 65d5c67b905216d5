/*
 * Adds a bookmark item to the bookmark model and to its list, either at a given position or
 * appended when the index is negative. Execute records the identifier table's last id first, and
 * undo restores it after removing the item from the list and the model. The result carries the
 * stored item and its list position.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectListModel;

public class AddBookmarkItemCommand extends AbstractEditCommand<AddBookmarkItemCommandResult> {
    private static final long serialVersionUID = 1L;

    private BookmarkItem bookmarkItem;
    private int index;
    private BookmarkItemReference appendedItemReference;
    /**
     * Last id issued before the add; restoring it in undo lets the next add reuse the same id.
     */
    private long lastId;

    public AddBookmarkItemCommand(BookmarkItem bookmarkItem, int index) {
        this.index = index;
        this.bookmarkItem = bookmarkItem;
    }

    public AddBookmarkItemCommand(BookmarkItem bookmarkItem) {
        this(bookmarkItem, -1);
    }

    @Override
    protected AddBookmarkItemCommandResult executeCommand(MapDataModel model) throws EditCommandException {
        lastId = model.getBookmarkModel().getIdentifierTable().getLastId();

        BookmarkItem bookmarkItem = model.getBookmarkModel().add(this.bookmarkItem);
        int index = this.index;
        ObjectListModel<BookmarkItem> listModel = model.getBookmarkModel().getListModel();

        // A negative index means append: with three items present, the new item goes in at
        // position 3, and 3 is reported in the result.
        if (index < 0) {
            index = listModel.size();
            listModel.add(bookmarkItem);
        } else {
            listModel.add(index, bookmarkItem);
        }

        // The item is found again by id on undo, so undo works even if the list order changed in
        // between.
        appendedItemReference = new BookmarkItemReference(bookmarkItem.getId());
        ElementIndex<BookmarkItem> elementIndex = new ElementIndex<BookmarkItem>(
                new BookmarkListModelReference(), appendedItemReference, index);

        return new AddBookmarkItemCommandResult(bookmarkItem, elementIndex);
    }

    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException {
        try {
            BookmarkItem item = appendedItemReference.getEntity(model);
            model.getBookmarkModel().getListModel().remove(item);
            model.getBookmarkModel().remove(item);
            model.getBookmarkModel().getIdentifierTable().setLastId(lastId);
        } catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }

    /**
     * Only two adds at explicit positions conflict; appends never conflict with each other.
     */
    @Override
    public boolean conflicts(EditCommand command) {
        if (command instanceof AddBookmarkItemCommand) {
            AddBookmarkItemCommand c = (AddBookmarkItemCommand) command;

            return index >= 0 && c.index >= 0;
        }

        return false;
    }
}
