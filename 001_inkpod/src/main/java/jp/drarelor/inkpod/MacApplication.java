/*
 * Hooks the application into macOS application events, reaching the com.apple.eawt classes only
 * through reflection. The constructor loads the event, handler and response types, builds one
 * dynamic proxy implementing the about, quit, open-files and reopen interfaces, and registers it
 * with the shared Application object; the proxy routes calls to handleOpenFile, handleQuit and
 * handleAbout.
 */
package jp.drarelor.inkpod;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import javax.swing.SwingUtilities;

public class MacApplication {
	private InkpodEditor inkpodEditor;
	private Method cancelQuitMethod;
	private Method getFilesMethod;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public MacApplication(ClassLoader classLoader, InkpodEditor inkpodEditor)
			throws ClassNotFoundException, SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		this.inkpodEditor = inkpodEditor;


		// A null loader falls back to the system class loader; any missing class or method
		// surfaces as an exception from this constructor.
		if (classLoader == null) {
			classLoader = ClassLoader.getSystemClassLoader();
		}

		final Class<?> appEventListenerInterface = classLoader.loadClass("com.apple.eawt.AppEventListener");
		final Class<?> aboutHandlerInterface = classLoader.loadClass("com.apple.eawt.AboutHandler");
		final Class<?> quitHandlerInterface = classLoader.loadClass("com.apple.eawt.QuitHandler");
		final Class<?> openFilesHandlerInterface = classLoader.loadClass("com.apple.eawt.OpenFilesHandler");
		Class<?> appReOpenedListenerInterface = classLoader.loadClass("com.apple.eawt.AppReOpenedListener");
		final Class<?> aboutEventClass = classLoader.loadClass("com.apple.eawt.AppEvent$AboutEvent");
		final Class<?> quitEventClass = classLoader.loadClass("com.apple.eawt.AppEvent$QuitEvent");
		final Class<?> openFilesEventClass = classLoader.loadClass("com.apple.eawt.AppEvent$OpenFilesEvent");
		final Class<?> quitResponseClass = classLoader.loadClass("com.apple.eawt.QuitResponse");
		// Both Method objects are kept in fields because the handlers invoke them later on event
		// and response objects.
		cancelQuitMethod = quitResponseClass.getMethod("cancelQuit");

		Class<?> applicationClass = classLoader.loadClass("com.apple.eawt.Application");
		Method getApplicationMethod = applicationClass.getMethod("getApplication");

		getFilesMethod = openFilesEventClass.getMethod("getFiles");

		// getApplication is static, hence the null receiver.
		Object application = getApplicationMethod.invoke(null);

		Class<?>[] listenerInterfaces = new Class<?>[] {
				aboutHandlerInterface,
				quitHandlerInterface,
				openFilesHandlerInterface,
				appReOpenedListenerInterface
		};

		Object applicationListener = Proxy.newProxyInstance(
				classLoader,
				listenerInterfaces, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args)
							throws Throwable {

						// Dispatch checks method name, argument count and argument types; any
						// other call, including reopen notifications, does nothing and returns
						// null.
						if (method.getName().equals("openFiles") &&
								args.length == 1 &&
								openFilesEventClass.isInstance(args[0])) {
							handleOpenFile(args[0]);
						} else if (method.getName().equals("handleQuitRequestWith") &&
								args.length == 2 &&
								quitEventClass.isInstance(args[0]) &&
								quitResponseClass.isInstance(args[1])) {
							handleQuit(args[0], args[1]);
						} else if (method.getName().equals("handleAbout") &&
								args.length == 1 &&
								aboutEventClass.isInstance(args[0])) {
							handleAbout(args[0]);
						}

						return null;
					}
				});
		Method addAppEventListenerMethod = applicationClass.getMethod(
				"addAppEventListener",
				appEventListenerInterface);
		Method setOpenFileHandlerMethod = applicationClass.getMethod(
				"setOpenFileHandler",
				openFilesHandlerInterface);
		Method setQuitHandlerMethod = applicationClass.getMethod(
				"setQuitHandler",
				quitHandlerInterface);
		Method setAboutHandlerMethod = applicationClass.getMethod(
				"setAboutHandler",
				aboutHandlerInterface);

		// The same proxy is passed to every registration, so one handler object serves all four.
		addAppEventListenerMethod.invoke(application, applicationListener);
		setOpenFileHandlerMethod.invoke(application, applicationListener);
		setQuitHandlerMethod.invoke(application, applicationListener);
		setAboutHandlerMethod.invoke(application, applicationListener);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void handleOpenFile(final Object event) {
		try {
			// The result of getFiles is cast to a List of File and each file is opened on the
			// event dispatch thread; any reflection failure is swallowed and nothing opens.
			final List<File> files = (List<File>) getFilesMethod.invoke(event);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					for (File file: files) {
						inkpodEditor.openFile(file);
					}
				}
			});
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	protected void handleQuit(Object event, Object response) {
		// The runnable closes the windows and exits the JVM; the system's own quit is canceled
		// right after, leaving the exit to that runnable.
		inkpodEditor.confirmAndExit(new Runnable() {
			@Override
			public void run() {
				List<InkpodFrame> frameList = inkpodEditor.getWindowList();
				if (!frameList.isEmpty()) {
					// Walking from the last index down means that if closing a frame removes it
					// from the list, the frames not yet visited keep their indices.
					for (int i = frameList.size() - 1; i >= 0; i --) {
						final InkpodFrame frame = frameList.get(i);
						frame.closeWindow();
					}
				}

				inkpodEditor.dispose();
				System.exit(0);
			}
		});

		try {
			cancelQuitMethod.invoke(response);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	protected void handleAbout(Object event) {
		List<InkpodFrame> frameList = inkpodEditor.getWindowList();
		// The About dialog is owned by the first window's frame, or by none when no window is
		// open; an IOException from the dialog is swallowed.
		Frame owner = null;
		if (!frameList.isEmpty()) {
			owner = frameList.get(0).getJFrame();
		}

		try {
			VersionDialog dialog = new VersionDialog(owner);
			dialog.showMessage();
		} catch (IOException e) {
		}
	}
}
