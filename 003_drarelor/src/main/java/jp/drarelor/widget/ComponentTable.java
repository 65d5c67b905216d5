/*
 * Registry that records, for each widget definition (WidgetItem), the AWT component built from it.
 * It indexes them four ways: definition to component, component to definition, action ID to a set
 * of components for non-root items, and root definition to component. registerComponent fills the
 * tables and then fires a COMPONENT_REGISTERED event through the owning ApplicationWidgetMaker.
 * unregisterComponent reverses this, disposes DisposableComponent instances and walks
 * WidgetContainer children recursively. clear() empties every table without disposing components
 * or firing events.
 */
package jp.drarelor.widget;

import java.awt.Component;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.drarelor.widget.event.WidgetMakerEvent;

/**
 * ApplicationWidgetMakerのコンポーネント登録処理を分離したクラス
 */
public class ComponentTable {
    
    /** Componentの生成に使用した定義とコンポーネントのマップ */
    private Map<WidgetItem, Component> componentDefTable = new HashMap<WidgetItem, Component>();

    /** コンポーネントと生成時使用した定義のマップ */
    private Map<Component, WidgetItem> componentRevTable = new HashMap<Component, WidgetItem>();

    /** 作成したコンポーネントをaction ID毎に保持 */
    private Map<String, ComponentSet> componentIdTable = new HashMap<String, ComponentSet>();

    /** ルート定義とコンポーネントの関係 */
    private Map<WidgetItem, Component> rootComponentTable = new HashMap<WidgetItem, Component>();
    
    /**
     * Serves as both the event source and the dispatcher for registration events.
     */
    private ApplicationWidgetMaker widgetMaker;

    /**
     * Components sharing one action ID; being a HashSet, adding the same component twice keeps one
     * copy and the iteration order is unspecified.
     */
    private static class ComponentSet {

        private Set<Component> componentSet = new HashSet<Component>();
        
        public void addComponent(final Component component) {
            componentSet.add(component);
        }

        public Component[] getComponents() {
            return componentSet.toArray(new Component[componentSet.size()]);
        }

        public Iterator iterator() {
            return componentSet.iterator();
        }
        
        /**
         * With several components, which one comes back depends on HashSet iteration order; an
         * empty set gives null.
         */
        public Component getComponent() {
            Iterator it = componentSet.iterator();
            if (!it.hasNext()) { return null; }
            return (Component) it.next(); 
        }

        public boolean removeComponent(final Component component) {
            return componentSet.remove(component);
        }
        
        public boolean isEmpty() {
            return componentSet.isEmpty();
        }
    }
    
    /*================================================================================*/
    public ComponentTable(ApplicationWidgetMaker widgetMaker) {
        this.widgetMaker = widgetMaker;
    }
    
    protected ApplicationWidgetMaker getApplicationWidgetMaker() {
        return widgetMaker;
    }

    
    public void registerComponent(WidgetItem widgetItem, Component component) {
        // Roots bypass componentIdTable, so a root component is never found by
        // getComponentsByActionID, only through the root lookups.
        if (widgetItem.isRoot()) {
            // ルートのコンポーネントはActionIDでは登録しない
            if (rootComponentTable.containsKey(widgetItem)) {
                // Registering the same root definition twice is treated as an internal error;
                // non-root definitions have no such check.
                throw new WidgetRuntimeException("Internal Error: double registered component: "
                        + widgetItem.getClass() + ":" + widgetItem.getId());
            }
            rootComponentTable.put(widgetItem, component);
            
        
        } else {
            // ルートでない場合、同じActionIDに複数のコンポーネントを登録できる
            ComponentSet componentSet;
            // The per-ID set is created on first use; for example, two menu items and a toolbar
            // button all with ID "save" end up in one set of three.
            if (componentIdTable.containsKey(widgetItem.getId())) {
                componentSet = componentIdTable.get(widgetItem.getId());
            } else {
                componentSet = new ComponentSet();
                componentIdTable.put(widgetItem.getId(), componentSet);
            }
            
            componentSet.addComponent(component);
        }
        
        // Both branches fill the two-way definition/component maps, so getWidgetItemByComponent
        // and getComponentByDefinition work for roots too.
        componentDefTable.put(widgetItem, component);
        componentRevTable.put(component, widgetItem);

        // Fired after all tables are updated, so listeners can already look the component up.
        fireComponentRegistered(widgetItem, component);

    }

    
    /**
     * コンポーネントが登録されたイベントを生成する<br/>
     * 一応オーバーライド可能にしておく
     */
    protected void fireComponentRegistered(WidgetItem widgetItem, Component component) {
        getApplicationWidgetMaker().fireWidgetMakerEvent(new WidgetMakerEvent(getApplicationWidgetMaker(),
                WidgetMakerEvent.COMPONENT_REGISTERED, widgetItem, component));
    }


