/*
 * Small Swing button whose only content is a painted triangle icon. It never takes focus. Its size
 * hints keep it at least 8 by 16 pixels, no wider than the icon plus insets, and free to stretch
 * vertically. The border is reset from the look and feel each time the button joins a displayed
 * hierarchy.
 */
package jp.drarelor.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * 下向きの三角アイコンを表示する、単なる小さなボタン
 */
public class ArrowButton extends JButton {
    
    /**
     * コンストラクタ 
     */
    public ArrowButton() {
        this(null);
    }
    
    
    /**
     * コンストラクタ
     * @param action ボタンにアタッチするアクション
     */
    public ArrowButton(Action action) {
        super(action);
        setText("");
        setIcon(new ArrowIcon());
        setIconTextGap(0);
        
        // Not focusable, so clicking it leaves keyboard focus where it was.
        setFocusable(false);
    }
    

    /**
     * 最小サイズを取得<br/> 
     * 実際の表示サイズのウィジドの大きさは、最低これより大きい必要がある
     */
    public Dimension getMinimumSize() {
        Dimension minSize = super.getMinimumSize();
        // Example: with ICON_WIDTH 8 and ICON_HEIGHT 4, a super minimum of 4x10 grows to 8x16,
        // while 20x30 stays as it is.
        return new Dimension(Math.max(minSize.width, ArrowIcon.ICON_WIDTH), Math.max(minSize.height,
                ArrowIcon.ICON_HEIGHT * 4));
    }


    /**
     * 最大サイズを取得<br/>
     * 実際の表示サイズのウィジドの大きさは、最大これより小さい必要がある<br/>
     * ボタンは横幅はアイコンに完全にフィットするように、縦幅は無制限<br/>
     */
    public Dimension getMaximumSize() {
        Insets insets = getInsets();
        // Short.MAX_VALUE (32767) leaves the height effectively unlimited for layouts that honor
        // maximum size.
        return new Dimension(insets.left + insets.right + ArrowIcon.ICON_WIDTH, Short.MAX_VALUE);
    }


    /**
     * @see javax.swing.JButton#addNotify()
     */
    public void addNotify() {
        super.addNotify();

        // ボタンの境界線をLook&FeelのButton.borderに設定する
        setBorder(UIManager.getBorder("Button.border"));
    }
    

    private static class ArrowIcon implements Icon {
        private static final int ICON_WIDTH = 8;

        private static final int ICON_HEIGHT = 4;

        /**
         * Vertex buffers reused on every paint instead of being allocated per call.
         */
        private int[] px = new int[3];

        private int[] py = new int[3];


        public void paintIcon(Component component, Graphics g, int x, int y) {
            Graphics cg = g.create();
            // Vertices (x, y), (x+8, y) and (x+4, y+4): a flat top edge with the point below it.
            px[0] = x;
            px[1] = x + ICON_WIDTH;
            px[2] = x + ICON_WIDTH / 2;
            py[0] = py[1] = y;
            py[2] = py[1] + ICON_HEIGHT;
            if (component.isEnabled()) {
                cg.setColor(component.getForeground());
            } else {
                // Disabled state: the foreground color is passed through GrayFilter(true, 50) to
                // get a brightened gray version of it.
                GrayFilter grayFilter = new GrayFilter(true, 50);
                Color c = component.getForeground();
                cg.setColor(new Color(grayFilter.filterRGB(0, 0, c.getRGB())));
            }
            // Outline first, then fill, so the edge pixels that fillPolygon alone leaves out are
            // painted as well.
            cg.drawPolygon(px, py, 3);
            cg.fillPolygon(px, py, 3);
            cg.dispose();
        }


        public int getIconWidth() {
            return ICON_WIDTH;
        }


        public int getIconHeight() {
            return ICON_HEIGHT;
        }
    }
}
