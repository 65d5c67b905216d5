/*
 * Base for map objects. It holds identity, naming, visibility, bookmark and audit fields, and it
 * delegates geometry, text, rendering and rotation to its shape. Each setter reports its change
 * through a PropertyChangeSupport. The copy constructor keeps the id but drops owner and parent,
 * while clone and copy reset the id to -1 and detach the object. Once an owner is set, the id can
 * no longer change.
 */
package jp.drarelor.inkpod.model.map;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.shape.ObjectShape;

public abstract class AbstractMapObject<T extends AbstractMapObject<T>> implements MapObject<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * -1 marks an object with no id yet; the id table treats ids of zero or less as unassigned.
	 */
	private long id = -1L;

	private GroupObject parent = null;

	private ObjectShape<T> shape;

	private String name = "";

	private String tag = "";

	private String type = null;

	private String localType = null;

	private boolean visible = true;

	private boolean bookmarked = false;

	private int bookmarkOrder;

	private String bookmarkText;

	private String createUser = "";

	private String updateUser = "";

	private long createTime;

	private long updateTime;

	/**
	 * Transient, so a deserialized object has no owner, and getModel returns null until setOwner
	 * is called.
	 */
	private transient MapObjectOwner owner = null;

	/**
	 * Also transient. readObject and reset create a new instance, so listeners are not carried
	 * into copies or across serialization.
	 */
	protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	public AbstractMapObject() {
		// Creation and update times start equal.
		createTime = System.currentTimeMillis();
		updateTime = createTime;
	}

	/**
	 * コピーコンストラクタ
	 *
	 * @param src
	 */
	@SuppressWarnings("unchecked")
	public AbstractMapObject(AbstractMapObject<T> src) {
		// The id is carried over, unlike clone. Owner and parent start null, so setId still
		// accepts a new id.
		this.id = src.id;
		this.parent = null;
		this.owner = null;
		this.name = src.name;
		this.tag = src.tag;
		this.type = src.type;
		this.localType = src.localType;
		this.visible = src.visible;
		this.bookmarked = src.bookmarked;
		this.bookmarkText = src.bookmarkText;
		this.bookmarkOrder = src.bookmarkOrder;
		this.createUser = src.createUser;
		this.updateUser = src.updateUser;
		this.createTime = src.createTime;
		this.updateTime = src.updateTime;

		if (src.shape != null) {
			// The shape is cloned against the new object rather than shared with the source.
			this.shape = src.shape.clone((T) this);
		}
	}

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
		// Without an owner there is no model; otherwise the owner's data model supplies its edit
		// model.
		if (owner == null) {
			return null;
		}
		return owner.getMapDataModel().getEditModel();
	}

	@Override
    public void setParent(GroupObject parent) {
		this.parent = parent;
		// Requires a non-null shape; the shape's transform is invalidated on every parent change.
		this.getShape().invalidateTransform();
	}

	@Override
    public GroupObject getParent() {
		return parent;
	}

	@Override
    public abstract PMapObject getPublicInterface();

	@SuppressWarnings("unchecked")
	@Override
	public Object clone() {
		try {
			// super.clone copies fields shallowly, so reset then clears the id, owner, parent and
			// listeners. The shape is cloned for the new object instead of being shared.
			T ret = (T)super.clone();

			ret.reset();

			if (shape != null) {
				((AbstractMapObject<T>) ret).shape = shape.clone(ret);
			}
			return ret;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	protected void reset() {
		propertyChangeSupport = new PropertyChangeSupport(this);
		this.id = -1;
		this.owner = null;
		this.parent = null;
	}

	@Override
	public abstract Set<Class<? extends MapObject>> getObjectClassSet();

	@SuppressWarnings("unchecked")
	@Override
	public T copy() {
		return (T)clone();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Created before defaultReadObject because the transient field is null in a deserialized
		// instance, and every setter fires through it.
		propertyChangeSupport = new PropertyChangeSupport(this);
		in.defaultReadObject();
	}

	@Override
    public void dispose() {
		if (shape != null) {
			shape.dispose();
		}
	}

	@Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
    public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	@Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
    public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	protected void firePropertyChange(String propertyName, long oldValue, long newValue) {
		// PropertyChangeSupport has no long overload, so the values are boxed and compared as
		// objects; equal values fire nothing.
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(String propertyName, int oldValue, int newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}


	protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Equal non-null values fire nothing, but two nulls still fire an event.
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	@Override
    public long getId() {
		return this.id;
	}

	@Override
    public void setId(long id) throws IllegalStateException {
		// オーナーに登録済みの場合は、変更しない
		if (this.owner != null) {
			throw new IllegalStateException("Don't overwrite object id");
		}
		this.id = id;
	}

	@Override
    public Rectangle2D getBounds() {
		// Requires a shape; a new Rectangle2D.Double is filled and returned on each call.
		return this.shape.getBounds(new Rectangle2D.Double());
	}

	@Override
    public Rectangle2D getBounds(Rectangle2D bounds) {
		return this.shape.getBounds(bounds);
	}

	@Override
    public String getText() {
		// Text, bounds and renderer all come from the shape, so each of them needs a shape to be
		// set.
		return this.shape.getText();
	}

	@Override
    public ObjectShape<T> getShape() {
		return this.shape;
	}

	@Override
    public void setShape(ObjectShape<T> shape) {
		// The old shape is told about its replacement and detached before the field changes.
		// Listeners then receive the old and new shape.
		if (this.shape != null) {
			this.shape.shapeWillBeChanged(shape);

			this.shape.detachFromObject();
		}

		ObjectShape<T> oldValue = this.shape;
		this.shape = shape;

		firePropertyChange("shape", oldValue, shape);
	}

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

	@Override
    public void setTag(String tag) {
		String oldValue = this.tag;
		this.tag = tag;

		firePropertyChange("tag", oldValue, tag);
	}

	@Override
    public String getType() {
		return type;
	}

	@Override
    public void setType(String type) {
		// An empty type is stored as null, so unset and empty read the same.
		if (type != null && type.isEmpty()) {
			type = null;
		}
		String oldValue = this.type;
		this.type = type;

		firePropertyChange("type", oldValue, type);
	}

	@Override
    public String getLocalType() {
		return localType;
	}

	@Override
    public boolean isVisible() {
		return visible;
	}

	@Override
    public void setVisible(boolean visible) {
		boolean oldValue = this.visible;
		this.visible = visible;

		firePropertyChange("visible", oldValue, visible);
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
		// Null becomes an empty string, matching the field's initial value.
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
		// Normalized the same way as createUser.
		if (updateUser == null) {
			updateUser = "";
		}
		String oldValue = this.updateUser;
		this.updateUser = updateUser;

		firePropertyChange("updateUser", oldValue, updateUser);
	}

	@Override
    public ObjectRenderer getRenderer() {
		return this.shape.getObjectRenderer();
	}

	@Override
    public boolean equalsOrContains(MapObject obj) {
		// Only identity counts here, so an object contains nothing but itself.
		return obj == this;
	}

	@Override
    public void setRotation(double rotation) {
		// Rotation lives in the shape, and getRotation reads it back from there.
		getShape().setRotation(rotation);
	}

	@Override
	public double getRotation() {
		return getShape().getRotation();
	}
}
