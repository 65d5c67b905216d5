package jp.drarelor.inkpod.pi;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import jp.drarelor.inkpod.pi.event.FrameListener;
import jp.drarelor.inkpod.pi.event.LoadMapModelListener;
import jp.drarelor.inkpod.pi.event.ReloadPluginListener;
import jp.drarelor.inkpod.pi.export.PMapImageCreator;
import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PMapObjectUtils;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShapePrototypeList;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable;
import jp.drarelor.inkpod.plugin.PluginInterfaceMethod;

import org.xml.sax.SAXException;

/**
 * PInkpod
 */
public interface PInkpod {

	/**
	 * Get the current configuration of the pi UI.
	 * @return the current configuration.
	 */
	public PInkpodUI getUi();

	/**
	 * Add an event listener that occurs on load of a new model.
	 * @param l the listener to add.
	 */
	public void addLoadMapModelListener(LoadMapModelListener l);

	/**
	 * Remove an event listener that occurs on load of a new model.
	 * @param l the listener to remove.
	 */
	public void removeLoadMapModelListener(LoadMapModelListener l);

	/**
	 * Add an event listener that listen event happened within the frame,
	 * including the opening/closing of frames, selection of models, and
	 * such. It does not listen to the events within a the models.
	 * @param l the listener to add.
	 */
	public void addFrameListener(FrameListener l);

	/**
	 * Remove an event listener that listen event happened within the frame,
	 * including the opening/closing of frames, selection of models, and
	 * such. It does not listen to the events within a the models.
	 * @param l the listener to remove.
	 */
	public void removeFrameListener(FrameListener l);

	/**
	 * Add an event listener that occurs when plugins are reloaded.
	 * @param l the listener to add.
	 */
	public void addReloadPluginListener(ReloadPluginListener l);

	/**
	 * Remove an event listener that occurs when plugins are reloaded.
	 * @param l the listener to remove.
	 */
	public void removeReloadPluginListener(ReloadPluginListener l);

	/**
	 * Add a model validtor to this Inkpod environment.
	 * @param validator the {@link ModelValidator} to add.
	 */
	@PluginInterfaceMethod
	public void addModelValidator(ModelValidator validator);

	/**
	 * Get currently open frames of Inkpod.
	 * @return the Inkpod frames.
	 */
	public PInkpodFrame[] getFrames();

	/**
	 * Show information message on the main frame.
	 * A {@link JOptionPane} will be used to show the message, which will block-
	 * execution of code. Use {@link #invokeLater(Runnable)} to avoid blocking.
	 * @param message the string message.
	 */
	public void showInfo(String message);

	/**
	 * Show and alert message on the main frame.
	 * A {@link JOptionPane} will be used to show the message, which will block-
	 * execution of code. Use {@link #invokeLater(Runnable)} to avoid blocking.
	 * @param message the string message.
	 */
	public void alert(String message);

	/**
	 * Show and alert message on the main frame.
	 * A {@link JOptionPane} will be used to show the message, which will block-
	 * execution of code. Use {@link #invokeLater(Runnable)} to avoid blocking.
	 * @param message the string message.
	 * @param e the exception which throwed by the error.
	 */
	public void alert(String message, Throwable e);

	/**
	 * Show information message on the specified parent component.
	 * A {@link JOptionPane} will be used to show the message, which will block-
	 * execution of code. Use {@link #invokeLater(Runnable)} to avoid blocking.
	 * @param c the parent component.
	 * @param message the string message.
	 */
	public void showInfo(Component c, String message);

	/**
	 * Show and alert message on the specified parent component.
	 * A {@link JOptionPane} will be used to show the message, which will block-
	 * execution of code. Use {@link #invokeLater(Runnable)} to avoid blocking.
	 * @param c the parent component.
	 * @param message the string message.
	 */
	public void alert(Component c, String message);

	/**
	 * Show and alert message on the parent component.
	 * A {@link JOptionPane} will be used to show the message, which will block-
	 * execution of code. Use {@link #invokeLater(Runnable)} to avoid blocking.
	 * @param c the parent component.
	 * @param message the string message.
	 * @param e the exception which throwed by the error.
	 */
	public void alert(Component c, String message, Throwable e);

