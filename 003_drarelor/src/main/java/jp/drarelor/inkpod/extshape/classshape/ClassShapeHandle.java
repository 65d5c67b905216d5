/*
 * Provides the editing handles for a rectangle shape split into three stacked text compartments,
 * with two draggable dividers between them. createChildHandles builds the child array in a fixed
 * order and keeps the three text box handles in fields, so each box's keyPressed can pass focus to
 * a sibling through the model's focused handle. Each box opens its own inline editor. The editor
 * records the box heights when editing starts and writes them back when the edit is committed or
 * cancelled. Its updateBounds grows or shrinks the whole shape as the editor resizes. The divider
 * handles undo the shape's rotation on the dragged point and turn its vertical offset into new
 * first and second box heights.
 */
package jp.drarelor.inkpod.extshape.classshape;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.ClassShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.handle.AbstractBoxHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractSquareHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.CursorFactory;
import jp.drarelor.inkpod.pi.shape.handle.DefaultTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.ResizeCursor;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.shape.gradient.GradientType;
import jp.drarelor.inkpod.shape.gradient.GradientTypeSet;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * クラス図形用ハンドル実装
 *
 */
public class ClassShapeHandle extends RectangleShapeHandle<ClassShape> {
    
    /**
     * These fields are set only inside createChildHandles and stay null until it runs. The
     * keyPressed handlers read them to choose the next focused box.
     */
    private Handle textBox1Handle;
    private Handle textBox2Handle;
    private Handle textBox3Handle;
    
    /**
     * インスタンスを構築します。
     * @param shape　当図形に対応する図形オブジェクト
     */
    public ClassShapeHandle(ClassShape shape) {
        super(shape);
    }

    @Override
    protected Handle[] createChildHandles(ClassShape shape) {
        Handle[] superHandles = super.createChildHandles(shape);
        // The array holds the inherited handles plus five more: three text boxes and two dividers.
        Handle[] newHandles = new Handle[superHandles.length + 5];
        int index = 0;
        // The order is text boxes, then the inherited handles, then the dividers. For example, if
        // the superclass returns 8 handles, the array has 13 entries: boxes at 0 to 2, inherited
        // handles at 3 to 10, and dividers at 11 and 12.
        newHandles[index++] = this.textBox1Handle =
                new TextBox1Handle(this, shape);
        newHandles[index++] = this.textBox2Handle =
                new TextBox2Handle(this, shape);        
        newHandles[index++] = this.textBox3Handle =
                new TextBox3Handle(this, shape);
        
        // index is 3 here, so the inherited handles are copied in right after the three boxes.
        System.arraycopy(superHandles, 0, newHandles, index, superHandles.length);
        index += superHandles.length;
        
        newHandles[index++] = new SeparatorLine1Handle(this, shape);
        newHandles[index++] = new SeparatorLine2Handle(this, shape);
        
        return newHandles;
    }

    /**
     * The outer handle supplies no editor of its own. Text editing goes through the editors
     * created by the three box handles.
     */
    protected AbstractTextEditor createTextEditor(ClassShape shape) {
        return null;
    }
 

    /**
     * These getters return the same handle instances that were placed in the child array, or null
     * before createChildHandles has run.
     */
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
     * The outer handle never takes focus, and its isVisible reports false for every context. Focus
     * and drawing are left to the box children.
     */
    public boolean isFocusable() {
        return false;
    }
    
    public boolean isVisible(ShapeRenderingContext context){
        return false;
    }
    
    /**
     * Shared base for the three compartments. Each one is a draggable, top-most body handle.
     * Subclasses differ only in their name, box bounds, editor and the focus targets for Tab and
     * Shift+arrow keys.
     */
    private abstract class TextBoxHandle extends AbstractBoxHandle<ClassShape> {
        
        public TextBoxHandle(AbstractHandle<ClassShape> parent,
                ClassShape shape) {
            super(parent, shape);
        }

        public boolean isBodyHandle() {
            return true;
        }

        public boolean isDraggable() {
            return true;
        }

