package jp.drarelor.inkpod.plugin;

/**
 * Thrown by ServiceLoader when a service list cannot be read or a listed service cannot be
 * created.
 */
public class ServiceConfigurationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so it can pass through iteration without being declared.
     */
    public ServiceConfigurationException(Throwable cause) {
        super(cause);
    }
}