	/**
	 * Update the state of actions.
	 */
	public void updateActionStatus();

	/**
	 * Get the shape type table that contains all ObjectShapeType classes.
	 * The table can be modified by adding entry with the extension type id.
	 * Note that the type ids are ascii strings that are considered to be unique
	 * with the others. This can be acheived by using java package name style.
	 * In addition, note that Inkpod does not prove missing shape type will be
	 * ignored or something, since the model file should not contain shape ids
	 * that are not matched with any of shape types declared in the table.
	 * @return the shape type table.
	 */
	public PObjectShapeTypeTable getObjectShapeTypeTable();

	/**
	 * Get the shape prototype list for NodeObject.
	 * This list is used to load model data from XML file.
	 * @return the shape prototype list.
	 */
	public PNodeObjectShapePrototypeList getNodeObjectShapePrototypeList();

	/**
	 * Get the utilities for MapObject.
	 * @return the utilities.
	 */
	public PMapObjectUtils getObjectUtils();

	/**
	 * Get the settings for Inkpod.
	 * @return the settings object that contains all settings.
	 */
	public PSettings getSettings();

	/**
	 * Get the configuration for HTTP proxy.
	 * @return the configuration object for HTTP proxy.
	 */
	public HttpProxyConfig getHttpProxyConfig();

	/**
	 * Load a model from the file.
	 * @param path the path to the dm file.
	 * @return the loaded model.
	 * @throws IOException if io-error occurred.
	 * @throws SAXException if sax parser error occurred.
	 */
	public PMapModel loadMapFile(String path)
			throws IOException, SAXException;

	/**
	 * Show a new empty model on this frame.
	 * @return the new {@link PMapModel} that has been added in this frame.
	 */
	public PMapModel newMapModel();

	/**
	 * Create a new {@link PObjectShape} instance from the class.
	 * The created object can be used to add to a {@link PMapObjectModel} for
	 * model validation.
	 * @param shapeClass the class of shape to be instantiated.
	 * @param type the shape type of the instantiated shape.
	 * @return the instantiated shape.
	 */
	@PluginInterfaceMethod
	public <T extends PObjectShape> T newShape(
			Class<? extends T> shapeClass, IObjectShapeType type);

	/**
	 * Execute the task on the event dispatch thread.
	 * @param task the task to execute.
	 */
	public void invokeLater(final Runnable task);

	/**
	 * Execute the task on the event dispatch thread and wait the thread.
	 * @param task the task to execute.
	 * @throws InterruptedException if interrupted.
	 * @throws InvocationTargetException if target exception thrown.
	 */
	public void invokeAndWait(final Runnable task)
			throws InterruptedException, InvocationTargetException;

	/**
	 * Create a new {@link PMapImageCreator} instance with the shared model.
	 * This instance can be used to export the model image to some file.
	 * In addition, the object can be used to test rendered image during the
	 * development of a shape element.
	 * @param model the model to create image from.
	 * @return the image creator with the shared model.
	 */
	public PMapImageCreator newMapImageCreator(
			PMapModel model);

	/**
	 * Create a new {@link PMapImageCreator} instance with the shared model.
	 * This instance can be used to export the model image to some file.
	 * In addition, the object can be used to test rendered image during the
	 * development of a shape element.
	 * @param model the model to create image from.
	 * @param exclude the objects to exclude.
	 * @return the image creator with the shared model.
	 */
	public PMapImageCreator newMapImageCreator(
			PMapModel model, PMapObject[] exclude);

	/**
	 * Get the resource as a file.
	 * @param name the name of the resource.
	 * @return the {@link java.io.File} object of the resource.
	 */
	@PluginInterfaceMethod
	public File getResourceAsFile(String name);

	/**
	 * Get the resource as a url.
	 * @param name the name of the resource.
	 * @return the {@link URL} object of the resource.
	 */
	@PluginInterfaceMethod
	public URL getResource(String name);

	/**
	 * Get the resource as an input stream.
	 * @param name the name of the resource.
	 * @return the {@link InputStream} object of the resource.
	 */
	@PluginInterfaceMethod
	public InputStream getResourceAsStream(String name);
}
