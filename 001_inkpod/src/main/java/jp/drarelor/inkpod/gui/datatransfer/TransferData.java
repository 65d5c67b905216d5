/*
 * One transferable item: its flavors, its data on demand, whether it is local, and a cleanup hook.
 */
package jp.drarelor.inkpod.gui.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

public interface TransferData {

    public boolean isLocal();

    public DataFlavor[] getDataFlavors();

    public Object getData() throws IOException;

    public void dispose();
}
