/*
 * A draggable list of bookmark items shown inside a dropdown button. Whenever its model is
 * replaced by a BookmarkListModel, it installs a cell renderer built from that model's data model
 * and the given icon. A right-click opens the optional context menu at the cursor. While that menu
 * is visible, the dropdown button is told to ignore focus loss, so opening the menu does not close
 * the dropdown. A left-press that lands outside every cell clears the selection.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import jp.drarelor.inkpod.gui.DraggableList;
import jp.drarelor.inkpod.gui.DropdownButton;
import jp.drarelor.inkpod.gui.PopupMenuInputMethodController;

public class BookmarkDropdownList extends DraggableList {
  private DropdownButton<BookmarkDropdownList> dropdownButton;
  private JPopupMenu contextMenu;
  /**
   * Pairs the menu's show with its hide or cancel, so focus-loss suppression is switched on only
   * while the menu is up.
   */
  private PopupMenuListener popupMenuListener = new PopupMenuListener() {
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      inhibitPopupInvisible(true);
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      inhibitPopupInvisible(false);
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
      inhibitPopupInvisible(false);
    }
  };
  /**
   * Also registered on the context menu as a popup listener; it is constructed with this list.
   */
  private PopupMenuInputMethodController inputMethodController = new PopupMenuInputMethodController(this);

  public BookmarkDropdownList(DropdownButton<BookmarkDropdownList> dropdownButton, final Icon icon) {
    this.dropdownButton = dropdownButton;
    // Runs on every setModel call; a model that is not a BookmarkListModel leaves the previous
    // renderer in place.
    addPropertyChangeListener("model", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        ListModel model = getModel();
        if (model instanceof BookmarkListModel) {
          setCellRenderer(new BookmarkItemListCellRenderer(((BookmarkListModel)model).getBookmarkEditModel().getModel().getDataModel(), icon));
        }
      }
    });
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e) && contextMenu != null) {
          int index = locationToIndex(e.getPoint());
          // An already selected row keeps the current multi-selection; otherwise the right-click
          // selects just the row under the cursor.
          if (! isSelectedIndex(index)) {
            setSelectedIndex(index);
          }
          contextMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }

      @Override
      public void mousePressed(MouseEvent e) {
        // When mouse is clicked out of cells, clears selection.
        if (SwingUtilities.isLeftMouseButton(e)) {
          int index = locationToIndex(e.getPoint());
          // locationToIndex returns the nearest cell even for points below the last row, hence the
          // bounds check that follows.
          if (index >= 0) {
            final Rectangle bounds = getCellBounds(index, index);
            if (! bounds.contains(e.getPoint())) {
              clearSelection();
              // Consumed so that later listeners see the press as handled.
              e.consume();
            }
          }
        }
      }
    });
  }

  @Override
  protected void itemDropped(int dropIndexStart, int dropIndexEnd) {

  }

  protected void inhibitPopupInvisible(boolean b) {
    this.dropdownButton.setIgnoreFocusLost(b);
  }

  public void setContextMenu(JPopupMenu contextMenu) {
    // Detaches both listeners from the old menu, so it no longer drives the dropdown button or the
    // input method controller.
    if (this.contextMenu != null) {
      this.contextMenu.removePopupMenuListener(this.popupMenuListener);
      this.contextMenu.removePopupMenuListener(this.inputMethodController);
    }
    this.contextMenu = contextMenu;
    if (contextMenu != null) {
      this.contextMenu.addPopupMenuListener(this.popupMenuListener);
      this.contextMenu.addPopupMenuListener(this.inputMethodController);
    }
  }

  public JPopupMenu getContextMenu() {
    return contextMenu;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = new Dimension(super.getPreferredSize());
    // An empty list gets a width of 100 if it would otherwise have none; a filled list is capped
    // at 250, so items wanting 320 get 250.
    if (getModel().getSize() == 0) {
      if (size.width <= 0) size.width = 100;
    }
    else {
      size.width = Math.min(250, size.width);
    }
    return size;
  }


}
