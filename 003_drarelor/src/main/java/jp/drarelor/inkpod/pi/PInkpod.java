package jp.drarelor.inkpod.pi;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.List;

import jp.drarelor.inkpod.pi.event.FrameListener;
import jp.drarelor.inkpod.pi.event.LoadMapModelListener;
import jp.drarelor.inkpod.pi.event.MessageListener;
import jp.drarelor.inkpod.pi.event.ReloadPluginListener;
import jp.drarelor.inkpod.pi.export.PMapImageCreator;
import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PMapObjectUtils;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShapePrototypeList;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRendererFilterFactory;
import jp.drarelor.inkpod.plugin.PluginInterfaceMethod;

import org.xml.sax.SAXException;

/**
 * InkpodEditor の公開インターフェースとなる.
 */
public interface PInkpod {
    
    /**
     * PInkpodUI を取得する.
     */
    public PInkpodUI getUi();
    
    /**
     * LoadMapModelListener を登録する.
     */
    public void addLoadMapModelListener(LoadMapModelListener listener);
    
    
    /**
     * LoadMapModelListener の登録を解除する.
     */
    public void removeLoadMapModelListener(LoadMapModelListener listener);
    
    
    /**
     * FrameListener を登録する.
     */
    public void addFrameListener(FrameListener listener);
    
    
    /**
     * FrameListener の登録を解除する.
     */
    public void removeFrameListener(FrameListener listener);
    
    
    /**
     * ReloadPluginListener を登録する.
     */
    public void addReloadPluginListener(ReloadPluginListener listener);
    
    
    /**
     * ReloadPluginListener の登録を解除する.
     */
    public void removeReloadPluginListener(ReloadPluginListener listener);
    
    
    /**
     * MessageListener を登録する.
     */
    public void addMessageListener(MessageListener listener);
    
    
    /**
     * MessageListener の登録を解除する.
     */
    public void removeMessageListener(MessageListener listener);
    
    
    /**
     * ModelValidator を追加する.
     */
    @PluginInterfaceMethod
    public void addModelValidator(ModelValidator validator);
    
    
    /**
     * ModelValidator を削除する.
     */
    @PluginInterfaceMethod
    public void removeModelValidator(ModelValidator validator);
    
    
    /**
     * 登録されている ModelValidator をすべて取得する.
     */
    public ModelValidator[] getModelValidators();
    
    
    /**
     * 名前を指定して ModelValidator を取得する.
     */
    public ModelValidator getModelValidtor(String name);
    
    
    /**
     * すべての InkpodEditor フレームを取得する.
     */
    public PInkpodFrame[] getFrames();
    
    
    /**
     * InkpodEditor フレームに情報メッセージを表示する.
     */
    public void showInfo(String message);
    
    
    /**
     * InkpodEditor フレームにアラートを表示する.
     */
    public void alert(String message);
    
    
    /**
     * InkpodEditor フレームを親とするアラートダイアログを表示する.
     */
    public void alert(String message, Throwable t);
    
    
    /**
     * 情報ダイアログを表示する.
     */
    public void showInfo(Component parent, String message);
    
    
    /**
     * アラートダイアログを表示する.
     */
    public void alert(Component parent, String message);
    
    
    /**
     * アラートダイアログを表示する.
     */
    public void alert(Component parent, String message, Throwable t);
    
    
    /**
     * すべての InkpodEditor フレームのアクション状態を更新する.
     */
    public void updateActionStatus();
    
    
    /**
     * PObjectShapeTypeTable を取得する.<br/>
     */
    public PObjectShapeTypeTable getObjectShapeTypeTable();
    
    
    /**
     * PNodeObjectShapePrototypeList を取得する.<br/>
     */
    public PNodeObjectShapePrototypeList getNodeObjectShapePrototypeList();
    
    
    /**
     * PMapObjectUtils を取得する.<br/>
     */
    public PMapObjectUtils getObjectUtils();
    
    
    /**
     * PSettings を取得する
     */
    public PSettings getSettings();
    
    
    /**
     * http プロキシの設定を表す HttpProxyConfig を取得する.
     */
    public HttpProxyConfig getHttpProxyConfig();
    
    
    /**
     * 指定されたパスのマップを読込み, PMapModel モデルを返す.<br/>
     * @param path マップファイルのパス
     */
    public PMapModel loadMapFile(String path) throws IOException, SAXException;
    
    
    /**
     * 新規の PMapModel を生成する.<br/>
     */
    public PMapModel newMapModel();
    
    
    /**
     * 指定タイプの新規な PObjectShape を生成する.
     */
    @PluginInterfaceMethod
    public <T extends PObjectShape> T newShape(Class<? extends T> shapeClass, IObjectShapeType type);
    
    
    /**
     * 指定された Runnable を EDT 上で実行する.
     */
    @PluginInterfaceMethod
    public void invokeLater(Runnable runnable);
    

    /**
     * 指定された Runnable を EDT 上で実行する.
     * EDT 上の実行を待ち合わす.
     */
    @PluginInterfaceMethod
    public void invokeAndWait(Runnable runnable) 
            throws InterruptedException, InvocationTargetException;
    
    
    /**
     * エクスポート用の PMapImageCreator を生成する.<br/>
     */
    public PMapImageCreator newMapImageCreator(PMapModel model);
    
    /**
     * 指定したマップオブジェクトを画像化するための PMapImageCreator を生成する.<br/>
     */
    public PMapImageCreator newMapImageCreator(PMapModel model, PMapObject[] objects);
    
    /**
     * エクスポート用の ShapeRendererFilterFactory を追加する.
     */
    @PluginInterfaceMethod
    public void addExportRendererFilterFactory(ShapeRendererFilterFactory factory);
    
    
    /**
     * エクスポート用の ShapeRendererFilterFactory の登録を解除する.
     */
    @PluginInterfaceMethod
    public void removeExportRendererFilterFactory(ShapeRendererFilterFactory factory);
    
    
    /**
     * 指定された ID のインストールされているプラグインを取得する.
     */
    public PPlugin<?> findPlugin(String id);
    
    
    /**
     * 指定された ID のインストールされているすべてのプラグインを取得する.
     */
    public List<PPlugin<?>> findPlugins(String id);
    
        
    /**
     * アプリケーションのストレージディレクトリを返す.<br/>
     */
    @PluginInterfaceMethod
    public File getAppStorageDir();
    
    
    /**
     * アプリケーションインストールルートに関連づけられたリソースファイルへのファイルオブジェクトを返す.<br/>
     */
    @PluginInterfaceMethod
    public File getResourceAsFile(String uri);


    /**
     * アプリケーションインストールルートに関連づけられたリソースファイルへの URL オブジェクトを返す.<br/>
     */
    @PluginInterfaceMethod
    public URL getResource(String uri);


    /**
     * 指定されたリソースを読み込むための InputStream を返す.
     */
    @PluginInterfaceMethod
    public InputStream getResourceAsStream(String name);

}
