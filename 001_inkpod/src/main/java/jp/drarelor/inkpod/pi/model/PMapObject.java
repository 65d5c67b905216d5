/*
 * Declares a single object on a map: it knows its owning model and parent group, carries a long
 * id, text, a type string, tags and timestamps, and exposes a shape that can be changed by name or
 * by IObjectShapeType.
 */
package jp.drarelor.inkpod.pi.model;

import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShape;

public interface PMapObject {

    public PMapModel getModel();

    public PGroupObject getParent();

    public long getId();

    public void setText(String text);

    public String getText();

    public void setType(String type);

    public String getType();

    public String[] getTags();

    /**
     * hasTag takes varargs, so one call can pass several tag strings.
     */
    public boolean hasTag(String... tags);

    /** オブジェクトの作成日時を取得します。 */
    public long getCreateTime();

    /** オブジェクトの更新日時を取得します。 */
    public long getUpdateTime();

    public String getCreatorUser();

    public String getUpdateUser();

    @Deprecated
    public boolean isBookmarked();

    @Deprecated
    public void setBookmarkText(String text);

    @Deprecated
    public String getBookmarkText();

    public PObjectShape getShape();

    public void changeShape(String name);

    public void changeShape(IObjectShapeType shapeType);

}
