/*
 * Checked exception carrying an optional message.
 */
package jp.drarelor.toolbox.xml.parser2;

public class TagMatchingErrorException extends Exception {
    public TagMatchingErrorException(){
    }

    public TagMatchingErrorException(String msg){
        super(msg);
    }
}
