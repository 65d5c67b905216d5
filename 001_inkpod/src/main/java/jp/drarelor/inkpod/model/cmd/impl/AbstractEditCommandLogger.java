/*
 * Nests edit transactions on a stack. A pushed command goes into the innermost open transaction,
 * or to pushToRoot when none is open. Committing a transaction pops it and pushes its commands as
 * one CompositeEditCommand. That composite lands in the enclosing transaction, or at root, so
 * transactions must be committed innermost first.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandLogger;
import jp.drarelor.inkpod.model.cmd.EditCommandTransaction;

public abstract class AbstractEditCommandLogger implements EditCommandLogger {
    private Stack<EditCommandTransactionImpl> txStack = new Stack<EditCommandTransactionImpl>();

    @Override
    public EditCommandTransaction begin() {
        return txStack.push(new EditCommandTransactionImpl());
    }

    @Override
    public void push(EditCommand command) {
        if(txStack.isEmpty()) {
            pushToRoot(command);
        } else {
            EditCommandTransactionImpl tx = txStack.peek();
            tx.push(command);
        }
    }

    protected abstract void pushToRoot(EditCommand command);

    protected class EditCommandTransactionImpl implements EditCommandTransaction {
        private List<EditCommand> transactionCommandList = new ArrayList<EditCommand>();
        private boolean closed = false;

        public void push(EditCommand<?> command) {
            transactionCommandList.add(command);
        }

        /**
         * Commit fails unless this is the innermost open transaction. In either case the finally
         * block marks it closed, so it can never be committed again. An empty transaction is
         * dropped without pushing anything.
         */
        @Override
        public void commit() {
            if(closed) {
                throw new IllegalStateException("command transaction is already closed");
            }
            try {
                if(txStack.isEmpty() || txStack.peek() != this) {
                    throw new IllegalStateException("child transaction is not closed");
                }
            
                txStack.pop();

                if(transactionCommandList.size() > 0) {
                    AbstractEditCommandLogger.this.push(new CompositeEditCommand(transactionCommandList));
                }
            } finally {
                closed = true;
            }
        }
    }
}
