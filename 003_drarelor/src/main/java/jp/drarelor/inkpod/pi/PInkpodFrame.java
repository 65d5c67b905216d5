package jp.drarelor.inkpod.pi;

import java.awt.geom.Point2D;

import javax.swing.JFrame;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.event.TabListener;
import jp.drarelor.inkpod.pi.event.TabSelectionListener;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.plugin.PluginInterfaceMethod;

/**
 * InkpodFrame の公開インターフェース.
 */
public interface PInkpodFrame {

    /**
     * TabListener を登録する.
     */
    public void addTabListener(TabListener listener);


    /**
     * TabListener の登録を解除する.
     */
    public void removeTabListener(TabListener listener);


    /**
     * TabSelectionListener を登録する.
     */
    public void addTabSelectionListener(TabSelectionListener listener);


    /**
     * TabSelectionListener の登録を解除する.
     */
    public void removeTabSelectionListener(TabSelectionListener listener);

    
    /**
     * インターフェースの実体となる InkpodFrame を返す.
     */
    public JFrame getJFrame();


    /**
     * InkpodFrame コンポーネントを再描画する.
     */
    public void repaint();
    
    
    /**
     * このフレームが管理している PMapModel モデルの一覧を返す.
     */
    public PMapModel[] getModels();
    
    
    /**
     * 指定した名前のタブのマップモデルを返す.
     */
    public PMapModel getModel(String name);
    
    
    /**
     * 現在アクティブなタブのマップモデルを返す.
     */
    public PMapModel getModel();


    /**
     * 既存タブのモデルを差し替える.
     */
    public void setModel(PMapModel model);


    /**
     * 新規マップモデルのタブを生成する.
     */
    public PMapModel newTab();


    /**
     * 新規マップモデルのタブを生成し、生成後 name に名前をセットする.
     */
    public void newTab(String name);


    /**
     * 新規マップモデルのタブを生成する.
     */
    public void newTab(String name, TaskObserver<PMapModel> observer);

    
    /**
     * 新規レイヤーに Inkpod マップを開く.
     */
    public boolean load();
    
    
    /**
     * 新規レイヤーに Inkpod マップを開く.
     * @return 実行された場合は true を,
     *         ユーザーキャンセル等で実行されなかった場合は false.
     */
    public boolean load(TaskObserver<PMapModel> observer);

    
    /**
     * パスを指定し, 新規レイヤーに Inkpod マップを開く.
     */
    public boolean load(String path);
    
    
    /**
     * パスを指定し, 新規レイヤーに Inkpod マップを開く.
     * @return 実行された場合は true を,
     *         ユーザーキャンセル等で実行されなかった場合は false.
     */
    public boolean load(String path, TaskObserver<PMapModel> observer);


    /**
     * レイヤー保存先を指定しないで現在アクティブなレイヤーを保存する.
     * @return true: 正常終了 / false: キャンセルした場合
     */
    public boolean save();
    
    
    /**
     * レイヤー保存先を指定しないで現在アクティブなレイヤーを保存する.
     * @param observer 保存終了時の実行オブジェクト
     * @return true: 正常終了 / false: ユーザーキャンセル等で実行されなかった場合
     */
    public boolean save(TaskObserver<PMapModel> observer);


    /**
     * レイヤー保存先を指定して現在アクティブなレイヤーを保存する.
     * @return true: 正常終了 / false: キャンセルした場合
     */
    public boolean saveAs();


    /**
     * レイヤー保存先を指定して現在アクティブなレイヤーを保存する.
     * @param observer 保存終了時の実行オブジェクト
     * @return true: 正常終了 / false: ユーザーキャンセル等で実行されなかった場合
     */
    public boolean saveAs(TaskObserver<PMapModel> observer);


    /**
     * ファイルパスを指定して現在アクティブな層を保存する.
     * @return true: 正常終了 / false: キャンセルした場合
     */
    public boolean saveAs(String path);


    /**
     * ファイルパスを指定して現在アクティブな層を保存する.
     * @param observer 保存終了時の実行オブジェクト
     * @return true: 正常終了 / false: ユーザーキャンセル等で実行されなかった場合
     */
    public boolean saveAs(String path, TaskObserver<PMapModel> observer);
    
    
    /**
     * リソースをロードする.<br>
     * @param resource ロード実行するリソース
     * @param observer 実行終了時の処理を受け取る TaskObserver
     * @return true: 正常終了 / false: ユーザーキャンセル等で実行されなかった場合
     */
    @PluginInterfaceMethod
    public boolean loadResource(EmbeddedResource resource, TaskObserver<EmbeddedResource> observer);
    
    
    /**
     * 指定された複数のリソースをロードする.
     * @param resources ロード実行するリソースの配列
     * @param observer 実行終了時の処理を受け取る TaskObserver
     * @return true: 正常終了 / false: ユーザーキャンセル等で実行されなかった場合
     */
    @PluginInterfaceMethod
    public boolean loadResources(EmbeddedResource[] resources, TaskObserver<EmbeddedResource[]> observer);


    /**
     * Task を実行し, 処理終了後そのことを TaskObserver に通知する.
     */
    public <T extends Task> void executeTask(T task, TaskObserver<T> observer);


    /**
     * 指定の PMapModel を持つタブへ切り替え選択する.
     */
    public void selectTab(PMapModel model);


    /**
     * 指定の PMapModel を持つタブを閉じる.
     */
    public void closeTab(PMapModel model);

    
    /**
     * このフレームを閉じる.
     */
    public void close();


    /**
     * 最後にクリックしたコンテキストメニューのマップ上の位置を返す.
     */
    public MapPoint getContextMenuClickPoint();


    /**
     * 最後にクリックしたコンテキストメニューの表示位置を返す.
     */
    public Point2D getContextMenuLocation();


    /**
     * 情報ダイアログを表示する.
     */
    public void showInfo(String message);
    
    
    /**
     * アラートダイアログを表示する.
     */
    public void alert(String message);
    
    
    /**
     * アラートダイアログを表示する.
     */
    public void alert(String message, Throwable t);

}
