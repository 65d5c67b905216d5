/*
 * Token stream contract: nextToken() advances, and the getters describe the current token and its
 * line.
 */
package jp.drarelor.toolbox.xml.parser2;

import java.io.IOException;

public interface Lexer {
    public int getToken();
    public String getString();
    public double getNumber();
    public int nextToken() throws IOException;
    public int getCurrentLineNumber();
}
