/*
 * Declares where validation findings go: a message tied to a target map object, optionally with an
 * icon.
 */
package jp.drarelor.inkpod.pi.model;

import javax.swing.Icon;

public interface ValidationResult {

    public void addResult(String message, PMapObject target);

    public void addResult(String message, Icon icon, PMapObject target);

}
