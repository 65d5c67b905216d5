/*
 * Manages one editor window: it wraps an InkpodJFrame and passes most view requests to it, while
 * it runs saving, loading, importing and exporting of maps itself. Reads and writes are packed
 * into SwingWorker objects and posted to one InkpodWorkerQueue, and results come back through
 * TaskObserver callbacks. Closing a window or replacing a tab's map first builds a chain of save
 * prompts, where each step runs the next only when the user saves or declines to save. The
 * constructor must create the public interface before calling initialize, because initialize runs
 * the Runnable that the public interface put in the shared one-element array.
 */
package jp.drarelor.inkpod;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.inkpod.action.DropFileListener;
import jp.drarelor.inkpod.action.DropMapObjectListener;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.MapLayerGroup;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ReportTable;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteList;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteListModel;
import jp.drarelor.inkpod.event.ModelLoadEvent;
import jp.drarelor.inkpod.event.ModelLoadListener;
import jp.drarelor.inkpod.export.ImageExporterFactory;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.TaskObserver;
import jp.drarelor.inkpod.pi.impl.PInkpodFrameImpl;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.shape.NoObjectShapeTypeException;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.util.DesktopUtil;
import jp.drarelor.inkpod.util.ExtensionFileFilter;
import jp.drarelor.inkpod.util.FileUtils;
import jp.drarelor.inkpod.util.ImplLoader;
import jp.drarelor.widget.ApplicationWidgetMaker;
import jp.drarelor.widget.ApplicationWindow;
import jp.drarelor.widget.DialogUtils;

import org.xml.sax.SAXException;

