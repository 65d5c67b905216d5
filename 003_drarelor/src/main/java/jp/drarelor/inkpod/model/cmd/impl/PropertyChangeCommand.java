package jp.drarelor.inkpod.model.cmd.impl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceImpl;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.util.PropertyUtils;
import jp.drarelor.inkpod.util.StringUtils;

/**
 * Command which changes property value for an object.
 *
 */
public class PropertyChangeCommand extends AbstractEditCommand<CommandResult> {

	private static final long serialVersionUID = -1L;

	private EntityReference<?> entityReference;
	private String name;
	/**
	 * Both values are transient; newValue is written by writeObject, while oldValue is not written
	 * and is null after deserialization.
	 */
	private transient Object oldValue;
	private transient Object newValue;

	// flag to be set if executed previously 
	// this flag is used to avoid replacing old value at first time of execution.
	private transient boolean executed = false;

	/**
	 * Create a new PropertyChangeCommand which changes property value for an object.
	 * Old value will be set at executing time.
	 * @param targetObject a reference to an object to change a property value.
	 * @param name the name of property to change
	 * @param newValue new property value set
	 */
	public PropertyChangeCommand(EntityReference<?> targetObject, String name, Object newValue) {
		// A null old value is captured from the target on the first execution.
		this(targetObject, name, null, newValue, Status.BEFORE);
	}

	/**
	 * Create a new PropertyChangeCommand which changes property value for an object.
	 * @param targetObject a reference to an object to change a property value.
	 * @param name the name of property to change
	 * @param oldValue old property value of the property
	 * @param newValue new property value set
	 * @param status	result status flag
	 */
	public PropertyChangeCommand(EntityReference<?> targetObject, String name, Object oldValue, Object newValue, Status status) {
		super(status);
		this.name = name;
		this.entityReference = targetObject;
		// A shape passed as the old value is detached from its MapObject, so later edits to the
		// live object do not change what undo restores.
		this.oldValue = replaceOldValue(oldValue);
		this.newValue = newValue;
		// A command built in the AFTER state has already run, so its given old value is kept
		// instead of being read again on execute.
		this.executed = (status == Status.AFTER);
	}

	/**
	 * Create a new PropertyChangeCommand which changes property value for an object.
	 * Old value will be set at executing time.
	 * @param targetObject a reference to an object to change a property value.
	 * @param name the name of property to change
	 * @param newValue new property value set
	 */
	public PropertyChangeCommand(EntityReference<?> targetObject, String name, EntityReference<?> newValue) {
		this(targetObject, name, null, newValue, Status.BEFORE);
	}

	/**
	 * Create a new PropertyChangeCommand which changes property value for an object.
	 * @param targetObject a reference to an object to change a property value.
	 * @param name the name of property to change
	 * @param oldValue old property value of the property
	 * @param newValue new property value set
	 * @param status	result status flag
	 */
	public PropertyChangeCommand(EntityReference<?> targetObject, String name, EntityReference<?> oldValue, EntityReference<?> newValue, Status status) {
		super(status);
		this.name = name;
		this.entityReference = targetObject;
		this.oldValue = replaceOldValue(oldValue);
		this.newValue = newValue;
		this.executed = (status == Status.AFTER);
	}

	@Override
	public Object clone() {
		PropertyChangeCommand cmd = (PropertyChangeCommand) super.clone();
		// Shapes and embedded resources are deep-copied so that the clone and the original never
		// share mutable values.
		if (this.oldValue != null && this.oldValue instanceof ObjectShape) {
			ObjectShape<?> shape = (ObjectShape<?>) this.oldValue;
			cmd.oldValue = MapObjectUtils.copy(shape.getMapObject(), true).getShape();
		}
		if (this.oldValue != null && this.oldValue instanceof EmbeddedResource) {
			cmd.oldValue = ((EmbeddedResource) this.oldValue).clone();
		}
		if (this.newValue != null && this.newValue instanceof ObjectShape<?>) {
			ObjectShape<?> shape = (ObjectShape<?>) this.newValue;
			cmd.newValue = MapObjectUtils.copy(shape.getMapObject(), true).getShape();
		}
		if (this.newValue != null && this.newValue instanceof EmbeddedResource) {
			cmd.newValue = ((EmbeddedResource) this.newValue).clone();
		}
		return cmd;
	}