        /**
         * ボックス ハンドルは常に最前面に表示します。
         * @return true
         */
        public boolean isTopMost() {
            return true;
        }

        @Override
        public boolean isHit(double x, double y, MouseEvent mouseEvent,
                EditorViewConfiguration viewConfiguration) {
            // When the shape is not filled, the box never reports a hit, so clicks inside it are
            // not taken by this handle.
            ClassShape shape = getTargetShape();
            if(shape.isFill()){            
                return super.isHit(x, y, mouseEvent, viewConfiguration);
            } else {
                return false;
            }
        }

        /**
         * フォーカスが当たっているときのみ可視
         */
        public boolean isVisible(ShapeRenderingContext context){
            ClassShape shape = getTargetShape();
            PMapModel model = shape.getObject().getModel();
            // A box is drawn only while the model's focused handle is this exact instance. Moving
            // focus between boxes therefore moves the visible frame as well.
            return model.getFocusedHandle() == this;
        }
        
        @Override
        public int getPadding(EditorViewConfiguration viewConfiguration) {
            ClassShape shape = getTargetShape();
            double scale = viewConfiguration.getScale();
            // The padding is half the line width, scaled by the view, plus 3 pixels, truncated to
            // an int. For example, a line width of 4 at scale 1.5 gives 2 × 1.5 + 3 = 6.
            return (int)((shape.getLineWidth()/2.0) * scale + 3);
        }
        
        protected AbstractHandle requestDelegate(double x, double y,
                EditorViewConfiguration configuration) {
            
            // If delegate returns true for the outer handle, the request is forwarded to it.
            // Otherwise this box handles the request itself.
            if(delegate(ClassShapeHandle.this)) {
                return ClassShapeHandle.this;
            }
            
            return this;
        }

        /**
         * All three boxes report the top-left corner of the shape's unrotated rectangle. The
         * result is written into the caller's point, which is then returned.
         */
        public Point2D getLocation(Point2D point) {
            ClassShape shape = getTargetShape();
            Rectangle2D rect = shape.getRect();
            point.setLocation(rect.getX(), rect.getY());
            return point;
        }

        /**
         * Left empty, so dragging a box moves nothing through this handle.
         */
        public void setLocation(double x, double y, MouseEvent event,
                EditorViewConfiguration configuration) {
        }
    }
    
    /**
     * Top compartment. Tab or Shift+Down passes focus to the second box.
     */
    private class TextBox1Handle extends TextBoxHandle {
        
        public TextBox1Handle(AbstractHandle<ClassShape> parent,
                ClassShape shape) {
            super(parent, shape);
        }

        public String getName() {
            return "textbox1";
        }

        protected AbstractTextEditor createTextEditor(ClassShape shape) {
            return new ClassShapeText1Editor(shape, this);
        }

        @Override
        public Rectangle2D getBoxBounds() {
            ClassShape shape = getTargetShape();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            // The box starts as the shape's content bounds and is then cut to the first box
            // height, keeping x, y and width.
            shape.getContentBounds(rect);

            rect.height = shape.getFirstBoxHeight();
            return rect;
        }

        @Override
        public boolean keyPressed(KeyEvent ke, 
                EditorViewConfiguration screenConfigration) {
            // The superclass gets the key first. If it reports a focus change, the event is
            // treated as consumed.
            boolean changeFocus = super.keyPressed(ke, screenConfigration);
            if(changeFocus) return true;

            // Both Tab and Shift+Down move focus to the second box and return true to mark the key
            // as handled.
            if(ke.getKeyCode() == KeyEvent.VK_TAB) {
                getTargetShape().getObject().
                        getModel().setFocusedHandle(textBox2Handle);                
                return true;
            } else if(ke.getKeyCode() == KeyEvent.VK_DOWN && ke.isShiftDown()) {
                getTargetShape().getObject().
                        getModel().setFocusedHandle(textBox2Handle);                
                return true;
            } 
            
            return false;            
        }        
    }

    /**
     * Middle compartment. Tab or Shift+Down moves focus to the third box, and Shift+Up moves it
     * back to the first.
     */
    private class TextBox2Handle extends TextBoxHandle {
        
