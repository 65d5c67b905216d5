/*
 * Event carrying an edit command alongside the standard source object of an EventObject.
 */
package jp.drarelor.inkpod.model.cmd;

import java.util.EventObject;

public class EditCommandLoggerEvent extends EventObject {

    private EditCommand command;

    public EditCommandLoggerEvent(Object source, EditCommand command) {
        super(source);

        this.command = command;
    }

    public EditCommand getCommand() {
        return command;
    }
}
