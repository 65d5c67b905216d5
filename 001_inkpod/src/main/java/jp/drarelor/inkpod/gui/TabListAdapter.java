/*
 * Implements each TabListListener callback as an empty method, so a subclass overrides only the
 * events it needs.
 */
package jp.drarelor.inkpod.gui;

public class TabListAdapter
  implements TabListListener {

  @Override
  public void tabClosed( final TabListEvent e ) {}
  
  @Override
  public void tabClosing( final TabListEvent e ) {}
  
  @Override
  public void tabPreClosed( final TabListEvent e ) {}
  
  @Override
  public void tabCreated( final TabListEvent e ) {}
  
}
