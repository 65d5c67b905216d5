/*
 * Bookmark side panel with a toolbar of add, delete, edit, move up and move down buttons above a
 * scrolling bookmark table. The button handlers read the selected table row and act through the
 * BookmarkTableModel that setBookmarkTableModel stores in the field model, so that must be set
 * before any button is pressed. Add and delete run inside an EditorTransaction on the edit panel's
 * map model, ended in a finally block so the transaction is closed even if the edit throws. As a
 * ScrollableListPane the panel exposes the table's scroll pane and selection model, and it creates
 * single-selection models.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.widget.ApplicationWidgetMaker;
import jp.drarelor.widget.WidgetMaker;

/**
 * ブックマークオブジェクトのリスト
 */
public class BookmarkPanel extends JPanel implements ScrollableListPane {
    /** テーブル */
    private BookmarkTable table;

    /** テーブルモデル */
    private BookmarkTableModel model = null;

    /** スクロールペイン */
    private JScrollPane scrollPane;

    /**
     * コンストラクタ
     * 
     * @param editPanel エディタパネル
     * @param widgetMaker ウィジェットメーカー
     */
    public BookmarkPanel(final EditPanel editPanel, ApplicationWidgetMaker widgetMaker) {
        // The table is built first because the button handlers and the scroll pane below refer to
        // it.
        table = new BookmarkTable(editPanel);

        setLayout(new BorderLayout());

        Icon addIcon = new ImageIcon(WidgetMaker.getImage(this, "icons/tag_blue_add.png"));
        Icon delIcon = new ImageIcon(WidgetMaker.getImage(this, "icons/tag_blue_delete.png"));
        Icon editIcon = new ImageIcon(WidgetMaker.getImage(this, "icons/tag_blue_edit.png"));
        Icon upIcon = new ImageIcon(WidgetMaker.getImage(this, "icons/arrow_up.png"));
        Icon downIcon = new ImageIcon(WidgetMaker.getImage(this, "icons/arrow_down.png"));

        JToolBar toolbar = WidgetMaker.createToolBar(widgetMaker.getWidgetSettings());
        JButton addButton = new JButton(addIcon);
        JButton delButton = new JButton(delIcon);
        JButton editButton = new JButton(editIcon);
        JButton upButton = new JButton(upIcon);
        JButton downButton = new JButton(downIcon);
        toolbar.add(addButton);
        toolbar.add(delButton);
        toolbar.add(editButton);
        toolbar.addSeparator();
        toolbar.add(upButton);
        toolbar.add(downButton);

        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Inside this handler the local model is the map model; the bookmark table model
                // is reached as BookmarkPanel.this.model.
                MapModel model = editPanel.getModel();

                // それぞれ、選択してない場合はnullの可能性あり
                List<MapObject> objectList = model.getSelectedObjectList();
                MapObject object = model.getSingleSelectedObject();

                // ブックマークは１つだけ
                if (object == null) {
                    // When getSingleSelectedObject gives null the handler returns before opening a
                    // transaction, so nothing is added and no transaction is left open.
                    return;
                }

                EditorTransaction tx = EditorTransaction.begin(model);
                // Both the selected object list and the single object are passed to the table
                // model, in that order, within one transaction.
                try {
                    // ブックマークリストとカレントのブックマーク
                    BookmarkPanel.this.model.addObjectList(objectList);
                    if (object != null) {
                        BookmarkPanel.this.model.addObject(object);
                    }
                } finally {
                    tx.endEdit();
                }
            }
        });

        delButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // ブックマークは１つだけ
                int index = table.getSelectedRow();
                if (index < 0) {
                    return;
                }
                // The row is resolved to its map object before the transaction starts; only node
                // objects are removed, and other objects leave the transaction with no edit.
                MapObject object = BookmarkPanel.this.model.getObject(index);
                MapModel model = editPanel.getModel();
                EditorTransaction tx = EditorTransaction.begin(model);
                try {
                    // ブックマークリストとカレントのブックマーク
                    if (object instanceof NodeObject) {
                        BookmarkPanel.this.model.removeObject(object);
                    }
                } finally {
                    tx.endEdit();
                }
            }
        });

        editButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int index = table.getSelectedRow();
                if (index >= 0) {
                    // Here model is the panel's table model field, since no local variable shadows
                    // it in this handler.
                    MapObject object = model.getObject(index);
                    editPanel.editObjectProperties(object);
                }
            }
        });

        upButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int index = table.getSelectedRow();
                // The selection follows the moved row: if row 3 moves up, row 2 is selected; when
                // upObject returns false the selection is left alone.
                if (index >= 0 && model.upObject(index)) {
                    table.setRowSelectionInterval(index - 1, index - 1);
                }
            }
        });

        downButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int index = table.getSelectedRow();
                // Likewise for down: a move from row 3 selects row 4.
                if (index >= 0 && BookmarkPanel.this.model.downObject(index)) {
                    table.setRowSelectionInterval(index + 1, index + 1);
                }
            }
        });

        // スクロールペイン作成
        scrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // An inner BorderLayout panel puts the toolbar above the scroll pane and fills the centre
        // of this panel.
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);

        add(panel, BorderLayout.CENTER);
    }

    /**
     * テーブルモデルを設定する
     * 
     * @param model テーブルモデル
     */
    public void setBookmarkTableModel(BookmarkTableModel model) {
        // The table is given the model before the field is stored for the button handlers.
        table.setBookmarkTableModel(model);

        this.model = model;
    }

    public BookmarkTable getTable() {
        return table;
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.editor.ScrollableListPane#getScrollPane()
     */
    @Override
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * {@inheritDoc}
     * 
     * @return テーブルの選択モデル
     */
    @Override
    public ListSelectionModel getListSelectionModel() {
        return table.getSelectionModel();
    }

    /**
     * {@inheritDoc}
     * 
     * @param selectionModel テーブルの選択モデル
     */
    @Override
    public void setListSelectionModel(ListSelectionModel selectionModel) {
        table.setSelectionModel(selectionModel);
    }

    /**
     * {@inheritDoc}
     * 
     * 単一選択のテーブルの選択モデル
     */
    @Override
    public ListSelectionModel createListSelectionModel() {
        // Single selection matches the handlers, which all act on one selected row.
        DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return selectionModel;
    }
}
