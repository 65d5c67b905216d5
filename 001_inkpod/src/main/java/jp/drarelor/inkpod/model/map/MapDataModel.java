/*
 * Declares the data of one map document: the edit model, object map, named shape palettes,
 * bookmarks, shape type table, creator and updater users, embedded resources, enabled validator
 * names, command-based property setting and factories for node, relation and group objects. How
 * each item is stored is left to the implementing classes.
 */
package jp.drarelor.inkpod.model.map;

import java.util.Collection;
import java.util.Set;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;

/**
 * マップデータのモデル.
 *
 */
public interface MapDataModel {

    /**
     * 地図編集モデルを返す。
     * @return 地図編集モデル.
     */
    MapModel getEditModel();

    ObjectMapModel getObjectMapModel();

    ObjectShapePalette getShapePalette(String name);

    Collection<ObjectShapePalette> getShapePalettes();

    BookmarkModel getBookmarkModel();

    void setObjectShapeTypeTable(ObjectShapeTypeTable table);

    ObjectShapeTypeTable getObjectShapeTypeTable();

    /**
     * 作成者ユーザ.
     * @return
     */
    String getCreatorUser();

    void setCreatorUser(String user);

    /**
     * 更新ユーザ.
     * @return
     */
    String getUpdateUser();

    void setUpdateUser(String user);

    /**
     * Takes another MapDataModel as the source to copy from.
     */
    void copy(MapDataModel source);

    void addResource(EmbeddedResource resource);

    /**
     * The three createResource overloads take embedded data text, a Resource, or both.
     * getEmbeddedResource takes embedded data text.
     */
    EmbeddedResource createResource(String embededData);

    EmbeddedResource createResource(Resource resource);

    EmbeddedResource createResource(Resource resource, String embededData);

    EmbeddedResource getEmbeddedResource(String embededData);

    Collection<EmbeddedResource> getResources();

    boolean isLoadable();

    /**
     * Setting a property declares EditCommandException, so callers must handle a failed edit
     * command.
     */
    void setProperty(Object baseObject, String propertyName, Object value)
            throws EditCommandException;

    /**
     * Validators are identified by name; getEnabledValidators returns the set of enabled names.
     */
    void addEnabledValidater(String name);

    void removeEnabledValidater(String name);

    Set<String> getEnabledValidators();

    /**
     * NodeObjectを作成する。
     * @return
     */
    NodeObject createNodeObject();

    /**
     * RelationObjectを作成する。
     * @return RelationObject
     */
    RelationObject createRelationObject();

    /**
     * GroupObjectを作成する。
     * @return
     */
    GroupObject createGroupObject();


}
