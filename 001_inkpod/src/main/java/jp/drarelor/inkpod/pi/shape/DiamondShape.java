/*
 * A node shape drawn as a diamond inside its bounding rectangle. The renderer and the drag handle
 * are transient and are created lazily on first request. The content insets confine contained
 * content to the central box whose corners touch the diamond's edges. Transient fields are reset
 * both on clone and after deserialization, so a copy never shares them with the original.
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
    /**
     * Not serialized and reset to null in clone(); getHandle() recreates it bound to the shape
     * that owns it.
     */
    private transient DiamondShapeHandle<DiamondShape> handle = null;
    private transient DiamondShapeRenderer renderer = null;

    public DiamondShape(PNodeObject object) {
        super(object);
    }

    @Override
    public Object clone() {
        // super.clone() copies field references, so without the resets below the clone would share
        // the original's insets object, handle and renderer.
        DiamondShape shape = (DiamondShape)super.clone();
        shape.contentInsets = new Insets(0, 0, 0, 0);
        shape.handle = null;
        shape.renderer = null;
        return shape;
    }

    /**
     * シリアライズ対象外のメンバーを初期化
     *
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
        in.defaultReadObject();
        // Deserialization does not run this class's field initializer, so the transient insets
        // would otherwise be null when getContentInsets() writes to them.
        contentInsets = new Insets(0, 0, 0, 0);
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
            renderer = new DiamondShapeRenderer(this);
        }
        return renderer;
    }

    @Override
    public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
        if (handle == null) {
            handle = new DiamondShapeHandle<DiamondShape>(this);
        }
        return handle;
    }

    /**
     * One Insets object is reused and overwritten on every getContentInsets() call. A caller that
     * keeps the returned object will see later changes to it.
     */
    private transient Insets contentInsets = new Insets(0, 0, 0, 0); // シリアライズ対象外

    @Override
    public Insets getContentInsets() {
        Rectangle2D.Double rect = new Rectangle2D.Double();
        getRect(rect);
        // The insets are computed from the shape's current rectangle each time, so they follow any
        // resize.
        return getContentInsets(rect);
    }

    private Insets getContentInsets(Rectangle2D.Double rect) {
        // Each side is a quarter of the size, which leaves the central half-width, half-height
        // box; its corners lie exactly on the diamond's edges. ceil on left/top and floor on
        // right/bottom keeps the two sides adding up to half the size. For example, width 10 gives
        // left 3 and right 2.
        contentInsets.left = (int)Math.ceil(rect.width / 4);
        contentInsets.top = (int)Math.ceil(rect.height / 4);
        contentInsets.right = (int)Math.floor(rect.width / 4);
        contentInsets.bottom = (int)Math.floor(rect.height / 4);
        return contentInsets;
    }

    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
        // The frame outline comes from the same static builder the renderer uses, so hit area and
        // drawing match.
        return DiamondShapeRenderer.createDiamondShape(rect);
    }
}
