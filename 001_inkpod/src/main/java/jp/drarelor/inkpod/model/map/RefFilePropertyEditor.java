/*
 * File path editor for a node object's "file" property. It resolves paths against the node's
 * model's persistence resource and opens in the map editor's default directory. It offers no
 * specific filters and allows all files.
 */
package jp.drarelor.inkpod.model.map;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.objectinfo.editors.FilePathPropertyEditor;

public class RefFilePropertyEditor extends FilePathPropertyEditor {
	private FileFilter[] fileFilters = new FileFilter[0];
	
	public RefFilePropertyEditor(Object object) {
		super(object);
	}
	
	@Override
	protected Resource getBaseResource(Object object) {
		// Assumes the edited object is a NodeObject attached to a model; any other type causes a
		// ClassCastException at this cast.
		NodeObject obj = (NodeObject)object;
		return obj.getModel().getPersistenceResource();
	}
	
	@Override
	protected File getDefaultDirectory() {
		NodeObject object = (NodeObject)getObject();
		
		return object.getModel().getMapEditor().getDefaultDirectory();
	}
	
	@Override
	protected FileFilter getDefaultFileFilter(){
		// Returns no default filter and an empty filter list, so with the accept-all option on,
		// every file type can be chosen.
		return null;
	}
	
	@Override
	protected FileFilter[] getFileFilters(){
		return fileFilters;
	}
	
	@Override
	protected boolean isAcceptAllFileFilter(){
		return true;
	}
}
