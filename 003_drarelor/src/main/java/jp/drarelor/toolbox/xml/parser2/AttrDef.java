/*
 * Describes one named attribute: its value type, whether it is required, and a default of that
 * type. Each constructor picks the type code from the Java type of its default argument and stores
 * the default in the matching field. The other three default fields keep Java's zero values (0,
 * null, false, 0.0), so callers should read the getter that matches getType().
 */
package jp.drarelor.toolbox.xml.parser2;

public class AttrDef {
    /**
     * Type codes returned by getType(); each constructor sets exactly one of them.
     */
    public static final int INTEGER = 1;
    public static final int DOUBLE = 2;
    public static final int STRING = 3;
    public static final int BOOLEAN = 4;

    private int iType;
    private String sName;
    private boolean bReq;
    private int iDefaultValue;
    private String sDefaultValue;
    private double dDefaultValue;
    private boolean bDefaultValue;

    
    public AttrDef(String name, int value, boolean required){
        iType = INTEGER;
        sName = name;
        iDefaultValue = value;
        bReq = required;
    }

    public AttrDef(String name, String value, boolean required){
        iType = STRING;
        sName = name;
        sDefaultValue = value;
        bReq = required;
    }

    public AttrDef(String name, boolean value, boolean required){
        iType = BOOLEAN;
        sName = name;
        bDefaultValue = value;
        bReq = required;
    }

    public AttrDef(String name, double value, boolean required){
        iType = DOUBLE;
        sName = name;
        dDefaultValue = value;
        bReq = required;
    }
    
    
    public String getName(){
        return sName;
    }

    public int getInteger(){
        return iDefaultValue;
    }

    public String getString(){
        return sDefaultValue;
    }

    public boolean getBoolean(){
        return bDefaultValue;
    }

    public double getDouble(){
        return dDefaultValue;
    }

    public boolean isRequired(){
        return bReq;
    }

    public int getType(){
        return iType;
    }

    /**
     * Joins every field with ':' whatever the type, so unused defaults show as zeros; new
     * AttrDef("w", 3, true) gives w:3:null:false:0.0:true:1.
     */
    public String toString(){
        return getName() + ":" + getInteger() + ":" + getString() + ":" + getBoolean() + ":" + getDouble() + ":" + isRequired() + ":" +  getType();
    }

}
