package jp.drarelor.widget;

/**
 * A (sub)menu: its own action gives the menu's text, its children are the entries.
 */
public class Menu extends MenuItem {
    /**
     * Type given to every Menu.
     */
    public static final String MENU = "menu"; //$NON-NLS-1$

    public Menu(String id) {
        super(MENU, id);
    }

    @Override
    public boolean isLeaf() { return false; }

    public void addMenuItem(MenuItem item) {
        add(item);
    }

    public void addMenuItem(int index, MenuItem item) {
        add(index, item);
    }

    public void addSeparator() {
        // Separators have a null id.
        add(new MenuItem(SEPARATOR, null));
    }
}
