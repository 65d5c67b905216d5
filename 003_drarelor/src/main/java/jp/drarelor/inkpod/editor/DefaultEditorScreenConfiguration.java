/*
 * Supplies the editor's view settings (grid snapping, scale, offsets and view transform) by
 * reading them live from the MapModel given to the constructor. A change to the model's grid size,
 * scale or offset is therefore seen on the next call. The snapping methods round a coordinate to
 * the nearest multiple of the grid size, and the other getters hand the call straight to the
 * model.
 */
package jp.drarelor.inkpod.editor;

import java.awt.geom.AffineTransform;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.MapModel;

/**
 * 編集画面のデフォルトの設定です。
 * このクラスはMapModelと連動することに注意してください。
 *
 */
public class DefaultEditorScreenConfiguration extends ScalableEditorScreenConfiguration {

    /** オーナー */
    private MapModel model;

    public DefaultEditorScreenConfiguration(MapModel model) {
        super();
        this.model = model;
    }

    /**
     * 指定したX値を、グリッドサイズを考慮した値にスナップして返します。
     * 指定した値の数字の0～4で下にスナップし、5～9で上にスナップします。
     * @param x X値
     * @return スナップした後のX値
     */
    @Override
    public long alignOnXGrid(long x) {
        // A grid size of 1 or less returns x as is. Otherwise adding half a grid and dividing with
        // Java's truncating division rounds to the nearest line: with grid 10, x=14 gives
        // 19/10*10=10 and x=15 gives 20/10*10=20.
        int gridSize = model.getGridSize();
        if (gridSize <= 1) {
            return x;
        }
        int d = (gridSize / 2);
        // Negative values subtract the half grid because division truncates toward zero: x=-14
        // gives -19/10*10=-10 and x=-15 gives -20/10*10=-20, mirroring the positive case.
        if (x < 0) {
            return ((x - d) / gridSize) * gridSize;
        } else {
            return ((x + d) / gridSize) * gridSize;
        }
    }

    @Override
    public double alignOnXGrid(double x) {
        // Unlike the long version, only a grid of 0 returns x unchanged. A grid of 1 rounds half
        // up, so 2.5 gives 3 and -2.5 gives -2.
        int gridSize = model.getGridSize();
        if (gridSize == 0) {
            return x;
        }
        if (gridSize == 1) {
            return Math.floor(x + 0.5d);
        }
        int d = (gridSize / 2);
        // The cast to long drops the fraction before snapping, so with grid 10, 14.9 becomes 14
        // and then 10, and the result is always a whole multiple.
        if (x < 0) {
            return (((long) x - d) / gridSize) * gridSize;
        } else {
            return (((long) x + d) / gridSize) * gridSize;
        }
    }

    /**
     * 指定したY値を、グリッドサイズを考慮した値にスナップして返します。
     * 指定した値の数字の0～4で下にスナップし、5～9で上にスナップします。
     * @param y Y値
     * @return スナップした後のY値
     */
    @Override
    public long alignOnYGrid(long y) {
        // Same rounding as the long X version: with grid 10, y=-15 gives -20 and y=15 gives 20.
        int gridSize = model.getGridSize();
        if (gridSize <= 1) {
            return y;
        }
        int d = (gridSize / 2);
        if (y < 0) {
            return ((y - d) / gridSize) * gridSize;
        } else {
            return ((y + d) / gridSize) * gridSize;
        }
    }

    @Override
    public double alignOnYGrid(double y) {
        // Same rules as the double X version, including dropping the fraction before snapping on
        // grids larger than 1.
        int gridSize = model.getGridSize();
        if (gridSize == 0) {
            return y;
        }
        if (gridSize == 1) {
            return Math.floor(y + 0.5d);
        }
        int d = (gridSize / 2);
        if (y < 0) {
            return (((long) y - d) / gridSize) * gridSize;
        } else {
            return (((long) y + d) / gridSize) * gridSize;
        }
    }

    /**
     * 座標の倍率を返します。
     * @return 座標の倍率
     */
    @Override
    public double getScale() {
        return model.getScale();
    }

    /**
     * このモデルを表示するビューの領域座標を考慮した、オフセットを取得します。
     * @return オフセット
     */
    @Override
    public MapPoint getOffset(MapPoint p) {
        return model.getOffset(p);
    }

    /**
     * このモデルを表示するビューの領域座標を考慮した、オフセットを取得します。
     * @return オフセット
     */
    @Override
    public MapPoint getOffset() {
        return model.getOffset();
    }

    /**
     * このモデルを表示するビューの領域座標を考慮した、オフセットを取得します。
     * @return オフセット
     */
    @Override
    public long getOffsetX() {
        return model.getOffsetX();
    }

    /**
     * このモデルを表示するビューの領域座標を考慮した、オフセットを取得します。
     */
    @Override
    public long getOffsetY() {
        return model.getOffsetY();
    }

    @Override
    public AffineTransform getTransform() {
        return model.getViewTransform();
    }

}
