/*
 * Implements ObjectInfo for subclasses, which register property descriptors and then property
 * groups that refer to those properties by name. Properties and groups are kept in ordered lists.
 * The array views returned by the getters are built lazily and cached, and each add or remove
 * drops the cache. A group resolves its member names when it is created, so the properties must be
 * added first. An inherited group also needs its parent group already registered with add.
 */
package jp.drarelor.inkpod.objectinfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ObjectInfoSupport implements ObjectInfo {
	
	/**
	 * Created in the constructor with this instance as its owner and the fully qualified class
	 * name as its name, e.g. "java.lang.String".
	 */
	private ObjectDescriptor objectDescriptor;
	private List<ObjectPropertyDescriptor> propertyDescriptorList = new ArrayList<ObjectPropertyDescriptor>();
	/**
	 * Cached copy of propertyDescriptorList; null means stale, and the next getPropertyDescriptors
	 * call rebuilds it.
	 */
	private ObjectPropertyDescriptor[] propertyDescriptors = null;
	private List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList = new ArrayList<ObjectPropertyGroupDescriptor>();
	private ObjectPropertyGroupDescriptor[] propertyGroupDescriptors = null;
	
	public ObjectInfoSupport(Class<?> objectClass) {
		objectDescriptor = new ObjectDescriptor(this, objectClass);
		objectDescriptor.setName(objectClass.getName());
	}
	
	@Override
	public ObjectDescriptor getObjectDescriptor() {
		return objectDescriptor;
	}
	
	/**
	 * No duplicate check: a second descriptor with the same name still appears in
	 * getPropertyDescriptors, but name lookups always find the first one.
	 */
	protected void add(ObjectPropertyDescriptor propertyDescriptor) {
		propertyDescriptorList.add(propertyDescriptor);
		propertyDescriptors = null;
	}
	
	/**
	 * Builds a group with no parent whose full and declared member lists are the same names; the
	 * group is only returned and must still be registered with add.
	 */
	protected ObjectPropertyGroupDescriptor createPropertyGroupDescriptor(String groupName, String displayName, Class<? extends ObjectPropertyGroupEditor> propertyGroupEditorClass, String[] propertyNames) {
		return createPropertyGroupDescriptor(groupName, displayName,
			new DefaultObjectPropertyGroupEditorFactory(propertyGroupEditorClass), propertyNames, propertyNames, null);
	}
	
	/**
	 * The member list is the parent's members followed by the new names, while the declared list
	 * holds only the new names. For example, parent [a, b] with propertyNames [c] gives members
	 * [a, b, c] and declared [c]. An unregistered parent name throws IllegalArgumentException.
	 */
	protected ObjectPropertyGroupDescriptor inheritPropertyGroupDescriptor(String groupName, String displayName, Class<? extends ObjectPropertyGroupEditor> propertyGroupEditorClass, String[] propertyNames, String parentGroupName) {
		ObjectPropertyGroupDescriptor parentGroupDescriptor = getPropertyGroupDescriptor(parentGroupName);
		List<String> newPropertyNameList = new ArrayList<String>();
		for (ObjectPropertyDescriptor descriptor : parentGroupDescriptor.getMemberPropertyDescriptors()) {
			newPropertyNameList.add(descriptor.getPropertyName());
		}
		newPropertyNameList.addAll(Arrays.asList(propertyNames));
		String[] newPropertyNames = newPropertyNameList.toArray(new String[newPropertyNameList.size()]);
		return createPropertyGroupDescriptor(groupName, displayName, 
			new DefaultObjectPropertyGroupEditorFactory(propertyGroupEditorClass), newPropertyNames, propertyNames, parentGroupDescriptor);
	}
	
	/**
	 * Each name is resolved through getPropertyDescriptor, so an unknown name throws
	 * IllegalArgumentException before any group is built.
	 */
	private ObjectPropertyGroupDescriptor createPropertyGroupDescriptor(String groupName, String displayName, ObjectPropertyGroupEditorFactory propertyGroupEditorFactory, String[] propertyNames, String[] declaredPropertyNames, ObjectPropertyGroupDescriptor parentGroupDescriptor) {
		ObjectPropertyDescriptor[] members = new ObjectPropertyDescriptor[propertyNames.length];
		for (int i = 0; i < propertyNames.length; i++) {
			members[i] = getPropertyDescriptor(propertyNames[i]);
		}
		ObjectPropertyDescriptor[] declaredMembers = new ObjectPropertyDescriptor[declaredPropertyNames.length];
		for (int i = 0; i < declaredPropertyNames.length; i++) {
			declaredMembers[i] = getPropertyDescriptor(declaredPropertyNames[i]);
		}
		// A null display name is taken from the parent group.
		if (displayName == null) displayName = parentGroupDescriptor.getDisplayName();
		return new ObjectPropertyGroupDescriptor(groupName, displayName, members, declaredMembers, propertyGroupEditorFactory, parentGroupDescriptor);
	}
	
	/**
	 * Linear search in registration order; throws instead of returning null when the name is
	 * absent.
	 */
	protected ObjectPropertyDescriptor getPropertyDescriptor(String propertyName) {
		for (ObjectPropertyDescriptor descriptor : propertyDescriptorList) {
			if (descriptor.getPropertyName().equals(propertyName))
				return descriptor;
		}
		throw new IllegalArgumentException("Property not found: " + propertyName);
	}
	
	protected ObjectPropertyGroupDescriptor getPropertyGroupDescriptor(String propertyGroupName) {
		for (ObjectPropertyGroupDescriptor descriptor : propertyGroupDescriptorList) {
			if (descriptor.getGroupName().equals(propertyGroupName))
				return descriptor;
		}
		throw new IllegalArgumentException("Property group not found: " + propertyGroupName);
	}

	/**
	 * Throws as soon as any registered group has the same name.
	 */
	private void checkConflictPropertyGroupDescriptorName(ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		String propertyGroupName = propertyGroupDescriptor.getGroupName();
		for (ObjectPropertyGroupDescriptor descriptor : propertyGroupDescriptorList) {
			if (descriptor.getGroupName().equals(propertyGroupName))
				throw new IllegalArgumentException("Conflict property group name: " + propertyGroupDescriptor.getGroupName());
		}
	}

	protected void add(ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		checkConflictPropertyGroupDescriptorName(propertyGroupDescriptor);
		propertyGroupDescriptorList.add(propertyGroupDescriptor);
		propertyGroupDescriptors = null;
	}
	
	/**
	 * Indexes are found before insertion, so the new group lands just before the named group,
	 * which shifts one place right; an unknown insert point throws IllegalArgumentException.
	 */
	protected void add(ObjectPropertyGroupDescriptor propertyGroupDescriptor, String insertPointGroupName) {
		ObjectPropertyGroupDescriptor insertPointGroupDescriptor = getPropertyGroupDescriptor(insertPointGroupName);
		int index = propertyGroupDescriptorList.indexOf(insertPointGroupDescriptor);
		propertyGroupDescriptorList.add(index, propertyGroupDescriptor);
		propertyGroupDescriptors = null;
	}
	
	protected void remove(ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		// List.remove matches by equals, and a group that is not registered leaves the list
		// unchanged.
		propertyGroupDescriptorList.remove(propertyGroupDescriptor);
		propertyGroupDescriptors = null;
	}

	@Override
	public ObjectPropertyDescriptor[] getPropertyDescriptors() {
		// Until the next add or remove, every caller gets the same array instance.
		if (propertyDescriptors == null)
			propertyDescriptors = propertyDescriptorList.toArray(new ObjectPropertyDescriptor[propertyDescriptorList.size()]);
		return propertyDescriptors;
	}
	
	@Override
	public ObjectPropertyGroupDescriptor[] getPropertyGroupDescriptors() {
		if (propertyGroupDescriptors == null)
			propertyGroupDescriptors = propertyGroupDescriptorList.toArray(new ObjectPropertyGroupDescriptor[propertyGroupDescriptorList.size()]);
		return propertyGroupDescriptors;
	}

}