        public TextBox2Handle(AbstractHandle<ClassShape> parent,
                ClassShape shape) {
            super(parent, shape);
        }

        public String getName() {
            return "textbox2";
        }

        protected AbstractTextEditor createTextEditor(ClassShape shape) {
            return new ClassShapeText2Editor(shape, this);
        }

        @Override
        public Rectangle2D getBoxBounds() {
            ClassShape shape = getTargetShape();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getContentBounds(rect);

            // The box is shifted below the first box. The (long) cast drops the fraction of the
            // height. For example, content y 10, first height 30 and second height 20.6 give y 40
            // and height 20.
            rect.y += shape.getFirstBoxHeight();
            rect.height = (long)shape.getSecondBoxHeight();
            return rect;
        }

        @Override
        public boolean keyPressed(KeyEvent ke, 
                EditorViewConfiguration screenConfigration) {
            boolean changeFocus = super.keyPressed(ke, screenConfigration);
            if(changeFocus) return true;

            // The focus order is first, second, third. This box links both ways, unlike the top
            // and bottom boxes.
            if(ke.getKeyCode() == KeyEvent.VK_TAB) {
                getTargetShape().getObject().
                        getModel().setFocusedHandle(textBox3Handle);                
                return true;
            } else if(ke.getKeyCode() == KeyEvent.VK_DOWN && ke.isShiftDown()) {
                getTargetShape().getObject().
                        getModel().setFocusedHandle(textBox3Handle);                
                return true;
            } else if(ke.getKeyCode() == KeyEvent.VK_UP && ke.isShiftDown()) {
                getTargetShape().getObject().
                        getModel().setFocusedHandle(textBox1Handle);                
                return true;
            } 
            
            return false;
        }        
    }

    /**
     * Bottom compartment. It takes whatever content height the first two boxes leave.
     */
    private class TextBox3Handle extends TextBoxHandle {
        
        public TextBox3Handle(AbstractHandle<ClassShape> parent,
                ClassShape shape) {
            super(parent, shape);
        }

        public String getName() {
            return "textbox3";
        }

        protected AbstractTextEditor createTextEditor(ClassShape shape) {
            return new ClassShapeText3Editor(shape, this);
        }

        @Override
        public Rectangle2D getBoxBounds() {
            ClassShape shape = getTargetShape();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getContentBounds(rect);

            // The sum of the two upper heights is truncated to an int before use. For example,
            // content y 10 and height 100 with heights 30.5 and 20.2 give otherHeight 50, so the
            // box has y 60 and height 50.
            int otherHeight =
                    (int)(shape.getFirstBoxHeight() + 
                        shape.getSecondBoxHeight());
            rect.y += otherHeight;
            rect.height -= otherHeight;
            return rect;
        }

        @Override
        public boolean keyPressed(KeyEvent ke, 
                EditorViewConfiguration screenConfigration) {
            boolean changeFocus = super.keyPressed(ke, screenConfigration);
            if(changeFocus) return true;

            // Tab wraps focus back to the first box; that branch then falls through to the final
            // return. Shift+Up returns focus to the second box.
            if(ke.getKeyCode() == KeyEvent.VK_TAB) {
                getTargetShape().getObject().
                        getModel().setFocusedHandle(textBox1Handle);                
            } else if(ke.getKeyCode() == KeyEvent.VK_UP && ke.isShiftDown()) {
                getTargetShape().getObject().
                        getModel().setFocusedHandle(textBox2Handle);                
                return true;
            }
            
            return false;
        }        
    }
    
