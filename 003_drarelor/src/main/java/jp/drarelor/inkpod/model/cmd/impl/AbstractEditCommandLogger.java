/*
 * Records edit commands for undo and groups them with nested transactions kept on a stack. push
 * clones the command and then takes one of two paths: it hands the clone to the subclass through
 * pushToRoot and fires a committed event, or it adds it to the innermost open transaction. begin
 * opens a transaction whose parent is the current top. commit must be called on the top
 * transaction; it folds its commands into one CompositeEditCommand and passes that outward along
 * the same two paths.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandLogger;
import jp.drarelor.inkpod.model.cmd.EditCommandLoggerEvent;
import jp.drarelor.inkpod.model.cmd.EditCommandLoggerListener;
import jp.drarelor.inkpod.model.cmd.EditCommandTransaction;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class AbstractEditCommandLogger implements EditCommandLogger{

	// Open transactions, innermost on top; its size is the transaction level, and it is empty when
	// commands go straight to the root.
	private Stack<EditCommandTransaction> txStack = new Stack<EditCommandTransaction>();
	private EventListenerList listenerList = new EventListenerList();

	
	public AbstractEditCommandLogger(){
	}
	
	@Override
	public void addEditCommmandLoggerListener(EditCommandLoggerListener listener) {
		this.listenerList.add(EditCommandLoggerListener.class, listener);
	}

	@Override
	public void removeEditCommmandLoggerListener(EditCommandLoggerListener listener) {
		this.listenerList.remove(EditCommandLoggerListener.class, listener);
	}

	protected void fireCommittedEvent(EditCommand command){
		EditCommandLoggerEvent event = new EditCommandLoggerEvent(this, command);
		// getListeners returns a new array, so listeners added or removed by a callback do not
		// change this loop.
		EditCommandLoggerListener[] listeners = this.listenerList.getListeners(EditCommandLoggerListener.class);
		for(EditCommandLoggerListener listener : listeners){
			listener.commandCommitted(event);
		}
	}

	
	@Override
	public EditCommandTransaction begin() {
		EditCommandTransaction parent = null;
		if(!this.txStack.isEmpty()){
			parent = this.txStack.peek();
		}
		return this.txStack.push(createTransaction(parent));
	}


	protected EditCommandTransaction createTransaction(EditCommandTransaction parent) {
		return new DefaultEditCommandTransaction(parent); 
	}


	@Override
	public void push(EditCommand command){
		// clone command	
		command  = (EditCommand)command.clone();
		
		// What is logged is the clone made above, not the caller's instance; with no transaction
		// open it is logged and announced at once.
		if(this.txStack.isEmpty()){
			//log
			pushToRoot(command);
			// event
			fireCommittedEvent(command);
		}else{
			// Inside a transaction nothing is announced until the outermost commit.
			EditCommandTransaction tx = this.txStack.peek();
			tx.push(command);
		}
	}

	@Override
	public EditCommandTransaction getTransaction() {
		if(this.txStack.isEmpty()){
			return null;
		}
		return this.txStack.peek();
	}
	
	
	@Override
	public int getTransactionLevel() {
		return this.txStack.size();
	}

	protected abstract void pushToRoot(EditCommand command);
	
	protected class DefaultEditCommandTransaction implements EditCommandTransaction{

		private List<EditCommand> transactionCommandList = new ArrayList<EditCommand>();
		private boolean closed = false;
		private EditCommandTransaction parent;
		
		public DefaultEditCommandTransaction(EditCommandTransaction parent) {
			this.parent = parent;
		}

		@Override
		public EditCommandTransaction getParent() {
			return parent;
		}

		@Override
		public void push(EditCommand<?> command) {
			this.transactionCommandList.add(command);
		}
		
		@Override
		public void commit(){
			// closed is set in the finally below even when commit throws, so a transaction whose
			// commit failed because a child was still open cannot be committed again.
			if(closed){
				throw new IllegalStateException("command transaction is already closed");
			}
			try{
				if(AbstractEditCommandLogger.this.txStack.isEmpty() ||
					(AbstractEditCommandLogger.this.txStack.peek() != this)){
					throw new IllegalStateException("child transaction is not closed");
				}
				AbstractEditCommandLogger.this.txStack.pop();
				// An empty transaction is popped and dropped, with no composite and no event.
				if(this.transactionCommandList.size() > 0){
					if(AbstractEditCommandLogger.this.txStack.isEmpty()){
						EditCommand command = new CompositeEditCommand(this.transactionCommandList);
						// log
						pushToRoot(command);
						// event
						fireCommittedEvent(command);
					}else{
						// A nested commit becomes a single command in the enclosing transaction;
						// for example, a child holding two commands adds one CompositeEditCommand
						// to its parent.
						AbstractEditCommandLogger.this.txStack.peek().push(new CompositeEditCommand(this.transactionCommandList));
					}
				}
			}finally{
				this.closed = true;
			}
		}
	}
}
