/*
 * Horizontal, non-floating toolbar initialized through WidgetMaker.initToolBar; setting the
 * maximum width to Short.MAX_VALUE lets layouts that honor maximum size stretch it across the
 * container.
 */
package jp.drarelor.widget;

import java.awt.Dimension;

import javax.swing.JToolBar;

/**
 * フロート不可で横向きのツールバー
 * 最大サイズの横幅は無制限
 */
public class HorizontalToolBarPanel extends JToolBar {

    public HorizontalToolBarPanel(final WidgetSettings settings) {
        WidgetMaker.initToolBar(this, settings);
        setFloatable(false);
        this.setOrientation(JToolBar.HORIZONTAL);
    }


    public Dimension getMaximumSize() {
        Dimension size = super.getMaximumSize();
        size.width = Short.MAX_VALUE;
        return size;
    }
    
}
