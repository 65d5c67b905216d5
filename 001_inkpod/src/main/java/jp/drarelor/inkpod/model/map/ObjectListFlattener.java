/*
 * Lets a single map object or a list of map objects be walked flat in a for-each loop. The
 * constructors only store the root (or list) and two flags, both false by default: whether group
 * objects themselves are returned, and whether the walk is postorder. The iteration itself is done
 * by FlatObjectListIterator.
 */
package jp.drarelor.inkpod.model.map;

import java.util.Iterator;
import java.util.List;

public class ObjectListFlattener implements Iterable<MapObject> {
	
	/**
	 * Only one of object and objectList is set by any constructor; the other stays null.
	 */
	private MapObject object = null;
	private List<? extends MapObject> objectList = null;
	private boolean includeGroupObject;
	private boolean postorder;
	
	public ObjectListFlattener(MapObject object) {
		this(object, false, false);
	}
	
	public ObjectListFlattener(MapObject object, boolean includeGroupObject) {
		this(object, includeGroupObject, false);
	}
	
	public ObjectListFlattener(MapObject object, boolean includeGroupObject, boolean postorder) {
		this.object = object;
		this.includeGroupObject = includeGroupObject;
		this.postorder = postorder;
	}
	
	public ObjectListFlattener(List<? extends MapObject> objectList) {
		this(objectList, false);
	}
	
	public ObjectListFlattener(List<? extends MapObject> objectList, boolean includeGroupObject) {
		this(objectList, includeGroupObject, false);
	}
	
	public ObjectListFlattener(List<? extends MapObject> objectList, boolean includeGroupObject, boolean postorder) {
		this.objectList = objectList;
		this.includeGroupObject = includeGroupObject;
		this.postorder = postorder;
	}
	
	@Override
	public Iterator<MapObject> iterator() {
		// A new iterator is made on each call, so the same flattener can be looped over more than
		// once. The list takes priority whenever it is non-null; otherwise the single root object
		// is walked.
		if (objectList != null) {
			return new FlatObjectListIterator(objectList, includeGroupObject, postorder);
		}
		return new FlatObjectListIterator(object, includeGroupObject, postorder);
	}
}
