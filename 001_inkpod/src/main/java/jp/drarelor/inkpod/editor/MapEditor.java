/*
 * Defines what a map editor exposes to its collaborators. This covers the Swing component it draws
 * in, screen refresh and validation in both direct and request forms, and inline text editing of a
 * MapObject. It also covers the default shape, arrow, font, alignment and text colour for new
 * objects, and the Graphics2D and rendering contexts used for drawing.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.File;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;

public interface MapEditor {

	Component getEditorComponent();

	File getDefaultDirectory();

	/**
	 * Paired with updateScreen, as requestValidation is paired with doValidation; the interface
	 * does not fix how each pair differs, so check the implementation before using one form in
	 * place of the other.
	 */
	void requestUpdateScreen();

	void updateScreen();

	void doValidation();

	void requestValidation();

	TextInlineEditor getTextInlineEditor();

    void editText(MapObject object);

	ObjectShape<NodeObject> getNodeObjectShapePrototype();

	ObjectShapeType<RelationObject> getDefaultRelationShapeType();

    ArrowShapeType getDefaultStartArrowShapeType();

    ArrowShapeType getDefaultEndArrowShapeType();

	Font getDefaultFont();

    HorizontalAlign getDefaultHorizontalAlign();

	VerticalAlign getDefaultVerticalAlign();

	Color getDefaultTextColor();

	Graphics2D getGraphics2D();

	RenderingContext getRenderingContext();

	ShapeRenderingContext getShapeRenderingContext();
}
