/*
 * A label that turns off its own mouse and mouse-motion event processing and supports drag
 * autoscroll by passing the cursor point, converted to the coordinates of its nearest GroupList
 * ancestor, on to that group list. Each constructor runs the JLabel setup first, then
 * disableMouseEvents.
 */
package jp.drarelor.inkpod.gui;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class GroupListLabel extends JLabel implements Autoscroll {


    public GroupListLabel() {
	disableMouseEvents();
    }

    public GroupListLabel(Icon image, int horizontalAlignment) {
	super(image, horizontalAlignment);
	disableMouseEvents();
    }

    public GroupListLabel(Icon image) {
	super(image);
	disableMouseEvents();
    }

    public GroupListLabel(String text, Icon icon, int horizontalAlignment) {
	super(text, icon, horizontalAlignment);
	disableMouseEvents();
    }

    public GroupListLabel(String text, int horizontalAlignment) {
	super(text, horizontalAlignment);
	disableMouseEvents();
    }

    public GroupListLabel(String text) {
	super(text);
	disableMouseEvents();
    }

    /**
     * Disables both event masks together.
     */
    protected void disableMouseEvents() {
	disableEvents(AWTEvent.MOUSE_EVENT_MASK);
	disableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    @Override
    public void autoscroll(Point cursorLocn) {
        // With no GroupList ancestor, autoscroll does nothing.
        GroupList groupList = getGroupList();
        if (groupList != null) {
            Point p = SwingUtilities.convertPoint(this, cursorLocn, groupList);
            groupList.autoscroll(p);
        }
    }

    protected final GroupList getGroupList() {
        Container c = this.getParent();
        // Walks up the parents and returns the first GroupList found, or null once the top is
        // passed.
        for (; c != null; c = c.getParent()) {
	    if(c instanceof GroupList) {
		return (GroupList)c;
	    }
	}
	if(c instanceof GroupList) {
	    return (GroupList)c;
	}
	return null;
    }

    @Override
    public Insets getAutoscrollInsets() {
        // Half the size on each side, e.g. a 40x20 label gets insets of 10 top and bottom and 20
        // left and right, so the insets together cover the whole label.
        return new Insets(getHeight() / 2, getWidth() / 2, getHeight() / 2, getWidth() / 2);
    }
}