public class InkpodFrame implements ApplicationWindow, 
                                    PublicInterfaceHost<PInkpodFrame> {

    /**
     * The Swing frame that owns the panels, tabs, menus and status bar; nearly every view method
     * here passes straight through to it.
     */
    private InkpodJFrame jframe;
    
    private ImageExporterFactory imageExporterFactory;
    
    private DesktopUtil desktopUtil = DesktopUtil.getDekstopUtil();
    
    private EventListenerList eventListenerList = new EventListenerList();
    
    private PInkpodFrameImpl publicInterface;
    
    /**
     * A one-element slot shared with PInkpodFrameImpl: initialize runs element 0 exactly once and
     * then drops the array, so a second call to initialize would fail with a NullPointerException.
     */
    private Runnable[] publicInterfaceInitializer = new Runnable[1];
    
    /**
     * Every save, open and import worker goes through this queue, which takes the frame as its
     * owner; isMapLoadingOrWaiting asks the queue whether it is busy.
     */
    private InkpodWorkerQueue workerQueue;
    
    /**
     * Becomes true at the start of closeWindow and is never set back, so code that checks
     * isDisposing can skip work while the window is being torn down.
     */
    private boolean disposing = false;

    /**
     * Order matters here: the frame must exist before the worker queue and the public interface,
     * which receive it or this object, and initialize comes last because it uses the edit panel
     * and the initializer slot.
     */
    public InkpodFrame( InkpodEditor app, String[] args) {
        this.jframe = new InkpodJFrame( this, app, args);
        this.publicInterface = new PInkpodFrameImpl( this, this.publicInterfaceInitializer );
        this.workerQueue = new InkpodWorkerQueue( this.jframe );
        this.imageExporterFactory = ImplLoader.newInstance(ImageExporterFactory.class);
        initialize();
    }
    
    public InkpodJFrame getJFrame() {
        return this.jframe;
    }
    
    /**
     * Builds the frame contents first, so getEditPanel returns a working panel when the drop
     * listeners are added below.
     */
    protected void initialize() {
        this.jframe.initialize();

        // The slot must have been filled before this point, by the PInkpodFrameImpl created in the
        // constructor; if it is empty, this call throws a NullPointerException.
        this.publicInterfaceInitializer[0].run();
        this.publicInterfaceInitializer = null;

        // Closing asks to save the maps; a closed window saves the settings.
        getJFrame().addWindowListener( new InkpodFrameWindowAdapter(this) );

        // Both drop listeners go to the same edit panel: the first handles dropped files and the
        // second handles map objects that are dragged in.
        getEditPanel().addDropTargetEventListener(new DropFileListener(this));
        getEditPanel().addDropTargetEventListener(new DropMapObjectListener());
    }
    
    /**
     * openFile and createFrame call this before they make the window visible, so that the loading
     * task runs only after the window has opened.
     */
    protected void postWindowOpenedTask( Runnable task ) {
        getJFrame().postWindowOpenedTask(task);
    }

    public void disposeWindow() {
        getJFrame().dispose();
    }

    @Override
    public PInkpodFrame getPublicInterface() {
        return this.publicInterface;
    }
    
    /*-------------------------------------------------------------------------
     * イベント
     *-----------------------------------------------------------------------*/
    public void addModelLoadListener( ModelLoadListener l ) {
        this.eventListenerList.add( ModelLoadListener.class, l );
    }
    
    public void removeModelLoadListener( ModelLoadListener l ) {
        this.eventListenerList.remove( ModelLoadListener.class, l );
    }
    
    /**
     * Dispatches on the event type. Only MODEL_LOADED and MODEL_UNLOADING reach listeners, and any
     * other type is dropped without a call. getListeners returns a fresh array, so a listener that
     * removes itself during dispatch does not disturb the loop.
     */
    protected void fireModelLoadEvent( ModelLoadEvent e ) {
        int eventType = e.getEventType();
        ModelLoadListener[] listeners = eventListenerList.getListeners(ModelLoadListener.class);
        
        switch ( eventType ) {
        case ModelLoadEvent.MODEL_LOADED: // 読み込み完了
            for ( ModelLoadListener l : listeners ) {
                l.modelLoaded(e);
            }
            break;
            
        case ModelLoadEvent.MODEL_UNLOADING: // 解放前
            for ( ModelLoadListener l : listeners ) {
                l.modelUnloading(e);
            }
            break;
        }
    }
    
    /*-------------------------------------------------------------------------
     * アプリケーションのインスタンス
     *-----------------------------------------------------------------------*/
    public InkpodEditor getApplication() {
        return getJFrame().getApplication();
    }
    
    /*-------------------------------------------------------------------------
     * ウィンドウ操作
     *-----------------------------------------------------------------------*/
    /**
     * すべての画面パーツの更新状態を調べる
     */
    public void requestUpdateActionStatus() {
        getJFrame().requestUpdateActionStatus();
    }
    
    /**
     * すべての画面パーツの更新状態を調べる
     */
    public void updateActionStatus() {
        getJFrame().updateActionStatus();
    }
    
    public Point getLastContextMenuLocation() {
        return getJFrame().getLastContextMenuLocation();
    }
    
    /**
     * 次タブ表示
     */
    public void nextTab() {
        getJFrame().getTabListPanel().nextTab();
    }
    
    /**
     * 前タブ表示
     */
    public void prevTab() {
        getJFrame().getTabListPanel().prevTab();
    }
    
    /**
     * ウィンドウを閉じる要求を出す
     */
    public void requestCloseWindow() {
        // Each open tab is asked, in turn, whether to save its changes, and closeWindow runs only
        // at the end of that chain; a Cancel on any tab stops the window from closing.
        confirmAndExit( new Runnable() {
            @Override
            public void run() {
                closeWindow();
            }
        });
    }
    
    public boolean isDisposing() {
        return this.disposing;
    }
    
    /**
     * ウィンドウを閉じる
     */
    public void closeWindow() {
        this.disposing = true;
        
        // Removes the edit panel component from the shared ToolTipManager, which would otherwise
        // keep a reference to the panel after the window is gone.
        ToolTipManager.sharedInstance().unregisterComponent( getEditPanel().getComponent() );

        // Any text edit still open is cancelled before the panel is released, so the edit is not
        // committed into a model that is being closed.
        getEditPanel().cancelEdittingText();
        
        // The order after this is fixed: saveTabList reads the persistence resources of the open
        // tabs, so it has to run before closeAllTab, and the window is removed from the
        // application only once all tabs are closed.
        getEditPanel().release();

        // タブリストを保存する
        saveTabList();

        // ウィンドウ情報を保存する
        getJFrame().saveStatus();

        // すべてのタブを閉じる
        closeAllTab();

        // アプリケーションからウィンドウ登録を抜く
        getApplication().removeWindow(this);
    }
    
    public void closeAllTab() {
        getJFrame().getTabManager().closeAllTab();
    }
    
    /**
     * 開いているタブの状態を保存する
     */
    public void saveTabList() {
        // Collects the URI of each tab whose map has a persistence resource and leaves out tabs
        // that were never saved. For example, two saved maps and one new map store an array of two
        // URIs under the key "tab", which replaces the earlier list.
        InkpodSettings settings = getSettings();

        MapEditorTabManager tabList = getTabManager();
        MapEditorTab[] tabs = tabList.getTabs();
        
        List<String> fileList = new ArrayList<String>();
        for ( int i = 0; i < tabs.length; i++ ) {
            Resource resource = tabs[i].getMapModel().getPersistenceResource();
            if ( resource != null )  {
                fileList.add( resource.toURI().toString() );
            }
        }

        // With no saved tabs this stores an empty array rather than null, so the "tab" key is
        // still overwritten.
        String[] files = fileList.toArray(new String[fileList.size()]);
        settings.putObject("tab", files);
    }
    
    /**
     * コンテキストメニューを開く
     */
    public void openContextMenu( Component invoker, Point point ) {
        getJFrame().openContextMenu(invoker, point);
    }
    
    /**
     * リストを取得する
     * @return リスト
     */
    public ReportTable getReportTable() {
        return getJFrame().getReportTable();
    }
    
    /**
     * エディットパネルを取得する
     * @return エディットパネル
     */
    public EditPanel getEditPanel() {
        return getJFrame().getEditPanel();
    }

    /**
     * レイヤーペインを取得する
     * @return レイヤーペイン
     */
    public MapLayerGroup getLayerGroup() {
        return getJFrame().getLayerGroup();
    }

    public ObjectShapePaletteList getStyleList() {
        return getJFrame().getStyleList();
    }

    public ObjectShapePaletteList getTemplateList() {
        return getJFrame().getTemplateList();
    }

    public ObjectShapePaletteListModel getStyleListModel() {
        return getJFrame().getStyleListModel();
    }

    public MapEditorTabManager getTabManager() {
        return getJFrame().getTabManager();
    }
    
    /**
     * 左のリストパネルを表示する
     */
    public void showLeftPane() {
        getJFrame().showLeftPane();
    }
    
    /**
     * 左のリストパネルを非表示にする
     */
    public void hideLeftPane() {
        getJFrame().hideLeftPane();
    }
    
    /**
     * 左のリストパネルが表示されているかどうか
     * @return true:表示されている
     */
    public boolean isShowLeftPane() {
        return getJFrame().isShowLeftPane();
    }
    
    /**
     * タイトルバーを更新する
     */
    public void updateFrameTitle() {
        getJFrame().updateFrameTitle();
    }
    
    /*-------------------------------------------------------------------------
     * ステータスバー
     *-----------------------------------------------------------------------*/
    /**
     * メッセージを出す
     * @param message
     */
    public void setStatusMessage( String message) {
        // Uses an erase delay of zero and black text; the three-argument overload sets both values
        // explicitly.
        getJFrame().setStatusMessage(message, 0, Color.BLACK);
    }
    
    /**
     * ステータスバーのメッセージを設定する
     * @param message ステータスメッセージ
     * @param eraseDelay 消去遅延,単位はミリ秒
     * @param textColor 表示するテキストの色
     */
    public void setStatusMessage( String message, int eraseDelay, Color textColor) {
        getJFrame().setStatusMessage(message, eraseDelay, textColor);
    }
    
    /*-------------------------------------------------------------------------
     * ウィンドウ設定
     *-----------------------------------------------------------------------*/
    /**
     * 履歴リストを更新する
     */
    public void updateRecentFileList() {
        getJFrame().updateRecentFileList();
    }
    
    /**
     * 画面更新要求を出す
     */
    public void refresh() {
        getJFrame().getEditPanel().refresh();
    }
    
    /**
     * ウィジェットメーカーを取得する
     * @return ウィジェットメーカー
     */
    public ApplicationWidgetMaker getWidgetMaker() {
        return getJFrame().getWidgetMaker();
    }
    
    /**
     * エディットパネルに表示している情報からUI状態を更新する
     */
    public void updateUIStatus() {
        getJFrame().updateUIStatus();
    }
    
    /**
     * 位置表示ラベルを更新する
     */
    public void updateLocationLabel() {
        getJFrame().updateLocationLabel();
    }
    
    /**
     * 格子を表示するかどうか指定する
     */
    public void setGridVisible( boolean show ) {
        getEditPanel().setGridVisible(show);
    }

    /**
     * 格子を表示しているかどうか
     */
    public boolean isGridVisible() {
        return getEditPanel().isGridVisible();
    }
    
    /**
     * 編集パネルの拡大率を設定する
     */
    public void setScale( int index ) {
        getJFrame().setScale(index);
    }
    
    /*-------------------------------------------------------------------------
     * ファイル随時読み書き
     *-----------------------------------------------------------------------*/
    /**
     * 読み書きスレッドを起動する
     * @param worker ワーカー
     */
    public void postWorker(SwingWorker<?, ?> worker) {
        // Goes to the same queue as the internal save and load workers, so a caller's worker waits
        // behind any file work still running.
        workerQueue.post(worker);
    }

    /**
     * ファイルが変更されている場合は保存してから
     * タスクを実行する
     * @param title ダイアログのタイトル
     * @param model マップモデル
     * @param nextTask
     */
    protected void confirmAndSave( String title, final MapModel model, final Runnable nextTask ) {
        // An unmodified map skips the dialog and runs nextTask straight away, and a null nextTask
        // is allowed on this path. For a modified map the outcome depends on the answer: Yes saves
        // and runs nextTask after the save succeeds, No runs it right away, and Cancel or closing
        // the dialog runs nothing. The chain also stops when the save fails or when the save-as
        // dialog is cancelled.
        if ( !model.isModified()  ) {
            if ( nextTask != null ) {
                nextTask.run();
            }
            return;
        }

        String msg = "\u3053\u306e\u30de\u30c3\u30d7\u306f\u5909\u66f4\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u4fdd\u5b58\u3057\u307e\u3059\u304b\uff1f";

        // The message starts with the file name when the map has been saved; otherwise it starts
        // with the map title, or with a fixed text when the title is null.
        if ( model.getPersistenceResource() != null ) {
            String filename = model.getPersistenceResource().getFilename();
            msg = filename + "\r\n" + msg;
        }
        else {
            String maptitle = model.getTitle();
            if  ( maptitle == null ) {
                maptitle = "\u7121\u984c";
            }
            msg = maptitle + "\r\n" + msg;
        }

        int ret = JOptionPane.showConfirmDialog( getJFrame(), msg, title, JOptionPane.YES_NO_CANCEL_OPTION );

        // JOptionPane.OK_OPTION and YES_OPTION share the same value, so this branch is the Yes
        // button of the three-button dialog.
        if (ret == JOptionPane.OK_OPTION ) {
            save( model, new TaskObserver<MapModel>() {
                @Override
                public void taskSucceeded(MapModel model) {
                    // nextTask is queued on the event dispatch thread instead of being run inside
                    // the observer callback. A failed save leaves taskFailed empty, so the rest of
                    // the chain is dropped.
                    SwingUtilities.invokeLater( nextTask );
                }
                @Override
                public void taskFailed(MapModel result, Throwable throwable) {
                }
            });
        }
        else if ( ret == JOptionPane.NO_OPTION ) {
            if ( nextTask != null ) {
                nextTask.run();
            }
        }
    }

    /**
     * Loads the schemas of the map again, reporting a failure in a dialog.
     * @return true when the schemas were loaded
     */
    public boolean loadSchema( MapModel model ) {
        // Passes true together with the application's schema name resolver to the helper, which
        // reports a failure in a dialog on this frame.
        return new InkpodUIUtils( getJFrame() ).loadSchema( model,
                getApplication().getEditorConfiguration().getSchemaNameResolver(), true );
    }

    /**
     * Adds the schema to those of the current map, unless it is there already, and loads them.
     */
    public void addSchema( String schemaName ) {
        MapModel model = getEditPanel().getModel();
        // Works on a copy of the schema list and calls setSchemaList only when the name is new, so
        // the list never gains the same name twice.
        List<String> schemaList = new ArrayList<String>( model.getSchemaList() );
        if ( !schemaList.contains( schemaName ) ) {
            schemaList.add( schemaName );
            model.setSchemaList( schemaList );
        }
        // The schemas are reloaded even when the name was already present, so calling this with a
        // known name simply reloads them.
        loadSchema( model );
    }

    /**
     * 保存してからタブを閉じるタスクを投入する
     * @param quitTask タブを閉じるタスク
     */
    protected void confirmAndExit( Runnable quitTask ) {
        // Builds the save-prompt chain from the last tab back to the first, so the first tab is
        // asked first. With tabs A and B, the chain is confirm(A), then confirm(B), then quitTask.
        // With no tabs, quitTask itself is posted.
        MapEditorTab[] tabs = getTabManager().getTabs();

        Runnable nextTask = quitTask;

        for ( int i = tabs.length-1; i >= 0; i-- ) {
            final MapModel model = tabs[i].getMapModel();
            // The loop reassigns nextTask on every pass, so each step captures the current value
            // in a final copy; otherwise every step would see the last value.
            final Runnable _nextTask = nextTask;

            Runnable confirmTask = new Runnable() {
                @Override
                public void run() {
                    confirmAndSave( "\u4fdd\u5b58\u306e\u78ba\u8a8d", model, _nextTask );
                }
            };

            nextTask = confirmTask;
        }

        // Starts the chain later on the event dispatch thread instead of running it inside the
        // caller.
        SwingUtilities.invokeLater( nextTask );
    }

    /**
     * マップを保存する
     * @param observer コンプリーションハンドラ
     * @return ファイルダイアログでキャンセルした場合にfalse(非同期でファイル保存処理を開始した場合でも成功とみなす)
     */
    public boolean save( TaskObserver<MapModel> observer ) {
        // Saves the model of the selected tab.
        return save( getEditPanel().getModel(), observer );
    }
    
    /**
     * 指定したマップを保存する
     * @param model マップモデル
     * @param observer コンプリーションハンドラ
     * @return ファイルダイアログでキャンセルした場合にfalse(非同期でファイル保存処理を開始した場合でも成功とみなす)
     */
    public boolean save( MapModel model, TaskObserver<MapModel> observer ) {
        // A map with a persistence resource is saved there without a dialog, and true means only
        // that the save worker was posted. A map without one goes through the save-as dialog,
        // which supplies the result.
        Resource resource = model.getPersistenceResource();

        if ( resource != null ) {
            save( resource, model, observer );
            return true;
        }
        else {
            return saveAs( observer );
        }
    }
    
    /**
     * 名前をつけてファイルを保存する
     * @param observer コンプリーションハンドラ
     * @return ファイルダイアログでキャンセルした場合にfalse(非同期でファイル保存処理を開始した場合でも成功とみなす)
     */
    public boolean saveAs( TaskObserver<MapModel> observer ) {
        return saveAs( getEditPanel().getModel(), observer );
    }
    
    /**
     * 名前をつけてファイルを保存する
     * @param model マップモデル
     * @param observer コンプリーションハンドラ
     * @return ファイルダイアログでキャンセルした場合にfalse(非同期でファイル保存処理を開始した場合でも成功とみなす)
     */
    public boolean saveAs( MapModel model, TaskObserver<MapModel> observer ) {
        // Returns true once a save worker is posted. It returns false when the dialog is
        // cancelled, when no file is selected, or when the user declines to overwrite. The chooser
        // opens in the default directory and preselects the map's current file if it has one.
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory( getDefaultDirectory() );
        
        String ext = getApplication().getInkpod().getInkpodFileExtension();
        ExtensionFileFilter zmpFilter = new ExtensionFileFilter();
        zmpFilter.addExtension( ext );
        zmpFilter.setDescription("Inkpod file");
        chooser.setFileFilter( zmpFilter );

        Resource resource = model.getPersistenceResource();
        if ( resource != null && resource.isFile() ) {
            chooser.setSelectedFile( resource.getFile() );
        }
        
        int writeflag;
        
        if ( chooser.showSaveDialog(getJFrame()) == JFileChooser.APPROVE_OPTION ){
            File selectedFile = chooser.getSelectedFile();
            if (selectedFile == null) return false;
            
            String filename = selectedFile.getAbsolutePath();
            
            // The extension check ignores case, so "map.ZMP" keeps its name. Otherwise the
            // extension is appended: "map" becomes "map.<ext>".
            if ( !filename.toLowerCase().endsWith("."+ ext) ) {
                filename = filename.concat("."+ ext);
            }
            
            // The existence check uses the name after the extension is added, so the overwrite
            // prompt refers to the file that will actually be written.
            File existsFile = new File( filename );
            if ( !existsFile.exists() ) {
                writeflag = JOptionPane.YES_OPTION;
            }
            else {
                writeflag = showFileExistsDialog( getJFrame() );
            }

            if ( writeflag == JOptionPane.YES_OPTION ) {
                // The external-path question is asked only for a map that was saved before, that
                // is saved into a different directory, and that has external files. If changing
                // the paths throws, the error is shown and saving still goes ahead.
                if ( model.getPersistenceResource() != null ) {
                    File dir = selectedFile.getParentFile();
                    FileResource parentResource = new FileResource( dir );

                    if ( !parentResource.equals( model.getPersistenceResource().getParent() ) &&
                            model.hasExternalFile() )
                    {
                        if ( showChangeExternalPathDialog( getJFrame() ) ) {
                            try {
                                model.changeExternalPath( new FileResource( selectedFile ) );
                            } catch (IOException e) {
                                DialogUtils.showExceptionDialog( getJFrame(), e );
                            }
                        }
                    }
                }
                
                // The chosen directory is saved as "currentDirectory" right after the worker is
                // posted, so it is recorded even if the save later fails.
                save( new FileResource(  new File(filename) ), model, observer );
                getSettings().putStringValue("currentDirectory", selectedFile.getParent() );

                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Saves to the given resource with no chooser and no overwrite prompt; the two-argument form
     * uses the selected tab's model.
     */
    public void saveAs( Resource resource, TaskObserver<MapModel> observer ) {
        save( resource, getEditPanel().getModel(), observer );
    }
    
    public void saveAs( Resource resource, MapModel model, TaskObserver<MapModel> observer ) {
        save( resource, model, observer );
    }
    
    /**
     * ファイル存在ダイアログを出す
     * @return オプション
     */
    protected int showFileExistsDialog( Component comp ) {
        return InkpodDialogs.showFileOverwriteConfirmDialog( comp );
    }
    
    /**
     * 外部ファイルへのパスを修正するか確認するダイアログを出す
     * @return true:修正する
     */
    protected boolean showChangeExternalPathDialog( Component comp ) {
        // The dialog offers only Yes and No. Since OK_OPTION equals YES_OPTION, true means Yes,
        // and both No and closing the dialog return false.
        int result = JOptionPane.showConfirmDialog(
                comp,
                "\u3053\u306e\u30d5\u30a1\u30a4\u30eb\u306b\u306f\u5916\u90e8\u30d5\u30a1\u30a4\u30eb\u3078\u306e\u53c2\u7167\u304c\u542b\u307e\u308c\u3066\u3044\u307e\u3059\u3002\n" +
                "\u5916\u90e8\u30d5\u30a1\u30a4\u30eb\u3078\u306e\u30d1\u30b9\u3092\u4fee\u6b63\u3057\u307e\u3059\u304b\uff1f",
                "\u78ba\u8a8d",
                JOptionPane.YES_NO_OPTION );
        return ( result == JOptionPane.OK_OPTION );
    }
    
    public void save( Resource resource, TaskObserver<MapModel> observer ) {
        save( resource, getEditPanel().getModel(), observer );
    }
    
    /**
     * 指定したファイルにマップを保存する
     * @param resource 保存先
     * @param model マップモデル
     * @param observer コンプリーションハンドラ
     */
    public void save( Resource resource, MapModel model, TaskObserver<MapModel> observer ) {
        // An unwritable target shows an error and returns without calling the observer, so any
        // chain waiting on taskSucceeded stops here.
        if ( !resource.isWritable() ) {
            DialogUtils.showErrorMessageDialog( getJFrame(),
                    "\u30d5\u30a1\u30a4\u30eb\u304c\u66f8\u304d\u8fbc\u307f\u7981\u6b62\u306b\u306a\u3063\u3066\u3044\u308b\u304b\u3001\u66f8\u304d\u8fbc\u307f\u306e\u3067\u304d\u306a\u3044\u30e1\u30c7\u30a3\u30a2\u3067\u3059");
            return;
        }
        
        SaveMapWorker worker = new SaveMapWorker( this, resource, model, observer );
        workerQueue.post(worker);
    }
    
    /**
     * ファイル選択ダイアログを出してマップファイルを読み込む
     */
    public void load() {
        // Loads into the current tab, after the user is asked about unsaved changes.
        load( false );
    }
    
    /**
     * マップファイルを読み込む
     * @param newTab true:タブを新規作成して読み込む
     */
    public void load( boolean newTab )  {
        // loadTask shows the open dialog and, if a file is chosen, loads it. After a successful
        // load, its path is stored as "recent.file" and the recent-file menu is rebuilt.
        Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                File file = showOpenMapFileDialog();
                if ( file != null ) {
                    final String path = file.getAbsolutePath();
                    
                    loadImpl( new FileResource(file), newTab, new TaskObserver<MapModel>() {
                        @Override
                        public void taskSucceeded(MapModel model) {
                            getSettings().putStringValue("recent.file", path);
                            updateRecentFileList();
                        }
                        @Override
                        public void taskFailed(MapModel result, Throwable e) {
                        }
                    });
                }
            }
        };

        // Replacing the current tab is refused when its model is not loadable; a new tab skips
        // this check.
        if ( ! newTab ) {
            if ( ! getEditPanel().getModel().isLoadable() ) {
                DialogUtils.showWarningMessageDialog( getJFrame(), 
                        "\u3053\u306e\u30bf\u30d6\u306b\u306f\u8aad\u307f\u8fbc\u3081\u307e\u305b\u3093" );
                return;
            }
        }
        
        if ( newTab ) {
            loadTask.run();
        } else {
            // When replacing, the dialog only appears after the current map is saved or the user
            // declines to save; a Cancel means no open dialog is shown.
            confirmAndSave( "\u4fdd\u5b58\u306e\u78ba\u8a8d", getEditPanel().getModel(), loadTask );
        }
    }
    
    /**
     * 指定したファイルからマップデータを読み込み、設定する
     * @param filename ファイル名
     * @param observer コンプリーションハンドラ
     */
    public void load( String filename, final TaskObserver<MapModel> observer ) {
        load( new FileResource( new File( filename ) ), observer );
    }

    /**
     * 指定したファイルからマップデータを読み込み、設定する
     * @param resource リソース
     * @param observer コンプリーションハンドラ
     */
    public void load( Resource resource, final TaskObserver<MapModel> observer ) {
        loadImpl( resource, false, observer );
    }

    /**
     * 読み込み処理の実装
     * @param resource 読み込み元
     * @param newTab true:タブに表示
     * @param observer コンプリーションハンドラ
     */
    protected void loadImpl( Resource resource, boolean newTab, final TaskObserver<MapModel> observer ) {
        // If a tab already shows this resource, that tab is selected and nothing is loaded; the
        // observer is not called in that case.
        if ( selectTab( resource ) )  return;
        
        // With no tabs open there is nothing to replace, so the load goes into a new tab.
        if ( !newTab && getTabManager().getTabCount() == 0 ) {
            newTab = true;
        }
        
        // Returns without a message, and without calling the observer, only when the resource both
        // does not exist and is not a file.
        if ( !resource.exists() && !resource.isFile() ) {
            // 存在しないファイルの場合は何もしない
            return;
        }

        OpenMapWorker worker = new OpenMapWorker(
                this, resource, newTab, getApplication(), observer);

        workerQueue.post(worker);
    }
    
    /**
     * 読み込み、または待ちの状態かどうか
     */
    protected boolean isMapLoadingOrWaiting() {
        return workerQueue.isWorkingOrWaiting();
    }

    /**
     * 確認ダイアログを出してファイル作成の確認をする
     * @param filename ファイル名
     * @return true:作成する
     */
    protected boolean confirmCreateNewFile( String filename ) {
        // Returns true only for Yes; No or closing the dialog gives false.
        if ( JOptionPane.showConfirmDialog(
                getJFrame(),
                "\u30de\u30c3\u30d7\u304c\u5b58\u5728\u3057\u307e\u305b\u3093\u3002\u4f5c\u6210\u3057\u307e\u3059\u304b\uff1f",
                "\u30d5\u30a1\u30a4\u30eb\u306e\u4f5c\u6210",
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION )
        {
            return true;
        }
        
        return false;
    }
    
    protected File getDefaultDirectory() {
        return getJFrame().getEditPanelFrame().getDefaultDirectory();
    }
    
    /**
     * マップを開くダイアログを出す
     * 
     * @return 選択されたファイル。キャンセルした場合はnull
     */
    public File showOpenMapFileDialog() {
        // The all-files filter stays available, so files without the Inkpod extension can also be
        // picked.
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension( this.getApplication().getInkpod().getInkpodFileExtension() );
        filter.setDescription("Inkpod file");
        return showOpenFileDialog( new FileFilter[]{filter}, filter, true );
    }
    
    /**
     * マップを開くダイアログを出す
     * 
     * @return 選択されたファイル。キャンセルした場合はnull
     */
    public File[] showOpenMultiMapFileDialog() {
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension( this.getApplication().getInkpod().getInkpodFileExtension() );
        filter.setDescription("Inkpod file");
        return showOpenMultiFileDialog( new FileFilter[]{filter}, filter, true );
    }

    /**
     * ダイアログを出してマップをインポートする
     */
    public void importMap() {
        // Passes a null point, so the imported objects are placed around the screen centre.
        File file = showOpenMapFileDialog();
        if ( file != null ) {
            String path = file.getAbsolutePath();
            importMap( path, null );
        }
    }
    
    /**
     * ほかのマップからすべてのオブジェクトをコピーしてこのマップに張り付ける
     * @param filename ファイル名
     * @param point 張り付ける座標
     */
    public void importMap( String filename, final MapPoint point ) {
        // The target model is captured when the call is made, so the objects go into that map even
        // if another tab is selected before reading finishes.
        final Resource resource = new FileResource( new File(filename) );
        final MapEditorConfiguration editorConfiguration = 
                getApplication().getEditorConfiguration();
        
        final MapModel model = getEditPanel().getModel();
        
        ReadMapModelWorker worker = new ReadMapModelWorker(
                        getJFrame(), resource, editorConfiguration )
        {
            @Override
            protected void done() {
                // done() runs on the event dispatch thread; a null model means reading failed, and
                // nothing is imported.
                if ( getModel() == null ) {
                    return;
                }

                List<MapObject> objectList = getModel().getObjectList();

                MapPoint destPoint = point;
                if ( point == null ) {
                    // With no point given, the position comes from the edit panel's screen centre
                    // for this model and the objects being imported.
                    destPoint = InkpodFrame.this.getEditPanel().getScreenCenterPoint( model, objectList );
                }
                
                model.importObject( objectList, destPoint );

                // 不要になったモデルを開放
                getModel().release();
            }
        };
        
        workerQueue.post(worker);
    }
    
    /**
     * ほかのマップからすべてのオブジェクトをコピーしてこのマップに張り付ける
     * @param filename ファイル名
     * @param x 座標
     * @param y 座標
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws InstantiationException
     * @throws IllegalAccessException 
     */
    public void importMap( String filename, long x, long y ) throws IOException, 
        ParserConfigurationException, SAXException, InstantiationException, IllegalAccessException 
    {
        // Only posts an import worker, so none of the declared checked exceptions are actually
        // thrown by this body.
        importMap( filename, new MapPoint(x,y) );
    }
    
    /**
     * ファイルダイアログを開いてマップを選択し、マップの図形パレットをインポートする
     */
    public void importStylePalette() {
        File file = showOpenMapFileDialog();
        if ( file != null ) {
            try {
                // Each failure type gets its own message: read errors include the exception text,
                // incompatible shapes get a fixed message, and anything else shows the exception
                // dialog.
                importStylePalette( file );
            } catch (IOException e) {
                DialogUtils.showErrorMessageDialog( 
                        getJFrame(), "\u8aad\u307f\u8fbc\u307f\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002:" +
                        e.getMessage() );
            } catch (NoObjectShapeTypeException e) {
                DialogUtils.showErrorMessageDialog( 
                        getJFrame(), "\u4e92\u63db\u6027\u306e\u306a\u3044\u30b7\u30a7\u30a4\u30d7\u304c\u542b\u307e\u308c\u3066\u3044\u308b\u305f\u3081\u3001\u8aad\u307f\u8fbc\u3081\u307e\u305b\u3093");
            } catch (Exception e) {
                DialogUtils.showExceptionDialog( getJFrame(), e );
            }
        }
    }
    
    /**
     * マップの図形パレットをインポートする
     * 指定したマップ内の図形パレットをスタイルパレットにロードする。
     * @param file マップファイル
     * @throws IOException
     * @throws SAXException
     * @throws ParserConfigurationException
     * @throws NoObjectShapeTypeException 
     */
    @SuppressWarnings("unchecked")
    public void importStylePalette( File file ) 
        throws IOException, SAXException, ParserConfigurationException
    {
        // Unlike importMap, this reads the whole file on the calling thread before the transaction
        // starts.
        MapFileIO fileIO = new MapFileIO( getApplication().getEditorConfiguration() );
        MapModel importModel = fileIO.load( new FileResource(file) );
        MapModel model = getEditPanel().getModel();
        
        // All palette additions are part of one editor transaction, and the finally block ends it
        // even when an exception is thrown part way through.
        EditorTransaction tx = EditorTransaction.begin( model );
        try {
            ObjectShapePaletteEditModel nodePaletteEditModel = model.getNodeStylePaletteModel();
            ObjectShapePaletteEditModel relationPaletteEditModel = model.getRelationStylePaletteModel();

            // Shapes from the general style palette are sorted by the type of their map object:
            // node objects go to the node palette and relation objects to the relation palette,
            // while any other type is skipped.
            for ( ObjectShape<?> shape : importModel.getStylePaletteModel().getPalette().getObjectShapeList() ) {
                if ( shape.getMapObject() instanceof NodeObject ) {
                    // Each shape is added from a fresh copy of its map object, so the target
                    // palette shares no objects with the imported model.
                    nodePaletteEditModel.addObjectShape( MapObjectUtils.copy(shape.getMapObject(), false).getShape() );
                }
                else if ( shape.getMapObject() instanceof RelationObject ) {
                    relationPaletteEditModel.addObjectShape( MapObjectUtils.copy(shape.getMapObject(), false).getShape() );
                }
            }
            // The imported map's node and relation palettes are then appended in full, after the
            // shapes taken from its style palette.
            for ( ObjectShape<?> shape : importModel.getNodeStylePaletteModel().getPalette().getObjectShapeList() ) {
                nodePaletteEditModel.addObjectShape( MapObjectUtils.copy(shape.getMapObject(), false).getShape() );
            }
            for ( ObjectShape<?> shape : importModel.getRelationStylePaletteModel().getPalette().getObjectShapeList() ) {
                relationPaletteEditModel.addObjectShape( MapObjectUtils.copy(shape.getMapObject(), false).getShape() );
            }
        }
        finally {
            tx.endEdit();
        }
    }
    
    /*-------------------------------------------------------------------------
     * エクスポート
     *-----------------------------------------------------------------------*/
    /**
     * 選択されたオブジェクトをエクスポートする
     */
    public void export() {
        // Exports only the current selection; with nothing selected, a warning is shown and no
        // dialog opens.
        MapObject selectedObject = getEditPanel().getSelectedObject();
        if ( selectedObject == null ) {
            DialogUtils.showWarningMessageDialog( getJFrame(), "\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u304c\u9078\u629e\u3055\u308c\u3066\u3044\u307e\u305b\u3093" );
            // 何も選択されていない時は抜ける
            return;
        }

        List<MapObject> objectList;
        if ( selectedObject instanceof GroupObject ) {
            // A selected group exports its members, not the group object itself.
            objectList = ((GroupObject)selectedObject).getGroupList();
        }
        else {
            objectList = new ArrayList<MapObject>();
            objectList.add( selectedObject );
        }

        String ext = getApplication().getInkpod().getInkpodFileExtension();
        // The save dialog is limited to the Inkpod extension; a null name means the user cancelled
        // or declined to overwrite.
        String filename = showExportDialog( ext, new String[]{ext}, "Inkpod file" );
        if ( filename != null ) {
            export( new FileResource( new File(filename) ), objectList );
        }
    }

    /**
     * 指定したリストに格納されたオブジェクトをエクスポートする
     * @param resource 保存先ファイルのリソース
     * @param objectList オブジェクトリスト
     */
    public void export( Resource resource, List<? extends MapObject> objectList ) {
        export( resource, getEditPanel().getModel(), objectList );
    }

    /**
     * 指定したマップ、リストに格納されたオブジェクトをエクスポートする
     * @param resource 保存先ファイルのリソース
     * @param model マップモデル
     * @param objectList オブジェクトリスト
     */
    public void export( Resource resource, MapModel model, List<? extends MapObject> objectList ) {
        // Writes to a temporary file and then copies it over the target. If writing fails, the
        // target is left untouched, and any exception is reported in an error dialog.
        FileOutputStream fos = null;
        try {
            // 最初に一時ファイルに書き出す
            File tmpDir = null;
            // For a FileResource, the temporary file goes in the target's own directory. Otherwise
            // tmpDir stays null and createTempFile uses the system temporary directory.
            if ( resource instanceof FileResource ) {
                tmpDir = ((FileResource)resource).getFile().getParentFile();
            }

            File tmpFile = File.createTempFile("inkpod", "-saving.tmp", tmpDir);
            // deleteOnExit is a fallback for the paths where the explicit delete below is never
            // reached, such as an exception during writing or copying.
            tmpFile.deleteOnExit();

            fos = new FileOutputStream(tmpFile);
            export( fos, model, objectList );

            // 出力したファイルを元のファイルに上書きコピーする
            FileUtils.copyFile(tmpFile, resource);
            
            // テンポラリファイルを消す
            tmpFile.delete();
        }
        catch ( Exception ioe ) {
            DialogUtils.showErrorMessageDialog( getJFrame(),
                    "\u30a8\u30af\u30b9\u30dd\u30fc\u30c8\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002:" + ioe.getMessage() );
        }
        finally {
            if ( fos != null ) {
                try {
                    fos.close();
                } catch ( IOException e ) { }
            }
        }
    }
    
    /**
     * オブジェクトリストをストリームに書き出す
     * @throws IOException 
     */
    public void export(OutputStream os, MapModel model, List<? extends MapObject> objectList) throws IOException {
        // 一時的にモデルを作る
        MapModel copiedModel = new MapModel();
        // A new model takes its settings from the source through copyFromModel, and its objects
        // are replaced by copies, so the exported file contains only the listed objects and the
        // source map is not changed.
        copiedModel.copyFromModel(model);

        // オブジェクトリストをコピーして設定する
        copiedModel.setObjectList(MapObjectUtils.copy(objectList));

        // ファイルに出力
        MapFileIO fileIO = new MapFileIO( getApplication().getEditorConfiguration() );
        fileIO.save( os, copiedModel) ;
    }
    
    /**
     * エクスポートするダイアログを出す
     * 入力したファイルが存在するとき、上書きするかどうか問う
     * 
     * @param ext デフォルト拡張子
     * @param exts 拡張子
     * @param description ファイルの説明
     * @return 保存するファイル名
     */
    public String showExportDialog( String ext, String[] exts, String description ) {
        // The starting directory is the parent of the map's file when the map is stored in a
        // FileResource; otherwise it is the "currentDirectory" setting.
        JFileChooser chooser = new JFileChooser();
        
        MapModel model = getEditPanel().getModel();
        
        String currentDirectory = null;
        Resource resource = model.getPersistenceResource();
        
        if ( resource instanceof FileResource ) {
            currentDirectory = resource.getFile().getParent();
        }
        
        File dir;
        if ( currentDirectory == null ) {
            dir = new File( getSettings().getStringValue("currentDirectory") );
        }
        else {
            dir = new File( currentDirectory );
            chooser.setCurrentDirectory( dir );
        }
        
        chooser.setCurrentDirectory( dir );
        
        ExtensionFileFilter filter = new ExtensionFileFilter();
        for ( int i = 0; i < exts.length; i++ ) {
            filter.addExtension( exts[i] );
        }
        filter.setDescription( description );
        chooser.setFileFilter( filter );
        
        int writeflag = JOptionPane.YES_OPTION;
        
        if ( chooser.showSaveDialog(getJFrame()) == JFileChooser.APPROVE_OPTION ){
            File file = chooser.getSelectedFile();
            if (file == null) return null;
            
            String filename = file.getAbsolutePath();
            
            // This check is case-sensitive, unlike the one in saveAs: with extension "zmp",
            // "map.ZMP" becomes "map.ZMP.zmp". With several extensions, a name matching any of
            // them keeps its name.
            boolean hasExt = false;
            for ( int i = 0; i < exts.length; i++ ) {
                if ( filename.endsWith( "." + exts[i] ) ) {
                    hasExt = true;
                }
            }
            
            // A missing extension is filled in with the default ext, not with the first entry of
            // exts.
            if ( !hasExt ) {
                filename = filename.concat( "."+ ext );
            }
            
            File existsFile = new File( filename );
            if ( !existsFile.exists() ) {
                writeflag = JOptionPane.OK_OPTION;
            }
            else {
                writeflag = showFileExistsDialog( getJFrame() );
            }
            
            // Any answer other than Yes (OK_OPTION has the same value) returns null, so the caller
            // writes nothing.
            if ( writeflag != JOptionPane.OK_OPTION )  {
                return null;
            }
            
            return filename;
        }
        
        return null;
    }
    
    /*-------------------------------------------------------------------------
     * タブ用　ファイル入出力
     *-----------------------------------------------------------------------*/
    /**
     * 新規タブを作成してマップモデルを取得する
     * @return マップモデル
     */
    public MapModel createTab() {
        // Creates an empty tab through the tab manager and returns its model.
        MapEditorTab tab = getTabManager().createTab();
        return tab.getMapModel();
    }
    
    /**
     * 特定のタイプのモデルを使用するファクトリを使ってタブを追加する
     * @param modelFactory モデルを作成するファクトリ
     * @return マップモデル
     */
    public MapModel createTab(MapEditModelFactory modelFactory) {
        MapEditorTab tab = getTabManager().createTab(modelFactory);
        // The factory-based tab manager may give no tab, and then null is returned instead of a
        // model.
        if (tab == null) return null;
        return tab.getMapModel();
    }

    /**
     * ファイルを開く
     * @return マップモデル
     */
    protected MapModel createNewFileTab( Resource resource ) {
        // Creates the tab through the tab manager's resource overload and returns its model; no
        // loading worker is posted here.
        MapEditorTab tab = getTabManager().createTab(resource);
        return tab.getMapModel();
    }

    /**
     * ファイルを開いて、モデルを生成してタブに追加する
     * @param filename ファイル名
     * @param observer コンプリーションハンドラ
     */
    public void createTab( String filename, TaskObserver<MapModel> observer ) {
        createTab( new FileResource( new File(filename) ), observer );
    }
    
    /**
     * ファイルを開いて、モデルを生成してタブに追加する
     * @param resource 読み込み元
     * @param observer コンプリーションハンドラ
     */
    public void createTab( Resource resource, TaskObserver<MapModel> observer ) {
        // Always asks for a new tab, but loadImpl still selects an existing tab for the same
        // resource instead of opening it twice.
        loadImpl( resource, true, observer );
    }
    
    /**
     * タブ作成後すぐ呼ばれる
     */
    protected void tabCreated( MapEditorTab tab ) {
        
    }
    
    /**
     * 指定したモデルのタブを閉じる
     */
    public void closeTab( MapModel mapModel ) {
        // Goes through the same close-button path as a click by the user.
        getTabManager().clickCloseButton(mapModel);
    }
    
    /**
     * 使用するモデルが同じタブを選択状態にする
     * @param model 選択するモデル
     * @return true:選択された
     */
    public boolean selectTab( MapModel model ) {
        // Returns false when no tab uses this model, and the selection is then left unchanged.
        MapEditorTab tab = getTabManager().getTab( model );
        if ( tab != null ) {
            getTabManager().selectTab(tab);
            return true;
        }
        return false;
    }
    
    /**
     * ファイル名からタブを選択する
     * @param filename ファイル名
     * @return true:選択された
     */
    public boolean selectTab( String filename ) {
        MapEditorTab tab = getTabManager().getTab( filename );
        if ( tab != null ) {
            getTabManager().selectTab(tab);
            return true;
        }
        return false;
    }
    
    /**
     * リソース参照からタブを選択する
     * @param resource リソース参照
     * @return true:選択された
     */
    public boolean selectTab( Resource resource ) {
        // loadImpl uses this check to avoid opening the same resource twice.
        MapEditorTab tab = getTabManager().getTab( resource );
        if ( tab != null ) {
            getTabManager().selectTab(tab);
            return true;
        }
        return false;
    }
    
    /**
     * オブジェクトに紐づいているファイルを開く
     */
    public void openFileObject( NodeObject object ) {
        // Returns without a message when the object has no linked file or when its map has no
        // persistence resource, because the object's relative path is resolved against the map's
        // own location.
        if ( object == null || ! object.hasFile() )  return;

        MapModel model = object.getModel();
        Resource resource = model.getPersistenceResource();
        if ( resource == null )  return;
        
        // オブジェクトに登録されている相対パスから、可能ならリソースを新しく作り直す
        Resource fileResource = resource.getResource( object.getFile() );
        // Only file resources are handled here; any other kind of resolved resource is ignored
        // without a message.
        if ( fileResource instanceof FileResource ) {
            String ext = getApplication().getInkpod().getInkpodFileExtension();
                
            File file = fileResource.getFile();
            try {
                // A file with the Inkpod extension, in any case, opens in a new tab of this
                // window; any other file goes to DesktopUtil.open.
                if ( file.getName().toLowerCase().endsWith( "." + ext) ) {
                    createTab(file.getPath(), null);
                }
                else {
                    desktopUtil.open( file );
                }
            } catch (IllegalArgumentException e) {
                DialogUtils.showExceptionDialog( getJFrame(), e );
            } catch (IllegalAccessException e) {
                DialogUtils.showExceptionDialog( getJFrame(), e );
            } catch (InvocationTargetException e) {
                DialogUtils.showExceptionDialog( getJFrame(), e );
            } catch (IOException e) {
                DialogUtils.showExceptionDialog( getJFrame(), e );
            }
        }
    }
    
    /*-------------------------------------------------------------------------
     * エディタ起動、終了
     *-----------------------------------------------------------------------*/
    /**
     * エディタを起動してマップを開く
     * @param filename ファイル名
     * @return マップを開いたエディタインターフェース
     */
    public InkpodFrame openEditor( final String filename ) {
        // May return a different frame from this one: openFile uses the application's first
        // window, or creates a window when none is open.
        return openFile( getApplication(), filename );
    }
    
    /**
     * ファイルを開く
     * ウィンドウがない場合は新規に作成して開き、
     * ある場合は最初のウィンドウのタブリスト上に開く。
     * @param app アプリケーション
     * @param filename ファイル名
     * @return ファイルを開いたウィンドウ
     */
    protected InkpodFrame openFile( InkpodEditor app, final String filename ) {
            // With no windows open, a new window is created and the file opens after the window
            // has opened. Otherwise the file opens in a new tab of the first listed window.
            // Returns null when createWindow gives no frame.
            final Resource resource = new FileResource( new File( filename ) );

            InkpodFrame frame = null;
            if ( app.getWindowCount() == 0 ) {
                frame = app.createWindow();
                if ( frame != null ) {
                    final InkpodFrame f = frame;
                    
                    frame.postWindowOpenedTask(new Runnable() {
                        @Override
                        public void run() {
                            MapEditorTabManager tabList = f.getTabManager();
                            MapEditorTab[] tabs = tabList.getTabs();

                            // If the first tab holds a saved map, the file gets a new tab; if the
                            // first tab is unsaved or there are no tabs, load tries to put the
                            // file in the current tab.
                            if ( tabs.length != 0 && tabs[0].getMapModel().getPersistenceResource() != null) {
                                f.createTab( resource, null );
                            } else {
                                f.load( resource, null );
                            }
                        }
                    });
                    
                    frame.getJFrame().setVisible( true );
                    frame.getJFrame().transferFocus();
                }
            }
            else {
                // Uses the first registered window, not necessarily this one or the window with
                // focus.
                frame = app.getWindowList().get(0);
                if ( frame != null ) {
                    frame.createTab( resource, null );
                    frame.getJFrame().transferFocus();
                }
            }
            return frame;
    }
    
    /**
     * 新規に編集ウィンドウを開く
     * @param filename ファイルを開く
     * @return 編集ウィンドウ
     */
    public InkpodFrame createFrame( final String filename ) {
        // Always opens a separate window, unlike openFile; returns null when the application
        // creates no window, and it does not transfer focus.
        final InkpodFrame frame = getApplication().createWindow();
        
        if ( frame == null ) {
            return null;
        }

        frame.postWindowOpenedTask(new Runnable() {
            @Override
            public void run() {
                frame.load( filename, null );
            }
        });

        frame.getJFrame().setVisible( true );
        
        return frame;
    }
    
    /*-------------------------------------------------------------------------
     * 内部リソース
     *-----------------------------------------------------------------------*/
    /**
     * 埋め込みリソースを読み込む
     * @param resources リソースリスト
     * @param observer コンプリーションハンドラ
     */
    public boolean loadEmbeddedResources( Collection<EmbeddedResource> resources,
            TaskObserver<Collection<EmbeddedResource>> observer ) 
    {
        // Returns the edit panel's result.
        return getEditPanel().loadEmbeddedResource( resources, observer );
    }
    
    public InkpodSettings getSettings() {
        return getApplication().getSettings();
    }
    
    public ImageExporterFactory getImageExporterFactory() {
        return this.imageExporterFactory;
    }
    
    /*-------------------------------------------------------------------------
     * ダイアログ
     *-----------------------------------------------------------------------*/
    /**
     * ファイルを開くダイアログを出す
     * @param exts 拡張子
     * @param description ファイルの説明
     * @return 選択されたファイル。キャンセルした場合はnull
     */
    public File showOpenFileDialog( String[] exts, String description ) {
        // The dialog starts in the same default directory as the other open dialogs.
        return DialogUtils.showOpenFileDialog(
                getJFrame(), getDefaultDirectory(), exts, description );
    }
    
    /**
     * ファイルを開くダイアログを出す
     * 
     * @param fileFilters ファイルフィルター
     * @param defaultFilter デフォルトのファイルフィルター
     * @param acceptAllFileFilter 全ファイルフィルターを使用可能にするかどうか
     * @return 選択されたファイル。キャンセルした場合はnull
     */
    public File showOpenFileDialog( FileFilter[] fileFilters, 
                                        FileFilter defaultFilter,
                                        boolean acceptAllFileFilter) 
    {
        return DialogUtils.showOpenFileDialog( 
                getJFrame(), getDefaultDirectory(),
                fileFilters, defaultFilter, acceptAllFileFilter );
    }
    
    /**
     * ファイルを開くダイアログを出す
     * 
     * @param fileFilters ファイルフィルター
     * @param defaultFilter デフォルトのファイルフィルター
     * @param acceptAllFileFilter 全ファイルフィルターを使用可能にするかどうか
     * @return 選択されたファイル。キャンセルした場合はnull
     */
    public File[] showOpenMultiFileDialog( FileFilter[] fileFilters, 
                                        FileFilter defaultFilter,
                                        boolean acceptAllFileFilter ) 
    {
        // Returns the array from DialogUtils, and this form does not pass a multiSelection value.
        return DialogUtils.showOpenMultiFileDialog( 
                getJFrame(), getDefaultDirectory(),
                fileFilters, defaultFilter, acceptAllFileFilter );
    }
    
    /**
     * ファイルを開くダイアログを出す(複数ファイルを選択可)
     * 
     * @param fileFilters ファイルフィルター
     * @param defaultFilter デフォルトのファイルフィルター
     * @param acceptAllFileFilter 全ファイルフィルターを使用可能にするかどうか
     * @param multiSelection 複数ファイルを選択可能にする
     * @return 選択されたファイル。キャンセルした場合はnull
     */
    public File[] showOpenMultiFileDialog( FileFilter[] fileFilters, 
                                        FileFilter defaultFilter,
                                        boolean acceptAllFileFilter,
                                        boolean multiSelection) 
    {
        // Same as the overload above, but also passes the multiSelection flag to DialogUtils.
        return DialogUtils.showOpenMultiFileDialog( 
                getJFrame(), getDefaultDirectory(),
                fileFilters, defaultFilter, acceptAllFileFilter, multiSelection );
    }
}
