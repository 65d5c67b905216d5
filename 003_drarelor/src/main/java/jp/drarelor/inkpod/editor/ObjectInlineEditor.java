/*
 * Overlays a text area on the edit panel so that one shape's text can be edited in place through
 * its TextEditor. Starting a session is deferred to the event queue. While a session runs, Enter
 * or focus loss posts apply, Escape cancels, and Ctrl or Alt with Enter inserts an indented
 * newline. Apply validates the text, writes a changed value inside an EditorTransaction and ends
 * the session; a failed check restarts the session with the typed text kept. Every document change
 * queues updateSize, which grows the area and the shape's bounds.
 */
package jp.drarelor.inkpod.editor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.gui.AutoIndentSupport;
import jp.drarelor.inkpod.gui.UndoManagerSupport;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.PFrame;
import jp.drarelor.inkpod.pi.impl.PFrameImpl;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.handle.TextEditor;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.renderer.FontMapper;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 *  このクラスはインライン編集の制御とUIの機能を提供しています。
 *
 *  {@link TextEditor} と <code>editPanel</code> の両方を参照して、
 *  エディターの配置、フォント、表示更新を扱います。
 */
public class ObjectInlineEditor extends JTextArea implements TextInlineEditor {

    private EditPanel editPanel;
    private PFrame frame;
    /**
     * Target of the current session, where null means no session; isEditting and the guard in
     * every entry point rely on this.
     */
    private TextEditor textEditor = null;
    /**
     * Shape height in model units when the session began; updateSize grows the shape height only
     * past this value, and a restart keeps it.
     */
    private double oldHeight;

    /**
     * True while apply runs, so a focus loss during validation posts no second apply; it is
     * cleared on failure and in stopEditting.
     */
    private boolean validating = false;

    /**
     * Integer mean of the font's character widths, which sets the minimum width of five
     * characters.
     */
    private int avrCharWidth;
    private Paint backgroundPaint;

    private AutoIndentSupport autoIndentSupport;
    private UndoManagerSupport undoManagerSupport;

    private static final int MIN_WIDTH_CAHRS = 5;

    /**
     * Focus requests and resizing go through these workers via invokeLater, so they run after the
     * current event has finished.
     */
    private Runnable requestFocusWorker = new Runnable() {
            public void run() {
                requestFocus();
            }
        };

    private Runnable requestEditPanelFocusWorker = new Runnable() {
            public void run() {
                editPanel.getComponent().requestFocus();
            }
        };

    private Runnable updateSizeWorker = new Runnable() {
            public void run() {
                updateSize();
            }
        };

    private EventListenerList listenerList = new EventListenerList();

