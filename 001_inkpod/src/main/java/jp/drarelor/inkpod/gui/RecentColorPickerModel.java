/*
 * Keeps a most-recent-first list of colours as int values, shared through a lazily created
 * instance, and reports each change to listeners as a REMOVED or INSERTED event carrying the
 * affected index. push moves a colour to the front and trims the list to maxCount; setColors
 * replaces the whole list.
 */
package jp.drarelor.inkpod.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentColorPickerModel
  extends AbstractColorPickerModel {
  private static RecentColorPickerModel instance;
  private List<Integer> colors = new ArrayList<Integer>();
  private int maxCount = 40;

  public static synchronized RecentColorPickerModel getInstance() {
    if ( instance == null )
      instance = new RecentColorPickerModel();
    return instance;
  }

  public void setMaxCount( final int count ) {
    maxCount = count;
  }

  public int getMaxCount() {
    return maxCount;
  }

  public void push( final int color ) {
    // Scans from the end so that removing a duplicate does not shift the indices still to be
    // checked. For example, pushing B onto [A,B,C] removes index 1 and then inserts at the front,
    // giving [B,A,C].
    for ( int i = colors.size() - 1; i >= 0; --i ) {
      if ( colors.get( i ).intValue() == color ) {
        colors.remove( i );
        fireColorPickerModelEvent( new ColorPickerModelEvent( this, ColorPickerModelEvent.REMOVED, i ) );
      }
    }
    colors.add( 0, Integer.valueOf( color ) );
    fireColorPickerModelEvent( new ColorPickerModelEvent( this, ColorPickerModelEvent.INSERTED, 0 ) );
    // Only one entry is dropped per push, so lowering maxCount below the current size shrinks the
    // list by one on each later push.
    if ( colors.size() > maxCount ) {
      int index = colors.size() - 1;
      colors.remove( index );
      fireColorPickerModelEvent( new ColorPickerModelEvent( this, ColorPickerModelEvent.REMOVED, index ) );
    }
  }

  public void setColors( final List<Integer> colorList ) {
    int count = colors.size();
    colors.clear();
    // The list is already empty when these REMOVED events go out, one per old entry with indices
    // counting up from 0.
    for ( int i = 0; i < count; ++i ) {
      fireColorPickerModelEvent( new ColorPickerModelEvent( this, ColorPickerModelEvent.REMOVED, i ) );
    }

    count = colorList.size();
    for ( int i = 0; i < count; ++i ) {
      colors.add( colorList.get( i ) );
      fireColorPickerModelEvent( new ColorPickerModelEvent( this, ColorPickerModelEvent.INSERTED, i ) );
    }
  }

  public List<Integer> getColors() {
    // A read-only view of the live list, so it reflects later changes.
    return Collections.unmodifiableList( colors );
  }

  public int[] getColorsAsArray() {
    int[] rgb = new int[colors.size()];
    for ( int i = 0; i < colors.size(); ++i )
      rgb[i] = colors.get( i ).intValue();
    return rgb;
  }

  public int getColor( final int index ) {
    return colors.get( index ).intValue();
  }

  public int getCount() {
    return colors.size();
  }

}