	private Object replaceOldValue(Object oldValue) {
		if (oldValue != null && oldValue instanceof ObjectShape<?>) {
			oldValue = MapObjectUtils.detachMapObject((ObjectShape) oldValue);
		}
		return oldValue;
	}

	/**
	 * A shape is not serialized on its own: its MapObject is written under the "shape" tag and its
	 * shape is taken back from it on reading.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		if (newValue instanceof ObjectShape) {
			out.writeUTF("shape");
			serializeObject(out, ((ObjectShape<?>) newValue).getMapObject());
		} else {
			out.writeUTF("object");
			out.writeObject(newValue);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The tag must be read in the same order writeObject writes it; an unknown tag leaves
		// newValue null.
		String type = in.readUTF();
		if (type.equals("object")) {
			this.newValue = in.readObject();
		} else if (type.equals("shape")) {
			MapObject obj = (MapObject) deserializeObject(in);
			this.newValue = obj.getShape();
		}
	}

	/**
	 * Get a target object of this command.
	 * @return {@link EntityReference} to an object to execute this command
	 */
	public EntityReference<?> getEntityReference() {
		return this.entityReference;
	}

	/**
	 * Get a name of the property of this command.
	 * @return name of a property
	 */
	public String getPropertyName() {
		return this.name;
	}

	/**
	 * Get an old value for the property.
	 * @return old value for the property
	 */
	public Object getOldValue() {
		return this.oldValue;
	}
	

	/**
	 * Get a new value for the property.
	 * @return new value for the property
	 */
	public Object getNewValue() {
		return this.newValue;
	}

	/**
	 * Set a new value for the property.
	 * @param newValue new value for the property
	 */
	public void setNewValue(Object newValue) {
		this.newValue = newValue;
	}

	@Override
	protected CommandResult executeCommand(MapDataModel model) throws EditCommandException {
		try {
			Object value = this.newValue;
			// resolve common-sense reference object from EntityReference object
			if (value instanceof EntityReference<?>) {
				value = ((EntityReference<?>) value).getEntity(model);
			}
			Object object = this.entityReference.getEntity(model);
			// The value is copied before it is set, so this command's stored value is never the
			// instance that lives in the model.
			value = preSetValue(object, value);

			// The old value is captured only when the command is not yet marked executed, and the
			// value it replaces is disposed first.
			if (!this.executed) {
				disposeValue(this.oldValue);
				this.oldValue = wrapValue(PropertyUtils.getPropertyValue(object, this.name));
			} else {
				this.executed = true;
			}
			model.setProperty(object, this.name, value);
			return new DefaultCommandResult();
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
		} catch (EntityNotFoundException e) {
			throw new EditCommandException(e);
		}
	}

	private Object preSetValue(Object target, Object value) {
		if (value != null) {
			if (value instanceof EmbeddedResourceImpl) {
				value = ((EmbeddedResourceImpl) value).clone();
			} else if (value instanceof ObjectShape<?>) {
				// The shape is cloned for the target object, which must therefore be a MapObject
				// whenever the value is a shape.
				value = cloneShape((MapObject) target, (ObjectShape) value);		// a shape is cloned for the target object
			}
		}
		return value;
	}

	// clones the shape so that it belongs to the given object
	private static <T extends MapObject<T>> ObjectShape<T> cloneShape(T object, ObjectShape<T> shape) {
		return shape.clone(object);
	}

