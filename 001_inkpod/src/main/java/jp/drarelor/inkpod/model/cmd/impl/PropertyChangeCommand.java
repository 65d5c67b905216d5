/*
 * Sets one named property on an entity that is resolved from the model at run time, and undoes the
 * change by writing back the prior value. On first execution it records the current value,
 * replacing a map object with an id reference and an embedded resource with a clone, so undo can
 * resolve it again; later redos reuse that record. Values handed to the model are cloned first, so
 * the command keeps its own copies. Serialization writes only the new value, tagged by kind, so a
 * deserialized command has no old value and captures one on its next execute.
 */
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
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.util.PropertyUtils;
import jp.drarelor.inkpod.util.StringUtils;

public class PropertyChangeCommand extends AbstractEditCommand<CommandResult> {
	
	private static final long serialVersionUID = -1l;
	
	private EntityReference<?> entityReference;
	private String name;
	/**
	 * Both are transient and written by hand in writeObject, and the old value is not written at
	 * all.
	 */
	private transient Object oldValue, newValue;
	/**
	 * True once the old value has been captured; a deserialized instance starts out false.
	 */
	private transient boolean executed = false;
	
	public PropertyChangeCommand(EntityReference<?> targetObject, String name, Object newValue) {
		this(targetObject, name, null, newValue, Status.BEFORE);
	}
	
	public PropertyChangeCommand(EntityReference<?> targetObject, String name, Object oldValue, Object newValue, Status status) {
		super(status);
		this.name = name;
		this.entityReference = targetObject;
		this.oldValue = oldValue;
		this.newValue = newValue;
		// An AFTER status means the change is already applied, so the given old value is kept as
		// the undo value instead of being read from the model.
		executed = status == Status.AFTER;
	}
	
	public PropertyChangeCommand(EntityReference<?> targetObject, String name, EntityReference<?> newValue) {
		this(targetObject, name, null, newValue, Status.BEFORE);
	}
	
	public PropertyChangeCommand(EntityReference<?> targetObject, String name, EntityReference<?> oldValue, EntityReference<?> newValue, Status status) {
		super(status);
		this.name = name;
		this.entityReference = targetObject;
		this.oldValue = oldValue;
		this.newValue = newValue;
		executed = status == Status.AFTER;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The tag written first tells readObject which form follows.
		if ( newValue instanceof EmbeddedResource ) {
			out.writeUTF("object");
			out.writeObject(toByteArrayResource((EmbeddedResource) newValue));
		} else if (newValue instanceof  ObjectShape) {
			out.writeUTF("shape");
			// A shape is written as its owning map object, and readObject takes the shape back
			// from that object.
			serializeObject(out, ((ObjectShape<?>) newValue).getMapObject());
		} else {
			out.writeUTF("object");
			out.writeObject(newValue);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String type = in.readUTF();
		// An unknown tag leaves newValue null.
		if ( type.equals("object") ) {
			newValue = in.readObject();
		} else if ( type.equals("shape")) {
			MapObject obj = (MapObject) deserializeObject(in);
			newValue = obj.getShape();
		}
	}
	
	public EntityReference<?> getEntityReference() {
		return entityReference;
	}
	
	public String getPropertyName() {
		return name;
	}
	
	public Object getOldValue() {
		return oldValue;
	}
	
	public Object getNewValue() {
		return newValue;
	}
	
	public void setNewValue(Object newValue) {
		this.newValue = newValue;
	}

	@Override
	protected CommandResult executeCommand(MapDataModel model) throws EditCommandException {
		try {
			Object value = newValue;
			// A reference as the new value lets the value be another entity, looked up in the same
			// model as the target.
			if ( value instanceof EntityReference ) value = ((EntityReference<?>) value).getEntity(model);
			Object object = this.entityReference.getEntity(model);
			value = preSetValue(object, value);
			// Before the first capture, any old value passed to the constructor is disposed,
			// because the value read from the model is about to replace it.
			if ( !executed ) disposeValue(oldValue);
			if ( !executed ) {
				// This is read before setProperty, so it holds the value that was in place before
				// this change.
				this.oldValue = wrapValue(PropertyUtils.getPropertyValue(object, name));			
				executed = true;
			}
			model.setProperty(object, name, value);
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
	
	@SuppressWarnings("unchecked")
	private Object preSetValue(Object target, Object value) {
		if ( value != null ) {
			if ( value instanceof EmbeddedResource ) {
				value = ((EmbeddedResource) value).clone();
			} else if ( value instanceof ObjectShape ) {
				// A shape is cloned for the target, so the model gets a shape bound to that object
				// rather than the one this command holds, and a shape value therefore requires the
				// target to be a MapObject.
				value = cloneShape((MapObject) target, (ObjectShape) value);
			}
		}
		return value;
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends MapObject<T>> ObjectShape<T> cloneShape(T object, ObjectShape<T> shape) {
		return (ObjectShape<T>) shape.clone(object);
	}
	
	private Object wrapValue(Object value) {
		if ( value != null ) {
			if ( value instanceof MapObject ) {
				// Only the id is kept, so undo resolves the current object from the model instead
				// of holding the old instance.
				value = new MapObjectReference(((MapObject) value).getId());
			} else if ( value instanceof EmbeddedResource ) {
				value = ((EmbeddedResource) value).clone();
			}
		}
		return value;
	}
	
	@Override
	protected void undoCommand(MapDataModel model) throws EditCommandException {
		try {
			Object value = oldValue;
			// Undo follows the same path as execute, minus the capture: resolve references, clone,
			// then set.
			if ( value instanceof EntityReference ) value = ((EntityReference<?>) value).getEntity(model);
			Object object = this.entityReference.getEntity(model);
			value = preSetValue(object, value);
			model.setProperty(object, name, value);
		} catch (EntityNotFoundException e) {
			throw new EditCommandException(e);
		}
	}

	private void disposeValue(Object value) {
		if ( value == null ) return;
		if ( value instanceof EmbeddedResource ) {
			((EmbeddedResource) value).dispose();
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		disposeValue(oldValue);
		disposeValue(newValue);
	}

	@Override
	public boolean conflicts(EditCommand cmd) {
		// Two property changes conflict on the same target whatever their property names are.
		if ( cmd instanceof PropertyChangeCommand ) {
			PropertyChangeCommand c = (PropertyChangeCommand) cmd;
			return this.entityReference.equals(c.entityReference);
		} else if ( cmd instanceof RemoveObjectCommand ) {
			RemoveObjectCommand c = (RemoveObjectCommand) cmd;
			return c.getObjectReference().equals(this.entityReference);
		} else if ( cmd instanceof UnGroupObjectCommand ) {
			UnGroupObjectCommand c = (UnGroupObjectCommand) cmd;
			return this.entityReference.equals(c.getGroupObjectReference());
		} else if ( cmd instanceof RemovePaletteShapeCommand ) {
			RemovePaletteShapeCommand c = (RemovePaletteShapeCommand) cmd;
			return this.entityReference.equals(c.getShapeReference());
		}
		return false;
	}
	
	public String toString() {
		return "[PropertyChangeCommand propertyName=" + name + ", target=" + entityReference.toString() +
				", oldValue=" + StringUtils.toString(oldValue) + ",newValue=" + StringUtils.toString(newValue) + "]";
	}
	
}
