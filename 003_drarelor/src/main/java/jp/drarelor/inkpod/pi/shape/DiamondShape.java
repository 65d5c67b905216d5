/*
 * Implements a diamond-shaped node as a rectangle shape whose frame outline is the diamond built
 * by DiamondShapeRenderer. The handle and renderer are created lazily on first request and are
 * transient, so clones and deserialized copies build their own. Content insets are recomputed from
 * the current rectangle on each call and written into one reused Insets object.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.handle.DiamondShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.DiamondShapeRenderer;

public class DiamondShape extends AbstractRectangleShape implements IDiamondShape {
    private static final long serialVersionUID = 1L;

    public static final DiamondShapeType TYPE = new DiamondShapeType();


    private transient DiamondShapeHandle<DiamondShape> handle = null;

    private transient DiamondShapeRenderer renderer = null;


    public DiamondShape(PNodeObject object) {
        super(object);
    }

    @Override
    public Object clone() {
        // The clone gets fresh insets and a null handle and renderer, so it shares none of these
        // per-shape objects with the original; they are rebuilt on demand.
        DiamondShape shape = (DiamondShape)super.clone();
        shape.contentInsets = new Insets(0, 0, 0, 0);
        shape.handle = null;
        shape.renderer = null;

        return shape;
    }

    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        // Field initializers don't run during deserialization, so the transient contentInsets
        // would be null without this line.
        in.defaultReadObject();

        this.contentInsets = new Insets(0, 0, 0, 0);
    }

    @Override
    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    @Override
    public String getShapeTypeName() {
        return TYPE.getName();
    }
    
    @Override
    public DiamondShapeRenderer getRenderer() {
    	if (renderer == null) {
    		renderer = new DiamondShapeRenderer<>(this);
    	}

    	return renderer;
    }
    
    @Override
    public RectangleShapeHandle<? extends AbstractRectangleShape>  getHandle() {
        if (handle == null) {
            handle = new DiamondShapeHandle<>(this);
        }
        
        return handle;
    }

    private transient Insets contentInsets = new Insets(0, 0, 0, 0); 

    @Override
	public Insets getContentInsets() {
		Rectangle2D.Double rect = new Rectangle2D.Double();
    	getRect(rect);

    	return getContentInsets(rect);
	}

    /**
     * Each side is a quarter of the dimension rounded up: a 100x50 rect gives left and right 25,
     * top and bottom 13. The same Insets object is returned every time, so a caller that keeps it
     * sees it change on the next call.
     */
    private Insets getContentInsets(Rectangle2D.Double rect) {
    	contentInsets.left = (int)Math.ceil(rect.width / 4.0);
    	contentInsets.top = (int)Math.ceil(rect.height / 4.0);
    	contentInsets.right = (int)Math.ceil(rect.width / 4.0);
    	contentInsets.bottom = (int)Math.ceil(rect.height / 4.0);
    	
    	return contentInsets;
    }

    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
    	return DiamondShapeRenderer.createDiamondShape(rect);
    }
}
