/*
 * Prints the whole map on a single page, scaled to fit the printable area and centred on it.
 */
package jp.drarelor.inkpod.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import jp.drarelor.inkpod.model.map.PrintMapModel;

public class MapPrintable implements Printable {

	private PrintMapModel model;
	
	
	
	public MapPrintable(PrintMapModel pModel) {
		model = pModel;
	}

	public void setModel(PrintMapModel pModel) {
		model = pModel;
	}

	public PrintMapModel getModel() {
		return model;
	}

	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		
		// Only page 0 exists. Later indexes tell the print system to stop.
		if (pageIndex >= 1) {
			return Printable.NO_SUCH_PAGE;
		}
		
		// Draws on a copy of the Graphics, so the transform and dispose do not affect the caller's
		// context.
		Graphics2D cg = (Graphics2D)g.create();
		
		double x = pf.getImageableX();
		double y = pf.getImageableY();
		double width = pf.getImageableWidth();
		double height = pf.getImageableHeight();
		

		// Resets the model's zoom and scroll so its bounds come back in unscaled coordinates. The
		// model keeps these values after printing.
		model.setScale(1.0);
		model.setOffset(0L, 0L);
		
		Rectangle2D bounds = model.getObjectScreenBounds();
		double xsc = width / bounds.getWidth();
		double ysc = height / bounds.getHeight();
		// Uniform scale that fits both sides. Example: an area of 500x700 with bounds of 1000x500
		// gives xsc 0.5 and ysc 1.4, so sc is 0.5, the drawing is 500x250, and the padding is px 0
		// and py 225.
		double sc = Math.min(xsc, ysc);
		
		double aw = bounds.getWidth() * sc;
		double ah = bounds.getHeight() * sc;
		
		double px = (width - aw) / 2.0;
		double py = (height - ah) / 2.0;
		
		// The concatenated transforms apply to points from last to first: shift the bounds origin
		// to (0,0), scale, then move to the imageable origin plus the centring padding.
		AffineTransform at = new AffineTransform();
		at.concatenate(AffineTransform.getTranslateInstance(px, py));
		at.concatenate(AffineTransform.getTranslateInstance(x, y));
		at.concatenate(AffineTransform.getScaleInstance(sc, sc));
		at.concatenate(AffineTransform.getTranslateInstance(-bounds.getX(), -bounds.getY()));
		
		cg.transform(at);
		model.print(cg);
		cg.dispose();
		
		return PAGE_EXISTS;
	}

}
