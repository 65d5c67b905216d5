/*
 * Supplies the parts shared by node shape types that work on an image: three actions (save the
 * image to a file, fit to the text and image height, fit to the image aspect ratio) and a context
 * menu that points at them. Both arrays are built once in the constructor, and their IDs are
 * prefixed with the subclass's upper-cased getName(), so each subclass gets its own set of IDs.
 * Because the constructor calls getName() before any subclass constructor body has run, getName()
 * must not depend on subclass instance fields.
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

/**
 * 画像用 {@link IObjectShapeType}
 */
public abstract class AbstractRectangleShapeType implements IObjectShapeType {

    private final ActionDef[] actionDefs;

    private final MenuItem menuItems[];

    public AbstractRectangleShapeType() {
        // Gives an ID such as "IMAGE_SAVE_IMAGE" when getName() returns "image".
        final String prefix = getName().toUpperCase() + "_";
        actionDefs = new ActionDef[] {
            new ActionTextClassDef(prefix + "SAVE_IMAGE", "画像をファイルに保存", SaveImageAction.class),
            new ActionTextClassDef(prefix + "TEXT_HEIGHT_FIT", "テキストと画像の高さに合わせる", TextHeightFitAction.class),
            new ActionTextClassDef(prefix + "FIT_SIZE_IMAGE_ASPECT_RATIO", "画像のアスペクト比に合わせる", FitSizeImageAspectRatioAction.class)
        };
        // Each item names an action ID built from the same prefix, so a menu entry and its action
        // only match while both strings stay identical; the height-fit entry is a check-box item.
        menuItems = new MenuItem[] {
            new MenuItem("menuitem", prefix + "SAVE_IMAGE"),
            new MenuItem("checkBoxButtonMenuItem", prefix + "TEXT_HEIGHT_FIT"),
            new MenuItem("menuitem", prefix + "FIT_SIZE_IMAGE_ASPECT_RATIO")
        };
    }

    /**
     * {@inheritDoc}
     */
    public Class<? extends PMapObject> getSupportObjectType() {
        // Only node objects can carry this shape type.
        return PNodeObject.class;
    }


    /**
     * There are no prototype properties, so nothing is copied.
     */
    public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
        // do nothing.
    }

    public ActionDef[] getActionDefinitions() {
        // The same array is returned on every call, so any caller that changes it changes it for
        // all callers.
        return actionDefs;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isRequiredInitialEditing() {
        // A newly placed shape of this type does not start in an editing mode.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public MenuItem[] getMenuItems() {
        return menuItems;
    }

}
