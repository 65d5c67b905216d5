/*
 * Manages the map-editor tabs shown in a TabListPanel, where each tab is bound to one MapModel and
 * two maps link that model to its tab and to its bookmark table model. The constructor loads the
 * default palette and builds the default model factory. It also wires the panel so that a
 * double-click opens a new tab and the close events confirm and save first, release the model,
 * drop the map entries and reopen an empty tab when none remain. Every createTab overload funnels
 * into createTab(Resource, MapEditModelFactory). Tabs are found by model through the map, by index
 * through the panel, or by resource by scanning all tabs.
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

public class MapEditorTabManager {
    private InkpodFrame    frame            = null;

    private TabListPanel<MapEditorTab> tabListPanel       = null;

    /**
     * Entries are added in createNewTabModel and removed in releaseTabResource, so
     * getTab(MapModel) returns null for a model whose tab is closed or was never created.
     */
    private Map<MapModel, MapEditorTab> tabModelMap             = new HashMap<MapModel, MapEditorTab>();

    private Map<MapModel, BookmarkTableModel> bookmarkTableModelMap = new HashMap<MapModel, BookmarkTableModel>();

    /**
     * Stays null when the palette resource fails to load; the default factory then receives null.
     */
    private MapModel       defaultPaletteModel = null;

    /**
     * True only while createTab runs, which turns the no-argument updateTabTitle into a no-op
     * during creation.
     */
    private boolean         pauseUpdateTitle    = false;

    private MapEditModelFactory defaultEditModelFactory = null;

    public MapEditorTabManager(
            InkpodFrame frame, TabListPanel<MapEditorTab> tabListPanel) {

        this.frame = frame;
        this.tabListPanel = tabListPanel;

        MapFileIO mapFileIO = new MapFileIO(
                frame.getApplication().getEditorConfiguration());

        // When loading fails, IOException and SAXException print a stack trace and
        // ParserConfigurationException is ignored; in all three cases construction continues.
        try {
            defaultPaletteModel = mapFileIO.load(
                    new URLResource(
                            getClass().getResource("editor/palette/default-palette.zmp")));
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (SAXException ex) {
            ex.printStackTrace();
        } catch (ParserConfigurationException ex) {
        }

        defaultEditModelFactory =
                new DefaultMapEditModelFactory(
                        frame, defaultPaletteModel);

        // A left double-click on the panel opens a blank tab built by the default factory.
        tabListPanel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)
                        && e.getClickCount() == 2) {
                    createTab();
                }
            }
        });

        tabListPanel.addTabListListener(
                new TabListListener() {
                    // The tab is not closed here: closing is passed to frame.confirmAndSave as a
                    // callback, so the tab closes only if that callback is run.
                    public void tabClosing(final TabListEvent event) {
                        final MapEditorTab tab =
                            (MapEditorTab) event.getTabItemData();
                        frame.confirmAndSave("タブを閉じる",
                                tab.getMapModel(),
                                new Runnable() {
                                    public void run() {
                                        tabListPanel.closeTab(tab);
                                    }
                                });
                    }

                    // The model is released in this pre-close callback, while the map entries are
                    // removed and the tab is disposed in tabClosed.
                    public void tabPreClosed(final TabListEvent event) {
                        MapEditorTab tab = (MapEditorTab) event.getTabItemData();
                        tab.getMapModel().release();
                    }

                    public void tabClosed(final TabListEvent event) {
                        releaseTabResource((MapEditorTab) event.getTabItemData());

                        // タブが無くなったら空のタブを開く
                        if (getTabCount() == 0
                                && !frame.isDisposing()) {
                            createTab();
                        }
                    }

                    public void tabCreated(final TabListEvent event) {
                        frame.tabCreated((MapEditorTab) event.getTabItemData());
                        InkpodJFrame jframe = frame.getJFrame();
                        jframe.validate();
                        jframe.repaint();
                    }
                });
    }

    /**
     * @return Returns the defaultPaletteModel.
     */
    public MapModel getDefaultPaletteModel() {
        return defaultPaletteModel;
    }

    /**
     * @return Returns the tabListPanel.
     */
    public TabListPanel<MapEditorTab> getTabListPanel() {
        return tabListPanel;
    }

    public void updateTabTitle() {

        // Skips the refresh while createTab is adding a tab, because that method sets the new
        // tab's title itself.
        if (pauseUpdateTitle) return;

        MapEditorTab[] tabs = getTabs();
        for (int i = 0; i < tabs.length; i++) {
            updateTabTitle(tabs[i]);
        }
    }

    public void updateTabTitle(MapModel model) {
        updateTabTitle(getTab(model));
    }

    public void updateTabTitle(MapEditorTab tab) {
        // Needed because updateTabTitle(MapModel) passes getTab(model), which is null for a model
        // that has no tab.
        if (tab == null) return;

        MapModel model = tab.getMapModel();
        String tabTitle = createTabTitle(model);

        tabListPanel.setTabTitle(tab, tabTitle);
    }

    /**
     * For example, a modified model titled "foo" gives " * foo", and an unmodified model with a
     * null or empty title gives the fixed placeholder alone.
     */
    private String createTabTitle(MapModel model) {

        StringBuffer buffer = new StringBuffer();

        if (model.isModified()) {
            buffer.append(" * ");
        }

        String title = model.getTitle();
        if (title == null
                || title.length() == 0) {
            buffer.append("無題");
        } else {
            buffer.append(title);
        }
        return buffer.toString();
    }

    public BookmarkTableModel getBookmarkTableModel(MapModel model) {

        // Returns null for a model that has no open tab.
        return (BookmarkTableModel) bookmarkTableModelMap.get(model);
    }

    /**
     * Removes both map entries before disposing the tab, so later lookups by this model return
     * null.
     */
    private void releaseTabResource(MapEditorTab tab) {
        MapModel model = tab.getMapModel();

        bookmarkTableModelMap.remove(model);
        tabModelMap.remove(model);
        tab.dispose();
    }

    /**
     * 指定リソースから新しく作成したモデルの内容で、モデルの内容を置き換えます。
     */
    public void clearModel(MapModel model, Resource resource) {
        // Copies the new content into the existing model instead of replacing it, so the tab and
        // the map keys keep pointing at the same object.
        MapModel newModel = defaultEditModelFactory.createModel(resource);
        model.copyFromModel(newModel);
    }

    public MapEditorTab createTab() {
        return createTab((Resource) null, null);
    }

    public MapEditorTab createTab(MapEditModelFactory modelFactory) {
        return createTab((Resource) null, modelFactory);
    }

    public MapEditorTab createTab(String filename) {

        Resource resource = null;

        // A null filename leaves the resource null, so the factory builds a new blank model.
        if (filename != null) {
                resource = new FileResource(new File(filename));
        }

        return createTab(resource);
    }

    public MapEditorTab createTab(Resource resource) {
        return createTab(resource, null);
    }

    public MapEditorTab createTab(Resource resource, MapEditModelFactory modelFactory) {

        // Reset in the finally block, so the flag is cleared even on an exception or an early null
        // return.
        pauseUpdateTitle = true;

        try {
            MapEditorTab tab = createNewTabModel(resource, modelFactory);
            // When the factory yields no model, nothing is added to the panel or to the maps.
            if (tab == null) return null;

            String title = createTabTitle(tab.getMapModel());
            tabListPanel.addTab(title, tab);

            selectTab(tab);

            // The focus request is queued on the event thread so it runs after the current add and
            // select work has finished.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    frame.getJFrame().requestFocusInWindow();
                }
            });

            return tab;
        } finally {
            pauseUpdateTitle = false;
        }
    }

    /**
     * 新しいタブとそのモデルを作成します。
     * @return 作成されたタブ。モデルが作成できなかった場合は null
     */
    private MapEditorTab createNewTabModel(Resource resource, MapEditModelFactory modelFactory) {

        // A null factory falls back to the default one built in the constructor.
        if (modelFactory == null) {
            modelFactory = defaultEditModelFactory;
        }
        MapModel model = modelFactory.createModel(resource);
        if (model == null) return null;

        BookmarkTableModel bookmarkTableModel = new BookmarkTableModel(frame.getJFrame().getBookmarkIcon());

        MapEditorTab tab = new MapEditorTab(frame, model);

        // Both maps are filled before the tab is added to the panel, so lookups by model work once
        // the panel knows the tab.
        tabModelMap.put(model, tab);
        bookmarkTableModelMap.put(model, bookmarkTableModel);

        return tab;
    }

    public void clickCloseButton(MapModel model) {
        MapEditorTab tab = getTab(model);
        getTabListPanel().clickCloseButton(tab);
    }

    public void closeTab(MapModel model) {
        getTabListPanel().closeTab(getTab(model));
    }

    public void closeAllTab() {
        getTabListPanel().closeAllTab();
    }

    public void selectTab(MapEditorTab tab) {
        getTabListPanel().setSelectedTabData(tab);
    }

    public MapEditorTab getSelectedTab() {
        return (MapEditorTab) getTabListPanel().getSelectedTabData();
    }

    /**
     * Compares by identity and returns -1 when the tab is not in the panel.
     */
    public int indexOf(MapEditorTab tab) {

        MapEditorTab[] tabs = getTabs();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == tab) return i;
        }
        return -1;
    }

    public MapEditorTab[] getTabs() {
        List<MapEditorTab> tabDataList = tabListPanel.getAllTabData();
        // Returns a new array each call, so callers can loop over it while tabs are being added or
        // removed.
        return tabDataList.toArray(new MapEditorTab[tabDataList.size()]);
    }

    public MapEditorTab getTab(int index) {
        return (MapEditorTab) getTabListPanel().getTabData(index);
    }

    public MapEditorTab getTab(MapModel model) {
        return tabModelMap.get(model);
    }

    public MapEditorTab getTab(String filename) {

        // The path is made canonical so that different spellings of the same file match; if that
        // fails, the path is used as given.
        File file = new File(filename);
        try {
            file = file.getCanonicalFile();
        } catch (IOException ex) {
            ;
        }
        FileResource fileResource = new FileResource(file);

        // Returns the first tab whose model's persistence resource equals the file resource, or
        // null when none matches.
        MapEditorTab[] tabs = getTabs();
        for (int i = 0; i < tabs.length; i++) {
            Resource tabResource = tabs[i].getMapModel().getPersistenceResource();
            if (fileResource == null && tabResource == null) {
                return tabs[i];
            } else if (fileResource != null && fileResource.equals(tabResource)) {
                return tabs[i];
            }
        }

        return null;
    }

    public MapEditorTab getTab(Resource resource) {

        MapEditorTab[] tabs = getTabs();
        for (int i = 0; i < tabs.length; i++) {
            Resource tabResource = tabs[i].getMapModel().getPersistenceResource();

            // A null resource matches the first tab whose model has no persistence resource, such
            // as a new tab that has never been saved.
            if (resource == null && tabResource == null) {
                return tabs[i];
            }

            if (resource != null && resource.equals(tabResource)) {
                return tabs[i];
            }
        }

        return null;
    }

    public int getTabCount() {
        // The count comes from the panel, not from the maps.
        return getTabListPanel().getTabCount();
    }
}
