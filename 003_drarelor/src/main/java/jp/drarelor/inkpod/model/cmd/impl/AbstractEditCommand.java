/*
 * Base for undoable edit commands: a two-state status gates execute and undo around the subclass
 * hooks executeCommand and undoCommand. A command starts in BEFORE. execute moves it to AFTER and
 * undo moves it back, so the two calls must alternate. Deserialization and reset both return it to
 * BEFORE. Two helpers let subclasses write and read a MapObject field by hand during custom
 * serialization.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;

@SuppressWarnings("rawtypes")
public abstract class AbstractEditCommand<R extends CommandResult> implements EditCommand<R>, Serializable{

	private static final long serialVersionUID = -1l;
	
	public enum Status{
		BEFORE,
		AFTER
	}
	
	/**
	 * BEFORE means the command may be executed; AFTER means it may be undone.
	 */
	private Status status;
	
	
	public AbstractEditCommand(){
		setStatus(Status.BEFORE);
	}

	public AbstractEditCommand(Status status) {
		setStatus(status);

	}
	
	@Override
	public Object clone(){
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// should never be happen
			throw new RuntimeException(e);
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException{
		out.defaultWriteObject();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		// The stored status is discarded, so a command read back from a stream is ready to execute
		// whatever state it was written in.
		this.status = Status.BEFORE;
	}
	
	
	public Status getStatus() {
		return this.status;
	}
	
	@Override
	public void reset(){
		this.status = Status.BEFORE;
	}

	protected void setStatus(Status status) {
		this.status = status;
	}

	@Override
	public R execute(MapDataModel model) throws EditCommandException{
		if(this.status == Status.AFTER){
			throw new IllegalStateException();
		}
		// The status becomes AFTER only once executeCommand returns normally; if it throws, the
		// command stays BEFORE and can be tried again.
		R result = executeCommand(model);
		setStatus(Status.AFTER);
		return result;
	}

	@Override
	public void undo(MapDataModel model) throws EditCommandException {
		// Undo before a successful execute is rejected here, so undoCommand runs only after
		// executeCommand has completed.
		if(this.status == Status.BEFORE){
			throw new IllegalStateException();
		}
		undoCommand(model);
		setStatus(Status.BEFORE);
	}
	
	protected abstract R executeCommand(MapDataModel model) throws EditCommandException;
	protected abstract void undoCommand(MapDataModel model) throws EditCommandException;

	
	@Override
	public void dispose() {
	}
	
	@Override
	public <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference){
		return false;
	}

	
	protected void serializeObject(ObjectOutputStream os, MapObject<?> object) throws IOException{
		os.writeObject(object);
	}
	
	
	protected Object deserializeObject(ObjectInputStream is) throws IOException, ClassNotFoundException{
		// The cast to MapObject makes a stream holding any other type fail here with
		// ClassCastException.
		return (MapObject)is.readObject();
	}
	
}
