/*
 * Contract for writing a map to an image file or stream. As PrintWorker uses it, a caller first
 * supplies data through setData or setPrintModel, then calls exportImage and finally dispose;
 * setBounds and setScale take a region and a scale.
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
    
    public void setData(MapModel model, List<? extends MapObject> objectList);

    public void setPrintModel(PrintMapModel printModel);

    public void exportImage(String imageFilename)
        throws IOException;

    public void exportImage(OutputStream os)
        throws IOException;

    public void setBounds(MapRectangle rectangle);

    public void setScale(double scale);

    public void dispose();
}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * indent-tabs-mode: nil
 * End:
 */
