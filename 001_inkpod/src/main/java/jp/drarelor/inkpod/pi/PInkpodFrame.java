package jp.drarelor.inkpod.pi;

import javax.swing.JFrame;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.event.TabListener;
import jp.drarelor.inkpod.pi.model.PMapModel;

/**
 * The interface that provides access to Inkpod frame,
 * which provides access to model data for the frame.
 */
public interface PInkpodFrame {

	/**
	 * Add an event listener to this frame.
	 * @param l the event listener to add.
	 */
	public void addTabListener(TabListener l);

	/**
	 * Remove an event listener from this frame.
	 * @param l the event listener to remove.
	 */
	public void removeTabListener(TabListener l);

	/**
	 * Get the JFrame for this frame.
	 * @return the JFrame for this frame.
	 */
	public JFrame getJFrame();

	/**
	 * Get a list of model that currently opened in this frame.
	 * @return the list of model that currently opened in this frame.
	 */
	public PMapModel[] getModels();

	/**
	 * Get a model by name that currently opened in this frame.
	 * @param name the name of model to get.
	 * @return the model or null.
	 */
	public PMapModel getModel(String name);

	/**
	 * Get the current model that currently opened in this frame.
	 * @return the current model.
	 */
	public PMapModel getModel();

	/**
	 * Create a new model in this frame.
	 * @return the new {@link PMapModel} that has been added in this frame.
	 */
	public PMapModel newTab();

	/**
	 * Create a new model in this frame.
	 * @param name the name of the new model.
	 */
	public void newTab(String name);

	/**
	 * Create a new model in this frame.
	 * @param name the name of the new model.
	 * @param observer the task observer for this task.
	 */
	public void newTab(String name, TaskObserver<PMapModel> observer);

	/**
	 * Open a model to this frame.
	 * If a file already loaded by a tab, a new model will be created with a
	 * same content.
	 * @param path the path to the xml file.
	 */
	public void load(String path);

	/**
	 * Open a model to this frame.
	 * If a file already loaded by a tab, a new model will be created with a
	 * same content.
	 * @param path the path to the xml file.
	 * @param observer the task observer for this task.
	 */
	public void load(String path, TaskObserver<PMapModel> observer);

	/**
	 * Save the current model.
	 * If the model has no path to the xml file, then, the file open dialog
	 * will be shown to select the path to the xml file.
	 * @return true if the current model is saved, otherwise false is returned.
	 */
	public boolean save();

	/**
	 * Save the current model.
	 * If the model has no path to the xml file, then, the file open dialog
	 * will be shown to select the path to the xml file.
	 * @param observer the task observer for this task.
	 * @return true if the current model is saved, otherwise false is returned.
	 */
	public boolean save(TaskObserver<PMapModel> observer);

	/**
	 * Save the current model as new name.
	 * The file save dialog will be shown to select the path to the xml file.
	 * @return true if the current model is saved, otherwise false is returned.
	 */
	public boolean saveAs();

	/**
	 * Save the current model as new name.
	 * The file save dialog will be shown to select the path to the xml file.
	 * @param observer the task observer for this task.
	 * @return true if the current model is saved, otherwise false is returned.
	 */
	public boolean saveAs(TaskObserver<PMapModel> observer);

	/**
	 * Save the current model as new name.
	 * @param path the path to the xml file.
	 */
	public void saveAs(String path);

	/**
	 * Save the current model as new name.
	 * @param path the path to the xml file.
	 * @param observer the task observer for this task.
	 */
	public void saveAs(String path, TaskObserver<PMapModel> observer);

	/**
	 * Specify embedded resource to the model opened in this tab.
	 * @param resource the embedded resource to load.
	 * @param observer the task observer for this task.
	 * @return true if the resource is not loaded, otherwise false is returned.
	 */
	public boolean loadResource(
			EmbeddedResource resource,
			TaskObserver<EmbeddedResource> observer);

	/**
	 * Load embedded resources to the model opened in this tab.
	 * @param resources the embedded resources to load.
	 * @param observer the task observer for this task.
	 * @return true if the resources are not loaded, otherwise false is returned.
	 */
	public boolean loadResources(
			EmbeddedResource[] resources,
			TaskObserver<EmbeddedResource[]> observer);

	/**
	 * Execute a task for this model.
	 * @param task the task to execute.
	 * @param observer the observer to execute task.
	 */
	public <T extends Task> void executeTask(
			T task, TaskObserver<T> observer);

	/**
	 * Select the model.
	 * @param model the model to be selected.
	 */
	public void selectTab(PMapModel model);

	/**
	 * Close the model.
	 * @param model the model to close.
	 */
	public void closeTab(PMapModel model);

	/**
	 * Close this frame.
	 */
	public void close();

	/**
	 * Get the point where the context menu clicked.
	 * @return the point where the context menu clicked.
	 */
	public MapPoint getContextMenuClickPoint();

	/**
	 * Show information message on this frame.
	 * @param message the string message.
	 */
	public void showInfo(String message);

	/**
	 * Show and alert message on this frame.
	 * @param message the string message.
	 */
	public void alert(String message);

	/**
	 * Show and alert message on this frame.
	 * @param message the string message.
	 * @param e the exception which throwed by the error.
	 */
	public void alert(String message, Throwable e);
}
