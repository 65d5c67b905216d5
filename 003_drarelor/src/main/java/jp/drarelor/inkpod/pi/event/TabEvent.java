/*
 * Describes a change to one tab of an editor frame. eventType holds one of the TAB_ or MODEL_
 * constants, the frame doubles as the event source, and model is the map model of the affected
 * tab.
 */
package jp.drarelor.inkpod.pi.event;

import java.util.EventObject;

import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.model.PMapModel;

/**
 * タブイベントを表す.
 */
public class TabEvent extends EventObject {

    /**
     * タブが作成された場合の定数値.
     */
    public static final int TAB_CREATED = 11;


    /**
     * タブが閉じられた場合の定数値.
     */
    public static final int TAB_CLOSED = 12;


    /**
     * タブにマップモデルがロードされた場合の定数値.
     */
    public static final int MODEL_LOADED = 21;


    /**
     * タブのマップモデルがアンロードされようとしている場合の定数値.
     */
    public static final int MODEL_UNLOADING = 22;

    /**
     * イベントのタイプを表す.
     */
    private int eventType;


    private PInkpodFrame frame;


    private PMapModel model;

    
    /**
     * TabEvent を生成する.
     */
    public TabEvent(int eventType, PInkpodFrame frame, PMapModel model) {
        // EventObject rejects a null source, so frame must be non-null.
        super(frame);
        this.frame = frame;
        // Stored as given; the constructor does not check it against the constants.
        this.eventType = eventType;
        this.model = model;
    }
    

    /**
     * イベントタイプを返す.
     */
    public int getEventType() {
        return this.eventType;
    }


    /**
     * 関連する PInkpodFrame を返す.
     */
    public PInkpodFrame getFrame() {
        return this.frame;
    }


    /**
     * 関連する PMapModel モデルを返す.
     */
    public PMapModel getModel() {
        return this.model;
    }

}
