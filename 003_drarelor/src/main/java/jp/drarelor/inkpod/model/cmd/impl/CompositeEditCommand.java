/*
 * Groups several edit commands so they execute, undo, reset, clone and dispose as one. execute
 * runs them in list order and merges each result's element indices into one DefaultCommandResult.
 * undo runs them in reverse order. Both track which commands have already been handled, so that a
 * failure can be rolled back before the exception is rethrown. conflicts and
 * conflictsElementsOrder hold if any member reports them.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectListModel;

/**
 * コンポジット型コマンド
 * <p>
 * 本コマンドは、コンストラクタ等から追加された複数のコマンドが順次実行され、
 * 途中で例外が発生すると実行済みのコマンドを逆順にundoしながら例外を返す。
 * </p>
 */
public class CompositeEditCommand implements EditCommand<CommandResult>, Serializable {

    private static final long serialVersionUID = -1L;
    
    /**
     * Member commands in execution order. Outside this class, the list is visible only as an
     * unmodifiable view.
     */
    private List<EditCommand> commandList = new ArrayList<EditCommand>();
    
    public CompositeEditCommand() {
    }

    @Override
    public Object clone() {
        try {
            // Each member is cloned as well, so the copy does not share command state with this
            // one.
            CompositeEditCommand cmd = (CompositeEditCommand) super.clone();
            cmd.commandList = new ArrayList<EditCommand>(this.commandList.size());
            for (EditCommand c : this.commandList) {
                cmd.commandList.add((EditCommand) c.clone());
            }
            return cmd;
        }
        catch (CloneNotSupportedException e) {
            // Turned into an unchecked exception because this clone declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    public CompositeEditCommand(List<EditCommand> commandList) {
        // Entries are copied into this command's own list, so later changes to the passed list do
        // not affect it.
        this.commandList.addAll(commandList);
    }

    /**
     * コマンドリストを取得する
     * @return コマンドリスト。動的変更を行うとUnsupportedOperationExceptionが発生することに注意。
     */
    public List<EditCommand> getCommandList() {
        return Collections.unmodifiableList(commandList);
    }

    protected void addCommand(EditCommand command) {
        commandList.add(command);
    }
    
    @Override
    public void reset() {
        for (EditCommand c : this.commandList) {
            c.reset();
        }
    }
    
    /**
     * 本コンポジットコマンドに対して追加されたコマンドを順次実行する。
     * 途中で例外が発生した場合、実行済みコマンドを逆順にundoしながら例外を返す
     * 
     * @throws EditCommandException
     */
    @Override
    public CommandResult execute(MapDataModel model) throws EditCommandException {
        List<EditCommand> completedList = new ArrayList<EditCommand>();
        DefaultCommandResult compositeResult = new DefaultCommandResult();

        try {
            for (EditCommand command : this.commandList) {
                CommandResult result = command.execute(model);
                // A command is recorded only after its execute returns, so the command that failed
                // is not undone.
                completedList.add(command);
                // Element indices are appended in command order.
                compositeResult.addElementIndex(result.getElementIndexList());
            }

            return compositeResult;
        }
        catch (EditCommandException e) {
            // Rolls back in reverse of execution order, latest first.
            Collections.reverse(completedList);

            for (EditCommand command : completedList) {
                // If an undo here throws, that exception propagates instead of the original one.
                command.undo(model);
            }

            throw e;
        }
    }

    /**
     * 本コンポジットコマンドに対して追加されたコマンドに対し、逆順にundoを行う。
     * 途中で例外が発生した場合、実行済みコマンドを再度executeしながら例外を返す
     * 
     * @throws EditCommandException
     */
    @Override
    public void undo(MapDataModel model) throws EditCommandException {
        List<EditCommand> completedList = new ArrayList<EditCommand>();

        try {
            List<EditCommand> commandList = new ArrayList<EditCommand>(this.commandList); // 順序をいじるのでコピーを作る
            Collections.reverse(commandList);

            for (EditCommand command : commandList) {
                command.undo(model);
                completedList.add(command);
            }
        }
        catch (EditCommandException e) {
            // completedList holds the undone commands in reverse, so reversing it again
            // re-executes them in their original list order. For example, with [A,B,C], C and B
            // are undone, A fails, and then B and C execute again.
            Collections.reverse(completedList);

            for (EditCommand command : completedList) {
                // The results of the re-execution are discarded.
                command.execute(model);
            }

            throw e;
        }
    }

    @Override
    public boolean conflicts(EditCommand cmd) {
        // Any member's conflict makes the whole composite conflict; an empty composite conflicts
        // with nothing.
        for (EditCommand<?> c : commandList) {
            if (c.conflicts(cmd)) {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public <E extends IdentifiedObject> boolean conflictsElementsOrder(
            EntityReference<ObjectListModel<E>> listModelReference) {

        for (EditCommand<?> c : commandList) {
            if (c.conflictsElementsOrder(listModelReference)) {
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public void dispose() {
        for (EditCommand<?> command : commandList) {
            command.dispose();
        }
    }
}
