/*
 * Central map document: it owns the object map, bookmarks, layers, named shape palettes, palette
 * group lists, the embedded-resource table, enabled validator ids and creator/updater names. The
 * constructor builds four fixed palettes and two group lists, registers each by name, and hangs
 * one listener on the object map and on each palette, so that any shape property whose old or new
 * value is an EmbeddedResource keeps the resource table in step. copy() pours another model's
 * content into the existing sub-models, matched by name, instead of replacing them. Reflective
 * property edits are funnelled through setProperty, which turns every failure into
 * EditCommandException.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.palette.DefaultObjectShapePaletteGroupList;
import jp.drarelor.inkpod.model.palette.ObjectShapeNodeStylePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.model.palette.ObjectShapeRelationStylePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapeStylePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapeTemplatePalette;
import jp.drarelor.inkpod.model.resource.DefaultEmbeddedResourceFactory;
import jp.drarelor.inkpod.model.resource.DefaultMapResourceTable;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceUtils;
import jp.drarelor.inkpod.model.resource.MapResourceTable;
import jp.drarelor.inkpod.shape.BasicObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.util.PropertyUtils;

/**
 * マップデータ。
 *
 */
public class DefaultMapDataModel implements MapDataModel {

    /* スタイルパレット */
    public static final String STYLE_PALETTE_NAME = "style";

    /* ノードスタイルパレットグループ */
    public static final String NODE_STYLE_PALETTE_NAME = "nodeStyle";

    /* 関連スタイルパレットグループ */
    public static final String RELATION_STYLE_PALETTE_NAME = "relationStyle";

    /* テンプレートパレット */
    public static final String TEMPLATE_PALETTE_NAME = "template";

    /**
     * May be null: the no-argument constructor passes null.
     */
    private MapModel model;

    /**
     * These sub-models are built in field initializers with this as owner, before the constructor
     * body runs.
     */
    private ObjectMapModel objectMapModel = new DefaultObjectMapModel(this);

    private DefaultBookmarkModel bookmarkModel = new DefaultBookmarkModel(this);

    private DefaultMapLayerModel layerModel = new DefaultMapLayerModel(this);

    /**
     * Palettes keyed by name; filled only in the constructor, and a second palette with the same
     * name would replace the first.
     */
    private Map<String, ObjectShapePalette> paletteTable = new HashMap<String, ObjectShapePalette>();

    /* マップに埋め込まれるリソース */
    private MapResourceTable mapResourceTable;

    /* 図形タイプテーブル */
    private ObjectShapeTypeTable objectShapeTypeTable = new BasicObjectShapeTypeTable();

    /** プロパティ変更通知 */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The names given here are the keys copy() later uses to match palettes between two models.
     */
    private ObjectShapePalette stylePalette = new ObjectShapeStylePalette(this, STYLE_PALETTE_NAME);

    private ObjectShapePalette nodeStylePalette = new ObjectShapeNodeStylePalette(this, NODE_STYLE_PALETTE_NAME);

    private ObjectShapePalette relationStylePalette =
            new ObjectShapeRelationStylePalette(this, RELATION_STYLE_PALETTE_NAME);

    private ObjectShapePalette templatePalette = new ObjectShapeTemplatePalette(this, TEMPLATE_PALETTE_NAME);

    private Map<String, ObjectShapePaletteGroupList> paletteGroupListTable =
            new HashMap<String, ObjectShapePaletteGroupList>();

    /**
     * Shares the name "nodeStyle" with the node style palette, but lives in a separate table, so
     * the two never collide.
     */
    private ObjectShapePaletteGroupList nodePaletteGroupList =
            new DefaultObjectShapePaletteGroupList(this, NODE_STYLE_PALETTE_NAME);

    private ObjectShapePaletteGroupList relationPaletteGroupList =
            new DefaultObjectShapePaletteGroupList(this, RELATION_STYLE_PALETTE_NAME);

    /* 有効なバリデータID */
    private Set<String> enabledValidators = new HashSet<String>();

    /**
     * One read-only view over enabledValidators, returned by every getEnabledValidators call; it
     * reflects later additions and removals rather than being a snapshot.
     */
    private Set<String> unmodifiableEnabledValidators =
            Collections.unmodifiableSet(enabledValidators);;

    /* 作成者ユーザー */
    private String creatorUser = "";

    /**
     * Name of the last updating user; starts empty and changes only through setUpdateUser, which
     * fires "updateUser".
     */
    private String updateUser = "";

    /**
     * Builds a model with no edit model attached.
     */
    public DefaultMapDataModel() {
        this(null);
    }

