package jp.drarelor.inkpod.model.map;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.util.StringUtils;

/**
 * Base for map objects. It holds their identity, links to parent group and owner, shape, tags,
 * visibility, layer, bookmark and audit fields, and each setter fires a PropertyChange event with
 * the old and new value. Tags are kept in two forms, a space-joined string and an ordered set of
 * tokens, and both are changed only under a read-write lock. The renderer is fetched lazily from
 * the shape and cleared whenever the shape is replaced. The transient listener support and lock
 * are rebuilt on clone and on deserialization, and clones drop the id, owner and parent.
 */
public abstract class AbstractMapObject<T extends AbstractMapObject<T>>
	implements MapObject<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * -1 marks an object that no identifier table has registered yet.
	 */
	private long id = -1;
	private GroupObject parent = null;
	private ObjectShape<T> shape;
	private String name = "";
	private String tag = "";
	/**
	 * Token set built from tag; null until a tag is first set.
	 */
	private LinkedHashSet<String> tags;
	private String type = null;
	private String localType = null;
	private ObjectVisibility visibility = ObjectVisibility.VISIBLE;
	private long layerId;
	private boolean bookmarked = false;
	private int bookmarkOrder;
	private String bookmarkText;
	private String createUser = "";
	private String updateUser = "";
	private long createTime;
	private long updateTime;

	/**
	 * Transient runtime links are not written by serialization and come back null after reading.
	 */
	private transient MapObjectOwner owner = null;
	private transient ObjectRenderer renderer;
	protected transient PropertyChangeSupport propertyChangeSupport
		= new PropertyChangeSupport(this);
	/**
	 * Guards tag and tags together, so readers never see one updated without the other.
	 */
	private transient ReadWriteLock tagLock = new ReentrantReadWriteLock();

	/**
	 * New objects start with equal create and update times taken from the system clock.
	 */
	public AbstractMapObject() {
		this.createTime = System.currentTimeMillis();
		this.updateTime = this.createTime;
	}

	/**
	 * The copy keeps the id but has no owner or parent, and it gets no shape or renderer; the tag
	 * set is copied, not shared, and the field initializers give it its own listener support and
	 * lock.
	 */
	public AbstractMapObject(final AbstractMapObject<T> src) {
		this.id = src.id;
		this.parent = null;
		this.owner = null;
		this.name = src.name;
		this.type = src.type;
		this.localType = src.localType;
		this.tag = src.tag;
		if (src.tags != null)
			this.tags = new LinkedHashSet<String>(src.tags);
		this.visibility = src.visibility;
		this.layerId = src.layerId;
		this.bookmarked = src.bookmarked;
		this.bookmarkText = src.bookmarkText;
		this.bookmarkOrder = src.bookmarkOrder;
		this.createUser = src.createUser;
		this.updateUser = src.updateUser;
		this.createTime = src.createTime;
		this.updateTime = src.updateTime;
	}

	// ============ Parent

	@Override
	public void setOwner(MapObjectOwner owner) {
		this.owner = owner;
	}

	@Override
	public MapObjectOwner getOwner() {
		return owner;
	}

	@Override
	public MapModel getModel() {
		// Without an owner the object belongs to no model, so null is returned.
		if (owner == null)
			return null;
		return owner.getMapDataModel().getEditModel();
	}

	@Override
	public void setParent(GroupObject parent) {
		this.parent = parent;
		// Moving into or out of a group changes the coordinate space, so the shape's cached
		// transform is dropped.
		getShape().invalidateTransform();
	}

	@Override
	public GroupObject getParent() {
		return parent;
	}

	// ============ Public Interface

	@Override
	public abstract PMapObject getPublicInterface();

	@SuppressWarnings("unchecked")
	@Override
	public Object clone() {
		try {
			// super.clone copies every field shallowly, so each shared mutable part is replaced
			// below.
			AbstractMapObject<T> ret = (AbstractMapObject<T>) super.clone();
			// Gives the clone fresh listener support and clears id, owner, parent and renderer, so
			// it can be registered under a new id.
			ret.reset();
			if (shape != null) {
				// The shape is cloned bound to the new object, so the two objects never share a
				// shape.
				ret.shape = ((ObjectShape) shape).clone((MapObject) ret);
			}
			if (tags != null)
				ret.tags = new LinkedHashSet<String>(tags);
			// A separate lock, so locking tags on the clone never blocks the source.
			ret.tagLock = new ReentrantReadWriteLock();

			return ret;
		} catch (CloneNotSupportedException e) {
			// The checked CloneNotSupportedException is turned into an Error, so clone declares no
			// checked exception.
			throw new Error(e);
		}
	}

	protected void reset() {
		propertyChangeSupport = new PropertyChangeSupport(this);
		id = -1;
		owner = null;
		parent = null;
		renderer = null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T copy() {
		return (T) clone();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Transient fields are not restored by default serialization, so they are recreated before
		// the fields are read.
		propertyChangeSupport = new PropertyChangeSupport(this);
		tagLock = new ReentrantReadWriteLock();
		in.defaultReadObject();
	}

	@Override
	public void dispose() {
		if (shape != null)
			shape.dispose();
	}

	// ============ propertyChangeSupport

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * These overloads pass straight to PropertyChangeSupport, which sends no event when the old
	 * and new values are equal and not null.
	 */
	protected void firePropertyChange(String propertyName, long oldValue, long newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	// ============ IdentifiedObject

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) throws IllegalStateException {
		// Once an owner holds the object its id is fixed; clone, reset and the identifier table
		// change ids only before an owner is set.
		if (owner != null)
			throw new IllegalStateException("Don't overwrite object id");
		this.id = id;
	}

	// ============ Shape

	@Override
	public Rectangle2D getBounds() {
		// Hands the shape a new Rectangle2D.Double to fill, so callers get a fresh rectangle each
		// time.
		return shape.getBounds(new Rectangle2D.Double());
	}

	@Override
	public Rectangle2D getBounds(Rectangle2D bounds) {
		return shape.getBounds(bounds);
	}

	@Override
	public String getText() {
		return shape.getText();
	}

	@Override
	public ObjectShape<T> getShape() {
		return shape;
	}

	@Override
	public void setShape(ObjectShape<T> shape) {
		this.renderer = null;
		// The old shape is told about its replacement and detached before the swap.
		if (this.shape != null) {
			this.shape.shapeWillBeChanged(shape);
			this.shape.detachFromObject();
		}
		ObjectShape<T> oldValue = this.shape;
		// Swapping the shape and clearing the renderer under the same monitor as getRenderer keeps
		// a renderer of the old shape from being cached again.
		synchronized (this) {
			this.shape = shape;
			renderer = null;
		}
		firePropertyChange("shape", oldValue, shape);
	}

	// ============ Properties

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		String oldValue = this.name;
		this.name = name;
		firePropertyChange("name", oldValue, name);
	}

	@Override
	public String getTag() {
		return tag;
	}

	private static Pattern SPLITTER = Pattern.compile("\\s+");

	@Override
	public void setTag(String tag) {
		// Null is stored as "", so tag is never null after this call.
		if (tag == null)
			tag = "";
		try {
			tagLock.writeLock().lock();
			String oldValue = this.tag;
			this.tag = tag;
			if (tags == null)
				tags = new LinkedHashSet<String>();
			tags.clear();
			// Splits on runs of whitespace: "road  river" gives the tokens road and river. An
			// empty tag leaves the set empty.
			if (!tag.isEmpty())
				tags.addAll(Arrays.asList(SPLITTER.split(tag)));
			firePropertyChange("tag", oldValue, tag);
		} finally {
			tagLock.writeLock().unlock();
		}
	}

	@Override
	public void setTags(String... tags) {
		tagLock.writeLock().lock();
		String oldValue = this.tag;
		try {
			// Replaces all tags: null and empty arguments are skipped and the rest are split on
			// whitespace, so setTags("a b", "c") stores tag "a b c" and the tokens a, b, c.
			List<String> newTags = new ArrayList<String>(tags.length);
			for (String tag : tags) {
				if (tag == null || tag.isEmpty())
					continue;
				for (String t : SPLITTER.split(tag)) {
					newTags.add(t);
				}
			}
			this.tag = StringUtils.joiner(" ").join(newTags);

			if (this.tags == null)
				this.tags = new LinkedHashSet<String>();
			this.tags.clear();
			this.tags.addAll(newTags);
		} finally {
			tagLock.writeLock().unlock();
		}
		// Fired after the lock is released, with the new tag read back through getTag.
		firePropertyChange("tag", oldValue, getTag());
	}

	@Override
	public String[] getTags() {
		try {
			tagLock.readLock().lock();
			if (tags == null) {
				return new String[0];
			}
			return tags.toArray(new String[tags.size()]);
		} finally {
			tagLock.readLock().unlock();
		}
	}

	@Override
	public void addTag(String... tags) {
		if (tags.length == 0)
			return;
		tagLock.writeLock().lock();
		String oldValue = this.tag;
		try {
			// newTags is the existing set plus the new tokens, used only to build the joined
			// string; with tokens a, b, addTag("b c") gives tag "a b c".
			LinkedHashSet<String> newTags = new LinkedHashSet<String>(tags.length + 1);
			List<String> addTags = new ArrayList<String>(tags.length);
			if (this.tags != null)
				newTags.addAll(this.tags);
			for (String tag : tags) {
				if (tag == null || tag.isEmpty())
					continue;
				for (String t : SPLITTER.split(tag)) {
					addTags.add(t);
					newTags.add(t);
				}
			}
			// If every argument was null or empty nothing changes and no event is fired; the
			// finally block still releases the lock.
			if (addTags.isEmpty())
				return;
			this.tag = StringUtils.joiner(" ").join(newTags);

			if (this.tags == null)
				this.tags = new LinkedHashSet<String>();
			this.tags.addAll(addTags);
		} finally {
			tagLock.writeLock().unlock();
		}
		firePropertyChange("tag", oldValue, getTag());
	}

	@Override
	public void removeTag(String... tags) {
		if (tags.length == 0)
			return;
		tagLock.writeLock().lock();
		String oldValue = this.tag;
		boolean fire = false;
		try {
			// With no tag set there is nothing to remove, and no event is fired.
			if (this.tags == null)
				return;
			List<String> removeTags = new ArrayList<String>(tags.length);
			for (String tag : tags) {
				if (tag == null || tag.isEmpty())
					continue;
				for (String t : SPLITTER.split(tag)) {
					removeTags.add(t);
				}
			}
			if (removeTags.isEmpty())
				return;
			// Only when a token was actually removed is the joined string rebuilt and an event
			// fired; the event goes out inside the finally block before the lock is released.
			if (this.tags.removeAll(removeTags)) {
				this.tag = StringUtils.joiner(" ").join(this.tags);
				fire = true;
			}
		} finally {
			if (fire)
				firePropertyChange("tag", oldValue, getTag());
			tagLock.writeLock().unlock();
		}
	}

	@Override
	public boolean hasTag(String... tags) {
		// No arguments means false. Arguments are not split, so "a b" is looked up as one token
		// and hasTag is true only if every argument is in the set.
		if (tags.length == 0)
			return false;
		try {
			tagLock.readLock().lock();
			if (this.tags == null)
				return false;
			return this.tags.containsAll(Arrays.asList(tags));
		} finally {
			tagLock.readLock().unlock();
		}
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		// An empty type is stored as null, so type is either null or a non-empty string.
		if (type != null && type.isEmpty())
			type = null;
		String oldValue = this.type;
		this.type = type;
		firePropertyChange("type", oldValue, type);
	}

	@Override
	public String getLocalType() {
		return localType;
	}

	@Override
	public void setVisibility(ObjectVisibility visibility) {
		// INVISIBLE and VISIBLE_ONLY_IN_EXPORTING are rejected; the exception message names the
		// accepted values.
		if (visibility == ObjectVisibility.INVISIBLE ||
			visibility == ObjectVisibility.VISIBLE_ONLY_IN_EXPORTING) {
			throw new IllegalArgumentException("visibility must be "
				+ ObjectVisibility.VISIBLE + " or "
				+ ObjectVisibility.VISIBLE_ONLY_IN_EDITING);
		}
		ObjectVisibility oldValue = this.visibility;
		this.visibility = visibility;
		firePropertyChange("visibility", oldValue, visibility);
	}

	@Override
	public ObjectVisibility getVisibility() {
		return visibility;
	}

	@Override
	public boolean isVisible() {
		return visibility.isVisibleInEditing();
	}

	@Override
	public long getLayerId() {
		return layerId;
	}

	@Override
	public void setLayerId(long layerId) {
		long oldValue = this.layerId;
		this.layerId = layerId;
		firePropertyChange("layerId", oldValue, layerId);
	}

	@Override
	public void setLayer(MapLayer layer) {
		MapObjectOwner owner = getOwner();
		// Assigning a layer needs an owner, because the layer must belong to the same map data
		// model as this object.
		if (owner == null)
			throw new IllegalStateException("owner == null");
		MapLayerModel layerModel = layer.getOwner();
		if (layerModel == null)
			throw new IllegalArgumentException("invalid layer object");
		if (owner.getMapDataModel() != layer.getOwner().getOwner())
			throw new IllegalArgumentException("invalid layer object");
		// Only the layer id is stored; getLayer resolves it again.
		setLayerId(layer.getId());
	}

	@Override
	public MapLayer getLayer() {
		MapObjectOwner owner = getOwner();
		if (owner == null)
			return null;
		// The stored id is looked up in the owner's layer table; an id with no layer there falls
		// back to the default layer, and no owner means null.
		MapLayerModel layerModel = owner.getMapDataModel().getLayerModel();
		MapLayer layer = layerModel.getIdentifierTable().getObject(layerId);
		if (layer == null) {
			return layerModel.getDefaultMapLayer();
		}
		return layer;
	}

	@Override
	public long getCreateTime() {
		return createTime;
	}

	@Override
	public void setCreateTime(long createTime) {
		long oldValue = this.createTime;
		this.createTime = createTime;
		firePropertyChange("createTime", oldValue, createTime);
	}

	@Override
	public long getUpdateTime() {
		return updateTime;
	}

	@Override
	public void setUpdateTime(long updateTime) {
		long oldValue = this.updateTime;
		this.updateTime = updateTime;
		firePropertyChange("updateTime", oldValue, updateTime);
	}

	@Override
	public boolean isBookmarked() {
		return bookmarked;
	}

	@Override
	public void setBookmarked(boolean bookmarked) {
		boolean oldValue = this.bookmarked;
		this.bookmarked = bookmarked;
		firePropertyChange("bookmarked", oldValue, bookmarked);
	}

	@Override
	public int getBookmarkOrder() {
		return bookmarkOrder;
	}

	@Override
	public void setBookmarkOrder(int bookmarkOrder) {
		int oldValue = this.bookmarkOrder;
		this.bookmarkOrder = bookmarkOrder;
		firePropertyChange("bookmarkOrder", oldValue, bookmarkOrder);
	}

	@Override
	public String getBookmarkText() {
		return bookmarkText;
	}

	@Override
	public void setBookmarkText(String bookmarkText) {
		String oldValue = this.bookmarkText;
		this.bookmarkText = bookmarkText;
		firePropertyChange("bookmarkText", oldValue, bookmarkText);
	}

	@Override
	public String getCreateUser() {
		return createUser;
	}

	@Override
	public void setCreateUser(String createUser) {
		// Null is stored as "", so createUser is never null after this call.
		if (createUser == null) {
			createUser = "";
		}
		String oldValue = this.createUser;
		this.createUser = createUser;
		firePropertyChange("createUser", oldValue, createUser);
	}

	@Override
	public String getUpdateUser() {
		return updateUser;
	}

	@Override
	public void setUpdateUser(String updateUser) {
		// Null is stored as "", as for the creator.
		if (updateUser == null) {
			updateUser = "";
		}
		String oldValue = this.updateUser;
		this.updateUser = updateUser;
		firePropertyChange("updateUser", oldValue, updateUser);
	}

	// ============ Renderer

	@Override
	public ObjectRenderer getRenderer() {
		// The renderer is asked of the shape on first use and cached until setShape clears it.
		synchronized (this) {
			if (this.renderer == null)
				this.renderer = this.shape.getObjectRenderer();
			return this.renderer;
		}
	}

	// ============ Other

	@Override
	public abstract Set<Class<? extends MapObject>> getObjectClassSet();

	@Override
	public boolean equalsOrContains(MapObject obj) {
		// A plain object contains only itself, so this is a reference check.
		return obj == this;
	}

	@Override
	public void setRotation(double rotation) {
		// Rotation lives in the shape; this and getRotation only pass the value through.
		getShape().setRotation(rotation);
	}

	@Override
	public double getRotation() {
		return getShape().getRotation();
	}
}
