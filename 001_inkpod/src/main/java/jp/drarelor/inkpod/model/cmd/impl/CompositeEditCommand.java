/*
 * Groups edit commands into one unit that executes them in list order, undoes them in reverse, and
 * rolls back partial progress when a child fails. The children's results are merged into one
 * result, and conflict checks and disposal are forwarded to every child.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.map.MapDataModel;

/**
 * 複合編集コマンド
 * 複合コマンドは、下位の編集コマンドをトランザクションで保持する。
 * 実行では、下位の編集コマンドを次々に実行する。途中でエラーが発生した場合は、すでに実行したコマンドをアンドゥし、実行前の状態に戻す。
 * アンドゥでは、下位の編集コマンドを全てアンドゥする。ただしアンドゥ途中でエラーが発生した場合は、アンドゥ済みのコマンドが再実行される。
 * 
 *
 */
public class CompositeEditCommand implements EditCommand<CommandResult>, Serializable
{

    private static final long serialVersionUID = -1L;
    
    private List<EditCommand> commandList = new ArrayList<EditCommand>();
    
    public CompositeEditCommand()
    {
    }
    
    /**
     * Copies the given list, so later changes to the argument do not affect this command.
     */
    public CompositeEditCommand(List<EditCommand> commandList)
    {
        this.commandList.addAll(commandList);
    }
    
    /**
     * Read-only view; additions go through addCommand.
     */
    public List<EditCommand> getCommandList()
    {
        return Collections.unmodifiableList(commandList);
    }
    
    protected void addCommand(EditCommand command)
    {
        commandList.add(command);
    }

    @Override
    public CommandResult execute(MapDataModel model) throws EditCommandException
    {
        // Holds only the children that returned normally; the failing child is not in it and is
        // not undone here.
        List<EditCommand> completedList = new ArrayList<EditCommand>();
        
        DefaultCommandResult compositeResult = new DefaultCommandResult();

        try
        {
            for (EditCommand command : commandList)
            {
                CommandResult result = command.execute(model);
                completedList.add(command);
                // Element indexes are appended in execution order; for example, children A then B
                // put A's indexes before B's.
                compositeResult.addElementIndex(result.getElementIndexList());
            }
            
            return compositeResult;
        }
        catch (EditCommandException e)
        {
            // Completed children are undone newest first, mirroring execution; for example, if A
            // and B succeed and C fails, B is undone and then A. If one of these undos throws,
            // that exception propagates instead of the original one.
            Collections.reverse(completedList);
            
            for (EditCommand command : completedList)
            {
                command.undo(model);
            }
            
            throw e;
        }
    }

    @Override
    public void undo(MapDataModel model) throws EditCommandException
    {
        List<EditCommand> completedList = new ArrayList<EditCommand>();
        
        try
        {
            // Reverses a copy, so the stored execution order stays intact for later executions.
            List<EditCommand> commandList = new ArrayList<EditCommand>(this.commandList);
            
            Collections.reverse(commandList);
            
            for (EditCommand command : commandList)
            {
                command.undo(model);
                completedList.add(command);
            }
        }
        catch (EditCommandException e)
        {
            // Re-executes the children already undone, in their original order; for children A,B,C
            // undone as C then B with A failing, this runs B then C. Their results are discarded.
            Collections.reverse(completedList);
            
            for (EditCommand command : completedList)
            {
                command.execute(model);
            }
            
            throw e;
        }
    }

    /**
     * Conflicts if any child conflicts; an empty composite never conflicts.
     */
    @Override
    public boolean conflicts(EditCommand cmd)
    {
        for (EditCommand<?> command : commandList)
        {
            if (command.conflicts(cmd))
            {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public void dispose()
    {
        for (EditCommand<?> command : commandList)
        {
            command.dispose();
        }
    }
    
}
