/*
 * Common contract for persistable nodes: array and object kind checks, an emptiness test, and
 * flush.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

/**
 * 永続オブジェクトの基本インターフェース
 */
public interface Persistentable {

    boolean isArray();

    boolean isObject();

    boolean isEmpty();

    void flush();
}
