/*
 * Checks the markdown text renderer. It parses emphasis, strong emphasis and lists, places the
 * parts in lines and blocks, and draws them into an image. It also checks how a rectangle shape
 * switches between the markdown renderer and the plain one by the text renderer name. layout
 * parses the text and lays it out in a 300 by 200 box at the origin, with no insets, a 12-point
 * sans-serif font and left, top alignment. hasInk tells whether any pixel in an area differs from
 * the white background, which shows that something was drawn there.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import jp.drarelor.inkpod.editor.FullScaleEditorScreenConfiguration;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.pi.shape.renderer.MultipartTextRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.shape.BasicObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;

import org.junit.Test;

public class MarkdownTest {

    private static MarkdownRootElement layout(String text) {
        MarkdownRootElement root = new MarkdownParser().parse(text);
        // The FontRenderContext has an identity transform, anti-aliasing and fractional metrics,
        // so measurements do not depend on a screen.
        root.layout(0, 0, 300, 200, new Insets(0, 0, 0, 0), new Font(Font.SANS_SERIF, Font.PLAIN, 12),
                new FontRenderContext(null, true, true), HorizontalAlign.LEFT, VerticalAlign.TOP, 0);
        return root;
    }

    @Test
    public void emphasisAndListItemsAreParsedLaidOutAndDrawn() {
        // The blank line ends the paragraph, so the parsed root has two blocks: the paragraph with
        // its spans, then the list.
        MarkdownRootElement root = layout("a *b* **c**\n\n- one\n- two");
        List<MarkdownElement> blocks = root.getChildren();

        List<MarkdownElement> spans = ((MarkdownBlock) blocks.get(0)).getChildren();
        MarkdownEmphasis em = null;
        MarkdownEmphasisStrong strong = null;
        // The loop keeps the last span of each kind. If one is missing, its variable stays null
        // and the next assertions fail with NullPointerException.
        for (MarkdownElement e : spans) {
            if (e instanceof MarkdownEmphasis) em = (MarkdownEmphasis) e;
            if (e instanceof MarkdownEmphasisStrong) strong = (MarkdownEmphasisStrong) e;
        }
        assertEquals("b", em.getText());
        assertEquals("c", strong.getText());
        // A line with the same width and font is built only to ask each span which font it draws
        // with.
        MarkdownLayoutLine line = new MarkdownLayoutLine(300, new Insets(0, 0, 0, 0),
                new Font(Font.SANS_SERIF, Font.PLAIN, 12), new FontRenderContext(null, true, true), 0);
        assertTrue(em.getFont(line).isItalic());
        assertTrue(strong.getFont(line).isBold());

        MarkdownList list = (MarkdownList) blocks.get(1);
        assertEquals(2, list.getChildren().size());
        assertTrue(list.getChildren().get(0) instanceof MarkdownListItem);
        MarkdownListItem second = (MarkdownListItem) list.getChildren().get(1);
        // The second item stands below the first.
        assertTrue(second.getY() > list.getChildren().get(0).getBorderShape().getBounds2D().getY());

        // The emphasis part is measured with its own font and stands right of "a ".
        Rectangle2D emBounds = em.getBorderShape().getBounds2D();
        assertTrue(emBounds.getWidth() > 0);
        // A positive x shows the emphasis starts after the plain "a " rather than at the left
        // edge.
        assertTrue(emBounds.getX() > 0);

        // The image is painted white first, so any non-white pixel found later was drawn by the
        // renderer.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 200);
        // The text and line colours are set to black, which hasInk can tell from the white
        // background.
        MarkdownRenderingContext context = new MarkdownRenderingContext();
        context.setTextColor(Color.BLACK);
        context.setLineColor(Color.BLACK);
        root.draw(g, context);
        g.dispose();
        // The emphasis bounds were taken after layout, so this checks that text was drawn where it
        // was measured.
        assertTrue(hasInk(image, emBounds));
        // The bullet mark of the second item is painted at its top left.
        assertTrue(hasInk(image, new Rectangle2D.Double(second.getX(), second.getY(), 12, 12)));
    }

    @Test
    public void rectangleShapeWithMarkdownTextDrawsItThroughTheMarkdownRenderer() {
        // A sample rectangle from the default shape type table gives a real shape without needing
        // a map model.
        ObjectShape<NodeObject> node = BasicObjectShapeTypeTable.getDefault()
                .getShapeTypeByName(NodeObject.class, "rectangle").newSampleObjectShape();
        // The 10,10,280,180 bounds fit inside the 300 by 200 image, so everything drawn can be
        // found in it.
        node.setSampleShapeBounds(new MapRectangle(10, 10, 280, 180));
        // The wrapper is unwrapped to reach the rectangle's own setters for fill, text and
        // renderer.
        AbstractRectangleShape shape = (AbstractRectangleShape) ObjectShapeWrapper.unwrap(node);
        // With fill off, no filled area can be what the ink checks find.
        shape.setFill(false);
        shape.setText("**bold** and *em*\n- item one\n- item two");
        shape.setTextRenderer("markdown");

        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 200);
        // The context gives a full-scale view and default renderer policies, and ignores image
        // update calls.
        shape.getRenderer().paint(g, new ShapeRenderingContext() {
            public EditorViewConfiguration getViewConfiguration() {
                return new FullScaleEditorScreenConfiguration();
            }

            public RendererPolicies getRendererPolicies() {
                return new RendererPolicies();
            }

            public void imageUpdate(PMapModel model, MapRectangle dirty, int revision) {
            }
        });
        g.dispose();

        // The renderer's root holds the layout from the paint just done, so the positions checked
        // match what was drawn.
        List<MarkdownElement> blocks = ((MarkdownRenderer) shape.getRenderer().getTextRenderer()).getRoot().getChildren();
        // The text opens with **bold**, so the first span of the first block is the strong part.
        MarkdownEmphasisStrong strong = (MarkdownEmphasisStrong) ((MarkdownBlock) blocks.get(0)).getChildren().get(0);
        assertEquals("bold", strong.getText());
        assertTrue(hasInk(image, strong.getBorderShape().getBounds2D()));
        // The "- item" lines form a list block right after the first line, with no blank line
        // between them.
        MarkdownList list = (MarkdownList) blocks.get(1);
        MarkdownListItem second = (MarkdownListItem) list.getChildren().get(1);
        assertTrue(hasInk(image, new Rectangle2D.Double(second.getX(), second.getY(), 12, 12)));

        // Back to the default name, the shape draws through the plain renderer again.
        shape.setTextRenderer(null);
        // Without a renderer name, the shape goes back to MultipartTextRenderer.
        assertTrue(shape.getRenderer().getTextRenderer() instanceof MultipartTextRenderer);
    }

    @Test
    public void longTextIsBrokenIntoPartsOnSeveralLines() {
        StringBuilder sb = new StringBuilder();
        // Forty "word " pieces give 199 characters after trim, far wider than the 300-pixel box on
        // a single line.
        for (int i = 0; i < 40; i++) {
            sb.append("word ");
        }
        MarkdownRootElement root = layout(sb.toString().trim());
        Rectangle2D bounds = root.getBorderShape().getBounds2D();
        // The laid-out text stays within the box width.
        assertTrue(bounds.getWidth() <= 300);
        // A height over 24 pixels, twice the 12-point size, shows the words were spread over more
        // than two lines.
        assertTrue(bounds.getHeight() > 2 * 12);
    }

    @Test
    public void adjacentParagraphsAlignedToTheBottomStayInsideTheBox() {
        MarkdownRootElement root = new MarkdownParser().parse("first\n\nsecond");
        // Bottom alignment pushes the blocks down toward the box's lower edge.
        root.layout(0, 0, 300, 200, new Insets(0, 0, 0, 0), new Font(Font.SANS_SERIF, Font.PLAIN, 12),
                new FontRenderContext(null, true, true), HorizontalAlign.LEFT, VerticalAlign.BOTTOM, 0);
        MarkdownBlock second = (MarkdownBlock) root.getChildren().get(1);
        // The second paragraph's bottom must stay within the box height of 200.
        assertTrue(second.getY() + second.getHeight() <= 200);
    }

    private static boolean hasInk(BufferedImage image, Rectangle2D area) {
        // The loop bounds are capped at the image size, and the area's top left is cut to whole
        // pixels.
        for (int x = (int) area.getMinX(); x < Math.min(image.getWidth(), area.getMaxX()); x++) {
            for (int y = (int) area.getMinY(); y < Math.min(image.getHeight(), area.getMaxY()); y++) {
                // Alpha is masked off, so only the colour decides whether a pixel differs from
                // white.
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }
}