    public void unregisterComponent(WidgetItem widgetItem) {
        Component component = componentDefTable.remove(widgetItem);

        // An unknown or already removed definition returns here, and its children are not visited
        // either.
        if (component == null) {
            return;
        }

        // dispose() runs after the definition has left componentDefTable but before the other
        // tables are cleaned.
        if (component instanceof DisposableComponent) {
            ((DisposableComponent) component).dispose();
        }

        componentRevTable.remove(component);
        
        if (widgetItem.isRoot()) { 
            rootComponentTable.remove(widgetItem);
            
        } else {
            // widgetItem（定義）とcomponentは一対一の関係がある
            // componentIdTableはactionIdをキーとするComponent（の関連）のSet
            ComponentSet componentSet = componentIdTable.get(widgetItem.getId());
            if (componentSet != null) {
                if (componentSet.removeComponent(component)) {
                    if (componentSet.isEmpty()) {
                        // Empty sets are not kept, so componentIdTable holds only IDs with at
                        // least one component.
                        componentIdTable.remove(widgetItem.getId());
                    }
                    // Only the non-root branch fires COMPONENT_UNREGISTERED, and only when the
                    // component was actually in its ID set; removing a root fires no event.
                    fireComponentUnregistered(widgetItem, component);
                }
            }
        }

        // 子要素も同時に削除する必要あり
        if (widgetItem instanceof WidgetContainer) {
            WidgetContainer<?> container = (WidgetContainer) widgetItem;
            final WidgetItem[] children = container.getChildren();
            // Children are processed after their parent, depth first; a child with no registered
            // component stops at the early return above.
            for (int i = 0; i < children.length; i++) {
                unregisterComponent(children[i]);
            }
        }

    }

    /**
     * コンポーネントが削除されたイベントを生成する<br/>
     * 一応オーバーライド可能にしておく
     */
    protected void fireComponentUnregistered(WidgetItem widgetItem, Component component) {
        getApplicationWidgetMaker().fireWidgetMakerEvent(new WidgetMakerEvent(getApplicationWidgetMaker(),
                WidgetMakerEvent.COMPONENT_UNREGISTERED, widgetItem, component));
        
        
    }
    
    public Component[] getComponentsByActionID(String actionId) {
        final ComponentSet componentSet = componentIdTable.get(actionId);
        // An unknown ID yields a new empty array, never null.
        if (componentSet == null) { return new Component[0]; }
        return componentSet.getComponents();
    }
    
    /** 
     * アクションIDに対応する単独のComponentを取得
     * @param actionId アクションID
     * @return アクションIDに対応する単独のComponent（無い場合null）
     */
    public Component getComponentByActionID(String actionId) {
        final ComponentSet componentSet = componentIdTable.get(actionId);
        if (componentSet == null) { return null; }
        return componentSet.getComponent();
    }
    
    
    /**
     * ActionIDに対応するComponentのうち、指定クラスのインスタンスであるものを取得する<br/>
     * 
     * @param actionID 定義に付けた ActionID 
     * @param componentClazz 定義から生成されたコンポーネントのクラス
     */
    public <T extends Component> T[] getComponentsByActionID(String actionID, Class<T> componentClazz) {
        // Checked at run time because raw or unchecked callers can pass a class outside the
        // generic bound.
        if (!Component.class.isAssignableFrom(componentClazz)) {
            throw new WidgetRuntimeException("Not java.awt.Component class: " + componentClazz.getName());
        }

        Set<T> componentSet = getComponentSetByActionID(actionID, componentClazz);

        // Array.newInstance builds an array of the requested runtime type; for example, asking for
        // JButton under an ID holding a JButton and a JMenuItem returns a one-element JButton[].
        return componentSet.toArray((T[]) Array.newInstance(componentClazz, componentSet.size()));
    }


