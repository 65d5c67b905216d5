package jp.drarelor.inkpod.model.map;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Walks a tree of MapObjects as a flat sequence, descending into each GroupObject's children.
 * Preorder returns a group before its children; postorder returns it after them. Group objects
 * themselves are skipped unless includeGroupObject is set.
 */
public class FlatObjectListIterator implements Iterator<MapObject> {

    /**
     * Iterators of the enclosing levels, resumed when the current level runs out.
     */
    private Stack<Iterator<? extends MapObject>> iteratorStack = new Stack<Iterator<? extends MapObject>>();

    /**
     * Postorder only: groups whose children are being walked, popped in step with iteratorStack so
     * each group is returned after its last child.
     */
    private Stack<MapObject> objectStack;

    private Iterator<? extends MapObject> currentIterator;

    private boolean includeGroupObject;

    private boolean postorder = false;

    /**
     * コンストラクタ.
     * @param objectList
     */
    public FlatObjectListIterator(final List<? extends MapObject> objectList) {
        this(objectList, false);
    }

    /**
     * コンストラクタ.
     * @param objects
     */
    public FlatObjectListIterator(final MapObject[] objects) {
        this(Arrays.asList(objects), false);
    }

    /**
     * コンストラクタ.
     * @param objectList
     * @param includeGroupObject
     */
    public FlatObjectListIterator(final List<? extends MapObject> objectList,
                                  final boolean includeGroupObject) {
        this(objectList, includeGroupObject, false);
    }

    /**
     * コンストラクタ.
     * @param objects
     * @param includeGroupObject
     */
    public FlatObjectListIterator(final MapObject[] objects,
                                  final boolean includeGroupObject) {
        this(Arrays.asList(objects), includeGroupObject);
    }

    /**
     * コンストラクタ.
     * @param objectList
     * @param includeGroupObject
     * @param postorder
     */
    public FlatObjectListIterator(final List<? extends MapObject> objectList,
                                  final boolean includeGroupObject,
                                  final boolean postorder) {
        this.includeGroupObject = includeGroupObject;
        // The root list is wrapped unmodifiable, so the walk cannot change it.
        this.currentIterator = newIterator(Collections.unmodifiableList(objectList));
        this.postorder = postorder;
        if (postorder) {
            objectStack = new Stack<MapObject>();
        }
    }

    /**
     * コンストラクタ.
     * @param objects
     * @param includeGroupObject
     * @param postorder
     */
    public FlatObjectListIterator(final MapObject[] objects,
                                  final boolean includeGroupObject,
                                  final boolean postorder) {
        this(Arrays.asList(objects), includeGroupObject, postorder);
    }

    /**
     * コンストラクタ.
     * 走査対象の先頭MapObject。
     * @param object
     */
    public FlatObjectListIterator(final MapObject object) {
        this(object, false);
    }

    /**
     * コンストラクタ.
     * 走査対象の先頭MapObject。
     * @param object
     * @param includeGroupObject
     */
    public FlatObjectListIterator(final MapObject object,
                                  final boolean includeGroupObject) {
        this(object, includeGroupObject, false);
    }

    /**
     * コンストラクタ.
     * 走査対象の先頭MapObject。
     * @param object
     * @param includeGroupObject
     * @param postorder
     */
    public FlatObjectListIterator(final MapObject object,
                                  final boolean includeGroupObject,
                                  final boolean postorder) {
        this.includeGroupObject = includeGroupObject;
        this.currentIterator = newIterator(Collections.singletonList(object));
        this.postorder = postorder;
        if (postorder) {
            objectStack = new Stack<MapObject>();
        }
    }

    /**
     * 空のGroupObjectを読み飛ばす拡張イテレータクラス.
     */
    private static class IteratorWrapper<T> implements Iterator<T> {

        /** 内部イテレータ. */
        private Iterator<T> it;

        /** 次に返すオブジェクト. */
        private T element;

        /**
         * コンストラクタ.
         * @param it
         */
        public IteratorWrapper(final Iterator<T> it) {
            this.it = it;
            // Pre-fetches so that hasNext can simply test for a non-null element.
            fetchNext();
        }

        /** {@inheritDoc} */
        @Override
        public boolean hasNext() {
            // A null element in the underlying list reads as the end of iteration.
            return (this.element != null);
        }

        /** {@inheritDoc} */
        @Override
        public T next() {
            T next = element;
            fetchNext();
            return next;
        }

