/*
 * Horizontal status bar with a fixed-width location label followed by stretchable message labels,
 * each set off by a vertical separator between struts. Message labels are kept in an index list
 * and, for those added by addStatusBar, also in a name map; both setMessage families look labels
 * up there. Any thread may call setMessage. Off the event dispatch thread the call re-posts itself
 * with invokeLater, so the label is always changed on the event thread.
 */
package jp.drarelor.inkpod;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class StatusBar extends JPanel {

	private JLabel locationLabel;

	private JLabel statusLabel;

	/**
	 * Index 0 is the built-in statusLabel, and each addStatusBar call appends the next index.
	 */
	private List<JLabel> labelList = new ArrayList<JLabel>();

	/**
	 * Only labels from addStatusBar are here; statusLabel is reachable only through index 0.
	 * Adding a duplicate name replaces the mapping, and the older label stays reachable by its
	 * index.
	 */
	private Map<String,JLabel> labelTable = new HashMap<String, JLabel>();

	public StatusBar() {
		super();

		setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 10));

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        locationLabel = new JLabel("(0, 0)");
		add(locationLabel);
		// The height is measured from the "(0, 0)" text before the width is fixed at 140 px. The
		// status label below reuses it, so both labels share one height.
		Dimension size = locationLabel.getPreferredSize();
		locationLabel.setMinimumSize(new Dimension(140, size.height));
		locationLabel.setPreferredSize(new Dimension(140, size.height));

		add(Box.createHorizontalStrut(5));
		JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
		add(separator);
        add(Box.createHorizontalStrut(5));

        statusLabel = new JLabel(" ");
        add(statusLabel);
        statusLabel.getPreferredSize();
        // A maximum and preferred width of Integer.MAX_VALUE lets BoxLayout hand the spare width
        // to this label, and the minimum of 10 lets it shrink.
        statusLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, size.height));
        statusLabel.setMinimumSize(new Dimension(10, size.height));
        statusLabel.setPreferredSize(new Dimension(Integer.MAX_VALUE, size.height));
        statusLabel.setVerticalAlignment(SwingConstants.TOP);
        labelList.add(statusLabel);

        add(Box.createHorizontalGlue());
	}

	/**
	 * Replaces the initial "(0, 0)" placeholder with the coordinates and a prefix; the label width
	 * stays at 140 px.
	 */
	public void setLocationMessage(long x, long y) {
		locationLabel.setText("表示位置 (" + x + ", " + y + ")");
	}

	/**
	 * Returns the new label's list index: the first call returns 1 and the second returns 2,
	 * because statusLabel holds 0.
	 */
	public int addStatusBar(String name) {
		JLabel label = new JLabel(" ");
		labelList.add(label);
		labelTable.put(name, label);

		add(Box.createHorizontalStrut(5));
		JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
		add(separator);
        add(Box.createHorizontalStrut(5));

		add(label);
		Dimension size = label.getPreferredSize();
		label.setMaximumSize(new Dimension(Integer.MAX_VALUE, size.height));
		add(Box.createHorizontalGlue());

		label.setMinimumSize(new Dimension(10, size.height));
		label.setPreferredSize(new Dimension(Integer.MAX_VALUE, size.height));
		label.setVerticalAlignment(SwingConstants.TOP);

        return labelList.size() - 1;
	}

    public void setMessage(final int index, final String message) {
        setMessage(index, message, Color.BLACK);
    }

	/**
	 * An index outside the list makes List.get throw IndexOutOfBoundsException. It throws here
	 * when called on the event thread, and inside the posted Runnable otherwise. The two-argument
	 * overload passes Color.BLACK.
	 */
	public void setMessage(final int index, final String message, final Color color) {
        if (SwingUtilities.isEventDispatchThread()) {
            final JLabel label = labelList.get(index);
            label.setText(message);
            label.setForeground(color);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                	setMessage(index, message, color);
                }
            });
        }
    }

    public void setMessage(final String name, final String message) {
        setMessage(name, message, Color.BLACK);
    }

	/**
	 * An unknown name is ignored without error; the lookup happens on the event thread even for
	 * calls from other threads.
	 */
	public void setMessage(final String name, final String message, final Color color) {
        if (SwingUtilities.isEventDispatchThread()) {
            JLabel label = labelTable.get(name);
            if (label == null) {
            	return;
            }

            label.setText(message);
            label.setForeground(color);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                	setMessage(name, message, color);
                }
            });
        }
    }
}
