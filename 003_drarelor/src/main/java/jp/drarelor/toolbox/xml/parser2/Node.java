/*
 * Element of the parse tree: a tag name, string attributes, ordered children and the source line
 * where the parser fired it. Attributes are kept as raw strings, and the typed getters convert
 * them on each read. They fall back to 0, 0.0 or false when an attribute is missing or
 * unparseable, so absence cannot be told from a stored zero.
 */
package jp.drarelor.toolbox.xml.parser2;

import java.util.Hashtable;
import java.util.Vector;

public class Node {
    /**
     * Same value as TagEventListener.TEXT_NODE; XMLParser compares names against it to tell text
     * events from tags.
     */
    public static final String TEXT_NODE = "__TEXT__";

    /**
     * Hashtable rejects null keys and values, so addAttr with either one null throws
     * NullPointerException.
     */
    private Hashtable<String,String> oAttrs = new Hashtable<String,String>();
    private String sTagName;
    private Vector<Node> oChildren;
    private int iLineNumber;

    public Node(String tagname){
        sTagName = tagname;
        oChildren = new Vector<Node>();
    }

    public void setName(String name){
        sTagName = name;
    }

    public void addChild(Node node){
        oChildren.addElement(node);
    }

    /**
     * Returns the field itself, so changes made through the result alter this node's children.
     */
    public Vector<Node> getChildren(){
        return oChildren;
    }

    public Node getChild(int i){
        return oChildren.elementAt(i);
    }


    public int getChildrenSize(){
        return oChildren.size();
    }

    public int getChildrenNumber(){
        return oChildren.size();
    }

    public void addAttr(String name, String value){
        oAttrs.put(name, value);
    }

    public String getAttr(String name){
        return oAttrs.get(name);
    }

    public String getName() {
        return sTagName;
    }

    public void setLineNumber(int n){
        this.iLineNumber = n;
    }
    public int getLineNumber(){
        return iLineNumber;
    }

    public Hashtable<String,String> getAttrs() {
        return oAttrs;
    }

    public String toString() {
        return "[" + getName() + ":" + oAttrs + ":" + getChildren() + "]";
    }


    /**
     * A missing attribute makes parseInt(null) throw, which is caught, so absent and malformed
     * values such as "12a" both return 0.
     */
    public int getInteger(String name){
        String value = getAttr(name);
        try{
            return Integer.parseInt(value);
        }catch (Exception e){
            return 0;
        }
    }

    public String getString(String name){
        return getAttr(name);
    }

    /**
     * Only the exact lowercase string "true" yields true; "TRUE" or a missing attribute gives
     * false.
     */
    public boolean getBoolean(String name){
        String value = getAttr(name);
        return "true".equals(value);
    }

    public double getDouble(String name){
        String value = getAttr(name);
        try{
            return Double.parseDouble(value);
        }catch (Exception e){
            return 0.0;
        }
    }
}