    public ObjectInlineEditor(EditPanel editPanel) {
        this.editPanel = editPanel;

        // Frame handed to validate; apply wraps it through the plugin for plugin-defined shape
        // types.
        frame = new PFrameImpl(editPanel.getEditPanelFrame().getFrame());

        autoIndentSupport = new AutoIndentSupport(this);


        // Not opaque, so paintComponent can fill the shape's own background paint; the area stays
        // hidden until a session starts.
        setOpaque(false);
        setLineWrap(true);

        setVisible(false);

        undoManagerSupport = new UndoManagerSupport(this);

        addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent event) {
                    int keyCode = event.getKeyCode();
                    // Consuming the event keeps the text area's own Enter or Escape handling from
                    // also running.
                    if ((event.isControlDown() || event.isAltDown())&& (keyCode == KeyEvent.VK_ENTER)) {
                        autoIndentSupport.insertNewLlineAndIndention();
                        event.consume();
                    } else if (keyCode == KeyEvent.VK_ENTER) {
                        postApplyEvent();
                        event.consume();
                    } else if (keyCode == KeyEvent.VK_ESCAPE) {
                        cancelEditting();
                        event.consume();
                    }
                }
            });

        addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    // Leaving the area commits the text, unless apply is already running.
                    if (!validating) {
                        postApplyEvent();
                    }
                }
            });

        // Any text or attribute change re-fits the size once the current event has been handled.
        getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    SwingUtilities.invokeLater(updateSizeWorker);
                }

                public void removeUpdate(DocumentEvent e) {
                    SwingUtilities.invokeLater(updateSizeWorker);
                }

                public void insertUpdate(DocumentEvent e) {
                    SwingUtilities.invokeLater(updateSizeWorker);
                }
            });


    }

    public void addTextInlineEditorListener(TextInlineEditorListener listener) {
        listenerList.add(TextInlineEditorListener.class, listener);
    }

    public void removeTextInlineEditorListener(TextInlineEditorListener listener) {
        listenerList.remove(TextInlineEditorListener.class, listener);
    }

    /**
     * Called only from stopEditting, so editEnded means a session finished, by apply or by cancel.
     */
    protected void fireTextInlineEditorEvent(TextInlineEditorEvent event) {

        TextInlineEditorListener[] listeners = listenerList.getListeners(TextInlineEditorListener.class);

        for (TextInlineEditorListener l : listeners) {
            l.editEnded(event);
        }
    }




        /**
         * Because the start is deferred, isEditting stays false until the queued start runs; if
         * another session is open by then, the request is dropped.
         */
        public void startEditting(final TextEditor target) {

            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        startEdittingObject(target, false);
                    }
                });

    }

    protected void restart() {
        if (textEditor != null) {
            // Captured now, so the queued restart uses this editor even if the field changes
            // before it runs.
            final TextEditor textEditor = this.textEditor;

            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        startEdittingObject(textEditor, true);
                    }
                });

        }
    }


    protected void startEdittingObject(TextEditor target, boolean restart) {

        // A fresh start is ignored while a session is open, but a restart replaces the session.
        if (this.textEditor != null && !restart) {
            return;
        }

        // Set before updateTextAreaBounds, which reads the field.
        this.textEditor = target;

        Rectangle2D bounds = target.getBounds();

        if (!restart)
            oldHeight = bounds.getHeight();

        updateTextAreaBounds(bounds);

        // On restart, the typed text that just failed validation is kept instead of being reloaded
        // from the target.
        if (!restart) {
            setText(target.getText());
        }

        target.startEdit();

        editPanel.requestUpdateScreen();

        // Clearing the undo history stops undo from stepping back into an earlier session's text.
        undoManagerSupport.getUndoManager().discardAllEdits();

        SwingUtilities.invokeLater(updateSizeWorker);


        setVisible(true);
        if (!hasFocus())
            SwingUtilities.invokeLater(requestFocusWorker);




    }

    /**
     * The position comes from the editor's current bounds; textAreaBounds only supplies a minimum
     * height.
     */
    protected void updateTextAreaBounds(Rectangle2D textAreaBounds) {

        PObjectShape shape = textEditor.getShape();
        PMapModel pm = shape.getObject().getModel();
        MapModel model = (MapModel) PublicInterfaceUtils.unwrap(pm, MapModel.class);
        double scale = model.getScale();

        Font font = textEditor.getFont();

        FontMapper fontMapper = FontMapper.getMapper();
        if (fontMapper != null) {
            font = fontMapper.getPhysicalFont(font);
        }


        // Font size follows the map scale, so a 12-point font at scale 1.5 becomes 18.
        font = font.deriveFont(font.getStyle(), (float) (font.getSize() * scale));
        setFont(font);

        setForeground(textEditor.getTextColor());

        avrCharWidth = getAverateCharWidth(font);

        backgroundPaint = textEditor.getBackgroundPaint(model.getViewConfiguration());

        // Padding is scaled and then truncated, so 5 at scale 1.5 becomes 7.
        Insets insets = textEditor.getTextPadding();
        insets.left = (int) (insets.left * scale);
        insets.right = (int) (insets.right * scale);
        insets.top = (int) (insets.top * scale);
        insets.bottom = (int) (insets.bottom * scale);

        setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));


        Rectangle2D bounds = textEditor.getBounds();

        AffineTransform at = new AffineTransform();

        // The centre of the unrotated bounds, moved by the shape's rotation transform, is the
        // pivot for both flip and rotation.
        Point2D rotationCenterPoint = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
        shape.getRotationTransform().transform(rotationCenterPoint);

        // Each flipped ancestor toggles the flag, so an odd number of flips among the shape and
        // its parents mirrors the area horizontally about the pivot.
        boolean flip = shape.isFlip();
        PMapObject parent = shape.getObject().getParent();
        while(parent != null) {
            if (parent.getShape().isFlip())
                flip = !flip;
            parent = parent.getParent();
        }
        if (flip) {
            at.translate(rotationCenterPoint.getX(), rotationCenterPoint.getY());
            at.scale(-1, 1);
            at.translate(-rotationCenterPoint.getX(), -rotationCenterPoint.getY());
        }

        // A point passes through the shape's concatenated transform, then this rotation by minus
        // the concatenated angle, then the optional flip. The top-left therefore lands where the
        // shape puts it, while the area itself stays upright.
        AffineTransform irat = AffineTransform.getRotateInstance(- Math.toRadians(shape.getRotationTransform().getConcatenatedRotation()),
                                                                 rotationCenterPoint.getX(), rotationCenterPoint.getY());

        at.concatenate(irat);
        at.concatenate(shape.getRotationTransform().getConcatenatedTransform());

        Point2D leftTop = new Point2D.Double(bounds.getX(), bounds.getY());
        TransformUtils.transform(at, leftTop);

        // The width stays the shape's own, and the height is the larger of the shape's and the
        // requested one.
        bounds.setRect(leftTop.getX(), leftTop.getY(), bounds.getWidth(), Math.max(bounds.getHeight(), textAreaBounds.getHeight()));


        Rectangle2D editorScreenBounds = model.getViewConfiguration().toScreenBounds2D(bounds);
        // Location is truncated and size is rounded up, so the area covers the whole shape on
        // screen.
        setLocation((int) editorScreenBounds.getX(), (int) editorScreenBounds.getY());
        setSize((int) Math.ceil(editorScreenBounds.getWidth()), (int)Math.ceil(editorScreenBounds.getHeight()));

     }

     /**
      * Averages FontMetrics.getWidths, the advances of the first 256 characters, using integer
      * division.
      */
     private int getAverateCharWidth(Font font) {
         FontMetrics fm = getFontMetrics(font);

         int[] widths = fm.getWidths();

         int sum = 0;

         for (int i = 0; i < widths.length; i++) {
             sum += widths[i];
         }
         return sum / widths.length;
     }

    /**
     * Writes nothing back to the target and skips validation.
     */
    public void cancelEditting() {
        if (textEditor != null) {

            //ノードオブジェクトなら自動レイアウトを再実行
            PMapObject pobject = textEditor.getShape().getObject();
            MapObject object = (MapObject) PublicInterfaceUtils.unwrap(pobject, MapObject.class);
            if (object instanceof NodeObject) {
                editPanel.postAutoLayoutTriggerObject((NodeObject) object);
                editPanel.doAutoLayout();
            }
        }

        stopEditting();

    }

    /**
     *  変更を適用せずエディタを終了・消去します。
     */
        @Override
    public void stopEditting() {
        stopEditting(true);
    }

    public void stopEditting(boolean requestEditPanelFocus) {


        // Returning when no session is open means listeners get at most one editEnded per session;
        // a second apply or cancel then does nothing.
        if (textEditor == null) {
            return;
        }

        setVisible(false);
        // The target hears of the cancellation only if it still reports itself as editing.
        if (textEditor.isEditting()) {
            textEditor.canceled();
        }
        // Cleared before listeners run, so they see isEditting as false.
        textEditor = null;

        validating = false;
        editPanel.requestUpdateScreen();

        // apply(false) and stopEditting(false) leave focus where it is.
        if (requestEditPanelFocus)
            SwingUtilities.invokeLater(requestEditPanelFocusWorker);


        fireTextInlineEditorEvent(new TextInlineEditorEvent(this));

    }

    /**
     *  編集中ステータスを返します。
     *
     *  @return エディタを編集中ならtrue
     */
    public boolean isEditting() {

        return textEditor != null;

    }

    /**
     *  テキストの検証・適用を行ってエディタを終了・消去します。
     *
     *  @return 検証に成功すればtrue
     */
    public boolean apply() {
        return apply(true);
    }

    public boolean apply(boolean requestEditPanelFocus) {


        // With no session there is nothing to validate, which counts as success; this covers a
        // second queued apply arriving after the first one ended the session.
        if (textEditor == null) {
            return true;
        }

        validating = true;

        {
        // The internal shape type is found by its public name, and validate receives the frame
        // wrapped by that type's plugin if it has one.
        IObjectShapeType ptype = textEditor.getShape().getShapeType();

        ObjectShapeTypeTable typeTable = editPanel.getModel().getMapEditorConfiguration().getObjectShapeTypeTable();
        ObjectShapeType type = typeTable.getShapeTypeByName(ptype.getName());
        Plugin<?> plugin = type.getPlugin();
        PFrame frame = this.frame;
        if (plugin != null) {
            frame = (PFrame) PluginProxyInterfaceUtils.wrap(type.getPlugin(), this.frame);
        }

        // On failure the session stays open: restart reruns setup after this event with the typed
        // text kept. validating is reset, so a later focus loss commits again.
        if (!textEditor.validate(getText(), frame) ) {
            restart();
            validating = false;
            return false;
        }
        }

        {
        PMapObject pobject = textEditor.getShape().getObject();
        MapObject object = (MapObject) PublicInterfaceUtils.unwrap(pobject, MapObject.class);
        TextEditor target = textEditor;
        String text = getText();
        // Unchanged text skips both the transaction and the edit.
        if (!text.equals(target.getText())) {

            EditorTransaction tx = EditorTransaction.begin(object);
            try {
                target.edited(text);

                //--- 自動レイアウトのトリガー
                if (object instanceof NodeObject) {
                    editPanel.postAutoLayoutTriggerObject((NodeObject) object);
                    editPanel.doAutoLayout();
                }

            } finally {
                // Closed in finally, so the transaction ends even if the edit or the auto layout
                // throws.
                tx.endEdit();
            }
        }
        }


        stopEditting(requestEditPanelFocus);

        return true;

    }

    private Runnable applyCaller = new Runnable() {
            public void run() {
                apply();
            }
        };

    /**
     * Deferring lets the key or focus event finish first. Enter followed by focus loss can post
     * two applies, and the later one meets the null check.
     */
    protected void postApplyEvent() {
        SwingUtilities.invokeLater(applyCaller);
    }



    /**
     * Fits the area to its preferred size and grows the shape to match; sizes here are screen
     * pixels, and dividing by scale gives model units.
     */
    protected void updateSize() {

        if (textEditor == null) {
            return;
        }

        Dimension oldSize = getSize();
        Dimension size = getPreferredSize();

        PObjectShape pshape = textEditor.getShape();
        PMapModel pmodel = pshape.getObject().getModel();
        MapModel model = (MapModel) PublicInterfaceUtils.unwrap(pmodel, MapModel.class);
        double scale = model.getScale();

        Insets insets = textEditor.getTextPadding();
        insets.left = (int) (insets.left * scale);
        insets.right = (int) (insets.right * scale);
        insets.top = (int) (insets.top * scale);
        insets.bottom = (int) (insets.bottom * scale);

        boolean widthResize = false;

        // Keeps the text width at five average characters or more, so a width of 8 with padding of
        // 3 and 3 gives 46 pixels.
        if (size.width - (insets.left + insets.right) < avrCharWidth * MIN_WIDTH_CAHRS) {
            widthResize = true;
            size.width = (int) (avrCharWidth * MIN_WIDTH_CAHRS) + insets.left + insets.right;
        }

        // If the pixel size is unchanged, there is nothing to pass on to the shape.
        if (oldSize.equals(size)) {
            return;
        }

        setSize(size);

        Rectangle2D bounds = textEditor.getBounds();


        double height = size.height / scale;


        // The shape grows taller only past its starting height. The width widens when the minimum
        // applied or the text needs more, truncated to whole model units, so 151 pixels at scale 2
        // gives 75.
        if (height > oldHeight) {
            double width = bounds.getWidth();
            if (widthResize || (bounds.getWidth() < size.width / scale)) {
                width = (long) (size.width / scale);
            }
            bounds.setRect(bounds.getX(), bounds.getY(), width, height);

            textEditor.updateBounds(bounds);

            updateTextAreaBounds(bounds);

            editPanel.requestUpdateScreen();

        } else if (widthResize) {
            // Reached when the height stayed within the starting height but the minimum width
            // applied, so only the width changes, without truncation.
            double width = size.width / scale;
            bounds.setRect(bounds.getX(), bounds.getY(), width, bounds.getHeight());

            textEditor.updateBounds(bounds);

            updateTextAreaBounds(bounds);

            editPanel.requestUpdateScreen();

        }



    }


    /**
     * Background and a 60 percent gray dash-dot outline are drawn on a copy, so their composite
     * and stroke never reach the text that super paints on top. The antialias hint is set on the
     * original so that text gets it.
     */
    protected void paintComponent(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        Graphics2D cg = (Graphics2D) g.create();

        try {
            if (backgroundPaint != null) {
                cg.setPaint(backgroundPaint);
                cg.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
            }

            cg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
            cg.setStroke(LineStroke.DOT_DASH.getStroke(1f, 1d));
            cg.setColor(Color.GRAY);
            cg.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

        } finally {
            cg.dispose();

        }

        super.paintComponent(g);

    }

    /**
     * Ctrl+Insert はキーバインドで処理しない
     */
    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition,
            boolean pressed) {

            // Only an exact Ctrl modifier matches; returning false skips this area's bindings so
            // ancestor components can handle the stroke.
            if (e.getModifiers() == InputEvent.CTRL_MASK && e.getKeyCode() == KeyEvent.VK_INSERT)
                    return false;

            return super.processKeyBinding(ks, e, condition, pressed);
    }



}
