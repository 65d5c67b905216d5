/*
 * Builds the Action for a definition. With no class it uses a do-nothing action. Otherwise it
 * picks a public constructor of the class that fits the given target and component, and wraps a
 * plain ActionListener in an Action. Either way, the result and the definition go through the
 * inherited initAction.
 */
package jp.drarelor.widget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Makes an instance of the given Action class, passing the action target to its constructor:
 * a constructor (target, Component) when a component is given, else (target), else (). A class
 * that is only an ActionListener is wrapped in an Action that calls it. With no class the action
 * does nothing; it only carries the definition's text and icon, as a menu does.
 */
public class DefaultActionFactory extends AbstractActionFactory {
    private final Class<? extends Action> actionClass;

    public DefaultActionFactory(Class<? extends Action> actionClass) {
        this.actionClass = actionClass;
    }

    public Class<? extends Action> getActionClass() {
        return actionClass;
    }

    public Action getAction(ActionDef actionDef, Object actionTarget)
            throws WidgetException, NoSuchMethodException {
        // Passing no component means a (target, Component) constructor is never chosen through
        // this form.
        return getAction(actionDef, actionTarget, null);
    }

    public Action getAction(ActionDef actionDef, Object actionTarget, Component component)
            throws WidgetException, NoSuchMethodException {
        Action action;
        if (actionClass == null) {
            action = new NoOperationAction();
        } else {
            action = newInstance(actionTarget, component);
        }
        return initAction(action, actionDef);
    }

    private Action newInstance(Object actionTarget, Component component)
            throws WidgetException, NoSuchMethodException {
        Object instance = newListener(actionTarget, component);
        if (instance instanceof Action) {
            return (Action) instance;
        }
        // Wraps a listener that is no Action, so callers always receive an Action.
        return new ListenerAction((ActionListener) instance);
    }

    private Object newListener(Object actionTarget, Component component)
            throws WidgetException, NoSuchMethodException {
        Constructor<?> noArg = null;
        Constructor<?> oneArg = null;
        Constructor<?> twoArg = null;
        // If several constructors of one arity fit, the last one seen wins, and getConstructors
        // returns them in no set order.
        for (Constructor<?> c : actionClass.getConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length == 0) {
                noArg = c;
            } else if (types.length == 1 && accepts(types[0], actionTarget)) {
                oneArg = c;
            } else if (types.length == 2 && accepts(types[0], actionTarget)
                    && accepts(types[1], component) && Component.class.isAssignableFrom(types[1])) {
                twoArg = c;
            }
        }
        try {
            // Preference order is (target, component), then (target) for a non-null target, then
            // (), then (target). For example, with target null and both (Target) and () present,
            // accepts lets null fit (Target), yet () is used. (Target) gets null only when there
            // is no no-arg constructor.
            if (component != null && twoArg != null) {
                return twoArg.newInstance(actionTarget, component);
            } else if (oneArg != null && actionTarget != null) {
                return oneArg.newInstance(actionTarget);
            } else if (noArg != null) {
                return noArg.newInstance();
            } else if (oneArg != null) {
                return oneArg.newInstance(actionTarget);
            }
        } catch (InstantiationException e) {
            throw new WidgetException("cannot instantiate " + actionClass.getName(), e);
        } catch (IllegalAccessException e) {
            throw new WidgetException("cannot instantiate " + actionClass.getName(), e);
        } catch (InvocationTargetException e) {
            // Reports the exception thrown inside the constructor, not its reflection wrapper.
            throw new WidgetException("cannot instantiate " + actionClass.getName(), e.getCause());
        }
        // Reached when nothing fits, e.g. a class whose only constructor takes a String while the
        // target is of another type.
        throw new NoSuchMethodException(actionClass.getName() + ": no constructor for target "
                + (actionTarget == null ? "null" : actionTarget.getClass().getName()));
    }

    private static boolean accepts(Class<?> type, Object value) {
        // A null value fits any reference parameter but no primitive one.
        return value == null ? !type.isPrimitive() : type.isInstance(value);
    }

    /** Calls an ActionListener that is no Action. */
    private static class ListenerAction extends AbstractAction {
        private final ActionListener listener;

        ListenerAction(ActionListener listener) {
            this.listener = listener;
        }

        public void actionPerformed(ActionEvent e) {
            // Forwards the event unchanged, so the wrapped listener sees the original source and
            // command.
            listener.actionPerformed(e);
        }
    }

    /** The action of a definition without a class (e.g. a menu title). */
    private static class NoOperationAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }
}
