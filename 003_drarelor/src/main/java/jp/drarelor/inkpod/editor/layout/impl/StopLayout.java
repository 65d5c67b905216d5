/*
 * A layout that leaves a node exactly where it already is. doLayout only records the node's
 * current bounds, and getBounds later returns that record, so doLayout must run before getBounds
 * gives anything but null. No configuration is kept: the editor is an empty panel, and the store,
 * restore and editor-configuration hooks do nothing. Its type is the shared StopLayoutType
 * instance.
 */
package jp.drarelor.inkpod.editor.layout.impl;

import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.layout.LayoutConfigurationEditor;
import jp.drarelor.inkpod.editor.layout.LayoutResult;
import jp.drarelor.inkpod.editor.layout.ObjectLayout;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutContext;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutException;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutType;
import jp.drarelor.inkpod.model.map.NodeObject;

/**
 * レイアウトを行わず、ノードの現在の境界をそのまま使う。
 * 
 */
public class StopLayout implements ObjectLayout {

    /**
     * 
     * 特に設定なし
     */
    private LayoutConfigurationEditor editor = new StopLayoutConfigurationEditor();

    /**
     * Bounds captured by the most recent doLayout call; null until the first one.
     */
    private Rectangle2D bounds;
    
    public StopLayout() {
        super();
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.ObjectLayout#doLayout(jp.drarelor.inkpod.editor.layout.ObjectLayoutContext, jp.drarelor.inkpod.model.map.NodeObject, java.util.Map)
     */
    @Override
    public void doLayout(ObjectLayoutContext context, NodeObject object, Map<NodeObject, Rectangle2D> oldBoundsMap) throws ObjectLayoutException {
        // Delegates with dryRun false; since the four-argument form ignores that flag, both calls
        // behave the same.
        doLayout(context, object, oldBoundsMap, false);
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.ObjectLayout#doLayout(jp.drarelor.inkpod.editor.layout.ObjectLayoutContext, jp.drarelor.inkpod.model.map.NodeObject, java.util.Map, boolean)
     */
    @Override
    public void doLayout(ObjectLayoutContext context, NodeObject object, Map<NodeObject, Rectangle2D> oldBoundsMap, boolean dryRun) throws ObjectLayoutException {
        // The context, the old-bounds map and dryRun are all ignored, and nothing is moved; the
        // node's own bounds become the result, so a dry run and a real run give the same answer.
        this.bounds = object.getBounds();
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.ObjectLayout#getBounds()
     */
    @Override
    public Rectangle2D getBounds() {
        // Returns whatever the last doLayout stored, or null if doLayout was never called.
        return this.bounds;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.ObjectLayout#getConfigurationEditor()
     */
    @Override
    public LayoutConfigurationEditor getConfigurationEditor() {
        return this.editor;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.ObjectLayout#getLayoutResultList()
     */
    @Override
    public List<LayoutResult> getLayoutResultList() {
        // No moves are ever produced, so an empty list is returned; Collections.emptyList is
        // immutable, so callers cannot add to it.
        return Collections.emptyList();
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.ObjectLayout#getLayoutType()
     */
    @Override
    public ObjectLayoutType getLayoutType() {
        // Returns the one shared type object rather than creating a new one.
        return StopLayoutType.getInstance();
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.ObjectLayout#setEditorConfiguration(jp.drarelor.inkpod.editor.MapEditorConfiguration)
     */
    @Override
    public void setEditorConfiguration(final MapEditorConfiguration editorConfiguration) {
        // なし
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.ObjectLayout#storeConfiguration(java.util.Map)
     */
    @Override
    public void storeConfiguration(final Map<String, Object> configurationMap) {
        // なし
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.ObjectLayout#restoreConfiguration(java.util.Map)
     */
    @Override
    public void restoreConfiguration(final Map<String, Object> configurationMap) {
        // なし
    }

}
