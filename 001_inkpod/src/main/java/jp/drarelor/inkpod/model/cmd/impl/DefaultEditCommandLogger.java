/*
 * Runs edit commands against a map model and keeps an undo/redo log of them. Done commands sit in
 * commandList oldest first, and undone ones sit in undidCommandList with the next one to redo
 * first; undo moves the last done command to the front of the undone list, and redo moves it back.
 * The executing flag rejects any execute, push, undo or redo started while another is running, and
 * logging a new command wipes the redo list.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EditCommandExecutor;
import jp.drarelor.inkpod.model.map.MapDataModel;

public class DefaultEditCommandLogger extends AbstractEditCommandLogger implements EditCommandExecutor
{
    private LinkedList<EditCommand> commandList = new LinkedList<EditCommand>();
    private LinkedList<EditCommand> undidCommandList = new LinkedList<EditCommand>();
    private Stack<EditCommandTransactionImpl> txStack = new Stack<EditCommandTransactionImpl>();
    /**
     * Zero or below means the log is never trimmed.
     */
    private int maxLogCount = -1;
    private boolean executing = false;
    private boolean logEnabled = true;

    public <C extends EditCommand<R>, R extends CommandResult>R execute(@SuppressWarnings("hiding") C command, MapDataModel source) {
        if(executing) {
            throw new IllegalStateException("can't execute command while executing another command");
        }

        executing = true;
        try {
            R result = command.execute(source);
            // Cleared before push because push throws while executing is set; the finally block
            // resets it again if command.execute throws.
            executing = false;
            
            if(logEnabled == true) {
                push(command);
            }
    
            return result;
        } finally {
            executing = false;
        }
    }

    public void push(EditCommand command) {
        if(executing) {
            throw new IllegalStateException("can't push command while executing undo or redo");
        }

        super.push(command);
    }

    protected void pushToRoot(EditCommand command) {
        // A freshly logged command drops every redo entry, and trimLogSize then keeps only the
        // newest maxLogCount done commands.
        undidCommandList.clear();
        commandList.add(command);
        trimLogSize();
    }

    public List<EditCommand> getCommandList() {
        // Snapshot of done commands followed by undone ones: done [A, B] and undone [C] give [A,
        // B, C].
        List<EditCommand> commandList = new ArrayList<EditCommand>();
        commandList.addAll(this.commandList);
        commandList.addAll(this.undidCommandList);
        return Collections.unmodifiableList(commandList);
    }

    public int getMaxLogCount() {
        return maxLogCount;
    }

    public void setMaxLogCount(int maxLogCount) {
        this.maxLogCount = maxLogCount;
    }

    private void trimLogSize() {
        if(maxLogCount <= 0) {
            return;
        }

        // With maxLogCount 3 and four entries, the oldest is removed and disposed, leaving the
        // newest three.
        while(commandList.size() > maxLogCount) {
            EditCommand command = commandList.removeFirst();
            command.dispose();
        }
    }

    public EditCommand getLastCommand() {
        if(commandList.isEmpty()) {
            return null;
        }

        return commandList.getLast();
    }

    /**
     * Disposes every logged command in both lists before emptying them and dropping any open
     * transactions.
     */
    public void clear() {
        for(EditCommand command : commandList) {
            command.dispose();
        }
        for(EditCommand command : undidCommandList) {
            command.dispose();
        }
        commandList.clear();
        undidCommandList.clear();
        txStack.clear();
    }

    public EditCommand undo(MapDataModel source) throws EditCommandException {
        if(!txStack.isEmpty()) {
            throw new IllegalStateException("transaction is not closed");
        }

        if(commandList.isEmpty()) {
            return null;
        }

        if(executing) {
            throw new IllegalStateException("undo(), redo() method can't recured");
        }

        try{
            executing = true;
            EditCommand command = commandList.getLast();
            // Undo runs before the lists change, so if it throws, the command stays in commandList
            // and can be undone again.
            command.undo(source);
    
            undidCommandList.addFirst(commandList.removeLast());
    
            return command;
        } finally {
            executing = false;
        }
    }

    public boolean canUndo() {
        return !commandList.isEmpty();
    }

    public EditCommand redo(MapDataModel source) {
        if(!txStack.isEmpty()) {
            throw new IllegalStateException("transaction is not closed");
        }
        
        if(undidCommandList.isEmpty()) {
            return null;
        }
        
        if(executing) {
            throw new IllegalStateException("undo(), redo() method can't recured");
        }

        try {
            executing = true;
            EditCommand command = undidCommandList.getFirst();
            // Calls the command directly rather than this.execute, so redo does not log it again
            // or clear the redo list; the list move happens only after it succeeds.
            command.execute(source);
    
            commandList.addLast(undidCommandList.removeFirst());

            return command;
        } finally  {
            executing = false;
        }
    }

    public boolean canRedo() {
        return !undidCommandList.isEmpty();
    }

    public boolean isExecuting() {
        return executing;
    }

    public void setLogEnabled(boolean logEnabled)
    {
        this.logEnabled = logEnabled;
    }

    public boolean isLogEnabled()
    {
        return this.logEnabled;
    }
}
