/*
 * Provides the editing handles for a shape split vertically into three stacked text boxes: a
 * focusable handle for each box and two draggable separators between them. createChildHandles
 * builds them all and keeps the three box handles in fields, so Tab and Shift+arrow presses in one
 * box can pass focus to another through the map model's focused handle. Each box handle creates
 * its own text editor, which sizes itself from that handle's box bounds and feeds height changes
 * back to the shape through setInlineEditorSize. The separators turn a drag, taken back into the
 * shape's unrotated frame, into new first and second box heights.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.handle.AbstractBoxHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractSquareHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.DefaultTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class ClassShapeHandle extends RectangleShapeHandle<ClassShape> {
	/**
	 * Filled in by createChildHandles; these stay null until it has run, and the key handlers read
	 * them to move focus between boxes.
	 */
	private Handle textBox1Handle;
	private Handle textBox2Handle;
	private Handle textBox3Handle;

	public ClassShapeHandle(ClassShape shape) {
		super(shape);
	}

	@Override
	protected Handle[] createChildHandles(ClassShape shape) {
		Handle[] superHandles = super.createChildHandles(shape);
		// Five slots more than the superclass handles: three text boxes placed before them and two
		// separators placed after them.
		Handle[] newHandles = new Handle[superHandles.length + 5];
		
		int i = 0;
		newHandles[i++] = textBox1Handle = new TextBox1Handle(this, shape);
		newHandles[i++] = textBox2Handle = new TextBox2Handle(this, shape);
		newHandles[i++] = textBox3Handle = new TextBox3Handle(this, shape);
		System.arraycopy(superHandles, 0, newHandles, i, superHandles.length);
		i += superHandles.length;
		newHandles[i++] = new SeparatorLine1Handle(this, shape);
		newHandles[i++] = new SeparatorLine2Handle(this, shape);
		
		return newHandles;
	}

	public Handle getTextBox1Handle() {
		return textBox1Handle;
	}

	public Handle getTextBox2Handle() {
		return textBox2Handle;
	}

	public Handle getTextBox3Handle() {
		return textBox3Handle;
	}

	/**
	 * The shape handle itself never takes focus and is never drawn; focus and drawing belong to
	 * the per-box child handles.
	 */
	public boolean isFocusable() {
		return false;
	}

	public boolean isVisible(ShapeRenderingContext context) {
		return false;
	}

	/**
	 * Base for the three text box handles: it is draggable and drawn topmost, but only while the
	 * model has it as the focused handle, and it takes its position from the shape.
	 */
	private abstract class TextBoxHandle extends AbstractBoxHandle<ClassShape> {
		public TextBoxHandle(AbstractHandle<ClassShape> parent, ClassShape shape) {
			super(parent, shape);
		}
		
		public boolean isBodyHandle() {
			return true;
		}
		
		@Override
		public boolean isDraggable() {
			return true;
		}
		
		public boolean isTopMost() {
			return true;
		}
		
		@Override
		public boolean isVisible(ShapeRenderingContext context) {
			ClassShape shape = getTargetShape();
			PMapModel model = ((PNodeObject)shape.getObject()).getModel();
			// Identity check, so a box shows only while it is the exact handle the model reports
			// as focused.
			return (model.getFocusedHandle() == this);
		}

		@Override
		public int getPadding(EditorViewConfiguration viewConfiguration) {
			ClassShape shape = getTargetShape();
			double scale = viewConfiguration.getScale();
			// Half the stroke width in view units plus three pixels; for example, line width 2 at
			// scale 1.5 gives 2 / 2 * 1.5 + 3 = 4.5, cast down to 4.
			return (int)(shape.getLineWidth() / 2.0 * scale + 3);
		}

		@Override
		protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			// ClassShapeになければtextboxになろうね
			if (delegate(ClassShapeHandle.this)) {
				return ClassShapeHandle.this;
			}
			return this;
		}

		@Override
		public Point2D getLocation(Point2D point) {
			ClassShape shape = getTargetShape();
			Rectangle2D rect = shape.getRect2D();
			// Uses the unrotated top-left corner of the shape's rectangle, not the box's own
			// offset inside it.
			point.setLocation(rect.getX(), rect.getY());
			return point;
		}
		
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
			// できない
		}

	}
	
	private class TextBox1Handle extends TextBoxHandle {
		public TextBox1Handle(AbstractHandle<ClassShape> parent, ClassShape shape) {
			super(parent, shape);
		}

		protected AbstractTextEditor createTextEditor(ClassShape shape) {
			return new ClassShapeText1Editor(shape, this);
		}

		public String getName() {
			return "textbox1";
		}

		@Override
		public MapRectangle getBoxBounds() {
			ClassShape shape = getTargetShape();
			MapRectangle rect = shape.getContentBounds();
			rect.height = (long)shape.getFirstBoxHeight();
			return rect;
		}

		@Override
		public boolean keyPressed(KeyEvent ke,
				EditorViewConfiguration screenConfigration) {
			// The superclass handler gets the key first; focus moves only if it did not consume
			// the key.
			if (super.keyPressed(ke, screenConfigration)) {
				return true;
			}
			// Tab and Shift+Down both pass focus to the second box.
			if (ke.getKeyCode() == KeyEvent.VK_TAB) {
				((PNodeObject)getTargetShape().getObject()).getModel().setFocusedHandle(textBox2Handle);
				return true;
			}
			if (ke.getKeyCode() == KeyEvent.VK_DOWN && ke.isShiftDown()) {
				((PNodeObject)getTargetShape().getObject()).getModel().setFocusedHandle(textBox2Handle);
				return true;
			}
			return false;
		}
		
	}

	private class TextBox2Handle extends TextBoxHandle {
		public TextBox2Handle(AbstractHandle<ClassShape> parent, ClassShape shape) {
			super(parent, shape);
		}

		protected AbstractTextEditor createTextEditor(ClassShape shape) {
			return new ClassShapeText2Editor(shape, this);
		}

		public String getName() {
			return "textbox2";
		}

		@Override
		public MapRectangle getBoxBounds() {
			// The second box sits directly below the first; for example, content y 10, first
			// height 30 and second height 20 give a box at y 40 with height 20.
			ClassShape shape = getTargetShape();
			MapRectangle rect = shape.getContentBounds();
			rect.y = (long)(rect.y + shape.getFirstBoxHeight());
			rect.height = (long)shape.getSecondBoxHeight();
			return rect;
		}

		@Override
		public boolean keyPressed(KeyEvent ke,
				EditorViewConfiguration screenConfigration) {
			if (super.keyPressed(ke, screenConfigration)) {
				return true;
			}
			// Tab and Shift+Down go on to the third box, and Shift+Up goes back to the first.
			if (ke.getKeyCode() == KeyEvent.VK_TAB) {
				((PNodeObject)getTargetShape().getObject()).getModel().setFocusedHandle(textBox3Handle);
				return true;
			}
			if (ke.getKeyCode() == KeyEvent.VK_DOWN && ke.isShiftDown()) {
				((PNodeObject)getTargetShape().getObject()).getModel().setFocusedHandle(textBox3Handle);
				return true;
			}
			if (ke.getKeyCode() == KeyEvent.VK_UP && ke.isShiftDown()) {
				((PNodeObject)getTargetShape().getObject()).getModel().setFocusedHandle(textBox1Handle);
				return true;
			}
			return false;
		}

	}

	private class TextBox3Handle extends TextBoxHandle {
		public TextBox3Handle(AbstractHandle<ClassShape> parent, ClassShape shape) {
			super(parent, shape);
		}

		protected AbstractTextEditor createTextEditor(ClassShape shape) {
			return new ClassShapeText3Editor(shape, this);
		}

		public String getName() {
			return "textbox3";
		}

		@Override
		public MapRectangle getBoxBounds() {
			// The third box takes whatever content height is left below the first two; for
			// example, content height 100, first 30 and second 20 give a box offset by 50 with
			// height 50.
			ClassShape shape = getTargetShape();
			MapRectangle rect = shape.getContentBounds();
			int textbox12Height = (int)(shape.getFirstBoxHeight() + shape.getSecondBoxHeight());
			rect.y += textbox12Height;
			rect.height -= textbox12Height;
			return rect;
		}

		@Override
		public boolean keyPressed(KeyEvent ke,
					EditorViewConfiguration screenConfigration) {
			if (super.keyPressed(ke, screenConfigration)) {
				return true;
			}
			// Tab wraps focus back to the first box, and Shift+Up moves it to the second.
			if (ke.getKeyCode() == KeyEvent.VK_TAB) {
				((PNodeObject)getTargetShape().getObject()).getModel().setFocusedHandle(textBox1Handle);
			} else if (ke.getKeyCode() == KeyEvent.VK_UP && ke.isShiftDown()) {
				((PNodeObject)getTargetShape().getObject()).getModel().setFocusedHandle(textBox2Handle);
				return true;
			}
			return false;
		}

	}
	
	/**
	 * Shared editor for the three boxes. It takes its bounds from the owning box handle and
	 * records the first and second box heights when editing starts.
	 */
	private abstract class ClassShapeTextEditor extends DefaultTextEditor<ClassShape> {
		private TextBoxHandle handle;
		private double firstBoxHeight;
		private double secondBoxHeight;
		
		public ClassShapeTextEditor(ClassShape shape, TextBoxHandle textBoxHandle) {
			super(shape);
			handle = textBoxHandle;
		}

		public MapRectangle getBounds() {
			// Asks the box handle each time, so the editor follows the box as its heights change
			// during editing.
			return handle.getBoxBounds();
		}
		
		@Override
		public boolean startEdit() {
			ClassShape shape = getShape();
			// These two heights are recorded before editing starts, because updateBounds changes
			// the shape's heights while the user types.
			firstBoxHeight = shape.getFirstBoxHeight();
			secondBoxHeight = shape.getSecondBoxHeight();
			return super.startEdit();
		}
		
		@Override
		public void canceled() {
			super.canceled();
			// When editing ends, either way, the recorded heights are handed back and null is
			// passed as the size.
			getShape().setInlineEditorSize(null, firstBoxHeight, secondBoxHeight);
		}

		@Override
		public void edited(String text) {
			super.edited(text);
			getShape().setInlineEditorSize(null, firstBoxHeight, secondBoxHeight);
		}

	}
	
	/**
	 * Edits the first box. It keeps DefaultTextEditor's text and font access as they are, while
	 * the second and third editors switch to text2/font2 and text3/font3.
	 */
	private class ClassShapeText1Editor extends ClassShapeTextEditor {
		public ClassShapeText1Editor(ClassShape shape, TextBoxHandle textBoxHandle) {
			super(shape, textBoxHandle);
		}

		/**
		 * The first box takes the editor's height, and the whole shape grows or shrinks by the
		 * same amount. For example, shape height 100, first box 30 and editor height 45 give a
		 * delta of 15, a size of (-1, 115) and a first box of 45. The second box is unchanged.
		 */
		public void updateBounds(MapRectangle bounds) {
			ClassShape shape = getShape();
			double originalHeight = shape.getHeight();
			double originalFirstBoxHeight = shape.getFirstBoxHeight();
			double secondBoxHeight = shape.getSecondBoxHeight();
			
			double height1 = bounds.height;
			double deltaHeight = height1 - originalFirstBoxHeight;
			
			// The width passed is -1, and only the height is worked out here.
			MapDimension size = new MapDimension(-1, originalHeight);
			size.height += deltaHeight;
			
			shape.setInlineEditorSize(size, height1, secondBoxHeight);
		}
		
	}

	private class ClassShapeText2Editor extends ClassShapeTextEditor {
		public ClassShapeText2Editor(ClassShape shape, TextBoxHandle textBoxHandle) {
			super(shape, textBoxHandle);
		}

		/**
		 * Same idea for the middle box: the shape height changes by the second box's growth and
		 * the first box keeps its height.
		 */
		public void updateBounds(MapRectangle bounds) {
			ClassShape shape = getShape();
			double originalHeight = shape.getHeight();
			double firstBoxHeight = shape.getFirstBoxHeight();
			double originalSecondBoxHeight = shape.getSecondBoxHeight();
			
			double height2 = bounds.height;
			double deltaHeight = height2 - originalSecondBoxHeight;
			
			MapDimension size = new MapDimension(-1, originalHeight);
			size.height += deltaHeight;
			
			shape.setInlineEditorSize(size, firstBoxHeight, height2);
		}

		public String getText() {
			return ((ClassShape)getShape()).getText2();
		}

		public void setText(String text) {
			((ClassShape)getShape()).setText2(text);
		}

		public Font getFont() {
			return ((ClassShape)getShape()).getFont2();
		}

		public void setFont(Font font) {
			((ClassShape)getShape()).setFont2(font);
		}

	}
	
	private class ClassShapeText3Editor extends ClassShapeTextEditor {
		public ClassShapeText3Editor(ClassShape shape, TextBoxHandle textBoxHandle) {
			super(shape, textBoxHandle);
		}

		/**
		 * The third box's height is not stored, so it is worked out as total minus first minus
		 * second. For example, height 100, first 30 and second 20 give 50; an editor height of 60
		 * makes the shape 110 while both stored heights stay the same, so the third box takes all
		 * the growth.
		 */
		public void updateBounds(MapRectangle bounds) {
			ClassShape shape = getShape();
			double originalHeight = shape.getHeight();
			double firstBoxHeight = shape.getFirstBoxHeight();
			double secondBoxHeight = shape.getSecondBoxHeight();
			
			double originalHeight3 = originalHeight - firstBoxHeight - secondBoxHeight;
			double height3 = bounds.height;
			double deltaHeight = height3 - originalHeight3;
			
			MapDimension size = new MapDimension(-1, originalHeight);
			size.height += deltaHeight;
			
			shape.setInlineEditorSize(size, firstBoxHeight, secondBoxHeight);
		}
		
		public String getText() {
			return ((ClassShape)getShape()).getText3();
		}

		public void setText(String text) {
			((ClassShape)getShape()).setText3(text);
		}

		public Font getFont() {
			return ((ClassShape)getShape()).getFont3();
		}

		public void setFont(Font font) {
			((ClassShape)getShape()).setFont3(font);
		}

	}
	
	/**
	 * Base for the two separator handles; it shows a vertical resize cursor while dragging is
	 * allowed and no cursor otherwise.
	 */
	private abstract class SeparaterLineHandle extends AbstractSquareHandle<ClassShape> {
		
		public SeparaterLineHandle(AbstractHandle<ClassShape> parent, ClassShape shape) {
			super(parent, shape);
		}

		public Cursor getCursor() {
			if (!isDraggable()) {
				return null;
			}
			return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		}

	}

	private class SeparatorLine1Handle extends SeparaterLineHandle {

		public SeparatorLine1Handle(AbstractHandle<ClassShape> parent, ClassShape shape) {
			super(parent, shape);
		}

		public String getName() {
			return "separator1";
		}

		@Override
		public boolean isDraggable() {
			// Dragging is off while the shape fits its height to the text, since the box heights
			// then come from the text.
			return !getTargetShape().isTextHeightFit();
		}

		public Point2D getLocation(Point2D point) {
			ClassShape shape = getTargetShape();
			MapRectangle rect = shape.getRect();
			// Placed at the horizontal middle of the line between the first and second boxes, then
			// rotated with the shape.
			point.setLocation(rect.x + rect.width / 2, rect.y + shape.getFirstBoxHeight());
			shape.getRotationTransform().transform(point);
			return point;
		}

		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
			ClassShape shape = getTargetShape();
			// The pointer is turned back into the shape's unrotated frame so that its y can be
			// compared with the rectangle's top.
			Point2D rotatedPoint = shape.getRotationTransform().transformInverse(x, y);
			MapRectangle rect = shape.getRect();
			// The cast truncates the offset from the shape's top, and a drag at or above the top
			// is ignored.
			int newHeight1 = (int)(rotatedPoint.getY() - rect.y);
			if (newHeight1 <= 0) {
				return;
			}
			// The second height changes by the opposite amount, so the third box stays the same.
			// For example, first 30 and second 20 with a drag to offset 40 give 40 and 10; a drag
			// to offset 60 would give -10 and is ignored.
			double newHeight2 = shape.getFirstBoxHeight() - newHeight1 + shape.getSecondBoxHeight();
			if (newHeight2 < 0) {
				return;
			}
			shape.setFirstBoxHeight(newHeight1);
			shape.setSecondBoxHeight(newHeight2);
		}

	}
	
	private class SeparatorLine2Handle extends SeparaterLineHandle {

		public SeparatorLine2Handle(AbstractHandle<ClassShape> parent, ClassShape shape) {
			super(parent, shape);
		}

		public String getName() {
			return "separator2";
		}

		@Override
		public boolean isDraggable() {
			return !getTargetShape().isTextHeightFit();
		}

		public Point2D getLocation(Point2D point) {
			ClassShape shape = getTargetShape();
			MapRectangle rect = shape.getRect();
			// Placed at the line between the second and third boxes, that is, at the top plus the
			// first and second heights.
			point.setLocation(rect.x + rect.width / 2, rect.y + shape.getFirstBoxHeight() + shape.getSecondBoxHeight());
			shape.getRotationTransform().transform(point);
			return point;
		}

		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
			ClassShape shape = getTargetShape();
			Point2D rotatedPoint = shape.getRotationTransform().transformInverse(x, y);
			MapRectangle rect = shape.getRect();
			// The new second height is measured from the bottom of the first box and cut to a
			// whole number; zero or a negative value is ignored.
			double newHeight2 = (int)(rotatedPoint.getY() - rect.y - shape.getFirstBoxHeight());
			if (newHeight2 <= 0) {
				return;
			}
			// Refuses a drag that would push the first two boxes past the shape height. For
			// example, height 100 and first 30 allow a second height of at most 70.
			if (shape.getFirstBoxHeight() + newHeight2 > rect.height) {
				return;
			}
			shape.setSecondBoxHeight(newHeight2);
		}

	}
}
