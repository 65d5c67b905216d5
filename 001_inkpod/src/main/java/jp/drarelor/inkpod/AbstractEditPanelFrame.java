/*
 * Holds the AWT Frame given at construction and returns it from getFrame, leaving the rest of the
 * EditPanelFrame contract to subclasses.
 */
package jp.drarelor.inkpod;

import java.awt.Frame;

import jp.drarelor.inkpod.editor.EditPanelFrame;

/**
 * EditPanelFrame の抽象クラス。
 */
public abstract class AbstractEditPanelFrame implements EditPanelFrame {
    private Frame frame;

    /**
     * コンストラクタ。
     * @param frame フレームオブジェクト。
     */
    public AbstractEditPanelFrame(Frame frame) {
        this.frame = frame;
    }
    
    @Override
    public Frame getFrame() {
        return frame;
    }

}
