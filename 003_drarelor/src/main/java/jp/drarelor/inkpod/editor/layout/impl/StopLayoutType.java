/*
 * Describes the stop layout kind. getInstance hands out one lazily created shared object, and
 * createInstance builds a fresh StopLayout each time, so every layout keeps its own captured
 * bounds.
 */
package jp.drarelor.inkpod.editor.layout.impl;

import jp.drarelor.inkpod.editor.layout.ObjectLayout;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutType;

/**
 * レイアウトを止めるレイアウト種別。
 * 
 */
public class StopLayoutType implements ObjectLayoutType {

    /**
     * Null until getInstance first runs, then reused for every later call.
     */
    private static StopLayoutType instance = null;

    public static StopLayoutType getInstance() {
        if (instance == null) {
            instance = new StopLayoutType();
        }
        return instance;
    }
        
    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.ObjectLayoutType#createInstance()
     */
    @Override
    public ObjectLayout createInstance() {
        return new StopLayout();
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.ObjectLayoutType#getLabel()
     */
    @Override
    public String getLabel() {
        return "レイアウトを止める";
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.ObjectLayoutType#getName()
     */
    @Override
    public String getName() {
        // A fixed identifier string, separate from the label returned by getLabel.
        return "stopLayout";
    }

}
