/*
 * Listener receiving an EditCommandLoggerEvent through commandCommitted.
 */
package jp.drarelor.inkpod.model.cmd;

import java.util.EventListener;

public interface EditCommandLoggerListener extends EventListener {

    void commandCommitted(EditCommandLoggerEvent evt);
}
