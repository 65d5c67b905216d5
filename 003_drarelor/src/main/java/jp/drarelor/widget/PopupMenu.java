/*
 * Root container of menu items for a popup; as a root it reports changes to the config it is
 * registered in, and each separator is a MenuItem typed "separator" with no action id.
 */
package jp.drarelor.widget;

/**
 * Root definition of a popup menu.
 */
public class PopupMenu extends WidgetContainer<MenuItem> {

    public PopupMenu(String id) {
        super(id);
    }

    @Override
    public boolean isRoot() { return true; }

    public void addMenuItem(MenuItem item) {
        add(item);
    }

    public void addMenuItem(int index, MenuItem item) {
        add(index, item);
    }

    public void addSeparator() {
        add(new MenuItem(SEPARATOR, null));
    }

    @Override
    protected MenuItem[] newChildTypeArray(int size) {
        return new MenuItem[size];
    }
}
