/*
 * Exposes a GroupShape to plugins through PGroupShape by handing geometry, location, rotation,
 * flip, text and reshape calls straight to the wrapped group shape, so this object keeps no
 * geometry of its own and every change made here lands on the wrapped shape. The constructor also
 * builds a proxy table over this wrapper, from which each plugin gets its own PGroupShape view.
 * Host-side code reaches the wrapped shape through getInnerObject.
 */
package jp.drarelor.inkpod.shape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.GroupBoundsTransform;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PGroupShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;

public class PublicGroupShape implements PGroupShape, PluginInterfaceHost<PGroupShape>, PublicInterface<GroupShape> {

	/**
	 * Set once by the constructor and never reassigned here; each forwarding method reads it, so
	 * it must not be null when they are called.
	 */
	private GroupShape groupShape;
	/**
	 * Marked transient, so Java serialization skips this table if the object is ever serialized.
	 */
	private transient PluginProxyInterfaceTable<PGroupShape> proxyInterfaceTable;
	
	public PublicGroupShape(GroupShape grpshape) {
		this.groupShape = grpshape;
		// The table is given this wrapper as its target, so a plugin proxy ends up calling this
		// object and, through it, the group shape. Building it here means getPluginInterface works
		// as soon as construction ends.
		this.proxyInterfaceTable =  new DefaultPluginProxyInterfaceTable<>(PGroupShape.class, this);
	}
	
	@Override
	public IObjectShapeType getShapeType() {
		// TODO @system get group shape type
		return null;
	}

	@Override
	public GroupShape getInnerObject() {
		return this.groupShape;
	}

	@Override
	public PGroupShape getPluginInterface(Plugin<?> plugin) {
		// Returns whatever proxy the table holds or makes for this plugin; whether proxies are
		// reused per plugin is decided by the table, not here.
		return this.proxyInterfaceTable.getProxy(plugin);
	}

	@Override
	public Class<? extends PGroupShape> getPluginInterfaceClass() {
		// The same class that was given to the proxy table in the constructor.
		return PGroupShape.class;
	}

	@Override
	public String getShapeTypeName() {
		// A fixed name shared by every instance; the wrapped shape is not consulted.
		return "system.group";
	}

	@Override
	public PMapObject getObject() {
		// Goes from the wrapped shape to the map object that owns it and returns that object's
		// public interface, so plugins get the PMapObject view rather than the internal model.
		return this.groupShape.getMapObject().getPublicInterface();
	}

	@Override
	public GroupBoundsTransform getGroupBoundsTransform() {
		return this.groupShape.getGroupBoundsTransform();
	}

	@Override
	public void invalidateTransform() {
		// Only forwards; the group shape decides what is recomputed and when.
		this.groupShape.invalidateTransform();
	}

	@Override
	public boolean isEditing() {
		return this.groupShape.isEditing();
	}

	public Rectangle2D getGroupRect() {
		return this.groupShape.getGroupRect();
	}

	public Rectangle2D getRawGroupRect() {
		return this.groupShape.getRawGroupRect();
	}

	@Override
	public double getLeft() {
		return this.groupShape.getLeft();
	}

	/**
	 * The edge value is passed as given; how the opposite edge or the size reacts is decided by
	 * GroupShape.
	 */
	public void setLeft(double x) {
		this.groupShape.setLeft(x);
	}

	@Override
	public double getRight() {
		return this.groupShape.getRight();
	}

	public void setRight(double x) {
		this.groupShape.setRight(x);
	}

	@Override
	public double getTop() {
		return this.groupShape.getTop();
	}

	public void setTop(double y) {
		this.groupShape.setTop(y);
	}

	@Override
	public double getBottom() {
		return this.groupShape.getBottom();
	}

	public void setBottom(double y) {
		this.groupShape.setBottom(y);
	}

	/**
	 * Corner setters pass both coordinates in a single call rather than as two edge calls.
	 */
	public void setLeftTop(double x, double y) {
		this.groupShape.setLeftTop(x, y);
	}

