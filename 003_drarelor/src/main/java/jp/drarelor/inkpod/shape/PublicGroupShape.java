/*
 * Presents an internal GroupShape through the public PGroupShape interface by forwarding almost
 * every geometry, transform, text, flip, rotation and reshape call straight to the wrapped
 * groupShape. Only three pieces of state are kept here: the wrapped shape, a renderer built on
 * first request, and a plugin proxy table built in the constructor. The model object returned by
 * getObject is reached through the wrapped shape's map object's own public interface. So all
 * bounds, locations and editing state are read live from groupShape and never cached in this
 * class.
 */
package jp.drarelor.inkpod.shape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.shape.GroupBoundsTransform;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PGroupShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.renderer.GroupShapeRenderer;

/**
 * One instance serves three roles: the public group shape API, the host that hands out per-plugin
 * views, and the holder of the inner GroupShape returned by getInnerObject.
 */
public class PublicGroupShape implements PGroupShape, PluginInterfaceHost<PGroupShape> , PublicInterface<GroupShape> {

	private GroupShape groupShape;
	
	private ShapeRenderer renderer;

	/**
	 * Built once in the constructor with this instance as its target and PGroupShape as the
	 * proxied interface. getPluginInterface depends on it being non-null.
	 */
	private transient PluginProxyInterfaceTable<PGroupShape> proxyInterfaceTable;
	
	public PublicGroupShape(GroupShape groupShape) {
		this.groupShape = groupShape;
		// Built after groupShape is assigned, so the table is given an already usable target.
		proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<PGroupShape>(PGroupShape.class, this);
	}

	@Override
	public IObjectShapeType getShapeType() {
		return null;
	}

	@Override
	public ShapeRenderer getRenderer() {
		// The renderer is created on the first call with this wrapper rather than the inner shape,
		// then stored in the field. Every later call returns that same GroupShapeRenderer
		// instance.
		if (renderer == null) {
			renderer = new GroupShapeRenderer(this);
		}
		return renderer;
	}

	@Override
	public GroupShape getInnerObject() {
		return groupShape;
	}

	@Override
	public PGroupShape getPluginInterface(Plugin<?> plugin) {
		// The plugin argument selects which proxy the table returns; the result exposes only
		// PGroupShape methods.
		return proxyInterfaceTable.getProxy(plugin);
	}

	@Override
	public Class<? extends PGroupShape> getPluginInterfaceClass() {
		return PGroupShape.class;
	}

	@Override
	public String getShapeTypeName() {
		// This is a fixed identifier. It does not depend on the wrapped shape, and getShapeType is
		// not involved in producing it.
		return "system.group";
	}

	@Override
	public PGroupObject getObject() {
		// The public object is taken from the wrapped shape's map object, so it always matches
		// whatever object groupShape is currently bound to.
		return groupShape.getMapObject().getPublicInterface();
	}

	@Override
	public GroupBoundsTransform getGroupBoundsTransform() {
		return groupShape.getGroupBoundsTransform();
	}

	@Override
	public void invalidateTransform() {
		groupShape.invalidateTransform();
	}


	@Override
	public boolean isEditing() {
		return groupShape.isEditingShape();
	}

	public void reshapeGroup() {
		groupShape.reshapeGroup();
	}

	public Rectangle2D getGroupRect() {
		return groupShape.getGroupRect();
	}

	public Rectangle2D getRawGroupRect() {
		return groupShape.getRawGroupRect();
	}

	@Override
	public double getLeft() {
		return groupShape.getLeft();
	}

	public void setLeft(double x) {
		groupShape.setLeft(x);
	}

	@Override
	public double getRight() {
		return groupShape.getRight();
	}

	public void setRight(double x) {
		groupShape.setRight(x);
	}

	@Override
	public double getTop() {
		return groupShape.getTop();
	}

	public void setTop(double y) {
		groupShape.setTop(y);
	}

	@Override
	public double getBottom() {
		return groupShape.getBottom();
	}

