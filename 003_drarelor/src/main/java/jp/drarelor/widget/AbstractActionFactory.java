package jp.drarelor.widget;

import java.awt.Image;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Gives an Action the text, icon, tool tip and accelerator of its definition. The mnemonic is not
 * put in the Action, which tool bar buttons share with the menus: the widget maker gives it to
 * the menus and menu items alone.
 */
public abstract class AbstractActionFactory implements ActionFactory {

    /**
     * Copies the definition's values into the action; values the definition leaves unset keep
     * what the action set itself.
     */
    protected Action initAction(Action action, ActionDef def) throws WidgetException {
        // Always overwrites the action command with the id, even when the action set one.
        action.putValue(Action.ACTION_COMMAND_KEY, def.getId());
        if (def.getText() != null) {
            action.putValue(Action.NAME, def.getText());
        }
        if (def.getToolTips() != null) {
            action.putValue(Action.SHORT_DESCRIPTION, def.getToolTips());
        }
        Image image = def.getIconImage();
        // An image set in the definition wins; the icon path is loaded only when there is none.
        if (image == null && def.getIcon() != null) {
            image = loadIcon(def);
        }
        if (image != null) {
            ImageIcon icon = new ImageIcon(image);
            action.putValue(Action.SMALL_ICON, icon);
            // The same icon is put under both keys, so buttons using LARGE_ICON_KEY and menu items
            // using SMALL_ICON both show it.
            action.putValue(Action.LARGE_ICON_KEY, icon);
        }
        // Key 0 means no accelerator; the modifier is then ignored.
        if (def.getKey() != 0) {
            action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(def.getKey(), def.getModifier()));
        }
        return action;
    }

    private Image loadIcon(ActionDef def) throws WidgetException {
        ClassLoader loader = def.getClassLoader();
        if (loader == null) {
            // Falls back to the loader of the factory's class when the definition has none.
            loader = getClass().getClassLoader();
        }
        String path = def.getIcon();
        // ClassLoader resource names take no leading slash, so "/img/a.png" is looked up as
        // "img/a.png".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            return ImageFetchUtil.getImage(loader, path);
        } catch (IOException e) {
            throw new WidgetException("icon not found: " + def.getIcon(), e);
        }
    }
}
