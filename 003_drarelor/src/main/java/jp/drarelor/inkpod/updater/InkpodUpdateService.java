/*
 * Inkpod's update service turns installed packages into status objects, exposes the main update
 * site and a user-editable list of optional sites, and hands package removal and disabling to the
 * apps manager. The optional sites are stored in the settings under the key "update.site" as an
 * OptionalUpdateSiteDescriptor array. Adding or removing a site reads that array, copies it into a
 * list, changes the list, writes a new array back and then fires the inherited notify methods. The
 * inner classes give fixed answers for the main site and main package, and live answers for app
 * packages.
 */
package jp.drarelor.inkpod.updater;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.Inkpod;
import jp.drarelor.inkpod.InkpodAppsManager;
import jp.drarelor.inkpod.InkpodSettings;
import jp.drarelor.inkpod.OptionalUpdateSiteDescriptor;
import jp.drarelor.updater.AbstractUpdateService;
import jp.drarelor.updater.PackageProperties;
import jp.drarelor.updater.PackageStatus;
import jp.drarelor.updater.UpdateServiceConfig;
import jp.drarelor.updater.site.UpdateSiteDescriptor;

/**
 * Inkpod用アップデートサービス．
 */
public class InkpodUpdateService extends AbstractUpdateService {

    /**
     * Holds the optional update site array under "update.site"; every site method reads it fresh
     * instead of caching it.
     */
    private InkpodSettings settings;
    /**
     * Takes uninstall and disable requests, and answers AppPackageStatus.isDisabled queries.
     */
    private InkpodAppsManager inkpodAppsManager;

    /**
     * コンストラクタ．
     *
     * @param inkpodAppsManager  アプリケーションマネージャ
     * @param settings           設定ファイル
     */
    public InkpodUpdateService(InkpodAppsManager inkpodAppsManager, InkpodSettings settings) {
        this.settings = settings;
        this.inkpodAppsManager = inkpodAppsManager;
    }

    /**
     * パッケージステータスの作成．
     *
     * @param packageProperties  インストールされたパッケージのプロパティ
     * @return 作成したパッケージステータス
     */
    protected PackageStatus createPackageStatus(PackageProperties packageProperties) {
        // The main-package test comes first, so an ID the config reports as both main and core
        // gets a MainPackageStatus. Core packages return null to keep them out of the list, so
        // callers must handle a null status.
        if (UpdateServiceConfig.getInstance().isMainPackage(packageProperties.getPackageID())) {
            return new MainPackageStatus(packageProperties);
        }
        else if (UpdateServiceConfig.getInstance().isCorePacakge(packageProperties.getPackageID())) {
            //coreパッケージは一覧に出さない
            return null;
        }
        else {
            return new AppPackageStatus(packageProperties);
        }
    }

    /**
     * メインアップデートサイトの説明を取得する．
     *
     * @return アップデートサイトの説明
     */
    public UpdateSiteDescriptor getMainUpdateSiteDescriptor() {
        URL mainUpdateSiteURL = UpdateServiceConfig.getInstance().getMainUpdateSiteURL();
        // A new descriptor is built on each call, so its disabled flag reflects the profile at
        // call time.
        return new MainUpdateSiteDescriptor(mainUpdateSiteURL, Inkpod.getProfile().isUpdateSiteDisabled());
    }

    /**
     * サブアップデートサイトの一覧を取得する．
     *
     * @return アップデートサイトの配列
     */
    public UpdateSiteDescriptor[] getSubUpdateSiteDescriptors() {
        // Returns whatever object settings holds under "update.site"; the cast throws
        // ClassCastException if it is of another type.
        return (OptionalUpdateSiteDescriptor[]) settings.getObject("update.site");
    }

