/*
 * Stores and fetches Serializable objects by key for one history step.
 */
package jp.drarelor.inkpod.model;

import java.io.Serializable;

/**
 * Ｕｎｄｏ時に保存しておくべきオブジェクトをセットするためのインターフェースです.
 */
public interface HistoryEntry {

    void putObject(Object key, Serializable object);

    Serializable getObject(Object key);
}
