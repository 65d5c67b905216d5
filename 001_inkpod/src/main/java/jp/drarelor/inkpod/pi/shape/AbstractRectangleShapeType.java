/*
 * Defines the shared base for node shape types drawn inside a rectangle, which all get the same
 * three image and text actions and a matching context menu. The constructor builds both arrays
 * once, using the subclass's name as an id prefix, and the getters then return those same arrays
 * on every call. Each menu item finds its action by id string. The only object type offered is the
 * node object.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.widget.ActionTextClassDef;
import jp.drarelor.inkpod.shape.action.FitSizeImageAspectRatioAction;
import jp.drarelor.inkpod.shape.action.SaveImageAction;
import jp.drarelor.inkpod.shape.action.TextHeightFitAction;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public abstract class AbstractRectangleShapeType implements IObjectShapeType {
    private final ActionDef[] actionDefs;
    private final MenuItem[] menuItems;
    public AbstractRectangleShapeType() {
        // This calls the subclass's getName() before the subclass constructor runs, so getName()
        // must not read subclass instance fields. For example, DiamondShapeType returns the
        // constant "diamond", which gives the prefix "DIAMOND_" and ids such as
        // "DIAMOND_SAVE_IMAGE".
        String prefix = getName().toUpperCase() + "_";
        actionDefs = new ActionDef[] {
            new ActionTextClassDef(prefix + "SAVE_IMAGE", "画像をファイルに保存", SaveImageAction.class),
            new ActionTextClassDef(prefix + "TEXT_HEIGHT_FIT", "テキストの高さに合わせる", TextHeightFitAction.class),
            new ActionTextClassDef(prefix + "FIT_SIZE_IMAGE_ASPECT_RATIO", "画像のアスペクト比に合わせる", FitSizeImageAspectRatioAction.class)
        };
        // Each id here must match an id in actionDefs exactly, because the menu item finds its
        // action through that string. The text-height item is built as a check-box item.
        menuItems = new MenuItem[] {
            new MenuItem("menuitem", prefix + "SAVE_IMAGE"),
            new MenuItem("checkBoxButtonMenuItem", prefix + "TEXT_HEIGHT_FIT"),
            new MenuItem("menuitem", prefix + "FIT_SIZE_IMAGE_ASPECT_RATIO")
        };
    }

    @Override
    public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
    }

    @Override
    public ActionDef[] getActionDefinitions() {
        return actionDefs;
    }

    @Override
    public MenuItem[] getMenuItems() {
        return menuItems;
    }

    @Override
    public Class<? extends PMapObject> getSupportObjectType() {
        return PNodeObject.class;
    }
}
