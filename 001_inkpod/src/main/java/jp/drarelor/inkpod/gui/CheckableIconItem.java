package jp.drarelor.inkpod.gui;

import javax.swing.Icon;

/**
 * チェック可能なアイテムであることに加え、アイコンを提供可能なことを表すインタフェースです。
 *
 */
public interface CheckableIconItem extends CheckableItem{
    /**
     * アイコンを返します。
     * @return アイコン
     */
    public Icon getIcon();
}
