/*
 * Callback contract for reporting object-by-object progress while a map is written to XML.
 */
package jp.drarelor.inkpod.model.serialize;

import jp.drarelor.inkpod.pi.TaskProgressMonitor;

public interface MapDataSerializeProgressMonitor {

    public void setMonitor(TaskProgressMonitor monitor);

    public void progressObject();
}