    /**
     * Base inline editor for a compartment. It takes its bounds from the owning box handle,
     * restores box heights when editing ends, and paints a background that matches the shape's
     * fill.
     */
    private abstract class ClassShapeTextEditor
            extends DefaultTextEditor<ClassShape> {
        
        /**
         * These fields are captured in startEdit and written back in both canceled and edited.
         */
        private double firstBoxHeight;
        private double secondBoxHeight;
        private TextBoxHandle handle;
        
        public ClassShapeTextEditor(ClassShape shape, TextBoxHandle handle) {
            super(shape);
            this.handle = handle;
        }

        public MapRectangle getBounds() {
            // The bounds are rebuilt from the handle's current box on every call, so they follow
            // height changes that updateBounds makes during editing.
            return new MapRectangle(handle.getBoxBounds());
        }

        /**
         * 編集開始時の各ボックスの高さを記憶します。
         * 編集の確定・キャンセル時には、この高さをshapeに戻します。
         */
        public boolean startEdit() {
            ClassShape shape = getShape();
            // The heights are recorded before super.startEdit runs, so they reflect the shape as
            // it was before the edit began.
            this.firstBoxHeight = shape.getFirstBoxHeight();
            this.secondBoxHeight = shape.getSecondBoxHeight();
            return super.startEdit();
        }
        
        public void canceled() {
            ClassShape shape = getShape();            
            // The heights saved at startEdit are written back with a null size before the
            // superclass completes the cancel.
            shape.setInlineEditorSize(null, firstBoxHeight, secondBoxHeight);
            super.canceled();
        }

        public void edited(String text) {
            ClassShape shape = getShape();            
            // The same restore happens before super.edited, so the commit runs with the box
            // heights recorded at the start.
            shape.setInlineEditorSize(null, firstBoxHeight, secondBoxHeight);
            super.edited(text);
        }        
        
        /**
         * Returns null when the shape is unfilled, the plain fill color when it has no gradient,
         * and otherwise a gradient paint sized to the whole shape.
         */
        public Paint getBackgroundPaint(EditorViewConfiguration viewConfiguration) {
            if(!getShape().isFill()) {
                return null;
            }
            
            Color fillColor = getShape().getFillColor();
            if(!getShape().isGradient()) {
                return fillColor;
            }
            
            Color fillColor2 = getShape().getFillColor2();
            String gradientTypeName = getShape().getGradientTypeName();
            
            GradientType gradientType = 
                    GradientTypeSet.getInstance().getGradientType(gradientTypeName);
            
            Insets insets = getShape().getContentInsets();

            /*
             * グラデーションの範囲は、図形の回転を行う前のもので計算します。
             */
            Rectangle2D rect = getShape().getRect();
            // The rectangle is placed in the editor's local coordinates. It is shifted left and up
            // by the content insets and by this box's offset, so the gradient matches the full
            // shape. For example, insets of 4 with a first box height of 30 give x -4 and y -34
            // for the second box's editor.
            Rectangle2D.Double gradientRect = new Rectangle2D.Double();
            gradientRect.x = -insets.left;
            gradientRect.y = -insets.top - getBoundsY();
            gradientRect.width = rect.getWidth();
            gradientRect.height = rect.getHeight();

            // The rectangle is scaled by the view scale. At scale 2 the example above becomes x -8
            // and y -68, with the width and height doubled.
            AffineTransform tx = AffineTransform.getScaleInstance(
                    viewConfiguration.getScale(),viewConfiguration.getScale());
            TransformUtils.transformRect(tx, gradientRect);
            
        return gradientType.getGradientPaint(
                    gradientRect, fillColor, fillColor2);
        }

        /**
         * Returns the vertical offset of this editor's box from the top of the content area. It is
         * used only to align the gradient.
         */
        protected abstract double getBoundsY();
        
    }
    
    /**
     * Editor for the top box. Its text and font accessors are not overridden.
     */
    private class ClassShapeText1Editor extends ClassShapeTextEditor {
        
        public ClassShapeText1Editor(ClassShape shape, TextBoxHandle handle) {
            super(shape, handle);
        }

        public void updateBounds(MapRectangle bounds) {
            ClassShape shape = getShape();
            double height = shape.getHeight();
            double firstHeight = shape.getFirstBoxHeight();
            double secondHeight = shape.getSecondBoxHeight(); 
            // The shape height changes by the same amount as the first box, and the second box
            // keeps its height. For example, height 100, first 30 and editor height 45 give delta
            // 15, a size of (-1, 115) and a first height of 45.
            double delta = bounds.getHeight() - firstHeight;
            
            firstHeight = bounds.getHeight();                        
            MapDimension size = new MapDimension(-1, height);
            size.height += delta;            
            shape.setInlineEditorSize(size, firstHeight, secondHeight);
        }

