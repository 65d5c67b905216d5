/*
 * Walks an object list depth first, returning each group before its children. When a group is
 * returned, the iterator it came from is pushed on a stack and the group's children become the
 * current iterator. Exhausted iterators are popped to resume the parent level. Example: for [A,
 * G{B}, C] the order is A, G, B, C.
 */
package jp.drarelor.inkpod.pi.model;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * グループオブジェクトの子オブジェクトを再帰的にたどるイテレータです。
 */
public class ObjectFlatIterator implements Iterator<PMapObject> {

    private Stack<Iterator<? extends PMapObject>> iteratorStack = new Stack<Iterator<? extends PMapObject>>();
    private Iterator<? extends PMapObject> currentIterator;
    
    /**
     * オブジェクトの配列からイテレータを構築します。
     * @param objects このイテレータでフラット化するオブジェクト
     */
    public ObjectFlatIterator(PMapObject[] objects) {
        this(Arrays.asList(objects));
    }
    
    /**
     * オブジェクトのリストからイテレータを構築します。
     * @param objectList このイテレータでフラット化するオブジェクト
     */
    public ObjectFlatIterator(List<PMapObject> objectList) {
        currentIterator = objectList.iterator();
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasNext() {
        if (currentIterator.hasNext()) {
            return true;
        }
        
        // Pops through every exhausted level until one has elements or the stack runs out, for
        // example after an empty group or after the last child of a nested group.
        while (!currentIterator.hasNext() && !iteratorStack.empty()) {
            if (! iteratorStack.isEmpty()) {
                currentIterator = iteratorStack.pop();
            }
        }
        if (!currentIterator.hasNext() && iteratorStack.empty()) {
            return false;
        }

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public PMapObject next() {
        // Unlike hasNext, this pops only one level, so callers should call hasNext before next.
        if (!currentIterator.hasNext()) {
            if (iteratorStack.size() <= 0) {
                throw new NoSuchElementException();
            }
            currentIterator = iteratorStack.pop();
        }

        PMapObject obj = currentIterator.next();
        if (obj instanceof PGroupObject) {
            PGroupObject groupObject = (PGroupObject)obj;

            iteratorStack.push(currentIterator);

            // グループの子オブジェクトを先にたどる
            currentIterator = Arrays.asList(groupObject.getChildObjects()).iterator();
        }
        
        return obj;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
    

}