    /**
     * サイトを追加する．
     *
     * @param url サイトのURL
     * @throws IOException サイト追加時にエラーが発生した時
     */
    public void addUpdateSite(URL url) throws IOException {
        // 現在の設定の取得
        OptionalUpdateSiteDescriptor[] siteDescriptors = (OptionalUpdateSiteDescriptor[]) settings.getObject("update.site");
        List<OptionalUpdateSiteDescriptor> newSiteDescriptorList = new ArrayList<OptionalUpdateSiteDescriptor>();
        // The array is copied into an ArrayList because the list from Arrays.asList alone has a
        // fixed size and add would throw. No check is made for an existing entry with the same
        // URL, so adding a URL twice stores it twice.
        newSiteDescriptorList.addAll(Arrays.asList(siteDescriptors));

        // 追加
        newSiteDescriptorList.add(new OptionalUpdateSiteDescriptor(url));

        // 設定
        settings.putObject("update.site", newSiteDescriptorList.toArray(new OptionalUpdateSiteDescriptor[newSiteDescriptorList.size()]));

        // イベント通知
        notifyUpdateSiteAdded(url);
    }

    /**
     * サイトを削除する．
     *
     * @param url サイトのURL
     * @throws IOException サイト削除時にエラーが発生した時
     */
    public void removeUpdateSite(URL url) throws IOException {
        // 消すアイテムを取得
        OptionalUpdateSiteDescriptor removeItem = getOptionalUpdateSiteDescriptor(url);
        // The entry is looked up by URL first; an unknown URL returns before any settings write or
        // notification.
        if (removeItem == null) {
            // 消すものがないので何もしない
            return;
        }

        // 現在の設定の取得
        OptionalUpdateSiteDescriptor[] siteDescriptors = (OptionalUpdateSiteDescriptor[]) settings.getObject("update.site");
        List<OptionalUpdateSiteDescriptor> newSiteDescriptorList = new ArrayList<OptionalUpdateSiteDescriptor>();
        // List.remove drops only the first element equal to the descriptor that was found.
        newSiteDescriptorList.addAll(Arrays.asList(siteDescriptors));

        // 削除
        newSiteDescriptorList.remove(removeItem);

        // 設定
        settings.putObject("update.site", newSiteDescriptorList.toArray(new OptionalUpdateSiteDescriptor[newSiteDescriptorList.size()]));

        // イベント通知
        notifyUpdateSiteRemoved(url);
    }

    /**
     * アップデート設定サイトへの参照を無効化する．
     *
     * @param url       サイトのURL
     * @param disabled  無効化ならtrue， 通常ならばfalseを指定する
     * @throws IOException サイトの設定を行うのにエラーが発生した場合
     */
    public void setUpdateSiteDisabled(URL url, boolean disabled) throws IOException {
        // An unknown URL is ignored and no notification is sent.
        OptionalUpdateSiteDescriptor d = getOptionalUpdateSiteDescriptor(url);
        if (d == null) {
            return;
        }

        // Changes the found descriptor object in place. Unlike add and remove, no new array is
        // written back with putObject before the change notification.
        d.setDisabled(disabled);
        notifyUpdateSiteChanged(url);
    }

    /**
     * 指定されたURLのアップデートサイト記述を取得する．
     *
     * @param url サイトのURL
     * @return サイト記述，指定したURLのサイトが無ければnull
     */
    protected OptionalUpdateSiteDescriptor getOptionalUpdateSiteDescriptor(URL url) {
        OptionalUpdateSiteDescriptor[] siteDescriptors = (OptionalUpdateSiteDescriptor[]) settings.getObject("update.site");
        OptionalUpdateSiteDescriptor foundItem = null;
        // Linear scan that stops at the first URL.equals match. URL.equals may resolve host names,
        // so this comparison can involve a network lookup.
        for (OptionalUpdateSiteDescriptor d : siteDescriptors) {
            if (d.getURL().equals(url)) {
                foundItem = d;
                break;
            }
        }
        return foundItem;
    }

    /**
     * パッケージを削除する．
     *
     * @param id                    パッケージID
     * @param shouldResetSettings   設定もリセット(削除)するかどうかを指定する
     * @throws IOException          パッケージ変更時にエラーが発生した場合
     */
    public void removePackage(String id, boolean shouldResetSettings) throws IOException {
        // Plain delegation; shouldResetSettings is passed on unchanged to the apps manager.
        inkpodAppsManager.uninstallPackage(id, shouldResetSettings);
    }

