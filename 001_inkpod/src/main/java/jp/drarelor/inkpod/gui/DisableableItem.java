/*
 * Lets an item report through isDisabled whether it is currently disabled.
 */
package jp.drarelor.inkpod.gui;

/**
 * 有効無効の切り替えが可能なアイテムのインタフェース
 */
public interface DisableableItem {
    boolean isDisabled();
}
