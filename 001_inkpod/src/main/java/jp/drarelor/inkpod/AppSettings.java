/*
 * Keeps a registry of named settings, each a Key paired with a typed Entry that holds its current
 * value, and persists them as an XML properties file. load reads the file and lets each key not
 * marked modified pull its value from the resulting map. save writes every key's value into the
 * last loaded properties, or a new set, stores them to a temporary file, copies that over the
 * settings file and clears the modified flags. putObject and removeObject change a value through
 * its entry, mark the key modified and fire a property change named after the key. Array values
 * are stored under name.0, name.1 and so on.
 */
package jp.drarelor.inkpod;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public abstract class AppSettings {

    /**
     * Binds a setting name to the Entry that holds its value; the name is both the lookup name in
     * AppSettings and the property name, or index prefix, used in the file.
     */
    public static class Key {
        private String name;
        private Entry entry;
        private Object defaultValue;

        /**
         * Set by putObject and removeObject and cleared only after a successful save; load skips
         * modified keys so an unsaved in-memory change is not overwritten by the file.
         */
        private boolean modified = false;

        public Key(String name, Entry entry, Object defaultValue) {
            this.name = name;
            this.entry = entry;
            this.defaultValue = defaultValue;

            // Seeds the entry with the default, so an entry starts at its default until load or
            // putObject replaces it; for a RecentStringEntry with a non-null default, the key it
            // reads its cap from must already hold an Integer.
            this.entry.putValue(defaultValue);
        }

        protected boolean isModified() {
            return modified;
        }

        protected void setModified(boolean modified) {
            this.modified = modified;
        }

        public Entry getEntry() {
            return entry;
        }

        public String getName() {
            return name;
        }

        public Object getDefaultValue() {
            return defaultValue;
        }

        public void load(Map properties) {
            entry.load(this, properties);
        }

        public void save(Map properties) {
            entry.save(this, properties);
        }
    }

    /**
     * Each entry holds one value and knows how to read it from and write it to a flat string map
     * under its key's name.
     */
    public static interface Entry {

        public Class getType();

        public void putValue(Object value);

        public Object getValue();

        public void load(Key key, Map<String, String> properties);

        public void save(Key key, Map<String, String> properties);
    }

    public abstract static class BasicEntry implements Entry {
        private Object value;

        @Override
        public Object getValue() {
            return value;
        }

        /**
         * Null is always accepted; a non-null value must be an instance of getType, so putting a
         * String into an IntEntry throws ClassCastException naming java.lang.String and leaves the
         * old value in place.
         */
        @Override
        public void putValue(Object value) {
            if (value == null) {
            } else if (! getType().isInstance(value)) {
                throw new ClassCastException(value.getClass().getName());
            }
            this.value = value;
        }
    }

    public static class IntEntry extends BasicEntry {

        @Override
        public Class getType() {
            return Integer.class;
        }

        @Override
        public void load(Key key, Map<String, String> properties) {
            // A missing property leaves the current value, usually the default, unchanged; a
            // non-numeric string makes parseInt throw NumberFormatException.
            if (properties.containsKey(key.getName())) {
                String strValue = properties.get(key.getName());
                putValue(new Integer(Integer.parseInt(strValue)));
            }
        }

        @Override
        public void save(Key key, Map<String, String> properties) {
            // A null value removes the property, so a removed setting disappears from the file on
            // the next save.
            if (getValue() == null) {
                properties.remove(key.getName());
            } else {
                Integer value = (Integer)getValue();
                properties.put(key.getName(), String.valueOf(value.intValue()));
            }
        }
    }

    public static class BooleanEntry extends BasicEntry {

        @Override
        public Class getType() {
            return Boolean.class;
        }

        @Override
        public void load(Key key, Map<String, String> properties) {
            if (properties.containsKey(key.getName())) {
                String strValue = properties.get(key.getName());
                // parseBoolean gives true only for "true" in any letter case; any other stored
                // text loads as false.
                putValue(Boolean.parseBoolean(strValue));
            }
        }

        @Override
        public void save(Key key, Map<String, String> properties) {
            if (getValue() == null) {
                properties.remove(key.getName());
            } else {
                Boolean value = (Boolean)getValue();
                properties.put(key.getName(), String.valueOf(value.booleanValue()));
            }
        }
    }

    /**
     * Most-recently-used list of strings, newest first, capped by the Integer value currently held
     * by recentMaxKey, which must be non-null when a value is put or loaded.
     */
    public static class RecentStringEntry implements Entry {
        private Key recentMaxKey;
        private List<String> valueList = new ArrayList<String>();

        public RecentStringEntry(Key recentMaxKey) {
            this.recentMaxKey = recentMaxKey;
        }

        @Override
        public Class getType() {
            return String[].class;
        }

        @Override
        public Object getValue() {
            // Returns a fresh array on each call, so callers cannot change the list through it and
            // each call yields a distinct object.
            return valueList.toArray(new String[valueList.size()]);
        }

        @Override
        public void putValue(Object value) {
            // Null empties the list; a String[] replaces it, keeping only the first max items; a
            // single String moves to the front. Example with max 3: [a,b,c] plus "b" gives
            // [b,a,c], then plus "d" gives [d,b,a]. Any other value type fails the String cast.
            if (value == null) {
                valueList.clear();
                return;
            }

            int max = ((Integer)recentMaxKey.getEntry().getValue()).intValue();

            if (value instanceof String[]) {
                valueList.clear();
                String[] strs = (String[])value;
                for (int i=0; i<strs.length && i<max; i++) {
                    valueList.add(strs[i]);
                }
            } else {
                if (valueList.contains(value)) {
                    valueList.remove(value);
                }
                valueList.add(0, (String)value);
                while (valueList.size() > max) {
                    valueList.remove(valueList.size() - 1);
                }
            }
        }

        @Override
        public void load(Key key, Map<String, String> properties) {
            // Loads the cap from the same properties first, so the number of entries read follows
            // the stored maximum rather than the previous one.
            recentMaxKey.load(properties);
            Integer max = (Integer)recentMaxKey.getEntry().getValue();
            String prefix = key.getName();

            valueList.clear();
            // Reads name.0 upward and stops at the first missing index or at max; with max 2 and
            // a.0, a.1, a.2 present, only a.0 and a.1 are kept.
            for (int i=0; i<max; i++) {
                String name = prefix + "." + i;
                if (!properties.containsKey(name)) {
                    break;
                }
                String value = properties.get(name);
                valueList.add(value);
            }
        }

        @Override
        public void save(Key key, Map<String, String> properties) {
            String prefix = key.getName() + ".";
            // Clears every existing name.N property first so a shorter list leaves no stale higher
            // indices; iterating over a copy of the key set avoids modifying the map while
            // iterating over it.
            for (String k: new HashSet<String>(properties.keySet())) {
                if (k.startsWith(prefix)) {
                    properties.remove(k);
                }
            }
            int cnt = 0;
            for (String value : valueList) {
                properties.put(prefix + cnt, value);
                cnt++;
            }
        }
    }

    public static class StringEntry extends BasicEntry {

        @Override
        public Class getType() {
            return String.class;
        }

        @Override
        public void load(Key key, Map<String, String> properties) {
            if (properties.containsKey(key.getName())) {
                putValue(properties.get(key.getName()));
            }
        }

        @Override
        public void save(Key key, Map<String, String> properties) {
            if (getValue() == null) {
                properties.remove(key.getName());
            } else {
                properties.put(key.getName(), (String)getValue());
            }
        }
    }

    /**
     * Unlike RecentStringEntry, stores the array it is given and returns that same array from
     * getValue.
     */
    public static class StringArrayEntry extends BasicEntry {

        @Override
        public Class getType() {
            return String[].class;
        }

        @Override
        public void load(Key key, Map<String, String> properties) {
            String prefix = key.getName();
            int cnt = 0;
            List<String> strList = new ArrayList<String>();
            while (true) {
                String name = prefix + "." + cnt;
                // Collection ends at the first missing index; if name.0 is absent, cnt stays 0 and
                // the current value, usually the default, is kept.
                if (!properties.containsKey(name)) {
                    String[] strarray = strList.toArray(new String[strList.size()]);
                    if (cnt > 0) {
                        putValue(strarray);
                    }
                    return;
                }
                String strValue = properties.get(name);
                strList.add(strValue);
                cnt++;
            }
        }

        @Override
        public void save(Key key, Map<String, String> properties) {
            String prefix = key.getName() + ".";
            // Removes old name.N entries before writing, so a null or shorter array leaves none
            // behind.
            for (String k: new HashSet<String>(properties.keySet())) {
                if (k.startsWith(prefix)) {
                    properties.remove(k);
                }
            }
            String[] strArray = (String[])getValue();
            if (strArray == null) {
                return;
            }
            for (int i=0; i<strArray.length; i++) {
                String name = prefix + i;
                properties.put(name, strArray[i]);
            }
        }
    }

    private File settingsFile = null;
    /**
     * keyList keeps registration order for load and save; keyNameMap gives lookup by name, and
     * addKey keeps both in step.
     */
    private List<Key> keyList = new ArrayList<Key>();
    private Map<String, Key> keyNameMap = new HashMap<String, Key>();
    
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    /**
     * The set last read by load; save reuses it so properties in the file that no registered key
     * handles are written back unchanged.
     */
    private Properties properties;

    public AppSettings(File settingsFile) {
        setSettingsFile(settingsFile);
    }

    public AppSettings() {
    }

    public void setSettingsFile(File settingsFile) {
        this.settingsFile = settingsFile;
    }

    public File getSettingsFile() {
        return settingsFile;
    }

    /**
     * A key whose object or name is already registered is ignored, so the first registration of a
     * name wins.
     */
    public void addKey(Key key) {
        if (keyList.contains(key)) {
            return;
        }
        if (keyNameMap.containsKey(key.getName())) {
            return;
        }
        keyList.add(key);
        keyNameMap.put(key.getName(), key);
    }

    protected List<Key> getKeyList() {
        return keyList;
    }

    public Key getKey(String keyName) {
        return keyNameMap.get(keyName);
    }

    public Set<String> getKeyNames() {
        return Collections.unmodifiableSet(keyNameMap.keySet());
    }

    public void load() throws IOException {
        Properties properties = new Properties();
        // The settings file must be set before load or save. If it does not exist, nothing is
        // loaded and the previously loaded properties, if any, stay in use.
        if (! getSettingsFile().exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(getSettingsFile());
            properties.loadFromXML(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }

        for (Key key: getKeyList()) {
            if (! key.isModified()) {
                key.load(properties);
            }
        }
        
        // Kept only after the file was read, so a parse failure from loadFromXML leaves the
        // earlier set and all values untouched.
        this.properties = properties;
    }

    public void save(String comment) throws IOException {
        Properties properties = this.properties;
        if (properties == null) {
            properties = new Properties();
        }
        for (Key key: getKeyList()) {
            key.save(properties);
        }

        OutputStream out = null;
        // Writes to name.tmp beside the settings file and then copies it over, so a failure while
        // serialising does not touch the existing settings file.
        File tmpfile = new File(getSettingsFile().getAbsolutePath()+".tmp");
        try {
            out = new FileOutputStream(tmpfile);
            properties.storeToXML(out, comment, "UTF-8");
            copyFile(tmpfile, getSettingsFile());
            // Modified flags are cleared only when both the write and the copy succeed; the
            // temporary file is deleted in every case.
            for (Key key: getKeyList()) {
                key.setModified(false);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            tmpfile.delete();
        }
    }

    protected static void copyFile(File src, File dst) throws IOException
    {
        FileInputStream in = null;
        FileOutputStream out = null;
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;

        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            srcChannel = in.getChannel();
            dstChannel = out.getChannel();

            // Copies the whole source in one transferTo call, then closes each channel, which also
            // closes its stream, or the bare stream if no channel was obtained.
            srcChannel.transferTo(0, srcChannel.size(), dstChannel);
        } finally {
            if (srcChannel != null) {
                srcChannel.close();
            } else if (in != null) {
                in.close();
            }
            if (dstChannel != null) {
                dstChannel.close();
            } else if (out != null) {
                out.close();
            }
        }
        
        // Gives the copy the source's modification time.
        dst.setLastModified(src.lastModified());
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName,listener);
    }
    
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName,listener);
    }
    
    public void putObject(String keyName, Object value) {
        Key key = getKey(keyName);
        if (key == null) {
            throw new IllegalArgumentException("Unknown key : "+keyName);
        }
        // An unknown name throws IllegalArgumentException; a value of the wrong type throws
        // ClassCastException before modified is set or any event fires.
        Object oldValue = key.getEntry().getValue();
        key.getEntry().putValue(value);
        key.setModified(true);
        // PropertyChangeSupport skips the event when old and new are equal and non-null; array
        // values compare by identity, and RecentStringEntry returns a new array each time, so for
        // array values the event is not skipped.
        propertyChangeSupport.firePropertyChange(keyName, oldValue, value);
    }
    
    public void removeKey(String keyName) {
        // Clears the value first, firing a change to null, then unregisters the key.
        removeObject(keyName);
        Key key = getKey(keyName);
        if (key != null) {
            keyList.remove(key);
            keyNameMap.remove(keyName);
        }
        // properties is only set once a settings file has been loaded
        if (properties == null) {
            return;
        }
        // Drops loaded properties by name prefix, so array entries such as name.0 and name.1 are
        // removed along with a plain name.
        for (Object propertyKey: new HashSet<Object>(properties.keySet())) {
            String propertyName = propertyKey.toString();
            if (propertyName.startsWith(keyName)) {
                properties.remove(propertyKey);
            }
        }
    }
    
    public void removeKeyByPrefix(String keyPrefix) {
        // Iterates over a copy of the names because matching keys are removed from keyNameMap
        // inside the loop; each removed key fires its own change to null.
        for (String keyName: new HashSet<String>(keyNameMap.keySet())) {
            if (keyName.startsWith(keyPrefix)) {
                removeObject(keyName);
                Key key = getKey(keyName);
                if (key != null) {
                    keyList.remove(key);
                    keyNameMap.remove(keyName);
                }
            }
        }
        if (properties == null) {
            return;
        }
        for (Object propertyKey: new HashSet<Object>(properties.keySet())) {
            String propertyName = propertyKey.toString();
            if (propertyName.startsWith(keyPrefix)) {
                properties.remove(propertyKey);
            }
        }
    }
    
    /**
     * Unlike putObject, an unknown name is silently ignored. Putting null empties a
     * RecentStringEntry and sets other entries to null, so their properties are dropped on the
     * next save.
     */
    public void removeObject(String keyName) {
        Key key = getKey(keyName);
        if (key == null) {
            return;
        }
        Object oldValue = key.getEntry().getValue();
        key.getEntry().putValue(null);
        key.setModified(true);
        propertyChangeSupport.firePropertyChange(keyName, oldValue, null);
    }

    public Object getObject(String keyName) {
        Key key = getKey(keyName);
        if (key == null) {
            throw new IllegalArgumentException("Unknown key : "+keyName);
        }
        return key.getEntry().getValue();
    }

    public void putIntValue(String keyName, int value) {
        putObject(keyName, new Integer(value));
    }

    public int getIntValue(String keyName) {
        Key key = getKey(keyName);
        if (key == null) {
            throw new IllegalArgumentException("Unknown key : "+keyName);
        }
        // The entry must hold an Integer: after removeObject the null value makes unboxing throw
        // NullPointerException, and another type throws ClassCastException.
        Integer value = (Integer)key.getEntry().getValue();
        return value.intValue();
    }

    public void putBooleanValue(String keyName, boolean value) {
        putObject(keyName, new Boolean(value));
    }

    public boolean getBooleanValue(String keyName) {
        Key key = getKey(keyName);
        if (key == null) {
            throw new IllegalArgumentException("Unknown key : "+keyName);
        }
        // Same rule as getIntValue: a null or non-Boolean value makes this throw.
        Boolean value = (Boolean)key.getEntry().getValue();
        return value.booleanValue();
    }

    public void putStringValue(String keyName, String value) {
        putObject(keyName, value);
    }

    public String getStringValue(String keyName) {
        Key key = getKey(keyName);
        if (key == null) {
            throw new IllegalArgumentException("Unknown key : "+keyName);
        }
        return (String)key.getEntry().getValue();
    }

    public String[] getStringArrayValue(String keyName) {
        Key key = getKey(keyName);
        if (key == null) {
            throw new IllegalArgumentException("Unknown key : "+keyName);
        }
        // For a StringArrayEntry this is the stored array itself, while a RecentStringEntry hands
        // back a copy.
        return (String[])key.getEntry().getValue();
    }
}
