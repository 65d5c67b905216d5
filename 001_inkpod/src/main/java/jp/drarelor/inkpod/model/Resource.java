package jp.drarelor.inkpod.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * リソースインターフェース。
 * <ul>
 * <li>ファイル形式のリソース</li>
 * <li>URL形式のリソース</li>
 * <li>Jar/Zip形式のリソース</li>
 * </ul>
 * などのリソースへの共通アクセス手段を提供する。<br />
 * URIで位置が表される以外に、jarやZip、URLに対する操作も行う。
 * <p>
 * 対象がリソースを参照する手段は、このインターフェースを使用して行う。
 * </p>
 * <p>
 * 全てのリソース間相対参照は、URIで行う。
 * また、リソースのベースは必ずリソースファイルとする。
 * </p>
 */
public interface Resource {

  /**
   * ファイル名(末尾名)を取得する。
   * @return このファイルのファイル名。
   */
  public String getFilename();

  /**
   * このリソースが存在するか。
   * @return 存在するような参照であればtrue
   */
  public boolean exists();

  /**
   * このリソースの長さを取得する。
   * @return リソース長(byte)
   */
  public long length();

  /**
   * このリソースの更新時刻を取得する。
   * @return リソースを最終更新した時刻
   */
  public long lastModified();

  /**
   * このリソースの更新時刻を設定する。
   * @param lastModified 更新時刻
   */
  public void setLastModified(long lastModified);

  /**
   * このファイルを表す絶対パスを取得する。
   * @return パス文字列
   * @throws IOException ファイルパスの取得に失敗
   */
  public String getPath() throws IOException;

  /**
   * このリソースを表すファイルを取得する。
   * @return 対応するファイルオブジェクト。
   * リソースとして使用できない場合や見つからないリソースメソッドの場合は、
   * nullを返す。
   */
  public File getFile();

  /**
   * このリソースが、ファイル形式のリソースか。
   * @return このリソースが、ファイルに対するリソースならtrue。
   */
  public boolean isFile();

  /**
   * このリソースを表すURIを取得する。
   * @return URIオブジェクト。
   */
  public URI toURI();

  /**
   * このリソースから指定の相対パスのリソースを取得する
   * @param relativePath 相対パス
   * @return 取得に成功したらResourceオブジェクト。
   * 取得に失敗したらnull
   */
  public Resource getResource(String relativePath);

  /**
   * 指定のリソースから見た時の、このリソースの相対パスを取得する。
   * @param base このリソースからの相対パスを取得する基点リソース
   * @return 相対パス。
   * 基点リソースのタイプと異なり相対パスの取得に失敗する場合はnull。
   * @throws IOException リソースの相対パス取得に失敗
   */
  public String getRelativePath(Resource base) throws IOException;

  /**
   * 親リソースを取得する。
   * @return 親リソースのオブジェクト。
   */
  public Resource getParent();

  /**
   * リソースにアクセスする為のInputStreamを取得する。
   * @return InputStreamオブジェクト
   * @throws IOException リソースの入力ストリームオブジェクトを取得できなかった
   */
  public InputStream getInputStream() throws IOException;

  /**
   * リソースが書き込み可能リソースか。
   * @return 書き込み可能の場合true
   */
  public boolean isWritable();

  /**
   * リソースにアクセスする為のOutputStreamを取得する。
   * @return OutputStreamオブジェクト
   * @throws IOException リソースの出力ストリームオブジェクトを取得できなかった
   */
  public OutputStream getOutputStream() throws IOException;
}
