/*
 * Holds the state that image exporters use to scale and bound their output. That state is a print
 * model plus an optional fixed rectangle. The print model is either built from a map model and
 * object list by setData or supplied by the caller through setPrintModel. setScale and getScale
 * delegate to that print model, so one of the two setters must run first. getExportBounds prefers
 * the fixed rectangle and otherwise measures the print model's rendered objects, and dispose
 * releases the print model only when this class built it.
 */
package jp.drarelor.inkpod.export;

import java.util.List;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.PrintMapModel;

/**
 * 画像エクスポーターの抽象的な実装.
 */
public abstract class AbstractImageExporter implements ImageExporter {

    /**
     * 拡大縮小に使われる印刷用モデル.
     */
    private PrintMapModel printModel = null;

    /**
     * 出力範囲（nullならモデルから算出).
     */
    private MapRectangle bounds = null;

    /**
     * 内部で印刷モデルを保持しているならtrue.
     */
    private boolean internalPrintModel = false;

    /**
     * 画像エクスポータを構築する.
     */
    public AbstractImageExporter() {
    }

    /**
     * 拡大縮小に使う印刷用マップモデルを返す.
     * @return 印刷用マップモデル
     */
    public PrintMapModel getPrintModel() {
        return printModel;
    }

    /**
     * 画像の範囲を設定する.
     * @param bounds 画像の範囲
     */
    public void setBounds(MapRectangle bounds) {
        this.bounds = bounds;
    }

    /**
     * 画像エクスポータが内部で印刷モデルを保持しているかを返す.
     * @return 印刷モデルを保持しているならtrue
     */
    protected boolean isInternalPrintModel() {
        return internalPrintModel;
    }

    /**
     * 画像エクスポートを設定する.
     * @param model 地図モデル
     * @param objectList 書き出すオブジェクトのリスト
     */
    public void setData(MapModel model, List<? extends MapObject> objectList) {
        // Antialiasing is switched on for every model built here; a model passed to setPrintModel
        // keeps its own setting.
        PrintMapModel printModel = new PrintMapModel(model);
        printModel.setAntialiasingFlag(true);
        printModel.setPrintObject(objectList);
        this.printModel = printModel;
        internalPrintModel = true;
    }

    /**
     * 画像エクスポートを設定する.
     * @param printModel 印刷用マップモデル
     */
    public void setPrintModel(PrintMapModel printModel) {
        this.printModel = printModel;
        // 呼び出し元で解放する
        internalPrintModel = false;
    }

    /**
     * 書き出しの拡大縮小率を設定する.
     * @param scale 拡大縮小率
     */
    public void setScale(double scale) {
        // Throws NullPointerException if neither setData nor setPrintModel has run yet.
        this.printModel.setScale(scale);
    }

    /**
     * 書き出しの拡大縮小率を返す.
     * @return 拡大縮小率
     */
    public double getScale() {
        return printModel.getScale();
    }

    /**
     * 画像の出力範囲を返す.
     * 外部から設定されていればそれを返す.
     * @return 画像の範囲
     */
    protected MapRectangle getExportBounds() {
        if (bounds != null) {
            return bounds;
        }
        // With no rectangle set, the bounds are recomputed from the print model on every call.
        return ImageExportUtil.getObjectRenderingBounds(printModel);
    }

    /**
     * 印刷モデルの後始末を行う.
     */
    public void dispose() {
        // A model passed in through setPrintModel is left alone, because internalPrintModel is
        // false for it.
        if (printModel != null && internalPrintModel) {
            printModel.release();
        }
    }

}
