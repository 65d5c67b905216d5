/*
 * A fixed vertical toolbar styled through WidgetMaker.initToolBar.
 */
package jp.drarelor.widget;

import java.awt.Dimension;

import javax.swing.JToolBar;

@SuppressWarnings("serial")
public class VerticalToolBarPanel extends JToolBar
{
    public VerticalToolBarPanel(WidgetSettings settings)
    {
        WidgetMaker.initToolBar(this, settings);
        // Must follow initToolBar, which turns floating on.
        setFloatable(false);

        // 常にboxlayoutのY_AXISにする。これでbuttonが垂直に並ぶ。
        setOrientation(JToolBar.VERTICAL);
    }

    public Dimension getMaximumSize()
    {
        Dimension size = super.getMaximumSize();
        // 高さをあらかじめ指定してしまう
        size.height = Short.MAX_VALUE;
        return size;
    }
}
