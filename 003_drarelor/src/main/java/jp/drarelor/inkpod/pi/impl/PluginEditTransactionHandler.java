/*
 * Groups the edits a plugin makes through the public model interfaces into edit transactions on
 * the underlying MapModel and commits them. beforeCall and afterCall bracket a plugin run on the
 * matching host. While that flag is set, before inspects each intercepted call and begins or ends
 * a transaction when the method carries @BeginEditTransaction or @EndEditTransaction, and shape
 * setters also begin one. Only transactions started here are tracked, in txSet and txModelSet, and
 * afterCall commits whatever is still open.
 */
package jp.drarelor.inkpod.pi.impl;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import jp.drarelor.inkpod.model.cmd.EditCommandTransaction;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.model.BeginEditTransaction;
import jp.drarelor.inkpod.pi.model.EndEditTransaction;
import jp.drarelor.inkpod.pi.model.PMapLayer;
import jp.drarelor.inkpod.pi.model.PMapLayerModel;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginCallHandler;
import jp.drarelor.inkpod.plugin.PluginHost;
import jp.drarelor.inkpod.plugin.PluginInvokeMethodHandler;

public class PluginEditTransactionHandler implements PluginCallHandler, PluginInvokeMethodHandler {

    /**
     * Calls from any other host are ignored in beforeCall and afterCall.
     */
    private PluginHost<?> pluginHost;
    /**
     * Models that have a transaction opened by this handler, kept in step with txSet.
     */
    private Set<MapModel> txModelSet=new HashSet<MapModel>();
    /**
     * Transactions this handler began, so endTransaction commits only those and never one opened
     * elsewhere.
     */
    private Set<EditCommandTransaction> txSet=new HashSet<EditCommandTransaction>();
    /**
     * True between beforeCall and afterCall; before does nothing outside that window.
     */
    private boolean executingPlugin=false;

    public PluginEditTransactionHandler(PluginHost<?> pluginHost) {
        this.pluginHost=pluginHost;
    }

    @Override
    public void before(Plugin<?> plugin,Object object, Method method, Object[] args) {
        if(plugin==null) {
            return;
        }

        if(!executingPlugin) {
            return;
        }

        // Each public type reaches its MapModel by a different path, e.g. a layer goes through
        // getLayerModel().getModel(), and the result is unwrapped to the internal MapModel.
        if(object instanceof PMapModel) {
            if (method.getAnnotation(BeginEditTransaction.class)!=null) {
                MapModel model=PublicInterfaceUtils.unwrap(object,MapModel.class);
                beginTransaction(model);
            } else if(method.getAnnotation(EndEditTransaction.class)!=null) {
                MapModel model=PublicInterfaceUtils.unwrap(object,MapModel.class);
                endTransaction(model);
            }

        } else if(object instanceof PMapObject) {
            // Map objects only begin transactions; an @EndEditTransaction method called on one is
            // not acted on here.
            if (method.getAnnotation(BeginEditTransaction.class)!=null) {
                MapModel model=PublicInterfaceUtils.unwrap(((PMapObject)object).getModel(),MapModel.class);
                beginTransaction(model);
            }

        } else if(object instanceof PObjectShape) {
            // setters on shapes also start a transaction
            if (method.getAnnotation(BeginEditTransaction.class)!=null
                    || isSettter(method)) {
                MapModel model=PublicInterfaceUtils.unwrap(((PObjectShape)object).getObject().getModel(),MapModel.class);
                beginTransaction(model);
            } else if(method.getAnnotation(EndEditTransaction.class)!=null) {
                MapModel model=PublicInterfaceUtils.unwrap(((PObjectShape)object).getObject().getModel(),MapModel.class);
                endTransaction(model);
            }

        } else if(object instanceof PMapLayer) {
            if (method.getAnnotation(BeginEditTransaction.class)!=null) {
                MapModel model=PublicInterfaceUtils.unwrap(((PMapLayer) object).getLayerModel().getModel(),MapModel.class);
                beginTransaction(model);
            } else if(method.getAnnotation(EndEditTransaction.class)!=null) {
                MapModel model=PublicInterfaceUtils.unwrap(((PMapLayer) object).getLayerModel().getModel(),MapModel.class);
                endTransaction(model);
            }

        } else if(object instanceof PMapLayerModel) {
            if (method.getAnnotation(BeginEditTransaction.class)!=null) {
                MapModel model=PublicInterfaceUtils.unwrap(((PMapLayerModel) object).getModel(),MapModel.class);
                beginTransaction(model);
            } else if(method.getAnnotation(EndEditTransaction.class)!=null) {
                MapModel model=PublicInterfaceUtils.unwrap(((PMapLayerModel) object).getModel(),MapModel.class);
                endTransaction(model);
            }
        }
    }

    /**
     * True for any name that starts with "set" and has more characters after it: "setLabel"
     * passes, "set" alone does not.
     */
    private static boolean isSettter(Method method) {
        String name=method.getName();
        return name.startsWith("set")&&name.length()>3;
    }

    /**
     * Nothing to do per returned call; open transactions are committed in afterCall.
     */
    @Override
    public void afterReturn(Plugin<?> plugin, Object object, Method method, Object[] args, Object returnValue) {

    }

    @Override
    public void after(Plugin<?> plugin,Object object, Method method, Object[] args) {

    }

    @Override
    public void beforeCall(PluginHost<?> pluginHost,Plugin<?> plugin) {
        if(this.pluginHost!=pluginHost) {
            return;
        }
        executingPlugin=true;
    }

    private synchronized void beginTransaction(MapModel model) {
        if(model==null) {
            return;
        }
        // Skips a model that already has a transaction, whether opened here or elsewhere, so
        // repeated edits in one plugin run share a single transaction.
        if (model.getTransaction() == null
                && !txModelSet.contains(model)) {
            txSet.add(model.beginTransaction());
            txModelSet.add(model);
        }
    }

    @Override
    public void afterCall(PluginHost<?> pluginHost,Plugin<?> plugin) {
        if(this.pluginHost!=pluginHost) {
            return;
        }
        executingPlugin=false;

        Set<MapModel> txModelSet;
        synchronized (this) {
            // The set is copied under the lock because endTransaction removes from it, which would
            // break iteration over the live set.
            txModelSet=new HashSet<MapModel>(this.txModelSet);
        }
        for(MapModel model:txModelSet) {
            endTransaction(model);
        }
    }

    private synchronized void endTransaction(MapModel model) {
        if(model==null) {
            return;
        }

        EditCommandTransaction transaction=model.getTransaction();
        // Only a transaction this handler began is committed; a model whose current transaction
        // came from elsewhere is left untouched.
        if(transaction!=null&&txSet.contains(transaction)) {
            transaction.commit();
            txSet.remove(transaction);
            txModelSet.remove(model);
        }
    }
}
