/*
 * Contract for writing a map's objects to an image, taken either from a model plus object list or
 * from a ready print model, with optional bounds and scale, followed by dispose.
 */
package jp.drarelor.inkpod.export;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.PrintMapModel;

public interface ImageExporter {

    void setData(MapModel model, List<? extends MapObject> objectList);

    void setPrintModel(PrintMapModel printModel);

    PrintMapModel getPrintModel();

    void exportImage(String filename) throws IOException;

    void exportImage(OutputStream os) throws IOException;

    void setBounds(MapRectangle bounds);

    void setScale(double scale);

    void dispose();
}
