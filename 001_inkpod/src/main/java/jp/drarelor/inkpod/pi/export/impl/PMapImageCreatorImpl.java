/*
 * Renders a map model, or a chosen set of its objects, into an in-memory image through one
 * PrintMapModel that all methods share. Callers may set scale and background, then ask for an
 * image by map rectangle, by screen rectangle, or covering the rendering bounds of every printed
 * object. Each render call moves the print model's viewpoint before printing, so calls overwrite
 * each other's state. Plugins get a proxy from the interface table, and dispose releases the print
 * model.
 */
package jp.drarelor.inkpod.pi.export.impl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import jp.drarelor.inkpod.export.ImageExportUtil;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.PrintMapModel;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.export.PMapImageCreator;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;

public class PMapImageCreatorImpl
	implements PMapImageCreator, PluginInterfaceHost<PMapImageCreator> {


	private PrintMapModel printModel;
	/**
	 * A non-null colour gives an opaque RGB image filled with it; null gives a transparent ARGB
	 * image with no fill.
	 */
	private Color backgroundColor = Color.WHITE;
	private PluginProxyInterfaceTable<PMapImageCreator> proxyInterfaceTable =
			new DefaultPluginProxyInterfaceTable<PMapImageCreator>(PMapImageCreator.class, this);

	@Override
	public Class<? extends PMapImageCreator> getPluginInterfaceClass() {
		return PMapImageCreator.class;
	}

	@Override
	public PMapImageCreator getPluginInterface(final Plugin<?> plugin) {
		// Each plugin receives the proxy the table returns for it, not this object directly.
		return proxyInterfaceTable.getProxy(plugin);
	}

	public PMapImageCreatorImpl(final PMapModel model) {
		final MapModel innerModel =
				PublicInterfaceUtils.unwrap(model, MapModel.class);

		// Prints every object of the model, with antialiasing on.
		printModel = new PrintMapModel(innerModel);
		// すべてのオブジェクトを出力する
		printModel.setPrintObject(innerModel.getObjectList());
		// アンチエイリアスを有効にする
		printModel.setAntialiasingFlag(true);
	}

	public PMapImageCreatorImpl(
			final PMapModel model,
			final PMapObject[] objects) {

		printModel = new PrintMapModel(
				PublicInterfaceUtils.unwrap(model, MapModel.class));
		// 指定されたオブジェクトを出力する
		printModel.setPrintObject(
				Arrays.asList(
						PublicInterfaceUtils.unwrap(objects, MapObject.class)));
		// アンチエイリアスを有効にする
		printModel.setAntialiasingFlag(true);
	}

	/**
	 * Uses the given print model as is; unlike the other constructors it sets neither the object
	 * list nor antialiasing.
	 */
	public PMapImageCreatorImpl(final PrintMapModel printModel) {
		this.printModel = printModel;
	}

	@Override
	public void setScale(final double scale) {
		printModel.setScale(scale);
	}

	@Override
	public void setBackgroundColor(final Color color) {
		backgroundColor = color;
	}

	@Override
	public MapRectangle getObjectBounds() {
		return ImageExportUtil.getObjectRenderingBounds(printModel);
	}

	@Override
	public Rectangle getObjectScreenBounds() {
		// Resetting the offset to zero first means the result does not carry an offset left by an
		// earlier createMapImage(Rectangle) call.
		printModel.setOffset(0L, 0L);
		final EditorViewConfiguration configuration = printModel.getViewConfiguration();
		return configuration.toScreenBounds(getObjectBounds());
	}

	@Override
	public Image createMapImage() {
		return createMapImage(getObjectBounds());
	}

	@Override
	public Image createMapImage(final MapRectangle bounds) {
		// Only the width and height are used for the image size; setLeftTopMapPoint below places
		// the bounds' top-left at the image origin.
		final Rectangle screenBounds = printModel.getViewConfiguration().toScreenBounds(bounds);
		final BufferedImage image;
		if (backgroundColor == null) {
			image = new BufferedImage(
					screenBounds.width,
					screenBounds.height,
					BufferedImage.TYPE_INT_ARGB);
		} else {
			image = new BufferedImage(
					screenBounds.width,
					screenBounds.height,
					BufferedImage.TYPE_INT_RGB);
		}
		final Graphics g = image.getGraphics();
		if (backgroundColor != null) {
			g.setColor(backgroundColor);
			g.fillRect(
					0,
					0,
					screenBounds.width,
					screenBounds.height);
		}
		// The graphics context is disposed even if printing throws, in which case no image is
		// returned.
		try {
			printModel.setLeftTopMapPoint(new MapPoint(
					bounds.x,
					bounds.y));
			printModel.print(g);
		} finally {
			g.dispose();
		}
		return image;
	}

	/**
	 * Here bounds are already screen pixels, so no conversion runs and the viewpoint is set with
	 * setOffset instead of a top-left map point.
	 */
	@Override
	public Image createMapImage(final Rectangle bounds) {
		final BufferedImage image;
		if (backgroundColor == null) {
			image = new BufferedImage(
					bounds.width,
					bounds.height,
					BufferedImage.TYPE_INT_ARGB);
		} else {
			image = new BufferedImage(
					bounds.width,
					bounds.height,
					BufferedImage.TYPE_INT_RGB);
		}
		final Graphics g = image.getGraphics();
		if (backgroundColor != null) {
			g.setColor(backgroundColor);
			g.fillRect(
					0,
					0,
					bounds.width,
					bounds.height);
		}
		try {
			// The offset is the negated screen position: bounds at (300, 120) set offset (-300,
			// -120), and the image is bounds.width by bounds.height.
			printModel.setOffset(
					-bounds.x,
					-bounds.y);
			printModel.print(g);
		} finally {
			g.dispose();
		}
		return image;
	}

	@Override
	public void dispose() {
		printModel.release();
	}

}
