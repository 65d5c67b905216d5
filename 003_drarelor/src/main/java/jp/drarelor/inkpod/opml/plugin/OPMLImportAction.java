/*
 * Imports an OPML file into the frame's current map. A file chooser limited to .opml files by
 * default picks the file. InkpodOPMLImporter reads it using a fresh model from the host and the
 * frame's model. Any imported objects are pasted into the frame's model near the top-left of the
 * map.
 */
package jp.drarelor.inkpod.opml.plugin;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.opml.importer.ImportedObjects;
import jp.drarelor.inkpod.opml.importer.InkpodOPMLImporter;
import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.plugin.util.AbstractPluginAction;

import org.xml.sax.SAXException;

public class OPMLImportAction extends AbstractPluginAction<OPMLPlugin, PInkpod> {

  private PInkpodFrame frame;
  
  public OPMLImportAction(PInkpodFrame frame) {

    this.frame = frame;
  }

  /**
   * Left empty: import does not depend on the selection, so no enable rule is applied here.
   */
  @Override
  public void updateState() {

  }

  @Override
  public void actionPerformed(ActionEvent event) {

    JFileChooser choorser = new JFileChooser();
    
    Resource resource = frame.getModel().getResource();
    // Without a saved map file, the chooser keeps its default starting folder.
    if (resource != null && resource.isFile()) {

      File directory = resource.getFile().getParentFile();
      
      choorser.setCurrentDirectory(directory);
    }
    
    FileFilter fileFilter = new FileFilter() {

      @Override
      public String getDescription() {

        return "OPML";
      }

      @Override
      public boolean accept(File f) {

        return f.isDirectory() || f.getName().toLowerCase().endsWith(".opml");
      }
    };
    
    choorser.addChoosableFileFilter(fileFilter);
    choorser.setAcceptAllFileFilterUsed(true);
    choorser.setFileFilter(fileFilter);
    
    if (choorser.showOpenDialog(frame.getJFrame()) == JFileChooser.APPROVE_OPTION) {

      File file = choorser.getSelectedFile();

      if (file != null) {

        // A new map model from the plugin's host, kept apart from the model that receives the
        // paste.
        PMapModel tempModel = getPlugin().getInkpod().newMapModel();
        PMapModel targetModel = frame.getModel();
        
        InkpodOPMLImporter importer = new InkpodOPMLImporter(tempModel, targetModel);
        FileInputStream is = null;
        
        try {

          is = new FileInputStream(file);

          // The file name is passed along with the stream; a null result means there is nothing to
          // paste.
          ImportedObjects importedObjects = importer.importOPML(is, file.getName());

          if (importedObjects != null) {

            List<PMapObject> objectList = importedObjects.getObjectList();
            
            // Objects are offset 20 units from the map's top-left point: for a top-left of (100,
            // 50) they are pasted at (120, 70).
            MapPoint p = targetModel.getLeftTopMapPoint();

            targetModel.pasteObject(
                objectList.toArray(new PMapObject[objectList.size()])
                , new MapPoint(p.x + 20L, p.y + 20L));
          }

        } catch (IOException e) {

          // I/O, XML parse and parser setup failures all lead to the same alert.
          frame.alert("OPMLの読み込み中にエラーが発生しました", e);

        } catch (SAXException e) {

          frame.alert("OPMLの読み込み中にエラーが発生しました", e);

        } catch (ParserConfigurationException e) {

          frame.alert("OPMLの読み込み中にエラーが発生しました", e);

        } finally {

          // 入力ストリームをクローズする。
          if (is != null) {

            // Close failures are ignored once reading is over.
            try { is.close(); } catch (IOException e) {}
          }
        }
      }
    }
  }
}
