package jp.drarelor.updater.version;

/**
 * A version string that is not of the form "1.2.3".
 */
public class VersionFormatException extends Exception {
    /**
     * Also thrown when a component is too large for an int.
     */
    public VersionFormatException(String message) {
        super(message);
    }
}
