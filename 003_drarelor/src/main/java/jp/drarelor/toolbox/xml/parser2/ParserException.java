package jp.drarelor.toolbox.xml.parser2;

/**
 * Exception thrown by the parser and its tag listeners; a failure of another kind is kept as the cause.
 */
public class ParserException extends Exception {
    public ParserException(String msg) {
        super(msg);
    }

    /**
     * The message becomes the cause's toString, or null when the cause is null.
     */
    public ParserException(Throwable cause) {
        super(cause);
    }
}
