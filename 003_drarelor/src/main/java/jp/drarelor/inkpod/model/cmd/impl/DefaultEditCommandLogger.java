/*
 * Runs edit commands against a MapDataModel and keeps the logs that undo and redo work from.
 * commandList holds executed commands, oldest first. undidCommandList holds undone commands, with
 * the most recently undone at its head. execute runs a command and then hands it to push.
 * pushToRoot records a command in the root log: it discards the redo list, stores the command and
 * trims the oldest entries beyond maxLogCount. undo moves the tail of commandList to the head of
 * undidCommandList, and redo moves it back. The executing flag rejects nested execute, push, undo
 * and redo calls, and clear, undo and redo refuse to run while a transaction is open.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EditCommandExecutor;
import jp.drarelor.inkpod.model.map.MapDataModel;

/**
 * コマンドの実行と、Undo/Redo のためのコマンド・ログを管理するクラス。
 *
 * <p>3種類の領域に別れています</p>
 * <ol>
 * <li>実行済のコマンド・リスト(Undo可能)</li>
 * <li><code>transaction()</code> メソッドによって始まった一時的な領域</li>
 * <li>リドゥ可能なコマンド・リスト(Undo済)</li>
 * </ol>
 *
 */
public class DefaultEditCommandLogger extends AbstractEditCommandLogger implements EditCommandExecutor {

    /**
     * 実行済のコマンド・リスト。
     */
    private LinkedList<EditCommand> commandList = new LinkedList<EditCommand>();

    /**
     * Undo済のコマンド・リスト。
     */
    private LinkedList<EditCommand> undidCommandList = new LinkedList<EditCommand>();

    /**
     * ログサイズの上限値。
     */
    private int maxLogCount = -1;

    /**
     * 実行中かを表す内部状態。
     */
    private boolean executing = false;

    /**
     * ロガーが有効かを表す内部状態。
     */
    private boolean logEnabled = true;

    /**
     * {@inheritDoc}
     *
     * <p>データモデルにアプライするコマンドを実行します。正常に終了
     * すると、コマンド・リストに登録されます。
     * </p>
     *
     * <p>新しいコマンドを追加するとき、もし Undo済のコマンド
     * が存在するとそれが破棄されるため、コマンド破棄時に各リソースが解放されるように
     * <code>EditCommand.dispose()</code> を呼びだします。</p>
     *
     * @throws IllegalStateException 非実行中以外の場合。
     *
     *
     */
    @Override
    public <C extends EditCommand<R>, R extends CommandResult> R execute( C command, MapDataModel model) {

        // A command whose own execute calls back into this executor is rejected here, so it is
        // never logged part-way through its run.
        if (executing) {
            throw new IllegalStateException("can't execute command while executing another command");
        }

        executing = true;

        try {
            R result = command.execute(model);
            // The flag is cleared before push because push throws while executing is true. The
            // finally clears it again when command.execute throws, and in that case nothing is
            // pushed.
            executing = false;
            push(command);
            return result;
        } finally {
            executing = false;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @throws IllegalStateException 非実行中以外の場合
     */
    @Override
    public void push(EditCommand command) {
        // Recording is refused while execute, undo or redo is running, so a command cannot add
        // entries to the lists that undo or redo are in the middle of moving.
        if (executing) {
            throw new IllegalStateException("can't push command while executing undo or redo");
        }
        super.push(command);
    }

    /**
     * {@inheritDoc}
     *
     * <p>Undo済のコマンド全てを破棄してから、新しいコマンドをコマンド・リストに登録し、
     * コマンド・リスト最大数を超えているコマンドを破棄します。</p>
     *
     * <p>ロガーが無効の時、ログされません。</p>
     */
    @Override
    protected void pushToRoot( EditCommand command ) {

        // With logging disabled the command is dropped without being disposed, and the redo list
        // is left as it is.
        if (!isLogEnabled()) {
            return;
        }

        // A new command ends the redo branch. For example, after undo, undo and then a push, both
        // undone commands are disposed and can no longer be redone.
        for (EditCommand<?> c : undidCommandList) {
            c.dispose();
        }
        undidCommandList.clear();

        // CompositeEditCommand instances are logged by reference, not cloned.
        if (command instanceof CompositeEditCommand) {
            commandList.add(command);
        } else {
            // コマンドが破棄された時のデータ保護のため Clone して登録しておく
            commandList.add((EditCommand)(command.clone()));
        }

        // Trimming happens after the add, so the new command counts toward the limit.
        trimLogSize();
    }

    /**
     * {@inheritDoc}
     *
     * <p>コマンド・リストを返します。</p>
     */
    @Override
    public List<EditCommand> getCommandList() {
        // The result lists executed commands oldest first, followed by undone commands from the
        // most recently undone onward. It is a new read-only list, so callers cannot change the
        // logs, but the command objects in it are the logged instances themselves.
        List<EditCommand> commandList = new ArrayList<EditCommand>();
        commandList.addAll(this.commandList);
        commandList.addAll(this.undidCommandList);
        return Collections.unmodifiableList(commandList);
    }

    /**
     * <p>コマンド・リスト最大数の取得をするメソッドです。
     * その値を超えていたら、次にコマンドを追加する時実行したコマンドログを廃棄します</p>
     *
     * @return コマンド・リスト最大数
     */
    public int getMaxLogCount() {
        // A change to this value takes effect at the next pushToRoot, not immediately.
        return maxLogCount;
    }

    /**
     * {@inheritDoc}
     *
     * <p>コマンド・リスト最大数を設定するメソッドです。
     * その値を超えていたら、次にコマンドを追加する時実行したコマンドログを廃棄します</p>
     *
     * @param maxLogCount コマンド・リスト最大数
     */
    @Override
    public void setMaxLogCount(int maxLogCount) {
        this.maxLogCount = maxLogCount;
    }

    /**
     * コマンド・ログをコマンド・リスト最大数の値に
     * 切りそろえます。
     *
     */
    private void trimLogSize() {
        // Zero or a negative value, including the default of -1, means there is no limit.
        if (maxLogCount<=0) {
            return;
        }

        // The oldest commands are removed from the head and disposed. With maxLogCount 3 and five
        // entries, the first two are dropped. Only commandList is trimmed; undone commands are not
        // counted.
        while (commandList.size()>maxLogCount) {
            EditCommand<?> command = commandList.removeFirst();
            command.dispose();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditCommand<?> getLastCommand() {
        // Returns null for an empty log rather than letting getLast throw NoSuchElementException.
        if (commandList.isEmpty()) {
            return null;
        }
        return this.commandList.getLast();
    }

    /**
     * コマンド・リストと、Undo済のコマンド・リストの全て
     * を破棄します。
     *
     * @throws IllegalStateException トランザクションが閉じられていない時
     */
    @Override
    public void clear() {
        // Every command in both lists is disposed before the lists are emptied.
        if (this.getTransaction()!=null) {
            throw new IllegalStateException("edit transaction is not closed");
        }

        for (EditCommand<?> command : commandList) {
            command.dispose();
        }

        for (EditCommand<?> command : undidCommandList) {
            command.dispose();
        }

        commandList.clear();
        undidCommandList.clear();
    }

    /**
     * コマンド・リストの末端に登録されている
     * コマンドを Undo します。
     * Undo したコマンドはコマンド・リストから
     * 除かれてUndo済コマンドリストの先頭に追加されます。
     *
     * もしコマンド・リストが空の場合、<code>null</code>
     * を返します。
     *
     * @throws IllegalStateException トランザクションが閉じられていない時、または実行中の時
     */
    @Override
    public EditCommand undo( MapDataModel model) throws EditCommandException {
        // The transaction check comes first, so an open transaction throws even when there is
        // nothing to undo.
        if (this.getTransaction()!=null) {
            throw new IllegalStateException("edit transaction is not closed");
        }

        if ( commandList.isEmpty()) {
            return null;
        }

        // This check comes after the empty check, so an empty log returns null even while another
        // command is executing.
        if (executing) {
            throw new IllegalStateException("undo(), redo() method can't recured");
        }

        try {
            executing = true;
            // The command is read, undone, and only then moved. If command.undo throws, it stays
            // at the tail of commandList and can be undone again later.
            EditCommand command = commandList.getLast();
            command.undo(model);
            // addFirst keeps undone commands newest first. After undoing C and then B,
            // undidCommandList is [B, C], so redo restores B first.
            undidCommandList.addFirst(commandList.removeLast());
            return command;

        } finally {
            executing = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canUndo() {
        return !commandList.isEmpty();
    }

    /**
     * Undo済コマンドリストの先頭にあるコマンドを再実行し、
     * コマンド・リストの末端に移してから<code>EditCommand</code> を返します。
     *
     * <p>Undo済コマンドリストが空の場合、<code>null</code>
     * を返します。</p>
     *
     * @param model データモデル
     * @throws IllegalStateException トランザクションが閉じられていない時、または実行中の時
     */
    @Override
    public EditCommand redo(MapDataModel model) {
        if (this.getTransaction()!=null) {
            throw new IllegalStateException("edit transaction is not closed");
        }

        if (undidCommandList.isEmpty()) {
            return null;
        }

        if (executing) {
            throw new IllegalStateException("undo(), redo() method can't recured");
        }

        try {
            executing = true;
            // This calls the command's own execute, not this.execute, so redo neither pushes the
            // command nor discards the other redo entries. If the command throws, it stays at the
            // head of undidCommandList.
            EditCommand command = undidCommandList.getFirst();
            command.execute(model);
            commandList.addLast(undidCommandList.removeFirst());
            return command;

        } finally {
            executing = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canRedo() {
        return !undidCommandList.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isExecuting() {
        return this.executing;
    }

    /**
     * {@inheritDoc}
     *
     * <p>ロガーを無効にする場合、現状のコマンド・ログが
     * 全て破棄されます。</p>
     *
     * @param logEnabled 有効/無効
     */
    @Override
    public void setLogEnabled( boolean logEnabled ) {
        // Disabling the log discards both lists through clear. Enabling it again restores nothing.
        this.logEnabled = logEnabled;

        if (!logEnabled) {
            this.clear();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLogEnabled() {
        return logEnabled;
    }

}
