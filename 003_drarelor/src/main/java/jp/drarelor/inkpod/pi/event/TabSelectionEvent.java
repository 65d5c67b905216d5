/*
 * Reports a change of the selected tab in a frame. It carries the newly selected model and the one
 * selected just before, and the frame doubles as the event source.
 */
package jp.drarelor.inkpod.pi.event;

import java.util.EventObject;

import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.model.PMapModel;

/**
 * タブ選択イベント TabSelectionEvent 
 */
public class TabSelectionEvent extends EventObject {


    /**
     * フレーム.
     */
    private PInkpodFrame frame;
    
    
    /**
     * 新規に選択されたマップモデル.
     */
    private PMapModel model;


    /**
     * 直前に選択されていたマップモデル.
     */
    private PMapModel oldModel;

    
    public TabSelectionEvent(PInkpodFrame frame, PMapModel model, PMapModel oldModel) {
        // EventObject throws IllegalArgumentException on a null source, so frame must be non-null.
        super(frame);
        this.model = model;
        this.oldModel = oldModel;
        this.frame = frame;
    }
    
    
    /**
     * タブ選択イベントの発生フレームを返す.
     */
    public PInkpodFrame getFrame() {
        return this.frame;
    }
    
    
    /**
     * 新規に選択されたマップモデルを返す.
     */
    public PMapModel getModel() {
        return this.model;
    }
    
    
    /**
     * 直前に選択されていたマップモデルを返す.
     */
    public PMapModel getOldModel() {
        return this.oldModel;
    }
}
