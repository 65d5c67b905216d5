/*
 * Checked exception for malformed OPML content; OPMLVersion throws it when version text does not
 * fit its digits-dot-digits pattern.
 */
package jp.drarelor.inkpod.opml;

public class OPMLFormatException extends Exception {

    public OPMLFormatException() {
        super();
    }

    public OPMLFormatException(String message, Throwable cause) {
        super(message, cause);
    }

    public OPMLFormatException(String message) {
        super(message);
    }

    public OPMLFormatException(Throwable cause) {
        super(cause);
    }
}