        /**
         * Skips empty GroupObjects. If the last remaining element is an empty group, it is dropped
         * too, so hasNext never promises a group that would then be skipped.
         */
        private void fetchNext() {
            T element = null;
            if (it.hasNext()) {
                element = it.next();
                while (it.hasNext()
                        && element instanceof GroupObject
                        && ((GroupObject) element).getObjectList().size() == 0) {
                    element = it.next();
                }
                if (element instanceof GroupObject
                        && ((GroupObject) element).getObjectList().size() == 0) {
                    element = null;
                }
            }
            this.element = element;
        }

        /** {@inheritDoc} */
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

    @SuppressWarnings("unchecked")
    protected <T extends MapObject> Iterator<T> newIterator(final List<T> objectList) {
        if (includeGroupObject) {
            return objectList.iterator();
        } else {
            return new IteratorWrapper<T>(objectList.iterator());
        }
    }

    @Override
    public boolean hasNext() {
        if (postorder) {
            return hasNextPostorder();
        } else {
            return hasNextPreorder();
        }
    }

    /**
     * @return
     */
    protected boolean hasNextPreorder() {
        if (currentIterator.hasNext()) {
            return true;
        } else {
            // Pops exhausted levels until one has elements left or the stack is empty; nested
            // groups can end several levels at once.
            while (!currentIterator.hasNext() && !iteratorStack.empty()) {
                // Always true inside this loop, since the loop condition already checked it.
                if (!iteratorStack.isEmpty()) {
                    currentIterator = iteratorStack.pop();
                }
            }
            if (!currentIterator.hasNext() && iteratorStack.empty()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * @return
     */
    protected boolean hasNextPostorder() {
        if (currentIterator.hasNext()) {
            return true;
        }
        // A pending group is only returned once its level is popped, so both stacks must be
        // non-empty.
        if (objectStack.isEmpty() || iteratorStack.isEmpty()) {
            return false;
        }
        // Pending groups are discarded by next() in this mode, so more output exists only if an
        // enclosing level still has elements.
        if (!includeGroupObject) {
            // 後順では親グループの後に表れる次のMapObjectの存在も検査する
            for (Iterator<? extends MapObject> it : iteratorStack) {
                if (it.hasNext()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public MapObject next() {
        MapObject obj;
        // Repeats while a group comes back and groups are excluded; this happens in postorder,
        // where groups are popped off objectStack.
        do {
            if (postorder) {
                obj = nextPostorder();
            } else {
                obj = nextPreorder();
            }
        } while (!includeGroupObject && obj instanceof GroupObject);
        return obj;
    }

    /**
     * @return
     */
    protected MapObject nextPreorder() {
        if (!currentIterator.hasNext()) {
            if (iteratorStack.size() > 0) {
                currentIterator = iteratorStack.pop();
            } else  {
                throw new NoSuchElementException();
            }
        }
        MapObject obj = currentIterator.next();
        if (obj instanceof GroupObject) {
            GroupObject groupObject = (GroupObject) obj;
            // The parent level is saved so iteration resumes after this group once its children
            // run out.
            iteratorStack.push(currentIterator);
            currentIterator = newIterator(groupObject.getGroupList());
        }
        return obj;
    }

    /**
     * @return
     */
    protected MapObject nextPostorder() {
        // The current level is finished: its owning group is returned, then the parent level
        // resumes.
        if (!currentIterator.hasNext()) {
            if (objectStack.isEmpty() || iteratorStack.isEmpty()) {
                throw new NoSuchElementException();
            } else {
                MapObject obj = objectStack.pop();
                currentIterator = iteratorStack.pop();
                return obj;
            }
        }
        MapObject obj = currentIterator.next();
        // グループオブジェクトのときは子オブジェクトへ移動、objでGroupObjectを保持する。
        for (; obj instanceof GroupObject; obj = currentIterator.next()) {
            GroupObject groupObject = (GroupObject) obj;
            Iterator<? extends MapObject> newIterator
                = newIterator(groupObject.getGroupList());
            // With includeGroupObject, an empty group has no children to descend into, so it is
            // returned directly as a leaf.
            if (!newIterator.hasNext()) {
                // 空のGroupObjectはそのまま返す。
                break;
            }
            iteratorStack.push(currentIterator);
            currentIterator = newIterator;
            objectStack.push(obj);
        }
        return obj;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
