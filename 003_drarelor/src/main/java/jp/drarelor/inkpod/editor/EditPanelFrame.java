/*
 * Declares what an EditPanel may ask of the window that hosts it: the owning Frame, editor
 * configuration and settings, refreshes of the title, location label, UI and action state, a
 * context menu, validators, a report table, default styles for new nodes, relations and text,
 * creating a node at a point, the scale, a default directory, running background workers and
 * status-bar messages. Only the contract is given here; how each request is carried out is up to
 * the implementing class.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SwingWorker;

import jp.drarelor.inkpod.InkpodSettings;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;

/**
 * EditPanelが配置されている上位のフレームの動作を定義します。
 * MVCでいうコントローラのようなモノです。
 *
 */
public interface EditPanelFrame {

    Frame getFrame();
    MapEditorConfiguration getEditorConfiguration();

    InkpodSettings getSettings();

    void updateTitle();
    void updateLocationLabel();
    void updateUIStatus();
    void updateActionStatus();
    void requestUpdateActionStatus();

    void openContextMenu(Component invoker, Point point);

    /**
     * このフレームが使用する、モデルバリデーターのコレクションです。
     * @return モデルバリデーターのコレクション
     */
    ModelValidatorCollection getModelValidatorCollection();

    ReportTable getReportTable();

    ObjectShape<NodeObject> getNodeObjectShapePrototype();
    ObjectShapeType<RelationObject> getDefaultRelationShapeType();
    ArrowShapeType getDefaultStartArrowShapeType();
    ArrowShapeType getDefaultEndArrowShapeType();
    Font getDefaultFont();
    HorizontalAlign getDefaultHorizontalAlign();
    VerticalAlign getDefaultVerticalAlign();
    Color getDefaultTextColor();

    /**
     * 指定したjava.awt.Pointの位置にノードオブジェクトを生成します。
     * @param createPoint ノードの作成位置
     */
    void newRectangleObject(Point createPoint, MouseEvent event);

    void setScale(int scale);

    File getDefaultDirectory();

    /**
     * Accepts any SwingWorker; when and how it runs is decided by the implementation.
     */
    void postWorker(SwingWorker<?, ?> worker);
    
    void setStatusMessage(String message);
    /**
     * Adds a duration and a colour to the plain message; their units and effect are set by the
     * implementation.
     */
    void setStatusMessage(String message, int duration, Color color);
}
