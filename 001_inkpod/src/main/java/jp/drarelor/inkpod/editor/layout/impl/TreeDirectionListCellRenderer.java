/*
 * Renders each TreeLayout.Direction in a list as a small triangle sketch of where the children
 * spread, followed by the direction's label. getListCellRendererComponent records the value and
 * gives the superclass an empty string, so no stock text is shown. paintComponent then draws the
 * sketch and the label itself from the recorded direction. The preferred size is cached and is
 * cleared whenever the border, and so the insets, changes.
 */
package jp.drarelor.inkpod.editor.layout.impl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;

import jp.drarelor.inkpod.pi.shape.LineStroke;

public class TreeDirectionListCellRenderer extends DefaultListCellRenderer {

	private TreeLayout.Direction direction;
	/**
	 * Box reserved for the sketch at the left of each cell; the triangle is drawn 3 px inside it
	 * on every side.
	 */
	private Dimension sampleSize;
	private Dimension preferredSize = null;
	/**
	 * Gap in pixels between the sketch box and the label text.
	 */
	private int labelPadding = 5;

	public TreeDirectionListCellRenderer(Dimension sampleSize) {
		this.sampleSize = sampleSize;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected, boolean cellHasFocus) {

		// One renderer instance serves every cell, so the direction is replaced on each call
		// rather than carried over from the previous cell.
		if (value instanceof TreeLayout.Direction) {
			direction = (TreeLayout.Direction) value;
		} else {
			direction = null;
		}
		// An empty string is passed so the superclass sets no text; the label is painted next to
		// the sketch in paintComponent instead.
		return super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
	}

	@Override
	public Dimension getPreferredSize() {
		// Width uses the widest label of all Direction values, so every cell gets the same size
		// whatever it shows. Height is the taller of the sketch and one font line. Insets are
		// added to both.
		if (preferredSize == null) {
			preferredSize = new Dimension();

			Insets insets = getInsets();

			FontMetrics fm = getFontMetrics(getFont());

			int labelWIdth = 0;
			for (TreeLayout.Direction d : TreeLayout.Direction.values()) {
				labelWIdth = Math.max(labelWIdth, fm.stringWidth(d.getLabel()));
			}

			preferredSize.width = sampleSize.width + labelPadding + labelWIdth + insets.left + insets.right;
			preferredSize.height = Math.max(sampleSize.height, fm.getHeight()) + insets.top + insets.bottom;
		}
		return preferredSize;
	}

	@Override
	public void setBorder(Border border) {
		super.setBorder(border);
		// The cached size includes the insets, so a new border forces getPreferredSize to compute
		// it again.
		preferredSize = null;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// A copy of the Graphics takes the colour, stroke and hints set below so they don't reach
		// the caller; it is disposed at the end.
		Graphics2D cg = (Graphics2D) g.create();
		Insets insets = getInsets();
		FontMetrics fm = cg.getFontMetrics(cg.getFont());
		Dimension size = getSize();
		int sampleX = insets.left + 3;
		int sampleY = (size.height - insets.top - insets.bottom - sampleSize.height) / 2 + 3;
		int width = sampleSize.width - 6;
		int height = sampleSize.height - 6;

		int x[] = new int[3];
		int y[] = new int[3];

		// Point 0 is the apex that stands for the parent, and points 1 and 2 span the side where
		// the children sit. For EAST_CENTER (horizontal depth +1, vertical children position -1):
		// x[0]=sampleX and y[0]=sampleY+height/2, while x[1]=x[2]=sampleX+width, y[1]=sampleY and
		// y[2]=sampleY+height. The result is a triangle opening to the right from the middle of
		// the left edge.
		if (direction.getHorizontalDepthDirection() < 0) {
			x[0] = sampleX + width + direction.getHorizontalChildrenPosition() * (width / 2);
		} else {
			x[0] = sampleX - direction.getHorizontalChildrenPosition() * (width / 2);
		}
		if (direction.getVerticalDepthDirection() < 0) {
			y[0] = sampleY + height + direction.getVerticalChildrenPosition() * (height / 2);
		} else {
			y[0] = sampleY - direction.getVerticalChildrenPosition() * (height / 2);
		}

		// On the depth axis both far points sit on the side the tree grows toward; on the axis
		// with depth 0 they spread over the full width or height.
		if (direction.getHorizontalDepthDirection() > 0) {
			x[1] = sampleX + width;
			x[2] = sampleX + width;
		} else if (direction.getHorizontalDepthDirection() < 0) {
			x[1] = sampleX;
			x[2] = sampleX;
		} else {
			x[1] = sampleX;
			x[2] = sampleX + width;
		}

		if (direction.getVerticalDepthDirection() > 0) {
			y[1] = sampleY + height;
			y[2] = sampleY + height;
		} else if (direction.getVerticalDepthDirection() < 0) {
			y[1] = sampleY;
			y[2] = sampleY;
		} else {
			y[1] = sampleY;
			y[2] = sampleY + height;
		}

		cg.setColor(Color.LIGHT_GRAY);
		cg.fillPolygon(x, y, 3);
		// Antialiasing is on only for the outline and is switched off again before the label is
		// drawn.
		cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		cg.setStroke(LineStroke.NORMAL.getStroke(2.0f, 1.0));
		cg.setColor(Color.BLACK);
		cg.drawLine(x[0], y[0], x[1], y[1]);
		cg.drawLine(x[0], y[0], x[2], y[2]);
		cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		int textX = insets.left + sampleSize.width + labelPadding;
		// The baseline is placed so that one font line is vertically centred in the height left
		// after the insets.
		int textY = (size.height - insets.top - insets.bottom - fm.getHeight()) / 2 + fm.getAscent();
		cg.drawString(direction.getLabel(), textX, textY);

		cg.dispose();
	}
}
