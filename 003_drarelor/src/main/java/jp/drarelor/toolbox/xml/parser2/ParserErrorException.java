/*
 * Checked exception carrying an optional error message.
 */
package jp.drarelor.toolbox.xml.parser2;

public class ParserErrorException extends Exception {
    public ParserErrorException() {
    }

    public ParserErrorException(String msg) {
        super(msg);
    }
}
