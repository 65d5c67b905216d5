/*
 * Holds one map's editable state: the object map model, the bookmark model, four named shape
 * palettes, the embedded resource table, the enabled validator IDs and the creator and update user
 * names. The constructor builds the child models with this instance as their parent, registers the
 * palettes by name and subscribes to shape property events. Through those events, any
 * EmbeddedResource swapped into a shape property is moved in and out of the resource table.
 * DefaultObjectMapModel calls addEmbeddedResoruce and removeEmbeddedResoruce as objects join or
 * leave it, and copy refills this model from another one.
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
import jp.drarelor.inkpod.model.palette.ObjectShapeNodeStylePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapeRelationStylePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapeStylePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapeTemplatePalette;
import jp.drarelor.inkpod.model.resource.DefaultEmbeddedResourceFactory;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceUtils;
import jp.drarelor.inkpod.model.resource.MapResources;
import jp.drarelor.inkpod.shape.BasicObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.util.PropertyUtils;

/**
 * マップ編集データモデル 標準実装
 */
public class DefaultMapDataModel implements MapDataModel {

	/** スタイルパレット名 */
	public static final String STYLE_PALETTE_NAME = "style";
	/** ノードスタイルパレット名 */
	public static final String NODE_STYLE_PALETTE_NAME = "nodeStyle";
	/** 関係スタイルパレット名 */
	public static final String RELATION_STYLE_PALETTE_NAME = "relationStyle";
	/** テンプレートパレット名 */
	public static final String TEMPLATE_PALETTE_NAME = "template";

	/** 編集対象モデル */
	private MapModel model;
	/** オブジェクトマップモデル */
	private ObjectMapModel objectMapModel;
	/** ブックマークモデル */
	private DefaultBookmarkModel bookmarkModel;
	/** パレットテーブル */
	private Map<String, ObjectShapePalette> paletteTable = new HashMap<String, ObjectShapePalette>();
	/** リソースエンティティテーブル */
	private MapResources mapResources;
	/** シェイプタイプテーブル */
	private ObjectShapeTypeTable objectShapeTypeTable = new BasicObjectShapeTypeTable();
	/** プロパティリスナーサポート */
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/** スタイルオブジェクトパレット */
	private ObjectShapePalette stylePalette;
	/** ノードスタイルパレット */
	private ObjectShapePalette nodeStylePalette;
	/** 関係スタイルパレット */
	private ObjectShapePalette relationStylePalette;
	/** テンプレートオブジェクトパレット */
	private ObjectShapePalette templatePalette;

	/** 有効バリデータIDセット */
	private Set<String> enabledValidators = new HashSet<String>();
	/** 有効バリデータIDセット(非更新可) */
	private Set<String> unmodifiableEnabledValidators;

	/** 作成ユーザ */
	private String creatorUser = "";

	/** 最終更新ユーザ */
	private String updateUser = "";

	/**
	 * インスタンス生成 (不正データ)
	 *
	 * <p>
	 * 未初期化データモデルを生成する<br />
	 * 主にデータモデルを初期化(コピー)するためだけに生成する
	 * </p>
	 */
	public DefaultMapDataModel() {
		// Leaves the edit model null, but the child models, palettes and resource table are still
		// built, so the instance is ready to be filled through copy.
		this(null);
	}