	/**
	 * Wrap the old value if it's of reference necessary: MapObject need to be wrapped.
	 * @param value value to be wrapped
	 * @return wrapped value for reference
	 */
	private Object wrapValue(Object value) {
		if (value != null) {
			if (value instanceof MapObject) {
				value = new MapObjectReference(((MapObject) value).getId());
			} else if (value instanceof EmbeddedResource) {
				value = ((EmbeddedResource) value).clone();
			}
		}
		return value;
	}

	@Override
	protected void undoCommand(MapDataModel model) throws EditCommandException {
		// Only EntityNotFoundException is wrapped here; other exceptions from setProperty
		// propagate.
		try {
			Object value = this.oldValue;
			// resolve common-sense reference object from EntityReference object
			if (value instanceof EntityReference<?>) {
				value = ((EntityReference<?>) value).getEntity(model);
			}
			Object object = this.entityReference.getEntity(model);
			value = preSetValue(object, value);

			model.setProperty(object, this.name, value);
		} catch (EntityNotFoundException e) {
			throw new EditCommandException(e);
		}
	}

	private void disposeValue(Object value) {
		if (value == null) {
			return;
		}
		if (value instanceof EmbeddedResource) {
			((EmbeddedResource) value).dispose();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		disposeValue(this.oldValue);
		disposeValue(this.newValue);
	}


	@Override
	public boolean conflicts(EditCommand cmd) {
		if (cmd instanceof PropertyChangeCommand) {
			PropertyChangeCommand c = (PropertyChangeCommand) cmd;
			if (this.entityReference.equals(c.entityReference)) {
				// フィールドが同じ
				if (this.name.equals(c.name)) {
					// 対象オブジェクトとフィールドが同じなら衝突する
					// ただしMapObjectReferenceがオブジェクトを指し、updateTimeとupdateUserが同じプロパティの場合は衝突しない
					if (this.entityReference instanceof MapObjectReference && ("updateTime".equals(this.name) || "updateUser".equals(this.name))) {
						return false;
					} else {
						return true;
					}
				}
			} else if (this.entityReference.conflicts(c.entityReference)) {
				if (this.entityReference instanceof MapObjectReference || this.entityReference instanceof ObjectShapeReference) {
					// Different but related object or shape references conflict only when the two
					// property names differ and one of them is "shape".
					if (!this.name.equals(c.name) && (this.name.equals("shape") || c.name.equals("shape"))) {
						// どちらかがshapeを対象とする場合のみ衝突として判断する
						return true;
					}
				} else {
					return true;
				}
			}
		} else if (cmd instanceof RemoveObjectCommand) {
			RemoveObjectCommand c = (RemoveObjectCommand) cmd;
			return c.getObjectReference().conflicts(this.entityReference);
		} else if (cmd instanceof GroupObjectCommand) {
			GroupObjectCommand c = (GroupObjectCommand) cmd;
			return this.entityReference.conflicts(c.getObjectListReference());
		} else if (cmd instanceof UnGroupObjectCommand) {
			UnGroupObjectCommand c = (UnGroupObjectCommand) cmd;
			return this.entityReference.conflicts(c.getGroupObjectReference());
		} else if (cmd instanceof RemovePaletteShapeCommand) {
			RemovePaletteShapeCommand c = (RemovePaletteShapeCommand) cmd;
			return this.entityReference.conflicts(c.getShapeReference());
		} else if (cmd instanceof RemoveBookmarkItemCommand) {
			RemoveBookmarkItemCommand c = (RemoveBookmarkItemCommand) cmd;
			return this.entityReference.conflicts(c.getItemReference());
		} else if (cmd instanceof RemoveLayerCommand) {
			RemoveLayerCommand c = (RemoveLayerCommand) cmd;
			return this.entityReference.conflicts(c.getLayerReference());
		}
		return false;
	}

	@Override
	public String toString() {
		return "[PropertyChangeCommand propertyName=" + this.name + ", target=" + this.entityReference.toString() + 
				", oldValue=" + StringUtils.toString(this.oldValue) + ",newValue=" + StringUtils.toString(this.newValue) + "]";
	}

}
