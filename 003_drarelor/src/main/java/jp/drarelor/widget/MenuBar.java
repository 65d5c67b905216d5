package jp.drarelor.widget;

/**
 * Root definition of a menu bar; its children are the menus.
 */
public class MenuBar extends WidgetContainer<Menu> {

    public MenuBar(String id) {
        super(id);
    }

    /**
     * As a root it holds its own config instead of taking one from a parent.
     */
    @Override
    public boolean isRoot() { return true; }

    /** Builds a menu bound to the action id, unattached. */
    public Menu createMenu(String actionId) {
        return new Menu(actionId);
    }

    /**
     * Uses only the definition's id. The menu is not added to the bar.
     */
    public Menu createMenu(ActionDef actionDef) {
        return new Menu(actionDef.getId());
    }

    @Override
    protected Menu[] newChildTypeArray(int size) {
        return new Menu[size];
    }
}