	/**
	 * コンストラクタ
	 *
	 * @param model 編集対象モデル
	 */
	public DefaultMapDataModel(MapModel model) {

		// Both child models receive this instance while it is still being constructed;
		// DefaultObjectMapModel's constructor only stores the reference and calls nothing on it.
		this.objectMapModel = new DefaultObjectMapModel(this);
		this.bookmarkModel = new DefaultBookmarkModel(this);

		this.stylePalette = new ObjectShapeStylePalette(this, STYLE_PALETTE_NAME);
		this.nodeStylePalette = new ObjectShapeNodeStylePalette(this, NODE_STYLE_PALETTE_NAME);
		this.relationStylePalette = new ObjectShapeRelationStylePalette(this, RELATION_STYLE_PALETTE_NAME);
		this.templatePalette = new ObjectShapeTemplatePalette(this, TEMPLATE_PALETTE_NAME);

		// A read-only view over the live set, not a snapshot: later add, remove, clear and addAll
		// on enabledValidators show through it, so this one view serves every getEnabledValidators
		// call.
		this.unmodifiableEnabledValidators = Collections.unmodifiableSet(enabledValidators);

		setEditModel(model);
		// mapResources must exist before the listeners below are attached, because
		// shapePropertyUpdated writes into it. Being protected, createMapResourcesTable can be
		// overridden, and an override runs before the subclass's own field initializers.
		this.mapResources = createMapResourcesTable();

		// Palettes are keyed by getName(), and a second palette with the same name would replace
		// the first; getShapePalette and copy look palettes up by these names.
		registPalette(stylePalette);
		registPalette(nodeStylePalette);
		registPalette(relationStylePalette);
		registPalette(templatePalette);

		// Only the object map, the style palette and the template palette are subscribed here; the
		// node and relation style palettes get no listener in this constructor.
		objectMapModel.addShapePropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				shapePropertyUpdated(evt);
			}
		});
		stylePalette.addShapePropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				shapePropertyUpdated(evt);
			}
		});
		templatePalette.addShapePropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				shapePropertyUpdated(evt);
			}
		});
	}

	private void registPalette(ObjectShapePalette palette) {
		paletteTable.put(palette.getName(), palette);
	}

	@Override
	public void setObjectShapeTypeTable(ObjectShapeTypeTable objectShapeTypeTable) {
		this.objectShapeTypeTable = objectShapeTypeTable;
	}

	@Override
	public ObjectShapeTypeTable getObjectShapeTypeTable() {
		return objectShapeTypeTable;
	}

	@Override
	public boolean isLoadable() {
		return true;
	}

	/**
	 * 編集対象モデル設定
	 *
	 * @param model 編集対象モデル
	 */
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

	@Override
	public void setCreatorUser(String user) {
		String oldValue = this.creatorUser;
		this.creatorUser = user;
		// PropertyChangeSupport skips the event when the old and new values are equal and
		// non-null, so setting the same name twice notifies only once.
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
	public BookmarkModel getBookmarkModel() {
		return bookmarkModel;
	}

	@Override
	public Collection<ObjectShapePalette> getShapePalettes() {
		// Returns the map's live values view in HashMap order, which is unspecified; it holds the
		// four palettes registered in the constructor.
		return paletteTable.values();
	}

	@Override
	public ObjectShapePalette getShapePalette(String name) {
		return paletteTable.get(name);
	}

	@Override
	public void copy(MapDataModel srcModel) {

		// Copies objects, palettes, bookmarks and validator IDs in that order; the edit model and
		// the two user names are left as they were.
		objectMapModel.copy(srcModel.getObjectMapModel());

		for (ObjectShapePalette srcPalette : srcModel.getShapePalettes()) {
			ObjectShapePalette dstPalette = getShapePalette(srcPalette.getName());
			// Palettes are matched by name, so every palette name in srcModel must be registered
			// here; for an unknown name getShapePalette returns null and this call throws
			// NullPointerException.
			dstPalette.copyFromPalette(srcPalette);
		}

		bookmarkModel.copy(srcModel.getBookmarkModel());

		// Clearing first makes the result equal to the source set rather than a union; no
		// enabledValidators event is fired for this replacement.
		enabledValidators.clear();
		enabledValidators.addAll(srcModel.getEnabledValidators());
	}


	/**
	 * マップ付属リソーステーブル作成
	 *
	 * @return マップ付属リソーステーブルインスタンス
	 */
	protected MapResources createMapResourcesTable() {
		return new MapResources(new DefaultEmbeddedResourceFactory());
	}


	@Override
	public void addResource(EmbeddedResource resource) {
		mapResources.addResource(resource);
	}

	@Override
	public EmbeddedResource createResource(String filename) {
		return mapResources.createResource(filename);
	}

	@Override
	public EmbeddedResource createResource(Resource src) {
		return mapResources.createResource(src);
	}

	@Override
	public EmbeddedResource createResource(Resource entityResource, String filename) {
		return mapResources.createResource(entityResource, filename);
	}

	@Override
	public EmbeddedResource getEmbeddedResource(String id) {
		return mapResources.getEmbeddedResource(id);
	}

	/**
	 * Called by DefaultObjectMapModel.add for each object of an added tree, putting every resource
	 * EmbeddedResourceUtils finds in the shape into the table.
	 */
	public void addEmbeddedResoruce(ObjectShape<?> shape) {
		for (EmbeddedResource resource : EmbeddedResourceUtils.getResourceList(shape)) {
			mapResources.addResource(resource);
		}
	}

	/**
	 * Counterpart called by DefaultObjectMapModel.remove for each object leaving the map.
	 */
	public void removeEmbeddedResoruce(ObjectShape<?> shape) {
		for (EmbeddedResource resource : EmbeddedResourceUtils.getResourceList(shape)) {
			mapResources.removeResource(resource);
		}
	}

	/**
	 * Handles a property change relayed from a shape. An EmbeddedResource in the old value is
	 * removed and one in the new value is added, so replacing resource R1 with R2 drops R1 and
	 * leaves R2 in the table. Values of other types, including null, are ignored.
	 */
	protected void shapePropertyUpdated(PropertyChangeEvent evt) {
		Object oldValue = evt.getOldValue();
		if (oldValue instanceof EmbeddedResource) {
			EmbeddedResource embeddedResource = (EmbeddedResource) oldValue;
			mapResources.removeResource(embeddedResource);
		}
		Object newValue = evt.getNewValue();
		if (newValue instanceof EmbeddedResource) {
			EmbeddedResource embeddedResource = (EmbeddedResource) newValue;
			mapResources.addResource(embeddedResource);
		}
	}

	@Override
	public Collection<EmbeddedResource> getResources() {
		return mapResources.getEmbeddedResources();
	}

	@Override
	public void setProperty(final Object object, final String propertyName, final Object value) {

		// The five reflective exceptions are wrapped in EditCommandException; any other runtime
		// exception from PropertyUtils passes through unwrapped.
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
		if (! enabledValidators.contains(id)) {
			// The old value must be a copy taken before the change. getEnabledValidators returns a
			// live view, so passing it as both old and new would make them equal, and
			// PropertyChangeSupport would fire nothing. Adding an ID that is already present fires
			// nothing either.
			Set<String> oldValue = new HashSet<String>(enabledValidators);
			enabledValidators.add(id);
			propertyChangeSupport.firePropertyChange("enabledValidators", oldValue, getEnabledValidators());
		}
	}

	@Override
	public void removeEnabledValidater(String id) {
		if (enabledValidators.contains(id)) {
			// Same snapshot rule as in addEnabledValidater; removing an absent ID changes nothing
			// and fires no event.
			Set<String> oldValue = new HashSet<String>(enabledValidators);
			enabledValidators.remove(id);
			propertyChangeSupport.firePropertyChange("enabledValidators", oldValue, getEnabledValidators());
		}
	}

	@Override
	public Set<String> getEnabledValidators() {
		return unmodifiableEnabledValidators;
	}

	@Override
	public NodeObject createNodeObject() {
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
