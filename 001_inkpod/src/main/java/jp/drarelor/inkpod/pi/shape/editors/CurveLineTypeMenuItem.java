/*
 * Check box menu item that shows a CurveLineTypeLabel sample instead of text. The layout manager
 * is turned off, and the constructor places the label by hand just right of the look and feel's
 * check icon. It then fixes the item's preferred size to fit both.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.UIManager;

import jp.drarelor.inkpod.pi.shape.CurveLineType;

/**
 * 曲線の種類のサンプルを表示するチェックボックスメニュー項目。
 *
 */
public class CurveLineTypeMenuItem extends JCheckBoxMenuItem {
    private Dimension prefSize;
    
    /**
     * コンストラクタ。
     * @param action アクション
     * @param curveLineType 種類
     */
    public CurveLineTypeMenuItem(Action action, CurveLineType curveLineType) {
        super(action);
        
        // setAction copies the action's name into the text; clearing it leaves the drawn sample as
        // the only label.
        setText(""); // remove text set by setAction
        setLayout(null);
        
        Icon checkIcon = UIManager.getIcon("CheckBoxMenuItem.checkIcon");
        Insets insets = getInsets();
        
        // label
        CurveLineTypeLabel typeLabel = new CurveLineTypeLabel(new Dimension(80, 30));
        typeLabel.setCurveLineType(curveLineType);
        typeLabel.setOpaque(false);
        Dimension size = typeLabel.getPreferredSize();
        int labelHeight = Math.max(size.height, checkIcon.getIconHeight());
        typeLabel.setSize(size.width, labelHeight);
        
        // component size
        prefSize = new Dimension(size.width + checkIcon.getIconWidth() + 5 + insets.left + insets.right, labelHeight + insets.top + insets.bottom);
        // put the label after the check box icon
        typeLabel.setLocation(checkIcon.getIconWidth() + 5, insets.top);
        
        add(typeLabel);
        setIcon(null);
    }
    
    /**
     * サイズ
     * @return サイズ
     */
    public Dimension getPreferredSize() {
        return prefSize;
    }
}
