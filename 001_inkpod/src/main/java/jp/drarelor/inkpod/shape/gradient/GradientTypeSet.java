/*
 * A single, eagerly created registry of gradient styles, preloaded with eight rectangle gradients
 * that run between opposite edges or corners of a shape's bounds. Entries are kept in insertion
 * order, exposed through a live read-only view, and also in a map keyed by name for lookup.
 */
package jp.drarelor.inkpod.shape.gradient;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GradientTypeSet {

	private static final GradientTypeSet instance = new GradientTypeSet();

	private List<GradientType> gradientTypeList;

	private List<GradientType> readOnlyGradientTypeList;

	private Map<String, GradientType> nameMap;

	private GradientTypeSet() {
		this.gradientTypeList = new ArrayList<>();
		// The list is wrapped once here, so the view returned later reflects every add made after
		// construction.
		this.readOnlyGradientTypeList = Collections.unmodifiableList(this.gradientTypeList);
		this.nameMap = new HashMap<>();

		this.add(new RectangleGradientType("rightBottom-leftTop", new Point2D.Double(1, 1), new Point2D.Double(0, 0)));
		this.add(new RectangleGradientType("bottom-top", new Point2D.Double(0.5, 1), new Point2D.Double(0.5, 0)));
		this.add(new RectangleGradientType("leftBottom-rightTop", new Point2D.Double(0, 1), new Point2D.Double(1, 0)));
		this.add(new RectangleGradientType("right-left", new Point2D.Double(1, 0.5), new Point2D.Double(0, 0.5)));
		this.add(new RectangleGradientType("leftTop-rightBottom", new Point2D.Double(0, 0), new Point2D.Double(1, 1)));
		this.add(new RectangleGradientType("top-bottom", new Point2D.Double(0.5, 0), new Point2D.Double(0.5, 1)));
		this.add(new RectangleGradientType("rightTop-leftBottom", new Point2D.Double(1, 0), new Point2D.Double(0, 1)));
		this.add(new RectangleGradientType("left-right", new Point2D.Double(0, 0.5), new Point2D.Double(1, 0.5)));

	}

	public static GradientTypeSet getInstance() {
		return instance;
	}

	/**
	 * The list accepts duplicates, while a repeated name replaces the earlier map entry, so lookup
	 * returns the latest one.
	 */
	public void add(GradientType gradientType) {
		gradientTypeList.add(gradientType);
		nameMap.put(gradientType.getName(), gradientType);
	}

	public List<GradientType> getGradientTypeList() {
		return readOnlyGradientTypeList;
	}

	/**
	 * Returns null for a name that was never added.
	 */
	public GradientType getGradientType(String name) {
		return nameMap.get(name);
	}

}
