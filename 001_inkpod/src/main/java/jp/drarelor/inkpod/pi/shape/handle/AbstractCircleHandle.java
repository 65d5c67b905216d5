/*
 * Base for small round marker handles drawn at getLocation in screen space with a fixed pixel
 * size, so they look the same at any zoom. They are top-most and shown only when the object is
 * top-level. By default they are not draggable, so setLocation does nothing; a subclass that
 * overrides isDraggable gets the fill colour drawn instead of the black marker.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public abstract class AbstractCircleHandle<S extends PObjectShape>
		extends AbstractHandle<S> {

	/**
	 * The default is an 8-pixel diameter with a white fill and no parent.
	 */
	public AbstractCircleHandle(S shape) {
		this(null, 8, Color.WHITE, shape);
	}
        
	public AbstractCircleHandle(AbstractHandle<S> parent, S shape) {
            this(parent, 8, Color.WHITE, shape);
	}

        public AbstractCircleHandle(AbstractHandle<S> parent, Color fillColor, S shape) {
            this(parent, 8, fillColor, shape);
	}
        
	public AbstractCircleHandle(AbstractHandle<S> parent, int cursorSize, Color fillColor, S shape) {
            super(parent, shape);
            this.cursorSize = cursorSize;
            this.fillColor = fillColor;
	}

        protected void setFillColor(Color fillColor) {
            this.fillColor = fillColor;
        }
        
        public boolean isBodyHandle() {
            return false;
        }
        
        public boolean isDraggable() {
            return false;
        }

        public boolean isTopMost() {
            return true;
        }

	public boolean isFocusable() {
		return false;
	}

	public boolean isConstantVisible() {
		return false;
	}

	public void drawHandle(Graphics g, ShapeRenderingContext context) {

		Graphics2D cg = (Graphics2D) g.create();        
		try {
                    EditorViewConfiguration viewConfiguration = context.getViewConfiguration();

			Point2D p = viewConfiguration.toScreenPoint2D(getLocation());

			// Centers the oval on the point: with the default size of 8, the oval's box starts 4
			// pixels up and to the left.
			int hsize = cursorSize / 2;

			{
				int x = (int) (p.getX() - hsize);                    
				int y = (int) (p.getY() - hsize);                    
				int width = cursorSize;
				int height = cursorSize;

				// Draggable markers use the fill colour with a black rim; all others are solid
				// black with a white rim.
				if (isDraggable()) {
					cg.setColor(fillColor);
					cg.fillOval(x, y, width, height);
					cg.setColor(Color.BLACK);
					cg.drawOval(x, y, width, height);

				} else {
					cg.setColor(Color.BLACK);
					cg.fillOval(x, y, width, height);
					cg.setColor(Color.WHITE);
					cg.drawOval(x, y, width, height);
				}
			}
		} finally {
			cg.dispose();
		}
        }


	public String getName() {
		return null;
	}

	public void setLocation(double x, double y, MouseEvent event,
	        final EditorViewConfiguration configuration) {
        }
        
        private int cursorSize;

	private Color fillColor;

	public boolean isHit(double x, double y, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
		Point2D cp = getLocation();

		// The hit radius is 4.5 screen pixels converted to model units; at scale 2 it is 2.25.
		// Offsets are divided by the radius, so d <= 1 means the point is inside the circle: an
		// offset of (1.5, 1.5) gives 0.44 + 0.44 = 0.89, which is a hit.
		double r = 4.5 / viewConfiguration.getScale();

		double dx = (x - cp.getX()) / r;
		double dy = (y - cp.getY()) / r;

		double d = dx * dx + dy * dy;

		if (d <= 1.0f) {
			return true;
		}
		return false;
	}



}
