/*
 * Exports the single selected map node to an OPML file. updateState turns the action on only when
 * the one selected object is a node object. actionPerformed checks that again, shows the export
 * dialog, and after OK passes the node, the chosen ordering strategy and a new file stream to the
 * exporter.
 */
package jp.drarelor.inkpod.opml.plugin;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.drarelor.inkpod.opml.exporter.InkpodOPMLExporter;
import jp.drarelor.inkpod.opml.exporter.NodeOrderStrategy;
import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.widget.AbstractStatefulAction;

public class OPMLExportAction extends AbstractStatefulAction {

  private PInkpodFrame frame;

  public OPMLExportAction(PInkpodFrame frame) {
    this.frame = frame;
  }

  @Override
  public void updateState() {

    PMapObject object = frame.getModel().getSingleSelectedObject();

    if (object == null) {

      setEnabled(false);
      return;
    }

    if (object instanceof PNodeObject == false) {

      setEnabled(false);
      return;
    }

    setEnabled(true);
  }

  @Override
  public void actionPerformed(ActionEvent event) {

    // The selection is read again instead of relying on the enabled state, so a null or non-node
    // selection simply returns.
    PMapObject object = frame.getModel().getSingleSelectedObject();

    if (object == null) { return; }
    if (object instanceof PNodeObject == false) { return; }

    PNodeObject nodeObject = (PNodeObject) object;

    OPMLExportDialog dialog = new OPMLExportDialog(frame, nodeObject.getNode());
    dialog.pack();
    dialog.setLocationRelativeTo(dialog.getOwner());
    dialog.setVisible(true);

    // The file is opened only after OK, so cancelling leaves nothing on disk.
    if (dialog.isOk()) {

      NodeOrderStrategy strategy = dialog.getSelectedNodeOrderStrategy();
      String path = dialog.getSelectedPath();

      FileOutputStream os = null;
      
      try {

        // An empty or unwritable path throws FileNotFoundException, an IOException, which the
        // first catch reports.
        os = new FileOutputStream(path);

        InkpodOPMLExporter exporter = new InkpodOPMLExporter(nodeObject);
        exporter.setNodeComparatorList(strategy.getNodeComparatorList());

        exporter.exportOPML(os);
        
      } catch (IOException e) {

        frame.alert("OPMLの出力中にエラーが発生しました", e);

      } catch (RuntimeException e) {

        frame.alert("OPMLの出力中にエラーが発生しました", e);

      } finally {

        // 出力ストリームをクローズする。
        if (os != null) {

          // Close failures are ignored so they do not hide the export result.
          try { os.close(); } catch (IOException e) { ; }

        }
      }
    }//if dialog ok
  }
}