        @Override
        protected double getBoundsY() {
            // The top box sits at the content origin, so its offset is 0.
            return 0;
        }
    }

    /**
     * Editor for the middle box. It reads and writes the shape's second text and font.
     */
    private class ClassShapeText2Editor extends ClassShapeTextEditor {
        
        public ClassShapeText2Editor(ClassShape shape, TextBoxHandle handle) {
            super(shape, handle);
        }

        public void updateBounds(MapRectangle bounds) {
            ClassShape shape = getShape();
            double height = shape.getHeight();
            double firstHeight = shape.getFirstBoxHeight();
            double secondHeight = shape.getSecondBoxHeight();             
            // The delta is taken against the second box height. For example, height 100, second 20
            // and editor height 35 give a shape height of 115 and a second height of 35, while the
            // first height is unchanged.
            double delta = bounds.getHeight() - secondHeight;
            
            secondHeight = bounds.getHeight();
            MapDimension size = new MapDimension(-1, height);
            size.height += delta;
            shape.setInlineEditorSize(size, firstHeight, secondHeight);
        }

        public String getText() {
            return getShape().getText2();
        }

        public void setText(String text) {
            getShape().setText2(text);
        }

        public Font getFont() {
            return getShape().getFont2();
        }

        public void setFont(Font font) {
            getShape().setFont2(font);
        }

        @Override
        protected double getBoundsY() {
            // The middle box starts right below the first box.
            return getShape().getFirstBoxHeight();
        }
    }

    /**
     * Editor for the bottom box. It reads and writes the shape's third text and font.
     */
    private class ClassShapeText3Editor extends ClassShapeTextEditor {
        
        public ClassShapeText3Editor(ClassShape shape, TextBoxHandle handle) {
            super(shape, handle);
        }

        public void updateBounds(MapRectangle bounds) {
            ClassShape shape = getShape();
            double height = shape.getHeight();
            double firstHeight = shape.getFirstBoxHeight();
            double secondHeight = shape.getSecondBoxHeight();             
            // The third box's height is not stored; it is the total height minus the two upper
            // boxes. For example, with 100, 30 and 20 it is 50. An editor height of 70 then gives
            // delta 20 and a shape height of 120, while the first and second heights are passed on
            // unchanged.
            double thirdHeight = height - firstHeight - secondHeight;
            double delta = bounds.getHeight() - thirdHeight;
            //当ボックスのみの高さでなく、図全体の高さを調整する
            //すなわち、他のボックスの高さは変更しない
            MapDimension size = new MapDimension(-1, height);
            size.height += delta;
            shape.setInlineEditorSize(size, firstHeight, secondHeight);
        }

        public String getText() {
            return getShape().getText3();
        }

        public void setText(String text) {
            getShape().setText3(text);
        }

        public Font getFont() {
            return getShape().getFont3();
        }

        public void setFont(Font font) {
            getShape().setFont3(font);
        }

        @Override
        protected double getBoundsY() {
            // The bottom box starts below both upper boxes.
            return getShape().getFirstBoxHeight()
                    + getShape().getSecondBoxHeight();
        }
    }
    
