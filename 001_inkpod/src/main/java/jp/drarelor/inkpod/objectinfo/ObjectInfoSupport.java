/*
 * Collects the property descriptors and property-group descriptors that a subclass registers for
 * one object class, and returns them as arrays. A subclass adds its property descriptors first. It
 * then builds groups from them by property name, with createPropertyGroupDescriptor or
 * inheritPropertyGroupDescriptor, and registers those groups with add. A name lookup throws
 * IllegalArgumentException when the name is missing, so a group can only name properties, and a
 * parent group, added before it. The two lists hold the state. The arrays are built lazily from
 * the lists, and every add or remove sets them back to null so the next getter call rebuilds them.
 */
package jp.drarelor.inkpod.objectinfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ObjectInfoSupport implements ObjectInfo {

	private ObjectDescriptor objectDescriptor;
	private List<ObjectPropertyDescriptor> propertyDescriptorList = new ArrayList<ObjectPropertyDescriptor>();
	/**
	 * Array form of propertyDescriptorList; null means it must be rebuilt by
	 * getPropertyDescriptors.
	 */
	private ObjectPropertyDescriptor[] propertyDescriptors = null;
	private List<ObjectPropertyGroupDescriptor> propertyGroupDescriptorList = new ArrayList<ObjectPropertyGroupDescriptor>();
	private ObjectPropertyGroupDescriptor[] propertyGroupDescriptors = null;

	public ObjectInfoSupport(final Class<?> objectClass) {
		// The descriptor is given this info as its owner, and its name is the fully qualified
		// class name.
		objectDescriptor = new ObjectDescriptor(this, objectClass);
		objectDescriptor.setName(objectClass.getName());
	}

	@Override
	public ObjectDescriptor getObjectDescriptor() {
		return objectDescriptor;
	}

	protected void add(final ObjectPropertyDescriptor propertyDescriptor) {
		propertyDescriptorList.add(propertyDescriptor);
		// Registration order is the order later returned by getPropertyDescriptors.
		propertyDescriptors = null;
	}

	/**
	 * Builds a group with no parent, in which every listed property is both a member and a
	 * declared member.
	 */
	protected ObjectPropertyGroupDescriptor createPropertyGroupDescriptor(
			final String groupName, final String displayName,
			final Class<? extends ObjectPropertyGroupEditor> propertyGroupEditorClass,
			final String[] propertyNames) {
		return createPropertyGroupDescriptor(groupName, displayName, new DefaultObjectPropertyGroupEditorFactory(
				propertyGroupEditorClass), propertyNames, propertyNames, null);
	}

	/**
	 * Members of the new group are the parent's members followed by propertyNames, while only
	 * propertyNames become declared members. Example: a parent with width and height plus
	 * propertyNames {depth} gives members width, height, depth and declared members depth. The
	 * parent must already be registered, or getPropertyGroupDescriptor throws.
	 */
	protected ObjectPropertyGroupDescriptor inheritPropertyGroupDescriptor(
			final String groupName, final String displayName,
			final Class<? extends ObjectPropertyGroupEditor> propertyGroupEditorClass,
			final String[] propertyNames, final String parentGroupName) {
		ObjectPropertyGroupDescriptor parentGroupDescriptor = getPropertyGroupDescriptor(parentGroupName);
		List<String> newPropertyNameList = new ArrayList<String>();
		for (ObjectPropertyDescriptor descriptor : parentGroupDescriptor.getMemberPropertyDescriptors()) {
			newPropertyNameList.add(descriptor.getPropertyName());
		}
		newPropertyNameList.addAll(Arrays.asList(propertyNames));
		String[] newPropertyNames = newPropertyNameList.toArray(new String[newPropertyNameList.size()]);
		return createPropertyGroupDescriptor(groupName, displayName, new DefaultObjectPropertyGroupEditorFactory(
				propertyGroupEditorClass), newPropertyNames, propertyNames, parentGroupDescriptor);
	}

	/**
	 * Each name is resolved against the registered properties, so an unknown name throws
	 * IllegalArgumentException before any group object is created.
	 */
	private ObjectPropertyGroupDescriptor createPropertyGroupDescriptor(final String groupName,
			final String displayName, final ObjectPropertyGroupEditorFactory propertyGroupEditorFactory,
			final String[] propertyNames, final String[] declaredPropertyNames,
			final ObjectPropertyGroupDescriptor parentGroupDescriptor) {
		ObjectPropertyDescriptor[] members = new ObjectPropertyDescriptor[propertyNames.length];
		for (int i = 0; i < propertyNames.length; i++) {
			members[i] = getPropertyDescriptor(propertyNames[i]);
		}
		ObjectPropertyDescriptor[] declaredMembers = new ObjectPropertyDescriptor[declaredPropertyNames.length];
		for (int i = 0; i < declaredPropertyNames.length; i++) {
			declaredMembers[i] = getPropertyDescriptor(declaredPropertyNames[i]);
		}

		// A null display name falls back to the parent group's display name.
		String fixedDisplayName = displayName;
		if (fixedDisplayName == null)
			fixedDisplayName = parentGroupDescriptor.getDisplayName();
		return new ObjectPropertyGroupDescriptor(groupName, fixedDisplayName, members, declaredMembers,
				propertyGroupEditorFactory, parentGroupDescriptor);
	}

	/**
	 * Linear search that returns the first descriptor with an equal name.
	 */
	protected ObjectPropertyDescriptor getPropertyDescriptor(final String propertyName) {
		for (ObjectPropertyDescriptor descriptor : propertyDescriptorList) {
			if (descriptor.getPropertyName().equals(propertyName)) {
				return descriptor;
			}
		}

		throw new IllegalArgumentException("Property not found: " + propertyName);
	}

	protected ObjectPropertyGroupDescriptor getPropertyGroupDescriptor(final String propertyGroupName) {
		for (ObjectPropertyGroupDescriptor descriptor : propertyGroupDescriptorList) {
			if (descriptor.getGroupName().equals(propertyGroupName)) {
				return descriptor;
			}
		}

		throw new IllegalArgumentException("Property group not found: " + propertyGroupName);
	}

	/**
	 * Throws if any registered group already has the same group name.
	 */
	private void checkConflictPropertyGroupDescriptorName(
			final ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		String propertyGroupName = propertyGroupDescriptor.getGroupName();
		for (ObjectPropertyGroupDescriptor descriptor : propertyGroupDescriptorList) {
			if (descriptor.getGroupName().equals(propertyGroupName)) {
				throw new IllegalArgumentException("Conflict property group name: "
						+ propertyGroupDescriptor.getGroupName());
			}
		}
	}

	protected void add(final ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		checkConflictPropertyGroupDescriptorName(propertyGroupDescriptor);
		propertyGroupDescriptorList.add(propertyGroupDescriptor);
		propertyGroupDescriptors = null;
	}

	/**
	 * Inserts the group just before the named group, shifting that group and all later ones right.
	 * Example: [a, b, c] with insert point b gives [a, new, b, c]. An unknown insert point throws
	 * IllegalArgumentException.
	 */
	protected void add(final ObjectPropertyGroupDescriptor propertyGroupDescriptor, String insertPointGroupName) {
		ObjectPropertyGroupDescriptor insertPointGroupDescriptor = getPropertyGroupDescriptor(insertPointGroupName);
		int index = propertyGroupDescriptorList.indexOf(insertPointGroupDescriptor);
		propertyGroupDescriptorList.add(index, propertyGroupDescriptor);
		propertyGroupDescriptors = null;
	}

	protected void remove(final ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		// The group is matched by equals; if it is absent the list is unchanged, but the cached
		// array is still cleared.
		propertyGroupDescriptorList.remove(propertyGroupDescriptor);
		propertyGroupDescriptors = null;
	}

	@Override
	public ObjectPropertyDescriptor[] getPropertyDescriptors() {
		// The same array instance is returned on every call until the next add or remove.
		if (propertyDescriptors == null) {
			propertyDescriptors = propertyDescriptorList
					.toArray(new ObjectPropertyDescriptor[propertyDescriptorList.size()]);
		}
		return propertyDescriptors;
	}

	@Override
	public ObjectPropertyGroupDescriptor[] getPropertyGroupDescriptors() {
		if (propertyGroupDescriptors == null) {
			propertyGroupDescriptors = propertyGroupDescriptorList
					.toArray(new ObjectPropertyGroupDescriptor[propertyGroupDescriptorList.size()]);
		}
		return propertyGroupDescriptors;
	}
}