	public void setBottom(double y) {
		groupShape.setBottom(y);
	}

	public void setLeftTop(double x, double y) {
		groupShape.setLeftTop(x, y);
	}

	public void setLeftBottom(double x, double y) {
		groupShape.setLeftBottom(x, y);
	}

	public void setRightTop(double x, double y) {
		groupShape.setRightTop(x, y);
	}

	public void setRightBottom(double x, double y) {
		groupShape.setRightBottom(x, y);
	}

	@Override
	public double getWidth() {
		return groupShape.getWidth();
	}

	@Override
	public double getHeight() {
		return groupShape.getHeight();
	}

	@Override
	public double getX() {
		return groupShape.getX();
	}

	@Override
	public double getY() {
		return groupShape.getY();
	}

	@Override
	public boolean contains(double x, double y, boolean includeFillArea) {
		return groupShape.contains(x, y, includeFillArea);
	}

	@Override
	public boolean intersects(Rectangle2D rect, boolean includeFillArea) {
		return groupShape.intersects(rect, includeFillArea);
	}

	@Override
	public Point2D getCenterPoint() {
		return groupShape.getCenterPoint();
	}

	@Override
	public Point2D getCenterPoint(Point2D point) {
		return groupShape.getCenterPoint(point);
	}

	@Override
	public Point2D getLocation() {
		return groupShape.getLocation();
	}

	@Override
	public Point2D getLocation(Point2D point) {
		return groupShape.getLocation(point);
	}

	@Override
	public String[] getSearchableText() {
		return groupShape.getSearchableText();
	}

	@Override
	public String getText() {
		return groupShape.getText();
	}

	@Override
	public boolean isBoundsMovable() {
		return groupShape.isBoundsMovable();
	}

	@Override
	public boolean isBoundsResizable() {
		return groupShape.isBoundsResizable();
	}

	@Override
	public boolean isHorizontalResizable() {
		return groupShape.isHorizontalResizable();
	}

	@Override
	public boolean isVerticalResizable() {
		return groupShape.isVerticalResizable();
	}

	@Override
	public void setBounds(Rectangle2D bounds) {
		groupShape.setBounds(bounds);
	}

	@Override
	public void setLocation(MapPoint point) {
		groupShape.setLocation(point);
	}

	@Override
	public void setLocation(long x, long y) {
		groupShape.setLocation(x, y);
	}

	@Override
	public void setLocation(double x, double y) {
		groupShape.setLocation(x, y);
	}

	@Override
	public void setLocation(Point2D point) {
		groupShape.setLocation(point);
	}

	@Override
	public void setRotation(double rotation) {
		groupShape.setRotation(rotation);
	}

	@Override
	public double getRotation() {
		return groupShape.getRotation();
	}

	@Override
	public RotationTransform getRotationTransform() {
		return groupShape.getRotationTransform();
	}

	@Override
	public void setFlip(boolean flip) {
		groupShape.setFlip(flip);
	}

	@Override
	public boolean isFlip() {
		return groupShape.isFlip();
	}

	@Override
	public void flipHorizontal() {
		groupShape.flipHorizontal();
	}

	@Override
	public void flipVertical() {
		groupShape.flipVertical();
	}

	@Override
	public Rectangle2D getRawBounds() {
		// The public name getRawBounds maps onto the inner method getRawBounds2D.
		return groupShape.getRawBounds2D();
	}

	@Override
	public Rectangle2D getBounds() {
		return groupShape.getBounds();
	}

	@Override
	public Rectangle2D getBounds(Rectangle2D bounds) {
		return groupShape.getBounds(bounds);
	}

	@Override
	public void updateShape() {
		groupShape.updateShape();
	}

	@Override
	public void autoReshape() {
		groupShape.autoReshape();
	}

	@Override
	public void autoReshape(boolean fromPropertyEditor) {
		groupShape.autoReshape(fromPropertyEditor);
	}

	@Override
	public void readyAutoReshape() {
		groupShape.readyAutoReshape();
	}

}
