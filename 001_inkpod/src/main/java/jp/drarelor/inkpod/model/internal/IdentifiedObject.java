/*
 * Contract for objects carrying a long id that an id table can assign.
 */
package jp.drarelor.inkpod.model.internal;

/**
 * 識別子オブジェクト
 */
public interface IdentifiedObject {

    public void setId(long id);

    public long getId();
}
