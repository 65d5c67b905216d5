/*
 * Transferable container that acts as its own clipboard owner, so when other content replaces it
 * on the clipboard, lostOwnership calls the inherited dispose to release its data.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

import jp.drarelor.inkpod.gui.datatransfer.TransferDataContainer;

/**
 * クリップボードにコピーするための <code>Transferable</code> インターフェース実装クラスです。
 *
 */
public class ClipboardTransferable extends TransferDataContainer
    implements ClipboardOwner
{
    public ClipboardTransferable() {}

    /**
     * クリップボードの所有権を開放します。
     * この処理の中で、ファイル等のリソースの開放を行います。
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        this.dispose();
    }
}
