/*
 * Describes a named group of property descriptors and builds its editor through a pluggable
 * factory. A group's identity is its group name, its declared members and its parent chain, which
 * equals, hashCode and toString each walk recursively. The display name, the full member array and
 * the factory take no part in equality. createPropertyGroupEditor hands this descriptor to the
 * factory so the editor it builds can read the declared members back from it.
 */
package jp.drarelor.inkpod.objectinfo;

import java.util.Arrays;

public class ObjectPropertyGroupDescriptor {
    
    private String groupName;
    private String displayName;
    private ObjectPropertyDescriptor[] memberPropertyDescriptors;
    /**
     * Declared members drive equality and hashing, and the group editor support creates one field
     * for each entry here.
     */
    private ObjectPropertyDescriptor[] declaredMemberPropertyDescriptors;
    private ObjectPropertyGroupEditorFactory propertyGroupEditorFactory;
    /**
     * Null for a top-level group; when set, the parent's own identity becomes part of this group's
     * equality and hash.
     */
    private ObjectPropertyGroupDescriptor parentGroupDescriptor;
    
    public ObjectPropertyGroupDescriptor(String groupName, String displayName,
            ObjectPropertyDescriptor[] members,
            ObjectPropertyGroupEditorFactory propertyGroupEditorFactory) {
        // The same array instance backs both the full and the declared members, and the group has
        // no parent.
        this(groupName, displayName, members, members,
                propertyGroupEditorFactory, null);
    }
    
    public ObjectPropertyGroupDescriptor(String groupName, String displayName,
            ObjectPropertyDescriptor[] members,
            ObjectPropertyDescriptor[] declaredMembers,
            ObjectPropertyGroupEditorFactory propertyGroupEditorFactory,
            ObjectPropertyGroupDescriptor parentGroupDescriptor) {
        this.groupName = this.displayName = displayName;
        this.groupName = groupName;
        this.memberPropertyDescriptors = members;
        this.declaredMemberPropertyDescriptors = declaredMembers;
        this.propertyGroupEditorFactory = propertyGroupEditorFactory;
        this.parentGroupDescriptor = parentGroupDescriptor;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public ObjectPropertyDescriptor[] getMemberPropertyDescriptors() {
        return memberPropertyDescriptors;
    }

    public void setMemberPropertyDescriptors(ObjectPropertyDescriptor[] memberPropertyDescriptors) {
        this.memberPropertyDescriptors = memberPropertyDescriptors;
    }

    public ObjectPropertyDescriptor[] getDeclaredMemberPropertyDescriptors() {
        return declaredMemberPropertyDescriptors;
    }

    public void setDeclaredMemberPropertyDescriptors(ObjectPropertyDescriptor[] declaredMemberPropertyDescriptors) {
        this.declaredMemberPropertyDescriptors = declaredMemberPropertyDescriptors;
    }

    public ObjectPropertyGroupDescriptor getParentGroupDescriptor() {
        return parentGroupDescriptor;
    }

    public ObjectPropertyGroupEditorFactory getPropertyGroupEditorFactory() {
        return propertyGroupEditorFactory;
    }

    public void setPropertyGroupEditorFactory(ObjectPropertyGroupEditorFactory propertyGroupEditorFactory) {
        this.propertyGroupEditorFactory = propertyGroupEditorFactory;
    }

    /**
     * Needs a non-null factory; the factory receives this descriptor so the editor it builds can
     * look up the members through it.
     */
    public ObjectPropertyGroupEditor createPropertyGroupEditor(ObjectPropertyEditorTable propertyEditorTable) {
        return this.propertyGroupEditorFactory.createEditor(propertyEditorTable, this);
    }
    
    public int hashCode() {
        // groupName and the declared array must be non-null here. With hash h for the name, two
        // declared descriptors hashing to a and b, and no parent, the result is (h*31 + a)*31 + b.
        // Changing the name or the declared members through a setter after the object is stored as
        // a hash key changes this value.
        int ret = groupName.hashCode();
        
        for (ObjectPropertyDescriptor descriptor : this.declaredMemberPropertyDescriptors) {
            ret = ret * 31 + descriptor.hashCode();
        }
        
        if (parentGroupDescriptor != null) {
            ret = ret * 31 + parentGroupDescriptor.hashCode();
        }
        
        return ret;
    }

    public boolean equals(Object anObject) {
        if (anObject == this) return true;
        if (! (anObject instanceof ObjectPropertyGroupDescriptor) ) return false;
        
        ObjectPropertyGroupDescriptor another = (ObjectPropertyGroupDescriptor)anObject;
        // Arrays.equals compares element by element with equals, which keeps this consistent with
        // the element-wise hash above.
        return another.groupName.equals(this.groupName) &&
                Arrays.equals(another.declaredMemberPropertyDescriptors, this.declaredMemberPropertyDescriptors) &&
                equalsParent(another);
    }

    private boolean equalsParent(ObjectPropertyGroupDescriptor another) {
        // Two top-level groups match on this point, while a top-level group never equals a nested
        // one.
        if (another.parentGroupDescriptor == null && this.parentGroupDescriptor == null) return true;
        if (another.parentGroupDescriptor == null || this.parentGroupDescriptor == null) return false;
        
        return another.parentGroupDescriptor.equals(this.parentGroupDescriptor);
    }
    
    public String toString() {
        String ret = "[ObjectPropertyGroupDescriptor "
            + "groupName=" + groupName
            + ", displayName=" + displayName;
        
        if (parentGroupDescriptor != null) {
            // Recurses into the parent's toString, so a nested group prints its whole ancestor
            // chain inside nested brackets.
            ret += ", parent=" + parentGroupDescriptor;
        }
        
        ret += "]";
        return ret;
    }
}
