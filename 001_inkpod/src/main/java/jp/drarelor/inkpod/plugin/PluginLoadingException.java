package jp.drarelor.inkpod.plugin;

/**
 * Thrown when a plugin cannot be loaded or added to its host.
 */
public class PluginLoadingException extends Exception {

    /**
     * Fixed, so serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    public PluginLoadingException(String message) {
        super(message);
    }

    public PluginLoadingException(Throwable cause) {
        super(cause);
    }

    public PluginLoadingException(String message, Throwable cause) {
        super(message, cause);
    }
}