	public void setLeftBottom(double x, double y) {
		this.groupShape.setLeftBottom(x, y);
	}

	public void setRightTop(double x, double y) {
		this.groupShape.setRightTop(x, y);
	}

	public void setRightBottom(double x, double y) {
		this.groupShape.setRightBottom(x, y);
	}

	@Override
	public double getWidth() {
		return this.groupShape.getWidth();
	}

	@Override
	public double getHeight() {
		return this.groupShape.getHeight();
	}

	@Override
	public double getX() {
		return this.groupShape.getX();
	}

	@Override
	public double getY() {
		return this.groupShape.getY();
	}

	@Override
	public boolean contains(double x, double y, boolean includeFillArea) {
		return this.groupShape.contains(x, y, includeFillArea);
	}

	@Override
	public Point2D getCenterPoint() {
		return this.groupShape.getCenterPoint();
	}

	@Override
	public Point2D getCenterPoint(Point2D p) {
		// The caller's point is passed through unchanged; whether it is filled in or a new point
		// is returned is up to GroupShape.
		return this.groupShape.getCenterPoint(p);
	}

	@Override
	public Point2D getLocation() {
		return this.groupShape.getLocation();
	}

	@Override
	public Point2D getLocation(Point2D p) {
		return this.groupShape.getLocation(p);
	}

	@Override
	public String[] getSearchableText() {
		return this.groupShape.getSearchableText();
	}

	@Override
	public String getText() {
		return this.groupShape.getText();
	}

	@Override
	public boolean isBoundsMovable() {
		return this.groupShape.isBoundsMovable();
	}

	@Override
	public boolean isBoundsResizable() {
		return this.groupShape.isBoundsResizable();
	}

	@Override
	public boolean isHorizontalResizable() {
		return this.groupShape.isHorizontalResizable();
	}

	@Override
	public boolean isVerticalResizable() {
		return this.groupShape.isVerticalResizable();
	}

	@Override
	public void setBounds(Rectangle2D bounds) {
		this.groupShape.setBounds(bounds);
	}

	/**
	 * Each setLocation overload goes to the matching GroupShape overload, with no conversion
	 * between long, double, Point2D and MapPoint here.
	 */
	@Override
	public void setLocation(MapPoint point) {
		this.groupShape.setLocation(point);
	}

	@Override
	public void setLocation(long x, long y) {
		this.groupShape.setLocation(x, y);
	}

	@Override
	public void setLocation(double x, double y) {
		this.groupShape.setLocation(x, y);
	}

	@Override
	public void setLocation(Point2D point) {
		this.groupShape.setLocation(point);
	}

	@Override
	public void setRotation(double rotation) {
		this.groupShape.setRotation(rotation);
	}

	@Override
	public double getRotation() {
		return this.groupShape.getRotation();
	}

	@Override
	public void setFlip(boolean flip) {
		this.groupShape.setFlip(flip);
	}

	@Override
	public boolean isFlip() {
		return this.groupShape.isFlip();
	}

	@Override
	public void flipHorizontal() {
		this.groupShape.flipHorizontal();
	}

	@Override
	public void flipVertical() {
		this.groupShape.flipVertical();
	}

	@Override
	public RotationTransform getRotationTransform() {
		return this.groupShape.getRotationTransform();
	}

	@Override
	public Rectangle2D getRawBounds2D() {
		return this.groupShape.getRawBounds2D();
	}

	@Override
	public Rectangle2D getBounds() {
		return this.groupShape.getBounds();
	}

	@Override
	public Rectangle2D getBounds(Rectangle2D bounds) {
		return this.groupShape.getBounds(bounds);
	}

	@Override
	public void autoReshape() {
		// readyAutoReshape and autoReshape are forwarded separately; this wrapper imposes no order
		// between them.
		this.groupShape.autoReshape();
	}

	@Override
	public void readyAutoReshape() {
		this.groupShape.readyAutoReshape();
	}
}
