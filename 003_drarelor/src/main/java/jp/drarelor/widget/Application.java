package jp.drarelor.widget;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.event.EventListenerList;

import jp.drarelor.widget.event.ApplicationWindowEvent;
import jp.drarelor.widget.event.ApplicationWindowListener;

/**
 * An application with any number of windows of one class, made on request and kept until they
 * are removed.
 */
public class Application<T extends ApplicationWindow> {
    private final Class<? extends T> windowClass;
    private final List<T> windows = new ArrayList<T>();
    private final EventListenerList listenerList = new EventListenerList();

    public Application(Class<? extends T> windowClass) {
        this.windowClass = windowClass;
    }

    /** Sets the look and feel of the short name (see {@link WidgetMaker#selectThemes}) first. */
    public Application(String lafShortName, Class<? extends T> windowClass) {
        this(windowClass);
        // The theme is set before any window exists, since the constructor makes none.
        WidgetMaker.selectThemes(lafShortName);
    }

    public T createWindow() {
        return createWindow(new String[0]);
    }

    /**
     * Makes a window through its constructor (application, String[] args) or (application), and
     * tells the listeners.
     */
    public T createWindow(String[] args) {
        // The window is listed before the listeners hear of it, so a listener already sees it in
        // getWindowList and getWindowCount.
        T window = newWindow(args);
        windows.add(window);
        ApplicationWindowEvent event = new ApplicationWindowEvent(this, window);
        for (ApplicationWindowListener l : listenerList.getListeners(ApplicationWindowListener.class)) {
            l.windowAppended(event);
        }
        return window;
    }

    /**
     * Prefers (application, String[]) and falls back to (application). isInstance lets the first
     * parameter be any supertype of this application's class. Among several fitting constructors
     * of one shape, the first one getConstructors returns is used, and that order is unspecified.
     */
    private T newWindow(String[] args) {
        try {
            for (Constructor<?> c : windowClass.getConstructors()) {
                Class<?>[] types = c.getParameterTypes();
                if (types.length == 2 && types[0].isInstance(this) && types[1] == String[].class) {
                    return windowClass.cast(c.newInstance(this, args));
                }
            }
            for (Constructor<?> c : windowClass.getConstructors()) {
                Class<?>[] types = c.getParameterTypes();
                if (types.length == 1 && types[0].isInstance(this)) {
                    return windowClass.cast(c.newInstance(this));
                }
            }
        } catch (InvocationTargetException e) {
            // Unchecked throwables from the window's constructor are rethrown unwrapped, so
            // callers see the window's own failure.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new WidgetRuntimeException(cause);
        } catch (InstantiationException e) {
            throw new WidgetRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new WidgetRuntimeException(e);
        }
        throw new WidgetRuntimeException("no constructor (" + getClass().getName() + ", String[]) in "
                + windowClass.getName());
    }

    /** Forgets the window, tells the listeners and closes the window for good. */
    public void removeWindow(T window) {
        // Only a listed window is told about and disposed. Removing it a second time does nothing.
        if (windows.remove(window)) {
            ApplicationWindowEvent event = new ApplicationWindowEvent(this, window);
            for (ApplicationWindowListener l : listenerList.getListeners(ApplicationWindowListener.class)) {
                l.windowRemoved(event);
            }
            // Listeners are told before dispose, so they can still reach the window's frame.
            window.disposeWindow();
        }
    }

    public int getWindowCount() {
        return windows.size();
    }

    public List<T> getWindowList() {
        // A copy, so callers may add or remove windows while walking it.
        return new ArrayList<T>(windows);
    }

    /**
     * Runs the task that ends the application (e.g. closing every window) once the exit is
     * confirmed; here at once, on the event dispatch thread. An application whose windows hold
     * unsaved work asks them first.
     */
    public void confirmAndExit(Runnable quitTask) {
        // Returns before the task runs. invokeLater queues it behind pending events even when
        // called on the event dispatch thread.
        javax.swing.SwingUtilities.invokeLater(quitTask);
    }

    /** Makes a window and returns its frame. */
    public JFrame createFrame(String[] args) {
        T window = createWindow(args);
        return window == null ? null : window.getJFrame();
    }

    /** Removes the window whose frame this is. */
    public void removeFrame(JFrame frame) {
        // Walks a copy because removeWindow changes the list. Every window with this frame is
        // removed.
        for (T window : getWindowList()) {
            if (window.getJFrame() == frame) {
                removeWindow(window);
            }
        }
    }

    public int getFrameCount() {
        return getWindowCount();
    }

    public void addApplicationWindowListener(ApplicationWindowListener listener) {
        listenerList.add(ApplicationWindowListener.class, listener);
    }

    public void removeApplicationWindowListener(ApplicationWindowListener listener) {
        listenerList.remove(ApplicationWindowListener.class, listener);
    }
}
