/*
 * Draggable bookmark table in which a double click scrolls the editor to the bookmarked object and
 * selects it, and the Delete key removes the selected bookmark. setBookmarkTableModel installs the
 * model and calls init, which reapplies the column and header settings on every call but adds the
 * listeners and selection settings only once, guarded by the init flag.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import jp.drarelor.inkpod.gui.DraggableTable;
import jp.drarelor.inkpod.model.map.MapObject;

/**
 * ブックマークオブジェクトのテーブルコンポーネント
 * 
 */
public class BookmarkTable extends DraggableTable {
    /** テーブルモデル */
    private BookmarkTableModel model;

    /** エディターパネル */
    private EditPanel editPanel;

    /** 初期化済みか */
    private boolean init = false;

    /**
     * コンストラクタ
     * 
     * @param editPanel エディターパネル
     */
    public BookmarkTable(EditPanel editPanel) {
        this.editPanel = editPanel;
    }

    /**
     * 表示の設定
     */
    protected void init() {
        setDefaultRenderer(Icon.class, new IconRenderer());

        // Column 0 is pinned to 20 pixels wide, sized for an icon.
        getColumnModel().getColumn(0).setMaxWidth(20);
        getColumnModel().getColumn(0).setMinWidth(20);

        getTableHeader().setReorderingAllowed(false);

        // The header is made as tall as one table row, and its preferred width is kept.
        Dimension d = getTableHeader().getPreferredSize();
        d.height = getRowHeight();
        getTableHeader().setPreferredSize(d);

        // Everything above runs on each model change because a new model can bring new columns;
        // the rest must run only once, or the listeners would be added again.
        if (init) {
            return;
        }

        // 縦線なし
        setShowVerticalLines(false);
        getColumnModel().setColumnSelectionAllowed(false);

        // テーブルヘッダー
        DefaultTableCellRenderer dtcr =
                (DefaultTableCellRenderer)getTableHeader().getDefaultRenderer();
        dtcr.setHorizontalAlignment(SwingConstants.LEFT);

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The listeners read the field model when the event arrives, so they use the current
        // model, including one assigned after init has returned.
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                    // ダブルクリックで該当ノードへスクロールして選択
                    int index = getSelectedRow();
                    if (index >= 0) {
                        MapObject object = model.getObject(index);
                        editPanel.scrollToObject(object);
                        editPanel.setSelectedObject(object);
                    }
                }
            }
        });

        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // The typed character is compared with the Delete key code, and the selected row's
                // object is then removed through the table model.
                if (e.getKeyChar() == KeyEvent.VK_DELETE) {
                    // 選択項目の削除
                    int index = getSelectedRow();
                    if (index >= 0) {
                        MapObject object = model.getObject(index);
                        model.removeObject(object);
                    }
                }
            }
        });

        init = true;
    }

    /**
     * テーブルモデルを設定する
     * 
     * @param model テーブルモデル
     */
    public void setBookmarkTableModel(BookmarkTableModel model) {
        setModel(model);
        // init runs after setModel so its column settings apply to the columns of the new model.
        init();

        this.model = model;
    }

    /**
     * テーブルモデルを取得する
     * 
     * @return テーブルモデル
     */
    public BookmarkTableModel getBookmarkTableModel() {
        return model;
    }

    @Override
    protected void itemDropped(int dropIndexStart, int dropIndexEnd) {
    }
}
