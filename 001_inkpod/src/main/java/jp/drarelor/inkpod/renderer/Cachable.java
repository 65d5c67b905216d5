/*
 * Interface for entries that record when they were last referenced and report a size.
 */
package jp.drarelor.inkpod.renderer;

/**
 * キャッシュ可能なインタフェース
 */
public interface Cachable {
    /**
     * 参照を行う。
     * これにより、参照時間が移動する
     */
    void referece();
    /**
     * 参照時間を取得する（最終の参照に対するもの）
     */
    long getReferenceTime();
    
    int getSize();
}
