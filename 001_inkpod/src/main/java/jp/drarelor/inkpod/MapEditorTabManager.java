/*
 * Creates, looks up and closes map editor tabs, and keeps two maps from each tab's MapModel to its
 * MapEditorTab and its BookmarkTableModel. createNewTabModel adds entries to both maps, and
 * releaseTabResource removes them when the panel reports tabClosed. Closing runs in this order:
 * tabClosing asks the frame to confirm and save, the callback closes the tab, tabPreClosed
 * releases the model, and tabClosed drops the map entries and opens a new tab if none are left.
 * createTab sets pauseUpdateTitle while it works so that title refreshes are skipped until the tab
 * is registered. Lookups by model use the map, and lookups by resource, file name or index use the
 * panel's tab list.
 */
package jp.drarelor.inkpod;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.inkpod.editor.BookmarkTableModel;
import jp.drarelor.inkpod.gui.TabListEvent;
import jp.drarelor.inkpod.gui.TabListListener;
import jp.drarelor.inkpod.gui.TabListPanel;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.URLResource;
import jp.drarelor.inkpod.model.map.MapModel;

import org.xml.sax.SAXException;

/**
 * マップのタブ処理を一括で行うクラス.
 */
public class MapEditorTabManager {

    /**
     * マップのタブ処理で共通で使用される親フレーム.
     *
     */
    private InkpodFrame frame;

    /**
     * 全タブを内包するタブ/マップの表示領域.
     *
     */
    private TabListPanel<MapEditorTab> tabListPanel;

    /**
     * MapModelをキーにしてMapEditorTabを保持するマップ.
     *
     */
    private Map<MapModel, MapEditorTab> tabModelMap = new HashMap<MapModel, MapEditorTab>();


    /**
     * MapModelをキーにしてBookmarkTableModelを保持するマップ.
     *
     */
    private Map<MapModel, BookmarkTableModel> bookmarkTableModelMap = new HashMap<MapModel, BookmarkTableModel>();

    /**
     * デフォルトのモデル生成ファクトリに渡すデフォルトのパレット.
     *
     */
    private MapModel defaultPaletteModel = null;

    /**
     * タブ作成中はタイトル更新を抑制するため.
     *
     */
    private boolean pauseUpdateTitle = false;

    /**
     * マップエディタ編集モデルを生成するデフォルトのFactory.
     *
     */
    private MapEditModelFactory defaultEditModelFactory;

