package jp.drarelor.updater.site;

import java.net.URL;
import java.util.Set;

import jp.drarelor.updater.PackageProperties;
import jp.drarelor.updater.version.Version;

/**
 * パッケージデータの情報．
 */
public interface PackageEntry {

    /**
     * 機能ID．
     *
     * @return 機能ID文字列．
     */
    String getId();

    /**
     * 機能バージョン．
     *
     * @return バージョンオブジェクト．
     */
    Version getVersion();

    /**
     * 機能説明．
     *
     * @return 機能説明文字列．
     */
    String getDescription();

    /**
     * 機能アーカイブパス文字列を返す．
     *
     * @return パス文字列．
     */
    String getArchiveURL();

    /**
     * サイトURL．
     *
     * @return URLオブジェクト．
     */
    URL getSiteURL();

    /**
     * ファイル名．
     *
     * @return ファイル名文字列．
     */
    String getFilename();

    /**
     * Returns this entry's package properties; check hasPackageProperties first, since this
     * interface does not say what is returned when none exist.
     */
    PackageProperties getPackageProperties();

    boolean hasPackageProperties();

    String getFeatureURL();

    /**
     * Names of the extra attributes, each a valid key for getAttribute.
     */
    Set<String> getAttributeNames();

    String getAttribute(String attr);

}
