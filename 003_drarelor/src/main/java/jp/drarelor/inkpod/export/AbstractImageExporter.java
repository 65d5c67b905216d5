/*
 * Holds the print model and export bounds that concrete image exporters draw from, and tracks who
 * owns that print model. setData builds a new PrintMapModel that the exporter owns, while
 * setPrintModel adopts one from the caller. dispose releases only an owned model. The scale calls,
 * and bounds without an explicit rectangle, need one of those two setters to have run first.
 */
package jp.drarelor.inkpod.export;

import java.util.List;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.PrintMapModel;

public abstract class AbstractImageExporter implements ImageExporter {

    /** 印刷用マップモデル */
    private PrintMapModel printModel = null;

    /** 保存範囲 */
    private MapRectangle bounds = null;

    /** PrintModelが内部で生成されたものかを示す */
    private boolean internalPrintModel = false;

    public AbstractImageExporter() {
    }

    public PrintMapModel getPrintModel() {
        return printModel;
    }

    public void setBounds(MapRectangle bounds) {
        this.bounds = bounds;
    }

    protected boolean isInternalPrintModel() {
        return internalPrintModel;
    }

    /**
     * The built model has antialiasing on and renders just the given objects; marking it internal
     * lets dispose release it later.
     */
    public void setData(MapModel model, List<? extends MapObject> objectList) {
        PrintMapModel printModel = new PrintMapModel(model);
        printModel.setAntialiasingFlag(true);
        printModel.setPrintObject(objectList);
        this.printModel = printModel;
        internalPrintModel = true;
    }

    public void setPrintModel(PrintMapModel printModel) {
        this.printModel = printModel;
        internalPrintModel = false;
    }

    public void setScale(double scale) {
        printModel.setScale(scale);
    }

    public double getScale() {
        return printModel.getScale();
    }

    /**
     * 保存範囲を取得する。保存範囲が未指定の場合は、レンダリング対象オブジェクトから求めて返す。
     * @return 保存範囲
     */
    protected MapRectangle getExportBounds() {
        if (bounds != null) {
            return bounds;
        }

        return ImageExportUtil.getObjectRenderingBounds(printModel);
    }

    /**
     * A model adopted through setPrintModel is never released here; only one built by setData is.
     */
    public void dispose() {
        if (printModel != null) {
            if (internalPrintModel) {
                printModel.release();
            }
        }
    }
}
