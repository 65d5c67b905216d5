/*
 * Declares the contract shared by node and relation objects on a map: owning model and parent
 * group, a long id, text, type, name and tag properties, creation and update times and users,
 * visibility, layer and shape. Content setters, the layer setters and changeShape carry
 * BeginEditTransaction; setVisibility does not.
 */
package jp.drarelor.inkpod.pi.model;

import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShape;

public interface PMapObject {
    PMapModel getModel();
    PGroupObject getParent();
    long getId();
    @BeginEditTransaction
    void setText(String text);
    String getText();
    @BeginEditTransaction
    void setType(String type);
    String getType();
    @BeginEditTransaction
    void setName(String name);
    String getName();
    @BeginEditTransaction
    void setTag(String tag);
    String getTag();
    /**
     * Beside the single-tag getTag and setTag, tags can also be read, replaced, added, removed and
     * tested as a set through these varargs methods.
     */
    String[] getTags();
    @BeginEditTransaction
    void setTags(String... tags);
    @BeginEditTransaction
    void addTag(String... tags);
    @BeginEditTransaction
    void removeTag(String... tags);
    boolean hasTag(String... tags);
    long getCreateTime();
    long getUpdateTime();
    String getCreatorUser();
    String getUpdateUser();
    void setVisibility(ObjectVisibility visibility);
    ObjectVisibility getVisibility();
    @BeginEditTransaction
    void setLayerId(long layerId);
    long getLayerId();
    @BeginEditTransaction
    void setLayer(PMapLayer layer);
    PMapLayer getLayer();
    @Deprecated
    boolean isBookmarked(); 
    @Deprecated
    void setBookmarkText(String bookmarkText);
    @Deprecated
    String getBookmarkText();
    PObjectShape getShape();
    @BeginEditTransaction
    void changeShape(String shapeTypeName);
    @BeginEditTransaction
    void changeShape(IObjectShapeType shapeType);
}
