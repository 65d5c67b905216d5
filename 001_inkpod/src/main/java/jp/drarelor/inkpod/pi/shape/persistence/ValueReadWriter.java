package jp.drarelor.inkpod.pi.shape.persistence;

/**
 * 値の読み込み／書き込みインターフェース。
 * 
 * @param <V>
 *           読み込み値の型
 */
public interface ValueReadWriter<V> {

   /**
    * データを読み込む。
    * 
    * @return 読み込んだ値
    */
   public V read();

   /**
    * データを書き込む。
    * 
    * @param newValue 書き込む値
    */
   public void write(V newValue);
}
