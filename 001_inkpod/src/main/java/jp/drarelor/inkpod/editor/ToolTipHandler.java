package jp.drarelor.inkpod.editor;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;

/**
 * ツールチップを抽象化するインターフェイスです。
 *
 */
public interface ToolTipHandler
{
    /**
     * イベントを受信し、ツールチップ表示位置を返します。
     * @param event イベント
     * @return 表示位置
     */
    public Point getToolTipLocation(MouseEvent event);

    /**
     * イベントを受信し、ツールチップ文字列を返します。
     * @param event イベント
     * @return ツールチップ文字列
     */
    public String getToolTipText(MouseEvent event);

    /**
     * ツールチップを作成します。
     * @return 作成した<code>JToolTip</code>
     */
    public JToolTip createToolTip();
}
