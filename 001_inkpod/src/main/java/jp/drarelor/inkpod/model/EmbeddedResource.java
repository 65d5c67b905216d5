package jp.drarelor.inkpod.model;

import java.io.IOException;
import java.io.InputStream;

/**
 * 不変条件
 * <ul>
 * <li>writeした後はloadedがtrue</li>
 * <li>loadedがfalseのとき、空バイト配列を読んでもそれは空配列であり、
 * ロードされていないことを意味しない</li>
 * </ul>
 */
public interface EmbeddedResource extends Resource, Cloneable {

  /**
   * IDを取得する。
   */
  public String getId();

  /**
   * データをロードする。
   * @throws IOException
   */
  public void loadResource() throws IOException;

  /**
   * ロード済みか。
   * @return ロード済みならtrue
   */
  public boolean isLoaded();

  /**
   * リソースにデータを書き込む。
   * @param data リソースデータ
   * @throws IOException 書き込みに失敗した
   */
  public void write(byte[] data) throws IOException;

  /**
   * リソースにデータを読み込みながら書き込む。
   * @param in 読み込み元
   * @throws IOException 書き込みに失敗した
   */
  public void write(InputStream in) throws IOException;

  /**
   * リソースのデータ破棄を試みる。
   * <ul>
   * <li>リソースが参照しているデータを破棄する。
   * 破棄して問題がないデータの場合のみに限る。</li>
   * <li>一時ファイル：破棄して問題ない</li>
   * <li>メモリ上のbyte配列：?</li>
   * <li>ロード済みのjarファイル：問題の可能性</li>
   * </ul>
   */
  public void dispose();

  /**
   * Redeclared public so callers can clone through the interface without a cast.
   */
  public Object clone();
}
