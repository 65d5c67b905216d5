/*
 * Base annotation icon that wraps a Swing Icon. Drawing delegates to that icon, and the size is
 * read once at construction, so later changes to the icon's dimensions aren't reflected.
 * Subclasses decide visibility.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

public abstract class AbstractAnnotationIcon implements AnnotationIcon {

    private Icon icon;
    private Dimension size;
    public AbstractAnnotationIcon(Icon icon) {
        this.icon = icon;
        this.size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
    }

    public void drawIcon(Component component, Graphics g, int x, int y) {
        icon.paintIcon(component, g, x, y);
    }

    public Dimension getSize() {
        return size;
    }

}
