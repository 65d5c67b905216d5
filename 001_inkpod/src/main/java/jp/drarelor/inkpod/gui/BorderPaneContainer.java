/*
 * Arranges a main component with optional left, right and bottom side panes by nesting three split
 * panes, one per side. The outermost split sits in the container's center; each split holds its
 * side's component on one side and the next split on the other, and the innermost holds the main
 * component. The order of this chain decides which side pane fills each bottom corner. The corner
 * setters rebuild the chain from fresh split panes, then updatePaneStatus re-places the side
 * components outermost first on a later event. Each pane records its size from resize events,
 * except while a rebuild has switched that recording off.
 */
package jp.drarelor.inkpod.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class BorderPaneContainer extends JComponent {
  /**
   * Pane identifiers accepted by getBorderPane, getBorderPaneSize and setBorderPaneSize.
   */
  public static final int LEFT_PANE = 1;
  public static final int RIGHT_PANE = 2;
  public static final int BOTTOM_PANE = 3;
  
  /**
   * Left-bottom bit of the corner style: clear means the left pane runs the full height beside the
   * bottom pane, set means the bottom pane extends under the left pane.
   */
  public static final int LB_MASK                = 0x02;
  public static final int LB_VERTICAL_WIDE       = 0x00;
  public static final int LB_HORIZONTAL_WIDE     = 0x02;
  
  /**
   * Right-bottom bit, with the same meaning for the right pane.
   */
  public static final int RB_MASK                = 0x01;
  public static final int RB_VERTICAL_WIDE       = 0x00;
  public static final int RB_HORIZONTAL_WIDE     = 0x01;
  
  /**
   * Both corner bits; style 0x03 means the bottom pane spans the full width.
   */
  public static final int LB_RB_MASK             = 0x03;
  
  
  
  /**
   * One side of the layout: owns a split pane, the side component placed in it, and the size,
   * minimum and divider settings applied whenever the component is shown. Subclasses decide which
   * side of the split the component takes and how its size maps to a divider location.
   */
  public abstract class BorderPane {
    private JSplitPane splitPane;
    
    /**
     * Size of the side component along the split axis, in pixels: width for the left and right
     * panes, height for the bottom pane; 0 until set or measured.
     */
    private int paneSize = 0;
    private int minimunSize = 0;
    private int dividerSize = 3;
    private Component paneComponent;
    private boolean visible = false;
    
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    
    
    
    /**
     * Records the side component's size after a divider drag or container resize, so a later
     * rebuild restores it; skipped while paneSizeUpdaterDeactivate is set or the pane is hidden,
     * so transient layouts don't overwrite the stored size.
     */
    private ComponentListener componentListener = new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        if (paneSizeUpdaterDeactivate) { return; }
        if ((getPaneComponent() != null) && (isVisible())) {
          int oldPaneSize = paneSize;
          paneSize = readPaneSize();
          propertyChangeSupport.firePropertyChange("paneSize", oldPaneSize, paneSize);
        }
      }
    };
    
    
    
    /**
     * createSplitPane runs inside this constructor, so a subclass override cannot rely on its own
     * fields. With no component yet, updateSplitPane leaves the divider at 0 and the pane side
     * empty.
     */
    public BorderPane() {
      splitPane = createSplitPane();
      splitPane.setBorder(null);
      updateSplitPane();
    }
    
    
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
      propertyChangeSupport.addPropertyChangeListener(listener);
    }
    
    
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
      propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }
    
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
      propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
      propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }
    
    
    public JSplitPane getSplitPane() {
      return splitPane;
    }
    
    
    /**
     * The size reaches the split pane only while the component is shown; otherwise updateSplitPane
     * applies it later.
     */
    public void setDividerSize(int dividerSize) {
      this.dividerSize = dividerSize;
      if ((getPaneComponent() != null) && (visible)) {
        getSplitPane().setDividerSize(dividerSize);
      }
    }
    
    
    /**
     * The argument must be non-null, because the resize listener is added to it directly; the
     * listener is taken off the previous component first.
     */
    public void setPaneComponent(Component paneComponent) {
      Component oldComponent = this.paneComponent;
      if (oldComponent != null) { oldComponent.removeComponentListener(componentListener); }
      this.paneComponent = paneComponent;
      paneComponent.addComponentListener(componentListener);
      updateSplitPane(paneComponent);
      propertyChangeSupport.firePropertyChange("paneComponent", oldComponent, paneComponent);
    }
    
    
    public Component getPaneComponent() {
      return paneComponent;
    }
    
    
    public int getMinimunSize() {
      return minimunSize;
    }


    public void setMinimunSize(int minimunSize) {
      this.minimunSize = minimunSize;
    }


    public void setVisible(boolean visible) {
      // A pane without a component cannot be shown, so the request is forced to false.
      if (getPaneComponent() == null) { visible = false; }
      boolean oldValue = this.visible;
      this.visible = visible;
      updateSplitPane(paneComponent);
      propertyChangeSupport.firePropertyChange("visible", oldValue, visible);
    }
    
    
    public boolean isVisible() {
      return visible;
    }
    
    
    protected void updateSplitPane() {
      updateSplitPane(getPaneComponent());
    }
    
    
    /**
     * Shown case: places the component, applies divider size and resize weight, and pins the
     * component's minimum and preferred size along the split axis to max(minimunSize, its own
     * minimum). For a bottom pane with minimunSize 50 and a component minimum height of 20, both
     * heights become 50, and a stored paneSize of 0 opens the pane 50 pixels high.
     */
    protected void updateSplitPane(Component newPaneComponent) {
      if ((newPaneComponent != null) && (visible)) {
        setPaneComponentToSplitPane(newPaneComponent);
        getSplitPane().setDividerSize(dividerSize);
        getSplitPane().setResizeWeight(getResizeWeight());
        
        Dimension minSize = newPaneComponent.getMinimumSize();
        Dimension preferredSize = newPaneComponent.getPreferredSize();
        int minPaneSize;
        if (getSplitPane().getOrientation() == JSplitPane.VERTICAL_SPLIT) {
          minPaneSize = Math.max(minimunSize, minSize.height);
          
          newPaneComponent.setMinimumSize(new Dimension(minSize.width, minPaneSize));
          newPaneComponent.setPreferredSize(new Dimension(preferredSize.width, minPaneSize));
        }
        else {
          minPaneSize = Math.max(minimunSize, minSize.width);
          
          newPaneComponent.setMinimumSize(new Dimension(minPaneSize, minSize.height));
          newPaneComponent.setPreferredSize(new Dimension(minPaneSize, preferredSize.height));
        }
        
        updateDividerLocation(Math.max(paneSize, minPaneSize));
        
        getSplitPane().doLayout();
      }
      else {
        // Hidden or empty: a zero divider and a null side leave the whole split to its other side.
        getSplitPane().setDividerSize(0);
        setPaneComponentToSplitPane(null);
      }
    }
    
    
    /**
     * 0.0 for the left pane and 1.0 for the right and bottom panes, so on resize the extra space
     * goes to the side holding the next split or the main component, and the side pane keeps its
     * size.
     */
    protected abstract double getResizeWeight();
    
    
    protected abstract void setPaneComponentToSplitPane(Component component);
    
    
    /**
     * Moves the divider at once if the pane is shown; otherwise the size is used the next time
     * updateSplitPane runs.
     */
    public void setPaneSize(int paneSize) {
      int oldPaneSize = this.paneSize;
      this.paneSize = paneSize;
      if ((getPaneComponent() != null) && (isVisible())) {
        updateDividerLocation(paneSize);
      }
      propertyChangeSupport.firePropertyChange("paneSize", oldPaneSize, paneSize);
    }
    
    
    public int getPaneSize() {
      return paneSize;
    }
    
    
    protected abstract void updateDividerLocation(int location);
    
    
    protected abstract int readPaneSize();
    
    
    /**
     * Replaces the split pane with an empty one; the caller must re-link the panes, and
     * updateSplitPane must run to put the component back, as the corner-style setters do through
     * setChildBorderPane and updatePaneStatus.
     */
    public JSplitPane renewSplitPane() {
      splitPane = createSplitPane();
      splitPane.setBorder(null);
      return splitPane;
    }
    
    
    protected abstract JSplitPane createSplitPane();
    
    
    /**
     * Nests the child pane's split pane on the side opposite this pane's component.
     */
    public void setChildBorderPane(BorderPane borderPane) {
      setAnotherSidePane(borderPane.getSplitPane());
    }
    
    
    public abstract void setAnotherSidePane(Component component);
    
  }
  
  
  
  
  private class LeftPane extends BorderPane {
    public LeftPane() { super(); }
    
    
    @Override
    protected void setPaneComponentToSplitPane(Component component) {
      getSplitPane().setLeftComponent(component);
    }
    
    
    @Override
    protected void updateDividerLocation(int location) {
      // The location is measured from the left edge, so it equals the left pane's width.
      getSplitPane().setDividerLocation(location);
    }
    
    
    @Override
    protected  int readPaneSize() {
      if (getPaneComponent() == null) { return 0; }
      return getPaneComponent().getWidth();
    }
    

    @Override
    protected double getResizeWeight() {
      return 0.0;
    }


    @Override
    protected JSplitPane createSplitPane() {
      return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    }


    @Override
    public void setAnotherSidePane(Component component) {
      getSplitPane().setRightComponent(component);
    }
    
  }
  
  
  
  private class RightPane extends BorderPane {
    public RightPane() { super(); }
    
    
    @Override
    protected void setPaneComponentToSplitPane(Component component) {
      getSplitPane().setRightComponent(component);
    }
    
    
    @Override
    protected void updateDividerLocation(int location) {
      // The location counts from the left: split width 800, pane size 200 and divider 3 give 597;
      // the result is clamped to 0 while the split has no width yet.
      getSplitPane().setDividerLocation(
        Math.max(getSplitPane().getWidth() - location - getSplitPane().getDividerSize(), 0));
    }
    
    
    @Override
    protected  int readPaneSize() {
      if (getPaneComponent() == null) { return 0; }
      return getPaneComponent().getWidth();
    }
    

    @Override
    protected double getResizeWeight() {
      return 1.0;
    }


    @Override
    protected JSplitPane createSplitPane() {
      return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    }


    @Override
    public void setAnotherSidePane(Component component) {
      getSplitPane().setLeftComponent(component);
    }
    
  }
  
  
  
  private class BottomPane extends BorderPane {
    public BottomPane() { super(); }
    
    
    @Override
    protected void setPaneComponentToSplitPane(Component component) {
      getSplitPane().setBottomComponent(component);
    }

    
    @Override
    protected void updateDividerLocation(int location) {
      // Same rule along the height: split height 600, pane size 150 and divider 3 give 447.
      getSplitPane().setDividerLocation(
        Math.max(getSplitPane().getHeight() - location - getSplitPane().getDividerSize(), 0));
    }
    
    
    @Override
    protected  int readPaneSize() {
      if (getPaneComponent() == null) { return 0; }
      return getPaneComponent().getHeight();
    }
    

    @Override
    protected double getResizeWeight() {
      return 1.0;
    }


    @Override
    protected JSplitPane createSplitPane() {
      return new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    }


    @Override
    public void setAnotherSidePane(Component component) {
      getSplitPane().setTopComponent(component);
    }
    
  }
  
  
  private LeftPane leftPane;
  private RightPane rightPane;
  private BottomPane bottomPane;
  private BorderPane[] borderPanes;
  private Component mainComponent;
  
  /**
   * Set while the split-pane chain is being rebuilt, so resize events don't overwrite stored pane
   * sizes.
   */
  private boolean paneSizeUpdaterDeactivate = false;
  
  
  
  public BorderPaneContainer() {
    super();
    initComponent();
  }
  
  
  private void initComponent() {
    setLayout(new BorderLayout());
    
    leftPane = new LeftPane();
    rightPane = new RightPane();
    bottomPane = new BottomPane();
    borderPanes = new BorderPane[]{leftPane, rightPane, bottomPane};
    
    // Initial chain: the left split in the center, the bottom split on its right, the right split
    // on the bottom's top, and an empty left side in the right split for the main component;
    // getCornerStyle reads this as 0x01.
    add(leftPane.getSplitPane(), BorderLayout.CENTER);
    leftPane.setChildBorderPane(bottomPane);
    bottomPane.setChildBorderPane(rightPane);
    rightPane.setAnotherSidePane(null);
    
    // No side component exists yet, so each pane only stores the size.
    setDividerSize(3);
  }
  
  
  public void setDividerSize(int dividerSize) {
    for (BorderPane borderPane : borderPanes) {
      borderPane.setDividerSize(dividerSize);
    }
  }
  
  
  /**
   * Derives the style from the current nesting, not from a stored value: left outermost gives the
   * left-bottom bit clear plus a right-bottom bit taken from what the left split's right side
   * holds; right outermost gives 0x02; bottom outermost gives 0x03.
   */
  public int getCornerStyle() {
    int type = 0x00;
    
    if (leftPane.getSplitPane().getParent() == this) {
      type |= LB_VERTICAL_WIDE;
      if (leftPane.getSplitPane().getRightComponent() == rightPane.getSplitPane()) {
        type |= RB_VERTICAL_WIDE;
      }
      else if (leftPane.getSplitPane().getRightComponent() == bottomPane.getSplitPane()) {
        type |= RB_HORIZONTAL_WIDE;
      }
    }
    else if (rightPane.getSplitPane().getParent() == this) {
      type |= LB_HORIZONTAL_WIDE;
    }
    else if (bottomPane.getSplitPane().getParent() == this) {
      type |= LB_RB_MASK;
    }
    
    return type;
  }
  
  
  /**
   * Compares only the masked bits; for example (0x01, LB_RB_MASK) holds only for style 0x01.
   */
  public boolean isCornerStyle(int checkStyle, int mask) {
    int type = getCornerStyle();
    return (type & mask) == (checkStyle & mask);
  }
  
  
  /**
   * Any other value returns null, so getBorderPaneSize and setBorderPaneSize need one of the three
   * pane constants.
   */
  public BorderPane getBorderPane(int pane) {
    if (pane == LEFT_PANE) {
      return leftPane;
    }
    else if (pane == RIGHT_PANE) {
      return rightPane;
    }
    else if (pane == BOTTOM_PANE) {
      return bottomPane;
    }
    return null;
  }
  
  
  public BorderPane getLeftBorderPane() { return leftPane; }
  public BorderPane getRightBorderPane() { return rightPane; }
  public BorderPane getBottomBorderPane() { return bottomPane; }
  
  
  public void setLeftComponent(Component leftComponent) {
    leftPane.setPaneComponent(leftComponent);
  }
  
  
  public void setRightComponent(Component rightComponent) {
    rightPane.setPaneComponent(rightComponent);
  }
  
  
  public void setBottomComponent(Component bottomComponent) {
    bottomPane.setPaneComponent(bottomComponent);
  }
  
  
  public int getBorderPaneSize(int pane) {
    return getBorderPane(pane).getPaneSize();
  }
  
  
  public void setBorderPaneSize(int pane, int size) {
    getBorderPane(pane).setPaneSize(size);
  }
  
  
  /**
   * Puts the main component in the innermost split, whose free side depends on the style: the
   * bottom split's top for 0, the right split's left for 0x01 and 0x03, the left split's right for
   * 0x02. The field keeps the component so the corner setters can reattach it to a rebuilt chain.
   */
  public void setMainComponent(Component mainComponent) {
    this.mainComponent = mainComponent;
    if (isCornerStyle(LB_VERTICAL_WIDE, LB_RB_MASK)) {
      bottomPane.getSplitPane().setTopComponent(mainComponent);
    }
    else if (isCornerStyle(RB_HORIZONTAL_WIDE, LB_RB_MASK)) {
      rightPane.getSplitPane().setLeftComponent(mainComponent);
    }
    else if (isCornerStyle(LB_HORIZONTAL_WIDE, LB_RB_MASK)) {
      leftPane.getSplitPane().setRightComponent(mainComponent);
    }
    else if (isCornerStyle(LB_HORIZONTAL_WIDE | RB_HORIZONTAL_WIDE, LB_RB_MASK)) {
      rightPane.getSplitPane().setLeftComponent(mainComponent);
    }
  }
  
  
  public Component getMainComponent() { return mainComponent; }
  
  
  /**
   * Walks down from the container, at each step taking the pane whose split pane is a child of the
   * previous component, which lists the chain outermost first.
   */
  protected void updatePaneStatus() {
    final List<BorderPane> borderPaneHierarchyList = new ArrayList<BorderPane>();
    Component parentComponent = this;
    boolean foundChild;
    do {
      foundChild = false;
      for (BorderPane borderPane : borderPanes) {
        if (borderPane.getSplitPane().getParent() == parentComponent) {
          borderPaneHierarchyList.add(borderPane);
          parentComponent = borderPane.getSplitPane();
          foundChild = true;
          break;
        }
      }
    } while (foundChild);
    
    // The panes are updated on a later event, queued after the revalidation requested here; the
    // flag is cleared on yet another later event, so resize events posted during those updates are
    // still ignored.
    paneSizeUpdaterDeactivate = true; 
    revalidate();
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        try {
          for (BorderPane borderPane : borderPaneHierarchyList) {
            borderPane.updateSplitPane();
          }
        }
        finally {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              paneSizeUpdaterDeactivate = false;
            }
          });
        }
      }
    });
  }
  
  
  /**
   * Changes only the left-bottom bit and keeps the right-bottom one: from 0 it builds right,
   * bottom, left (0x02), from 0x01 bottom, left, right (0x03), and the vertical branch reverses
   * these. A request matching the current bit leaves the chain as it is before updatePaneStatus
   * runs.
   */
  public void setLeftBottomCornerStyle(int style) {
    paneSizeUpdaterDeactivate = false;
    try {
      if ((style & LB_MASK) == LB_HORIZONTAL_WIDE) {
        if (isCornerStyle(LB_VERTICAL_WIDE, LB_RB_MASK)) {
          // Detaches the old chain and starts the new links from empty split panes.
          removeSplitPane();
          renewAllSplitPane();
          
          add(rightPane.getSplitPane(), BorderLayout.CENTER);
          rightPane.setChildBorderPane(bottomPane);
          bottomPane.setChildBorderPane(leftPane);
          leftPane.setAnotherSidePane(mainComponent);
        }
        else if (isCornerStyle(RB_HORIZONTAL_WIDE, LB_RB_MASK)) {
          removeSplitPane();
          renewAllSplitPane();
          
          add(bottomPane.getSplitPane(), BorderLayout.CENTER);
          bottomPane.setChildBorderPane(leftPane);
          leftPane.setChildBorderPane(rightPane);
          rightPane.setAnotherSidePane(mainComponent);
        }
      }
      else if ((style & LB_MASK) == LB_VERTICAL_WIDE) {
        if (isCornerStyle(LB_HORIZONTAL_WIDE, LB_RB_MASK)) {
          removeSplitPane();
          renewAllSplitPane();
          
          add(leftPane.getSplitPane(), BorderLayout.CENTER);
          leftPane.setChildBorderPane(rightPane);
          rightPane.setChildBorderPane(bottomPane);
          bottomPane.setAnotherSidePane(mainComponent);
        }
        else if (isCornerStyle(LB_HORIZONTAL_WIDE | RB_HORIZONTAL_WIDE, LB_RB_MASK)) {
          removeSplitPane();
          renewAllSplitPane();
          
          add(leftPane.getSplitPane(), BorderLayout.CENTER);
          leftPane.setChildBorderPane(bottomPane);
          bottomPane.setChildBorderPane(rightPane);
          rightPane.setAnotherSidePane(mainComponent);
        }
      }
    }
    finally {
      paneSizeUpdaterDeactivate = false;
    }
    
    updatePaneStatus();
  }
  
  
  /**
   * Same scheme for the right-bottom bit, keeping the left-bottom one: from 0 it builds left,
   * bottom, right (0x01), from 0x02 bottom, left, right (0x03), and the vertical branch reverses
   * these.
   */
  public void setRightBottomCornerStyle(int style) {
    paneSizeUpdaterDeactivate = true;
    try {
      if ((style & RB_MASK) == RB_HORIZONTAL_WIDE) {
        if (isCornerStyle(LB_VERTICAL_WIDE, LB_RB_MASK)) {
          removeSplitPane();
          renewAllSplitPane();
          
          add(leftPane.getSplitPane(), BorderLayout.CENTER);
          leftPane.setChildBorderPane(bottomPane);
          bottomPane.setChildBorderPane(rightPane);
          rightPane.setAnotherSidePane(mainComponent);
        }
        else if (isCornerStyle(LB_HORIZONTAL_WIDE, LB_RB_MASK)) {
          removeSplitPane();
          renewAllSplitPane();
          
          add(bottomPane.getSplitPane(), BorderLayout.CENTER);
          bottomPane.setChildBorderPane(leftPane);
          leftPane.setChildBorderPane(rightPane);
          rightPane.setAnotherSidePane(mainComponent);
        }
      }
      else if ((style & RB_MASK) == RB_VERTICAL_WIDE) {
        if (isCornerStyle(RB_HORIZONTAL_WIDE, LB_RB_MASK)) {
          removeSplitPane();
          renewAllSplitPane();
          
          add(leftPane.getSplitPane(), BorderLayout.CENTER);
          leftPane.setChildBorderPane(rightPane);
          rightPane.setChildBorderPane(bottomPane);
          bottomPane.setAnotherSidePane(mainComponent);
        }
        else if (isCornerStyle(LB_HORIZONTAL_WIDE | RB_HORIZONTAL_WIDE, LB_RB_MASK)) {
          removeSplitPane();
          renewAllSplitPane();
          
          add(rightPane.getSplitPane(), BorderLayout.CENTER);
          rightPane.setChildBorderPane(bottomPane);
          bottomPane.setChildBorderPane(leftPane);
          leftPane.setAnotherSidePane(mainComponent);
        }
      }
    }
    finally {
      paneSizeUpdaterDeactivate = false;
    }
    
    updatePaneStatus();
  }
  
  
  /**
   * The container holds its split pane at the center; removing it detaches the whole chain.
   */
  private void removeSplitPane() {
    JSplitPane splitPane = null;
    for (Component component : getComponents()) {
      if (component instanceof JSplitPane) {
        splitPane = (JSplitPane)component;
      }
    }
    remove(splitPane);
  }
  
  
  private void renewAllSplitPane() {
    leftPane.renewSplitPane();
    rightPane.renewSplitPane();
    bottomPane.renewSplitPane();
  }
  
}
