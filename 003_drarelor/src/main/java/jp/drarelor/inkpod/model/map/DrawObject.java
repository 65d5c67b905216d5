/*
 * Base for drawable map objects. It holds an id, a shape, a name, a tag, a type, visibility,
 * bookmark fields and audit fields. Every public property setter except setId reports its change
 * through a per-instance PropertyChangeSupport. Bounds, text and renderer queries are passed to
 * the ObjectShape, so they need a shape to be set first. The id can change only while no MapModel
 * is attached. clone yields a detached copy: its id is unset, it has no model or parent, and it
 * gets its own listener support and its own cloned shape.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Set;

import jp.drarelor.inkpod.editor.HandleTarget;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.schema.MapSchema;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * 描画オブジェクトを表すクラス。
 *
 */
public abstract class DrawObject<T extends DrawObject<T>> implements Cloneable, Serializable, HandleTarget<T> {

	/**
	 * オブジェクトのID
	 */
	private long id = -1;
	
	/**
	 * このオブジェクトが所属している親オブジェクト
	 */
	private DrawObject parent = null;
	
	/**
	 * オブジェクトの形
	 */
	private ObjectShape<T> shape;
	
	private String name = "";

	/**
	 * タグ。
	 */
	private String tag = "";
	
	/**
	 * Null until setType is called; getLocalType is kept in step with this field by setType.
	 */
	private String type = null;
	
	/**
	 * Cached local part of type, recomputed only in setType; listeners get no separate event when
	 * it changes.
	 */
	private String localType = null;
	
	/**
	 * オブジェクトが描画されるかどうか。
	 */
	private boolean visible = true;

	/**
	 * Bookmark state; bookmarkOrder defaults to 0 and bookmarkText to null.
	 */
	private boolean bookmarked = false;
	private int bookmarkOrder;
	private String bookmarkText;
	
	/**
	 * Audit fields: the user names start empty and their setters store null as empty; the times
	 * start as the constructor's System.currentTimeMillis value.
	 */
	private String createUser = "";
	private String updateUser = "";
	private long createTime;
	private long updateTime;

	/**
	 * Transient, so a deserialized object has no model and setId is allowed on it again.
	 */
	private transient MapModel model = null;
	
	/**
	 * Transient, so readObject must rebuild it; clone also replaces it so the copy shares no
	 * listeners with the original.
	 */
	protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Creation and update times start equal. Neither clone nor deserialization runs this
	 * constructor, so both keep the source's times.
	 */
	public DrawObject() {
		this.createTime = System.currentTimeMillis();
		this.updateTime = this.createTime;
	}
	
	protected void setModel(MapModel model) {
		this.model = model;
	}
	
	public MapModel getModel() {
		return this.model;
	}
	
	protected void setParent(DrawObject parent) {
		this.parent = parent;
	}
	