    /**
     * Base class for the two divider handles. It supplies a vertical-resize cursor rotated to
     * match the shape.
     */
    private abstract class SeparaterLineHandle 
            extends AbstractSquareHandle<ClassShape> {

        public SeparaterLineHandle(AbstractHandle<ClassShape> parent,
                ClassShape shape) {
            super(parent, shape);
        }

        public Cursor getCursor() {
            // When the divider cannot be dragged, it offers no cursor.
            if(!isDraggable()) {
                return null;
            }
            
            String name = Cursor.getPredefinedCursor(
                    Cursor.N_RESIZE_CURSOR).getName();
            // The north-resize cursor shape is rotated by the shape's concatenated rotation, so
            // the cursor arrow follows the rotated divider. The predefined cursor's name is passed
            // along as its name.
            return CursorFactory.getInstance().getCursor(
                    ResizeCursor.N_RESIZE_CURSOR_SHAPE,
                    getTargetShape().
                    getRotationTransform().getConcatenatedRotation(),
                    ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
        }
    }
    
    private class SeparatorLine1Handle extends SeparaterLineHandle {

        public SeparatorLine1Handle(AbstractHandle<ClassShape> parent,
                ClassShape shape) {
            super(parent, shape);
        }

        public String getName() {
            return "separator1";
        }

        /**
         * テキストの高さ調整指定の場合は移動不可
         */
        public boolean isDraggable() {
            // Dragging is disabled while the shape's text-height-fit setting is on.
            return !getTargetShape().isTextHeightFit();
        }        

        public Point2D getLocation(Point2D point) {
            ClassShape shape = getTargetShape();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            // The handle sits at the horizontal center of the unrotated rectangle, one first-box
            // height below its top. It is then rotated into view coordinates.
            point.setLocation(rect.x + rect.width/2, 
                    rect.y + shape.getFirstBoxHeight());
            shape.getRotationTransform().transform(point);
            return point;
        }

        public void setLocation(double x, double y, MouseEvent event,
                EditorViewConfiguration configuration) {
            ClassShape shape = getTargetShape();

            //回転行列の逆変換        
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            
            // After the inverse rotation, p is in the unrotated frame, so its y can be compared
            // directly with the rectangle's top.
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            // The new first height is the truncated drop from the top of the rectangle. Zero or
            // negative values are ignored.
            int firstBoxHeight = (int)(p.getY() - rect.y);
            if(firstBoxHeight <= 0) return;
            // The second box absorbs the change, so the sum of the first two boxes stays the same
            // and the third box does not move. For example, with the top at 0, first 30 and second
            // 20, a drag to y 40 gives first 40 and second 10. A drag to y 55 would give second -5
            // and is rejected.
            double delta = shape.getFirstBoxHeight() - firstBoxHeight;
            double secondBoxHeight = shape.getSecondBoxHeight() + delta;
            if(secondBoxHeight < 0) return;
            
            shape.setFirstBoxHeight(firstBoxHeight);
            shape.setSecondBoxHeight(secondBoxHeight);
        }
    }

    private class SeparatorLine2Handle extends SeparaterLineHandle {

        public SeparatorLine2Handle(AbstractHandle<ClassShape> parent,
                ClassShape shape) {
            super(parent, shape);
        }

        public String getName() {
            return "separator2";
        }

        /**
         * テキストの高さ調整指定の場合は移動不可
         */
        public boolean isDraggable() {
            return !getTargetShape().isTextHeightFit();
        }
        
        /**
         * The handle sits at the center of the boundary between the second and third boxes,
         * rotated into view coordinates.
         */
        public Point2D getLocation(Point2D point) {
            ClassShape shape = getTargetShape();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            point.setLocation(rect.x + rect.width/2, 
                    rect.y + shape.getFirstBoxHeight() + shape.getSecondBoxHeight());
            shape.getRotationTransform().transform(point);
            return point;
        }

        public void setLocation(double x, double y, MouseEvent event,
                EditorViewConfiguration configuration) {
            ClassShape shape = getTargetShape();

            //回転行列の逆変換        
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            // The new second height is the truncated drop below the first box. It is rejected if
            // it is zero or less, or if it would push the first two boxes past the rectangle's
            // height. For example, with rect height 100 and first 30, a drag to y 80 gives second
            // 50, while a drag to y 140 gives 110 and is rejected.
            double secondBoxHeight =
                    (int)
                    (p.getY() - rect.y - shape.getFirstBoxHeight());
            if(secondBoxHeight <= 0) return;
            if(shape.getFirstBoxHeight() + secondBoxHeight > rect.height) return;
            
            // Only the second height changes here. The third box grows or shrinks by the opposite
            // amount.
            shape.setSecondBoxHeight(secondBoxHeight);
        }
    }
}
