/*
 * Checked exception carrying an optional message; it extends Exception, not Error.
 */
package jp.drarelor.toolbox.xml.parser2;

public class NoAttrDefFoundError extends Exception {
    public NoAttrDefFoundError(){
    }

    public NoAttrDefFoundError(String msg){
        super(msg);
    }
}
