/*
 * Node for character data: it always carries the shared text tag name and keeps its text in its
 * own field rather than as an attribute.
 */
package jp.drarelor.toolbox.xml.parser2;

public class TextNode extends Node {

    private String sText;

    public TextNode(){
        super(Node.TEXT_NODE);
    }

    public void setText(String text){
        this.sText = text;
    }

    public String getText(){
        return sText;
    }

    /**
     * Prints the text where Node prints attributes.
     */
    public String toString() {
        return "[" + getName() + ":" + getText() + ":" + getChildren() + "]";
    }

}