    public DefaultMapDataModel(MapModel model) {
        // The resource table is created after the edit model is set and before palettes are
        // registered; it must exist before any shape event reaches shapePropertyUpdated.
        setEditModel(model);

        // マップリソーステーブルの作成
        mapResourceTable = createMapResourceTable();

        // Each palette is stored under its getName(), which is what getShapePalette and copy()
        // look up.
        registPalette(stylePalette);
        registPalette(nodeStylePalette);
        registPalette(relationStylePalette);
        registPalette(templatePalette);

        registPaletteGroupList(nodePaletteGroupList);
        registPaletteGroupList(relationPaletteGroupList);

        // One listener instance is shared by every subscribed source; only the object map and the
        // four palettes are subscribed, not the layer or bookmark models.
        PropertyChangeListener shapePropertyChangeListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                DefaultMapDataModel.this.shapePropertyUpdated(evt);
            }
        };

        objectMapModel.addShapePropertyChangeListener(shapePropertyChangeListener);
        stylePalette.addShapePropertyChangeListener(shapePropertyChangeListener);
        nodeStylePalette.addShapePropertyChangeListener(shapePropertyChangeListener);
        relationStylePalette.addShapePropertyChangeListener(shapePropertyChangeListener);
        templatePalette.addShapePropertyChangeListener(shapePropertyChangeListener);


    }

    /**
     * Put overwrites an existing entry with the same name.
     */
    private void registPalette(ObjectShapePalette palette) {
        paletteTable.put(palette.getName(), palette);

    }


    private void registPaletteGroupList(ObjectShapePaletteGroupList list) {
        paletteGroupListTable.put(list.getName(), list);

    }


    @Override
    public void setObjectShapeTypeTable(ObjectShapeTypeTable objectShapeTypeTable) {
        this.objectShapeTypeTable = objectShapeTypeTable;
    }

    @Override
    public ObjectShapeTypeTable getObjectShapeTypeTable() {
        return objectShapeTypeTable;
    }

    /**
     * Always reports loadable.
     */
    @Override
    public boolean isLoadable() {
        return true;
    }

    public void setEditModel(MapModel model) {
        this.model = model;

    }

    @Override
    public MapModel getEditModel() {
        return model;
    }


    @Override
    public String getCreatorUser() {
        return creatorUser;
    }

    /**
     * Fires "creatorUser" with the previous and new names; equal non-null names produce no event.
     */
    @Override
    public void setCreatorUser(String user) {
        String oldValue = this.creatorUser;
        this.creatorUser = user;
        propertyChangeSupport.firePropertyChange("creatorUser", oldValue, user);
    }

    @Override
    public String getUpdateUser() {
        return updateUser;
    }

    @Override
    public void setUpdateUser(String user) {
        String oldValue = this.updateUser;
        this.updateUser = user;
        propertyChangeSupport.firePropertyChange("updateUser", oldValue, user);
    }

    @Override
    public ObjectMapModel getObjectMapModel() {
        return objectMapModel;
    }

    @Override
    public MapLayerModel getLayerModel() {
        return layerModel;
    }

    @Override
    public BookmarkModel getBookmarkModel() {
        return bookmarkModel;
    }

    /**
     * A live view of the map's values in HashMap order, which is unspecified.
     */
    @Override
    public Collection<ObjectShapePalette> getShapePalettes() {
        return paletteTable.values();
    }

    @Override
    public ObjectShapePalette getShapePalette(String name) {
        return paletteTable.get(name);
    }

    @Override
    public Collection<ObjectShapePaletteGroupList> getPaletteGroupLists() {
        return paletteGroupListTable.values();
    }

    @Override
    public ObjectShapePaletteGroupList getPaletteGroupList(String name) {
        return paletteGroupListTable.get(name);
    }

    /**
     * Order of steps: object map, palettes, group lists, bookmarks, layers, then validator ids.
     */
    @Override
    public void copy(MapDataModel srcModel) {
        getObjectMapModel().copy(srcModel.getObjectMapModel());

        for (ObjectShapePalette srcPalette : srcModel.getShapePalettes()) {
            // Precondition: every palette name in the source must exist here; a name missing from
            // this table yields null and the next line throws NullPointerException.
            ObjectShapePalette dstPalette = getShapePalette(srcPalette.getName());
            dstPalette.copyFromPalette(srcPalette);
        }

        for (ObjectShapePaletteGroupList srcPaletteGroupList : srcModel.getPaletteGroupLists()) {
            // Group lists are matched by name the same way as palettes, with the same
            // precondition.
            ObjectShapePaletteGroupList paletteGroupList = getPaletteGroupList(srcPaletteGroupList.getName());
            paletteGroupList.copy(srcPaletteGroupList);
        }

        getBookmarkModel().copy(srcModel.getBookmarkModel());

        getLayerModel().copy(srcModel.getLayerModel());

        // The set is replaced in place without firing "enabledValidators", unlike
        // addEnabledValidater and removeEnabledValidater.
        enabledValidators.clear();
        enabledValidators.addAll(srcModel.getEnabledValidators());
    }

    @Override
    public void dispose() {

    }

    // ---------------------------------------------------------------------------------------------
    //
    // リソース関連
    //
    // ---------------------------------------------------------------------------------------------

    /**
     * リソーステーブルを作成する。
     * @return リソーステーブル
     */
    protected MapResourceTable createMapResourceTable() {
        // Called from the constructor, so an override runs before a subclass's own field
        // initializers.
        return new DefaultMapResourceTable(new DefaultEmbeddedResourceFactory());
    }

    /**
     * リソーステーブルにリソースを追加する。
     * @param resource リソース
     */
    @Override
    public void addResource(EmbeddedResource resource) {
        mapResourceTable.addResource(resource);
    }

    @Override
    public EmbeddedResource createResource(String filename) {
        return mapResourceTable.createResource(filename);
    }

    @Override
    public EmbeddedResource createResource(Resource src) {
        return mapResourceTable.createResource(src);
    }

    @Override
    public EmbeddedResource createResource(Resource entityResource, String filename) {
        return mapResourceTable.createResource(entityResource, filename);
    }

    @Override
    public EmbeddedResource getEmbeddedResource(String id) {
        return mapResourceTable.getEmbeddedResource(id);
    }

    /**
     * Registers every resource that EmbeddedResourceUtils lists for the shape.
     */
    public void addEmbeddedResoruce(ObjectShape<?> shape) {
        for (EmbeddedResource resource : EmbeddedResourceUtils.getResourceList(shape)) {
            mapResourceTable.addResource(resource);
        }
    }

    /**
     * Counterpart of addEmbeddedResoruce: drops each resource listed for the shape from the table.
     */
    public void removeEmbeddedResoruce(ObjectShape<?> shape) {
        for (EmbeddedResource resource : EmbeddedResourceUtils.getResourceList(shape)) {
            mapResourceTable.removeResource(resource);
        }
    }

    /**
     * Example: a shape's image changes from resource A to resource B, so A is removed and B added;
     * if neither value is an EmbeddedResource nothing happens. Removing before adding means that
     * when old and new are the same resource it ends up still present.
     */
    public void shapePropertyUpdated(PropertyChangeEvent evt) {
        // 古いリソースを外す
        Object oldValue = evt.getOldValue();
        if (oldValue instanceof EmbeddedResource) {
            EmbeddedResource embeddedResource = (EmbeddedResource)oldValue;
            mapResourceTable.removeResource(embeddedResource);
        }

        // 新しいリソースを追加する
        Object newValue = evt.getNewValue();
        if (newValue instanceof EmbeddedResource) {
            EmbeddedResource embeddedResource = (EmbeddedResource)newValue;
            mapResourceTable.addResource(embeddedResource);
        }
    }

    @Override
    public Collection<EmbeddedResource> getResources() {
        // Resources are read straight from the resource table, so they follow every add and remove
        // made above.
        return mapResourceTable.getEmbeddedResources();
    }

    // ---------------------------------------------------------------------------------------------
    //
    // プロパティ設定
    //
    // ---------------------------------------------------------------------------------------------

    @Override
    public void setProperty(Object object, String propertyName, Object value) {
        // Sets the named property through PropertyUtils; each reflection failure below, checked or
        // unchecked, is wrapped in EditCommandException so callers deal with one exception type.
        try {
            PropertyUtils.setPropertyValue(object, propertyName, value);

        } catch (IllegalArgumentException e) {
            throw new EditCommandException(e);

        } catch (SecurityException e) {
            throw new EditCommandException(e);

        } catch (IllegalAccessException e) {
            throw new EditCommandException(e);

        } catch (InvocationTargetException e) {
            throw new EditCommandException(e);

        } catch (NoSuchMethodException e) {
            throw new EditCommandException(e);
        }
    }

    @Override
    public void addEnabledValidater(String id) {
        // An id that is already enabled is a no-op and fires no event.
        if (!enabledValidators.contains(id)) {
            // The old value must be a snapshot copy: the new value is the live view, so passing
            // the live set as both would make old and new identical and no event would be sent.
            Set<String> oldValue = new HashSet<String>(this.enabledValidators);
            enabledValidators.add(id);
            propertyChangeSupport.firePropertyChange("enabledValidators",
                    oldValue, getEnabledValidators());
        }
    }

    @Override
    public void removeEnabledValidater(String id) {
        // Removing an id that is not enabled does nothing and fires no event.
        if (enabledValidators.contains(id)) {
            Set<String> oldValue = new HashSet<String>(this.enabledValidators);
            enabledValidators.remove(id);
            propertyChangeSupport.firePropertyChange("enabledValidators",
                    oldValue, getEnabledValidators());
        }
    }

    @Override
    public Set<String> getEnabledValidators() {
        return unmodifiableEnabledValidators;
    }


    // ---------------------------------------------------------------------------------------------
    //
    // ファクトリメソッド
    //
    // ---------------------------------------------------------------------------------------------

    @Override
    public NodeObject createNodeObject() {
        // Factory methods return fresh objects, one per call.
        return new NodeObject();
    }

    @Override
    public RelationObject createRelationObject() {
        return new RelationObject();
    }

    @Override
    public GroupObject createGroupObject() {
        return new GroupObject();
    }


}
