/*
 * Item with a checked state that can be read, set (setting may throw IOException) and reported as
 * checkable.
 */
package jp.drarelor.inkpod.gui;

import java.io.IOException;

/**
 * チェック可能スタイルを持つ<br>
 * 
 */

public interface Checkable {
  
  
  public boolean isChecked();
  
  
  public void setChecked(boolean checked) throws IOException;
  
  
  public boolean canCheck();
  
}