    public MapEditorTabManager(InkpodFrame frame, TabListPanel<MapEditorTab> tabListPanel) {

        this.frame = frame;
        this.tabListPanel = tabListPanel;

        MapFileIO mapFileIO = new MapFileIO(
                frame.getApplication().getEditorConfiguration());
        // デフォルトパレットの読み込み
        try {
            // If loading throws any of the three caught exceptions, defaultPaletteModel stays
            // null, and that null is what the default factory receives.
            defaultPaletteModel = mapFileIO.load(
                    new URLResource(
                            this.getClass().getResource("editor/palette/default-palette.zmp")));
        } catch (IOException ex) {
            // 読み込みに失敗した場合はパレットなしで続行する
        } catch (SAXException ex) {
            // 読み込みに失敗した場合はパレットなしで続行する
        } catch (ParserConfigurationException ex) {
            // 読み込みに失敗した場合はパレットなしで続行する
        }

        // 新規作成時にデフォルトで使用されるモデル生成ファクトリ
        defaultEditModelFactory = new DefaultMapEditModelFactory(frame, defaultPaletteModel);

        // A left double-click on the panel area creates an empty tab with the default factory and
        // no resource.
        tabListPanel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a click count of exactly 2 matches, so a third click in the same burst
                // (count 3) does not create another tab.
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                    // ダブルクリック時は新しいタブを作成する
                    createTab();
                }
            }
        });

        tabListPanel.addTabListListener(new TabListListener() {

            @Override
            public void tabClosing(TabListEvent event) {
                // The tab is not closed here; closeTab runs only from the callback handed to
                // confirmAndSave, so whether the tab closes depends on that method invoking it.
                final MapEditorTab tab = (MapEditorTab) event.getTabItemData();

                // 変更を一応保存・破棄選択する
                frame.confirmAndSave("タブを閉じる", tab.getMapModel(), new Runnable() {

                    @Override
                    public void run() {
                        // 閉じる確認が正常に終了した
                        tabListPanel.closeTab(tab);
                    }
                });
            }

            @Override
            public void tabPreClosed(TabListEvent event) {
                // タブを閉じるのでModelを破棄する
                final MapEditorTab tab = (MapEditorTab) event.getTabItemData();
                // The model is released before tabClosed fires; releaseTabResource still uses the
                // same model object as the key for removing its map entries.
                MapModel model = tab.getMapModel();
                model.release();
            }

            @Override
            public void tabClosed(TabListEvent event) {

                // The map entries are removed first, so getTab(model) and getBookmarkTableModel
                // return null for this model from here on.
                releaseTabResource((MapEditorTab) event.getTabItemData());

                // 最後のタブを消したら新しいタブを作成する
                if (getTabCount() == 0 && ! frame.isDisposing()) {
                    createTab();
                }
            }

            @Override
            public void tabCreated(TabListEvent event) {
                // タブ作成をフレームに通知し再描画する
                frame.tabCreated((MapEditorTab) event.getTabItemData());
                // validate lays out the frame again with the new tab before repaint draws it.
                InkpodJFrame jframe = frame.getJFrame();
                jframe.validate();
                jframe.repaint();
            }
        });
    }

    /**
     * 内包するタブパネルを返す.
     *
     * @return 内包するタブパネル
     */
    public TabListPanel<MapEditorTab> getTabListPanel() {
        return tabListPanel;
    }

    /**
     * タイトルに編集状態が反映されるように全タブの文字を更新する.
     *
     */
    public void updateTabTitle() {
        // While createTab is running this returns at once; createTab sets the new tab's title
        // itself.
        if (pauseUpdateTitle) {
            return;
        }
        MapEditorTab[] tabs = getTabs();
        for (int i = 0; i < tabs.length; i++) {
            updateTabTitle(tabs[i]);
        }
    }

    /**
     * タブが内包するモデルを介して編集状態が反映されるようにタブの文字を更新する.
     * <p>
     * updateTabTitle(MapEditorTab)に処理を委譲する.
     *
     * @param model　更新対象タブのモデル
     * @see #updateTabTitle(MapEditorTab)
     */
    public void updateTabTitle(MapModel model) {
        // An unregistered or already closed model gives a null tab, which the overload ignores.
        updateTabTitle(getTab(model));
    }

    /**
     * タブの文字を更新する.
     *
     * @param tab　更新対象タブ
     */
    public void updateTabTitle(MapEditorTab tab) {
        if (tab == null) {
            return;
        }
        MapModel model = tab.getMapModel();
        String tabTitle = createTabTitle(model);
        tabListPanel.setTabTitle(tab, tabTitle);
    }

    /**
     * タブの表示文字列を設定値や状態から生成する.
     *
     * @param model　タイトルを作成するマップモデル
     * @return 作成されたタイトルの文字列
     */
    private String createTabTitle(MapModel model) {

        // For example, a modified model titled "Map1" gives " * Map1", and an unmodified model
        // with a null or empty title gives "無題".
        StringBuffer buffer = new StringBuffer();
        if (model.isModified()) {
            buffer.append(" * ");
        }

        String title = model.getTitle();
        if (title == null || title.length() == 0) {
            buffer.append("無題");
        } else {
            buffer.append(title);
        }

        return buffer.toString();
    }


    /**
     * ブックマーク一覧表示を行っているテーブルモデルを返す.
     *
     * @param model　テーブルを管理するマップモデル
     * @return ブックマークテーブルモデル
     */
    public BookmarkTableModel getBookmarkTableModel(MapModel model) {
        // Returns null for a model that has no tab, including one whose tab has been closed.
        return bookmarkTableModelMap.get(model);
    }

    /**
     * タブで使用されたリソースを解放する.
     * <p>
     * タブのモデルに対応する情報をマップから削除する
     *
     * @param tab　リソースを解放するタブ
     */
    private void releaseTabResource(MapEditorTab tab) {
        // モデルに対応する情報をマップから削除する
        MapModel model = tab.getMapModel();
        // Both maps are keyed by the same model object, so both entries are removed together here,
        // matching the pair of puts in createNewTabModel.
        bookmarkTableModelMap.remove(model);
        tabModelMap.remove(model);
    }

    /**
     * モデル中のデータ全てをブランクモデル生成クラスを使用して白紙にする.
     *
     * @param model 初期化するマップモデル
     * @param resource new時にセットするリソース
     */
    public void clearModel(MapModel model, Resource resource)  {
        // A fresh model is built from the given resource and its contents are copied into the
        // existing model. The existing model object, which is the key in both maps, stays in
        // place.
        MapModel newModel = defaultEditModelFactory.createModel(resource);
        model.copyFromModel(newModel);
    }


    /**
     * タブの新規作成を行う.
     * <p>
     * モデルを作成・新規タブを作成・各種情報を登録する
     *
     * @return 作成されたタブ情報
     */
    public MapEditorTab createTab() {

        return createTab((Resource) null, null);
    }

    /**
     * タブの新規作成を行う.
     * <p>
     * モデルを作成・新規タブを作成・各種情報を登録する
     *
     * @param modelFactory モデル生成に使用するファクトリ
     * @return 作成されたタブ情報
     */
    public MapEditorTab createTab(MapEditModelFactory modelFactory) {

        return createTab((Resource) null, modelFactory);
    }

    /**
     * タブの新規作成を行う.
     * <p>
     * モデルを作成・新規タブを作成・各種情報を登録する
     *
     * @param filename リソースとするファイル名
     * @return 作成されたタブ情報
     */
    public MapEditorTab createTab(String filename) {

        Resource resource = null;
        if (filename != null) {
            // A null file name leaves the resource null, so the factory builds a model with no
            // resource.
            resource = new FileResource(new File(filename));
        }

        return createTab(resource);
    }

    /**
     * タブの新規作成を行う.
     * <p>
     * モデルを作成・新規タブを作成・各種情報を登録する
     *
     * @param resource リソース
     * @return 作成されたタブ情報
     */
    public MapEditorTab createTab(Resource resource) {

        return createTab(resource, null);
    }

    /**
     * タブの新規作成を行う.
     * <p>
     * モデルを作成・新規タブを作成・各種情報を登録する
     *
     * @param resource リソース
     * @param modelFactory モデル生成に使用するファクトリ
     * @return 作成されたタブ情報
     */
    public MapEditorTab createTab(Resource resource, MapEditModelFactory modelFactory) {
        // Set before the model and tab exist so that any updateTabTitle call made while adding or
        // selecting the tab returns early; the finally block clears it on every path, including a
        // null return or an exception.
        pauseUpdateTitle = true;

        try {
            final MapEditorTab tab = createNewTabModel(resource, modelFactory);
            // If the factory returns no model, nothing is registered or added to the panel, and
            // the caller receives null.
            if (tab == null) {
                return null;
            }

            // The title is computed directly because title updates are paused at this point.
            String title = createTabTitle(tab.getMapModel());
            tabListPanel.addTab(title, tab);
            // タブを選択状態に
            selectTab(tab);
            // タブを追加し終わったので、フレームにフォーカスを与える
            SwingUtilities.invokeLater(new Runnable() {

                // Deferred with invokeLater so that the focus request runs after the current event
                // has finished on the event dispatch thread.
                @Override
                public void run() {
                    // フレームにフォーカスを与える
                    frame.getJFrame().requestFocusInWindow();
                }
            });

            // Also deferred with invokeLater, so the floating panel size is updated after the tab
            // has been added and selected.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // 形状の子パネルサイズ更新
                    tab.getShapeToolPanel().updateFloatingPanelSize();
                }
            });

            return tab;
        } finally {
            pauseUpdateTitle = false;
        }
    }

    /**
     * 新規タブ用の各情報を作成する.
     * <p>
     * モデル・タブ・ブックマークテーブルモデルを作成して登録する
     *
     * @param resource モデル生成時にセットするリソース
     * @param modelFactory モデル生成に使用するファクトリ
     * @return 作成された新規タブ
     */
    private MapEditorTab createNewTabModel(Resource resource, MapEditModelFactory modelFactory) {

        // A null factory means the default factory, which carries the default palette model.
        if (modelFactory == null) {
            // 引数で渡されていなかった場合はデフォルトのファクトリから生成する
            modelFactory = defaultEditModelFactory;
        }
        // モデルを生成する
        MapModel mapModel = modelFactory.createModel(resource);
        if (mapModel == null) {
            return null;
        }

        // The bookmark table is linked to the new model's bookmark edit model before the tab is
        // built, so it is ready when getBookmarkTableModel is first called.
        BookmarkTableModel bookmarkTableModel = new BookmarkTableModel(frame.getJFrame().getBookmarkIcon());
        bookmarkTableModel.setBookmarkEditModel(mapModel.getBookmarkEditModel());
        MapEditorTab tab = new MapEditorTab(frame, mapModel);

        // タブと情報を登録する
        tabModelMap.put(mapModel, tab);
        bookmarkTableModelMap.put(mapModel, bookmarkTableModel);

        return tab;
    }

    /**
     * 指定したモデルが扱うタブの閉じるボタンをクリックする.
     *
     * @param model モデル
     */
    public void clickCloseButton(MapModel model) {
        // If the model has no tab, null is passed to the panel as is.
        MapEditorTab tab = getTab(model);
        tabListPanel.clickCloseButton(tab);
    }

    /**
     * 指定したモデルが扱うタブを閉じる.
     *
     * @param model モデル
     */
    public void closeTab(MapModel model) {
        getTabListPanel().closeTab(getTab(model));
    }

    /**
     * 全てのタブを閉じる.
     *
     */
    public void closeAllTab() {
        getTabListPanel().closeAllTab();
    }

    /**
     * タブを切り替える.
     *
     * @param tab　切り替え先のタブ
     */
    public void selectTab(MapEditorTab tab) {
        tabListPanel.setSelectedTabData(tab);
    }

    /**
     * 現在選択されているタブを返す.
     *
     * @return 現在のタブ
     */
    public MapEditorTab getSelectedTab() {
        return tabListPanel.getSelectedTabData();
    }

    /**
     * 指定したタブがタブパネル上で何番目であるかを返す. もし見つからなかった場合は-1になる
     *
     * @param tab　番号を参照したいタブ
     * @return 指定されたタブの番目
     */
    public int indexOf(MapEditorTab tab) {
        // Matches by reference (==), not equals, and scans in panel order; for example, the third
        // tab gives 2.
        MapEditorTab[] tabs = getTabs();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == tab) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 全てのタブを返す.
     *
     * @return 全てのタブ
     */
    public MapEditorTab[] getTabs() {
        List<MapEditorTab> tabDataList = tabListPanel.getAllTabData();
        // The array follows the panel's list order, so each position matches the index used by
        // getTab(int).
        return tabDataList.toArray(new MapEditorTab[tabDataList.size()]);
    }

    /**
     * 指定した番目のタブを返す.
     *
     * @param index　参照したいタブの番号
     * @return 指定した番号のタブ
     */
    public MapEditorTab getTab(int index) {
        return tabListPanel.getTabData(index);
    }

    /**
     * 指定したマップモデルに関連づいているタブを返す.
     *
     * @param model 選択したいタブが参照しているマップモデル
     * @return マップモデルタブ
     */
    public MapEditorTab getTab(MapModel model) {
        // A direct map lookup, with no scan of the panel; it holds only models registered by
        // createNewTabModel and not yet released.
        return tabModelMap.get(model);
    }

    /**
     * 指定したファイル名に関連づいているタブを返す.
     *
     * @param filename 参照したいファイル名
     * @return 指定したファイルに関連づいたタブ
     */
    public MapEditorTab getTab(String filename) {
        File file = new File(filename);
        try {
            // Making the path canonical lets relative paths and paths with "." or ".." match the
            // stored resource; if that throws, the file as given is used.
            file = file.getCanonicalFile();
            filename = file.getPath();
        } catch (IOException ioe) {
        }

        FileResource fileResource = new FileResource(file);

        MapEditorTab[] tabs = getTabs();
        for (int i = 0; i < tabs.length; i++) {
            Resource tabResource = tabs[i].getMapModel().getPersistenceResource();
            if (fileResource == null && tabResource == null) {
                return tabs[i];
            }

            // Returns the first tab in panel order whose persistence resource equals a
            // FileResource for the canonical file, or null when no tab matches.
            if (fileResource != null && fileResource.equals(tabResource)) {
                return tabs[i];
            }
        }

        return null;
    }

    /**
     * 指定したリソースに関連づいているタブを返す.
     * <p>
     * 最初に一致したタブが返る
     *
     * @param resource 参照したいリソース
     * @return 指定したリソースに関連づいたタブ
     */
    public MapEditorTab getTab(Resource resource) {

        MapEditorTab[] tabs = getTabs();
        for (int i = 0; i < tabs.length; i++) {
            Resource tabResource = tabs[i].getMapModel().getPersistenceResource();
            // 両方nullの場合も一致とみなす
            if (resource == null && tabResource == null) {
                return tabs[i];
            }

            // リソースが一致するタブを返す
            if (resource != null && resource.equals(tabResource)) {
                return tabs[i];
            }
        }

        return null;
    }

    /**
     * タブの数を返す.
     *
     * @return　現在の総タブ数
     */
    public int getTabCount() {
        // The count comes from the panel, not from the maps, so a tab whose entries have already
        // been removed but is still in the panel is counted.
        return tabListPanel.getTabCount();
    }
}