	public DrawObject getParent() {
		return this.parent;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone makes a shallow copy, so the reference fields below are reset or replaced to
		// keep the copy detached from the original's model, parent and listeners.
		T ret = (T)super.clone();
		ret.propertyChangeSupport = new PropertyChangeSupport(ret);
		((DrawObject<T>) ret).id = -1;
		((DrawObject<T>) ret).model = null;
		((DrawObject<T>) ret).parent = null;
		// The shape is cloned against the new object, so each object owns its own shape; a null
		// shape stays null in the copy.
		if (this.shape != null) {
			((DrawObject<T>) ret).shape = this.shape.clone(ret);
		}
		return ret;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Created before defaultReadObject because field initialisers do not run during
		// deserialization and the transient field would otherwise be null; listeners registered
		// before serialization are not restored.
		this.propertyChangeSupport = new PropertyChangeSupport(this);
		in.defaultReadObject();
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		this.propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		this.propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * PropertyChangeSupport sends no event when the old and new values are equal, so assigning the
	 * current value again is silent to listeners.
	 */
	protected void firePropertyChange(String propertyName, long oldValue, long newValue) {
		this.propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(String propertyName, int oldValue, int newValue) {
		this.propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		this.propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		this.propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * このオブジェクトのIDを返す。
	 * ただし、IDが設定されていない場合は -1 が返される。
	 * 
	 * @return オブジェクトのID
	 */
	public long getId() {
		return this.id;
	}

	/**
	 * 描画オブジェクトのIDを設定する。
	 * モデルに所属している場合は設定できない。
	 * 
	 * @param id IDの値
	 */
	public void setId(long id) throws IllegalStateException {
		// Once a MapModel is attached the id is fixed; the model reference must be cleared through
		// setModel before a new id can be set.
		if (this.model != null) {
			throw new IllegalStateException("Don't overwrite object id");
		}
		this.id = id;
	}

	/**
	 * 描画オブジェクトの長方形領域を取得する。
	 * 
	 * @return 描画オブジェクトの四角形
	 */
	public MapRectangle getBounds() {
		// A fresh rectangle is filled on each call; with no shape set this throws
		// NullPointerException.
		return this.shape.getBounds(new MapRectangle());
	}

	/**
	 * 描画オブジェクトの長方形領域を取得する。
	 * 
	 * @param bounds 使用する長方形。このオブジェクトとその内容を変更するので使用しないこと。
	 * @return 描画オブジェクトの四角形
	 */
	public MapRectangle getBounds(MapRectangle bounds) {
		// Lets callers reuse one rectangle across calls; whatever the shape returns is passed
		// through unchanged.
		return this.shape.getBounds(bounds);
	}

	public String getText() {
		return this.shape.getText();
	}
	
	public ObjectShape<T> getShape() {
		return this.shape;
	}

	/**
	 * このオブジェクトのShapeを設定する。
	 * 一つのShapeオブジェクトを複数のオブジェクトで使うことはできないので注意。
	 * 
	 * @param shape このオブジェクトに設定するShape。
	 */
	public void setShape(ObjectShape<T> shape) {
		// The old shape is detached before it is replaced; the new shape is stored as given, and
		// null is accepted.
		if(this.shape != null) {
			this.shape.detachFromObject();
		}
		ObjectShape<T> oldValue = this.shape;
		this.shape = shape;
		firePropertyChange("shape", oldValue, shape);
	}
	
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		String oldValue = this.name;
		this.name = name;
		firePropertyChange("name", oldValue, name);
	}
	
	public String getTag() {
		return this.tag;
	}
	
	public void setTag(String tag) {
		String oldValue = this.tag;
		this.tag = tag;
		firePropertyChange("tag", oldValue, tag);
	}
	
	/**
	 * このオブジェクトの型を返す。<br/>
	 * 返される文字列は通常、<br/>
	 * &lt;namespace URI or Package name&gt;:&lt;Local name&gt;<br/>
	 * というフォーマットになっていて、原則的にこの名前は同じ階層で一意である必要がある。
	 * @return オブジェクトの型
	 */
	public String getType() {
		return this.type;
	}
	
	/**
	 * このオブジェクトの型を設定する。<br/>
	 * 返される文字列は通常、<br/>
	 * &lt;namespace URI or Package name&gt;:&lt;Local name&gt;<br/>
	 * というフォーマットになっていて、原則的にこの名前は同じ階層で一意である必要がある。
	 * @param type オブジェクトの型
	 */
	public void setType(String type) {
		String oldValue = this.type;
		this.type = type;
		// localType is computed before the event fires, so listeners reading getLocalType see a
		// value matching the new type; a null type clears both fields.
		if(type != null) {
			this.localType = MapSchema.getLocalTypeName(type);
		} else {
			this.localType = null;
		}
		firePropertyChange("type", oldValue, type);
	}
	
	public String getLocalType() {
		return this.localType;
	}
	
	/**
	 * 描画オブジェクトが描画されるかどうかを返す。
	 * 
	 * @return 描画オブジェクトが描画される場合、true
	 */
	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * 描画オブジェクトが描画されるかどうかを設定する。
	 * 
	 * @param visible 描画オブジェクトが描画される場合、true
	 */
	public void setVisible(boolean visible) {
		boolean oldValue = this.visible;
		this.visible = visible;
		firePropertyChange("visible", oldValue, visible);
	}
	
	public long getCreateTime() {
		return this.createTime;
	}
	
	public void setCreateTime(long createTime) {
		long oldValue = this.createTime;
		this.createTime = createTime;
		firePropertyChange("createTime", oldValue, createTime);
	}
	
	public long getUpdateTime() {
		return this.updateTime;
	}
	
	public void setUpdateTime(long updateTime) {
		long oldValue = this.updateTime;
		this.updateTime = updateTime;
		firePropertyChange("updateTime", oldValue, updateTime);
	}
	
	public boolean isBookmarked() {
		return this.bookmarked;
	}
	
	public void setBookmarked(boolean bookmarked) {
		boolean oldValue = this.bookmarked;
		this.bookmarked = bookmarked;
		firePropertyChange("bookmarked", oldValue, bookmarked);
	}
	
	public int getBookmarkOrder() {
		return this.bookmarkOrder;
	}

	public void setBookmarkOrder(int bookmarkOrder) {
		int oldValue = this.bookmarkOrder;
		this.bookmarkOrder = bookmarkOrder;
		firePropertyChange("bookmarkOrder", oldValue, bookmarkOrder);
	}
	
	public String getBookmarkText() {
		return this.bookmarkText;
	}
	
	public void setBookmarkText(String bookmarkText) {
		String oldValue = this.bookmarkText;
		this.bookmarkText = bookmarkText;
		firePropertyChange("bookmarkText", oldValue, bookmarkText);
	}

	public String getCreateUser() {
		return this.createUser;
	}
	
	public void setCreateUser(String createUser) {
		// Null is stored as empty, so this setter never leaves createUser null.
		if(createUser == null) {
			createUser = "";
		}
		String oldValue = this.createUser;
		this.createUser = createUser;
		firePropertyChange("createUser", oldValue, createUser);
	}

	public String getUpdateUser() {
		return this.updateUser;
	}

	public void setUpdateUser(String updateUser) {
		if(updateUser == null) {
			updateUser = "";
		}
		String oldValue = this.updateUser;
		this.updateUser = updateUser;
		firePropertyChange("updateUser", oldValue, updateUser);
	}

	public ObjectRenderer getRenderer() {
		// Like getBounds and getText, this is passed to the shape and needs a shape to be set.
		return this.shape.getRenderer();
	}

	public abstract Set<Class<? extends DrawObject>> getObjectClassSet();
}
