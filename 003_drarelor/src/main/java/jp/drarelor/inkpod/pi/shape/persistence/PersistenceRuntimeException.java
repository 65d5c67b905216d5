/*
 * Unchecked, so callers need not declare it; it carries a message and, optionally, the underlying
 * cause.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

/**
 * 図形プロパティの永続化値を読み書きできなかったことを表す例外.
 */
public class PersistenceRuntimeException extends RuntimeException {

    public PersistenceRuntimeException(String message) {
        super(message);
    }

    public PersistenceRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