    /**
     * ActionIDに対応するComponentのうち、指定クラスのインスタンスであるものを1つ取得する<br/>
     * 
     * @param actionID 定義に付けた ActionID
     * @param componentClazz 定義から生成されたコンポーネントのクラス
     * @return 見つかったComponent（無い場合null）
     */
    public <T extends Component> T getComponentByActionID(String actionID, Class<T> componentClazz) {

        Set<T> componentSet = getComponentSetByActionID(actionID, componentClazz);

        // Returns the first element the set yields, or null when no component matches.
        for (T component : componentSet) {
            return component;
        }
        return null;
    }


    public WidgetItem getWidgetItemByComponent(Component component) {
        return componentRevTable.get(component);
    }


    /**
     * WidgetItemのActionIDに対応するComponentのうち、componentClassから派生するクラスの<br/>
     * componentのセットの内容を生成して返す<br/>
     */
    private <T extends Component> Set<T> getComponentSetByActionID(String actionID,
            Class<T> componentClazz) {
        ComponentSet componentSet = componentIdTable.get(actionID);
        if (componentSet == null) {
            // The shared immutable empty set; it is only read by the callers here.
            return Collections.emptySet();
        }

        Set<T> resultSet = new HashSet<T>();

        for (Iterator it = componentSet.iterator(); it.hasNext();) {
            Component component = (Component) it.next();
            // isAssignableFrom on the runtime class also accepts subclasses of componentClazz.
            if (componentClazz.isAssignableFrom(component.getClass())) {
                resultSet.add((T) component);
            }
        }
        return resultSet;
    }

    

    /**
     * 定義からComponentを取得する
     * @param def 定義オブジェクト
     */
    public Component getComponentByDefinition(WidgetItem def) {
        return componentDefTable.get(def);
    }
    
    /**
     * Unlike getComponentByDefinition, this finds only definitions registered as roots.
     */
    public Component getRootComponentByDefinition(WidgetItem def) {
        return rootComponentTable.get(def);
    }
    
    
    /**
     * 各ルート定義と生成されたコンポーネントのマップから、指定クラスのインスタンスである<br/>
     * ルートコンポーネントを取得。<br/>
     * 
     * @param componentClass 取得対象のクラス
     * @return 指定クラスのインスタンスであるすべてのルートコンポーネント
     */
    public <T extends Component> Collection<T> getRootComponents(Class<T> componentClass) {
        List<T> results = new ArrayList<T>();

        // Result order follows HashMap iteration and is unspecified.
        Iterator<Component> it = rootComponentTable.values().iterator();
        while (it.hasNext()) {
            Component component = it.next();
            if (componentClass.isInstance(component)) {
                results.add(componentClass.cast(component));
            }
        }
        return results;
    }


    /**
     * 現在登録されているオブジェクトのうちルートのオブジェクトを取得する 
     * @return WidgetItem群
     */
    public WidgetItem[] getRegisteredRootWidgetItems() {
        final Set<WidgetItem> widgetItemSet = rootComponentTable.keySet();
        // A snapshot array; later registrations do not change it.
        return widgetItemSet.toArray(new WidgetItem[widgetItemSet.size()]);
    }
    
    
    /**
     * 引数の定義に対応するルート・コンポーネントを取得する
     * @param widgetItem 期待するコンポーネントに対応する定義
     * @return 見つかったコンポーネントオブジェクト
     */
    public Component getRootComponent(WidgetItem widgetItem) {
        return rootComponentTable.get(widgetItem);
    }

    
    public void clear() {
        // No dispose() calls and no unregistered events happen here.
        rootComponentTable.clear();
        componentIdTable.clear();
        componentDefTable.clear();
        componentRevTable.clear();
    }
}