    /**
     * パッケージの無効/有効の設定を行う．
     *
     * @param id        パッケージID
     * @param disabled  無効化ならtrue， 通常ならばfalseを指定する
     * @throws IOException パッケージの無効/有効の設定時にエラーが発生した場合
     */
    public void setPackageDisabled(String id, boolean disabled) throws IOException {
        // The state set here is what AppPackageStatus.isDisabled later reads back from the same
        // apps manager.
        inkpodAppsManager.setDisabled(id, disabled);
    }


    /**
     * メインアップデートサイトの説明を表すインナークラス．
     */
    private class MainUpdateSiteDescriptor implements UpdateSiteDescriptor {

        /**
         * Both fields are fixed at construction and never change afterwards.
         */
        private URL url;
        private boolean disabled;

        /**
         * コンストラクタ．
         *
         * @param url  メインアップデートサイトのURL
         * @param disabled  メインアップデートサイトが無効ならtrue, そうで無ければfalseを指定する
         */
        public MainUpdateSiteDescriptor(URL url, boolean disabled) {
            this.url = url;
            this.disabled = disabled;
        }

        /**
         * アップデートサイトのURLを取得する．
         *
         * @return アップデートサイトのURL
         */
        public URL getURL() {
            return url;
        }

        /**
         * サイトを削除できるかどうかを返す．
         *
         * @return 削除できるサイトならばtrue, できなければfalseを返す．
         */
        public boolean isRemovable() {
            // The main site can never be removed through its descriptor, and canDisable below is
            // also always false, whatever the disabled flag says.
            return false;
        }

        /**
         * サイトが無効状態かどうかを判定する．
         *
         * @return サイトが無効ならtrue, サイトが有効ならfalse
         */
        public boolean isDisabled() {
            return disabled;
        }

        /**
         * 無効化できるサイトかどうかを返す．
         *
         * @return 無効化できるサイトならtrue, できなければfalseを返す．
         */
        public boolean canDisable() {
            return false;
        }
    }

    /**
     * メインパッケージのステータス．
     */
    private class MainPackageStatus extends AbstractUpdateService.AbstractPackageStatus {

        /**
         * コンストラクタ．
         *
         * @param properties パッケージのプロパティ
         */
        public MainPackageStatus(PackageProperties properties) {
            super(properties);
        }

        /**
         * パッケージの無効/有効を取得する
         *
         * @return 無効の場合はtrue, 通常の場合はfalse
         */
        public boolean isDisabled() {
            // Always reports enabled and, below, not removable, so the main package cannot be
            // switched off or uninstalled from the list.
            return false;
        }

        /**
         * パッケージの削除可能/不可能を取得する．
         *
         * @return 削除可能ならtrue, 削除不可能ならfalse
         */
        public boolean isRemovable() {
            return false;
        }
    }

    /**
     * 各プラグインのステータス．
     */
    private class AppPackageStatus extends AbstractUpdateService.AbstractPackageStatus {

        /**
         * コンストラクタ．
         *
         * @param properties パッケージのプロパティ
         */
        public AppPackageStatus(PackageProperties properties) {
            super(properties);
        }

        /**
         * パッケージの無効/有効を取得する
         *
         * @return 無効の場合はtrue, 通常の場合はfalse
         */
        public boolean isDisabled() {
            // Asked of the apps manager by package ID on every call, so the answer follows
            // setPackageDisabled without rebuilding the status.
            return inkpodAppsManager.isPackageDisabled(getId());
        }

        /**
         * パッケージの削除可能/不可能を取得する．
         *
         * @return 削除可能ならtrue, 削除不可能ならfalse
         */
        @Override
        public boolean isRemovable() {
            // Every package that is neither main nor core is offered for removal.
            return true;
        }
    }

}
