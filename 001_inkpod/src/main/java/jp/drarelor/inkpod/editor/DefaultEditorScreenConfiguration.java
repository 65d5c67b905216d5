/*
 * Supplies the editor's screen settings from a MapModel. Scale, offset and view transform are read
 * straight from the model, and coordinates are snapped to the model's grid size. The grid size is
 * read on every call, so a change to the map's grid applies to the next call.
 */
package jp.drarelor.inkpod.editor;

import java.awt.geom.AffineTransform;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.MapModel;

/**
 Default editor screen configuration.<p>

 @see jp.drarelor.inkpod.model.map.MapModel
 */
public class DefaultEditorScreenConfiguration extends ScalableEditorScreenConfiguration {

    // ------------------------------------------------------------ //
    // field
    // ------------------------------------------------------------ //

    /** Map model */
    private MapModel model;




    // ------------------------------------------------------------ //
    // constructor
    // ------------------------------------------------------------ //

    /**
     Constructs a new editor screen configuration.
     @param model map model
     */
    public DefaultEditorScreenConfiguration (MapModel model) {
        this.model = model;
    }




    // ------------------------------------------------------------ //
    // public
    // ------------------------------------------------------------ //

    @Override
    public long alignOnXGrid (long x) {
        int gridSize = model.getGridSize();
        if (gridSize == 1) {
            return x;
        }
        // Rounds to the nearest grid line, with halves moving away from zero. Java division
        // truncates toward zero, so half a grid is subtracted for negatives and added for
        // positives. With grid 10, 15 gives 20, 14 gives 10, -7 gives -10 and -4 gives 0.
        int halfGridSize = gridSize / 2;
        if (x < 0) {
            return (x - halfGridSize) / gridSize * gridSize;
        } else {
            return (x + halfGridSize) / gridSize * gridSize;
        }
    }

    @Override
    public double alignOnXGrid (double x) {
        int gridSize = model.getGridSize();
        // For grid size 1 the fractional value is kept. Other sizes truncate to long first, so
        // 14.9 on grid 10 becomes 14 + 5 = 19, and then 10.
        if (gridSize == 1) {
            return x;
        }
        int halfGridSize = gridSize / 2;
        if (x < 0) {
            return ((long) x - halfGridSize) / gridSize * gridSize;
        } else {
            return ((long) x + halfGridSize) / gridSize * gridSize;
        }
    }

    @Override
    public long alignOnYGrid (long y) {
        int gridSize = model.getGridSize();
        if (gridSize == 1) {
            return y;
        }
        // Uses the same rounding as alignOnXGrid, on the y axis.
        int halfGridSize = gridSize / 2;
        if (y < 0) {
            return (y - halfGridSize) / gridSize * gridSize;
        } else {
            return (y + halfGridSize) / gridSize * gridSize;
        }
    }

    @Override
    public double alignOnYGrid (double y) {
        int gridSize = model.getGridSize();
        if (gridSize == 1) {
            return y;
        }
        int halfGridSize = gridSize / 2;
        if (y < 0) {
            return ((long) y - halfGridSize) / gridSize * gridSize;
        } else {
            return ((long) y + halfGridSize) / gridSize * gridSize;
        }
    }

    @Override
    public double getScale () {
        return model.getScale();
    }

    @Override
    public MapPoint getOffset (MapPoint point) {
        return model.getOffset(point);
    }

    @Override
    public MapPoint getOffset () {
        return model.getOffset();
    }

    @Override
    public long getOffsetX () {
        return model.getOffsetX();
    }

    @Override
    public long getOffsetY () {
        return model.getOffsetY();
    }

    @Override
    public AffineTransform getTransform () {
        return model.getViewTransform();
    }
}
