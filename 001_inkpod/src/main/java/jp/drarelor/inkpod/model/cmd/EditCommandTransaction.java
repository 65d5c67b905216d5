/*
 * Groups commands pushed since it began; commit closes the group.
 */
package jp.drarelor.inkpod.model.cmd;

public interface EditCommandTransaction {
    void commit();
}
