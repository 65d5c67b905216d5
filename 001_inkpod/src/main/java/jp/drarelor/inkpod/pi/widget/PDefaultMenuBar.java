/*
 * Wraps an existing MenuBar and forwards each overridden call to it, adding shortcuts that look up
 * the top-level File, Edit, View, Object and Help menus by their action ids. This instance only
 * borrows the wrapped bar's id at construction; the overridden methods read and change the wrapped
 * bar, so changes are seen by anyone else holding that bar.
 */
package jp.drarelor.inkpod.pi.widget;

import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.Menu;
import jp.drarelor.widget.MenuBar;

/**
 * このクラスは {@link MenuBar} に依存します。
 *
 * @see MenuBar
 */
public class PDefaultMenuBar
        extends MenuBar {
    /**
     * The bar that receives every delegated call; it is only assigned in the constructor.
     */
    private MenuBar menuBar;

    public PDefaultMenuBar(MenuBar menuBar) {
        // menuBar must not be null: its id is read here to satisfy the superclass constructor, so
        // a null throws NullPointerException.
        super(menuBar.getId());
        this.menuBar = menuBar;
    }

    public Menu getFileMenu() {
        // The result is null when no child has this action id.
        return menuBar.getChildByActionID("FILE");
    }

    /**
     * Same lookup as getFileMenu with the id EDIT; the other menu getters differ only in the id.
     */
    public Menu getEditMenu() {
        return menuBar.getChildByActionID("EDIT");
    }

    public Menu getViewMenu() {
        return menuBar.getChildByActionID("VIEW");
    }

    public Menu getObjectMenu() {
        return menuBar.getChildByActionID("OBJECT");
    }

    public Menu getHelpMenu() {
        return menuBar.getChildByActionID("HELP");
    }

    @Override
    public boolean isRoot() {
        return menuBar.isRoot();
    }

    @Override
    public Menu createMenu(String actionId) {
        return menuBar.createMenu(actionId);
    }

    @Override
    public Menu createMenu(ActionDef actionDef) {
        return menuBar.createMenu(actionDef);
    }

    @Override
    public void add(int index, Menu item) {
        menuBar.add(index, item);
    }

    @Override
    public void add(Menu item) {
        menuBar.add(item);
    }

    @Override
    public Menu get(int index) {
        return menuBar.get(index);
    }

    @Override
    public Menu getChildByActionID(String id) {
        return menuBar.getChildByActionID(id);
    }

    @Override
    public Menu[] getChildren() {
        return menuBar.getChildren();
    }

    @Override
    public Menu[] getChildrenByActionID(String id) {
        return menuBar.getChildrenByActionID(id);
    }

    @Override
    public int getChildrenCount() {
        return menuBar.getChildrenCount();
    }

    @Override
    public boolean hasChildren() {
        return menuBar.hasChildren();
    }

    @Override
    public int indexOf(Menu item) {
        return menuBar.indexOf(item);
    }

    @Override
    public boolean isLeaf() {
        return menuBar.isLeaf();
    }

    @Override
    public boolean removeAll() {
        return menuBar.removeAll();
    }

    @Override
    public Menu removeItem(int index) {
        return menuBar.removeItem(index);
    }

    @Override
    public boolean removeItem(Menu item) {
        return menuBar.removeItem(item);
    }

    @Override
    public void set(int index, Menu item) {
        menuBar.set(index, item);
    }

    @Override
    public String getId() {
        return menuBar.getId();
    }

    @Override
    public String getTargetId() {
        return menuBar.getTargetId();
    }

    /**
     * Renames the wrapped bar, since getId also reads from it; the id passed to super at
     * construction is not touched by this call.
     */
    @Override
    public void setId(String id) {
        menuBar.setId(id);
    }

    @Override
    public void setTargetId(String targetId) {
        menuBar.setTargetId(targetId);
    }
}
//vim:set tabstop=4 softtabstop=4 shiftwidth=4 expandtab:
