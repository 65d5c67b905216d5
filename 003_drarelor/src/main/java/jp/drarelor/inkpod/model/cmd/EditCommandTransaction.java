/*
 * Transaction that takes pushed edit commands, commits, and reports its parent.
 */
package jp.drarelor.inkpod.model.cmd;

public interface  EditCommandTransaction {

    EditCommandTransaction getParent();

    void push(EditCommand<?> command);

    void commit();

}
