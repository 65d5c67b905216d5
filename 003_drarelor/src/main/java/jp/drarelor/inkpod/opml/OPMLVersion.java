/*
 * Holds an OPML version as a major and minor integer pair, made from two numbers or parsed from
 * text like 2.0, and compares, hashes and prints it by those two numbers; OPML_1_0 and OPML_2_0
 * are shared instances.
 */
package jp.drarelor.inkpod.opml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OPML version information. 
 * <p>ex.  1.0, 2.0</p>
 */
public class OPMLVersion {

    public static final OPMLVersion OPML_1_0
        = new OPMLVersion(1, 0);
    
    public static final OPMLVersion OPML_2_0
        = new OPMLVersion(2, 0);
    
    /**
     * Used with matches(), so the whole string must be digits, a dot, then digits: 1.0 passes,
     * while 2, 1.0.1 and v2.0 are rejected.
     */
    private static final Pattern PATTERN
        = Pattern.compile("([0-9]+)\\.([0-9]+)");
    
    private int x;
    private int y;

    public OPMLVersion(int x, int y) {
        this.x = x;
        this.y = y;
    }
    
    public OPMLVersion(String value) throws OPMLFormatException {
        Matcher matcher = PATTERN.matcher(value);
        if (matcher.matches()) {
            String xStr = matcher.group(1);
            // Leading zeros are dropped, so 01.0 equals OPML_1_0 and prints as 1.0; a part too
            // long for an int makes parseInt throw NumberFormatException instead.
            x = Integer.parseInt(xStr);

            String yStr = matcher.group(2);
            y = Integer.parseInt(yStr);
        } else {
            throw new OPMLFormatException("invalid version format:" + value);
        }
    }

    public int getMajorVersion() {
        return x;
    }
    
    public int getMinorVersion() {
        return y;
    }
    
    @Override
    public boolean equals(Object o) {
        if ( o == this ) return true;
        if ( !(o instanceof OPMLVersion) ) return false;
        
        OPMLVersion v = (OPMLVersion)o;
        return ( v.x == x ) && ( v.y == y );
    }
    
    @Override
    public int hashCode() {
        // Equal versions give equal hashes; for example 2.0 gives 2 * 31 + 0 = 62.
        return Integer.valueOf(x).intValue() * 31
                + Integer.valueOf(y).intValue();
    }
    
    @Override
    public String toString() {
        return x + "." + y;
    }
}
