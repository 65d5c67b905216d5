/*
 * A transparent, line-wrapping text area laid over a shape so its text can be edited in place.
 * startEditting is queued on the event thread and binds a TextEditor. The area is then sized and
 * placed over the shape's bounds using the model scale, rotation and flips, and shown. Document
 * changes queue updateSize, which grows the area and pushes the new bounds back into the
 * TextEditor. Enter or focus loss queues apply, which validates the text through the shape type's
 * plugin, commits a change inside an EditorTransaction and stops; Escape cancels. stopEditting
 * hides the area, unbinds the TextEditor and notifies TextInlineEditorListeners.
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

import jp.drarelor.inkpod.model.MapRectangle;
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
 * ObjectInlineEditorはオブジェクトの編集機能を提供するインライン編集パネルです。
 * 
 */
@SuppressWarnings("serial")
public class ObjectInlineEditor extends JTextArea implements TextInlineEditor {

    private EditPanel   editPanel;
    private PFrame      frame;

    /**
     * The TextEditor being edited, or null when no edit is active; every entry point checks it.
     */
    private TextEditor  textEditor = null;
    /**
     * Bounds height at the start of the edit, in model units. updateSize pushes a new height only
     * once the text needs more than this.
     */
    private long        oldHeight;
    /**
     * True while apply is validating, so a focus loss during validation does not queue a second
     * apply.
     */
    private boolean     validating = false;

    /**
     * Average glyph width of the current scaled font, in pixels; used for the minimum width.
     */
    private int         avrCharWidth;

    /**
     * Minimum width of the text area, counted in average characters.
     */
    private static final int MIN_WIDTH_CAHRS = 5;

    /**
     * ObjectInlineEditorのインスタンスを構築します。
     * 
     * @param editPanel
     */
    public ObjectInlineEditor(EditPanel editPanel) {
        this.editPanel = editPanel;
        this.frame = new PFrameImpl(editPanel.getEditPanelFrame().getFrame());

        setOpaque(false);
        setLineWrap(true);
        setVisible(false);

        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                int keyCode = event.getKeyCode();

                // Ctrl+Enter or Alt+Enter insert a line break at the caret. Consuming the event
                // stops the text area from adding its own newline, and plain Enter applies
                // instead.
                if ((event.isControlDown() || event.isAltDown()) && keyCode == KeyEvent.VK_ENTER) {
                    insert("\n", getCaretPosition());
                    event.consume();
                } else if (keyCode == KeyEvent.VK_ENTER ){
                    postApplyEvent();
                    event.consume();
                } else if (keyCode == KeyEvent.VK_ESCAPE) {
                    cancelEditting();
                    event.consume();
                }
            }
        });

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (!validating)
                    postApplyEvent();
            }
        });

        getDocument().addDocumentListener(new DocumentListener() {
            // Resizing is queued so it runs after the document change has been handled and the
            // preferred size reflects the new text.
            @Override public void changedUpdate(DocumentEvent e) { SwingUtilities.invokeLater(updateSizeWorker); }
            @Override public void removeUpdate(DocumentEvent e)  { SwingUtilities.invokeLater(updateSizeWorker); }
            @Override public void insertUpdate(DocumentEvent e)  { SwingUtilities.invokeLater(updateSizeWorker); }
        });
    }

    private Runnable requestFocusWorker = new Runnable() {
        @Override public void run() { requestFocus(); }
    };

    private Runnable requestEditPanelFocusWorker = new Runnable() {
        @Override public void run() { editPanel.getComponent().requestFocus(); }
    };

    private Runnable updateSizeWorker = new Runnable() {
        @Override public void run() { updateSize(); }
    };

    private EventListenerList   listenerList = new EventListenerList();

    @Override
    public void addTextInlineEditorListener(TextInlineEditorListener l) {
        this.listenerList.add(TextInlineEditorListener.class, l);
    }

    @Override
    public void removeTextInlineEditorListener(TextInlineEditorListener l) {
        this.listenerList.remove(TextInlineEditorListener.class, l);
    }

    /**
     * Calls editEnded on each listener. It is invoked only from stopEditting, so it fires for
     * apply, cancel and programmatic stops alike.
     */
    protected void fireTextInlineEditorEvent(final TextInlineEditorEvent event) {
        TextInlineEditorListener[]   listeners = this.listenerList.getListeners(TextInlineEditorListener.class);
        for (TextInlineEditorListener l: listeners) {
            l.editEnded(event);
        }
    }

    /**
     * オブジェクトの編集を開始します。
     * 
     * @param target
     */
    @Override
    public void startEditting(final TextEditor target) {

        SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
            startEdittingObject(target, false);
        }});
    }

    /**
     * Restarts with the same TextEditor and restart=true, which keeps the typed text and the
     * original oldHeight.
     */
    protected void restart() {
        if (this.textEditor != null) {
            final TextEditor textEditor = this.textEditor;
            SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
                startEdittingObject(textEditor, true);
            }});
        }
    }

    /**
     * @param target
     * @param restart
     */
    protected void startEdittingObject(TextEditor target, boolean restart) {
        // A new edit is ignored while one is active; only a restart can rebind the TextEditor.
        if (this.textEditor != null && !restart) {
            return;
        }
        this.textEditor = target;

        MapRectangle bounds = target.getBounds();

        if (!restart)
            this.oldHeight = bounds.height;

        updateTextAreaBounds(bounds);

        if (!restart)
            setText(target.getText());

        target.startEdit();
        this.editPanel.requestUpdateScreen();

        SwingUtilities.invokeLater(this.updateSizeWorker);
        setVisible(true);

        if (!hasFocus())
            SwingUtilities.invokeLater(this.requestFocusWorker);
    }

    /**
     * TextAreaの表示領域を更新します。
     * 
     * @param textAreaBounds
     */
    protected void updateTextAreaBounds(MapRectangle textAreaBounds) {
        PObjectShape shape = this.textEditor.getShape();
        PMapModel pm = shape.getObject().getModel();
        MapModel model = PublicInterfaceUtils.unwrap(pm, MapModel.class);
        double scale = model.getScale();

        // 縮尺を変更してフォントサイズを設定
        Font font = this.textEditor.getFont();

        FontMapper fontMapper = FontMapper.getMapper();
        if (fontMapper != null)
            font = fontMapper.getPhysicalFont(font);

        // The font size is multiplied by the model scale; for example 12pt at scale 1.5 gives
        // 18pt.
        font = font.deriveFont(font.getStyle(), (float)(font.getSize() * scale));
        setFont(font);
        setForeground(this.textEditor.getTextColor());

        this.avrCharWidth = getAverateCharWidth(font);

        // 縮尺を変更して余白を設定
        Insets insets = this.textEditor.getTextPadding();
        // Insets fields are int, so the compound assignment truncates; a left padding of 5 at
        // scale 1.5 becomes 7.
        insets.left   *= scale;
        insets.right  *= scale;
        insets.top    *= scale;
        insets.bottom *= scale;

        setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));

        // 表示位置を合わせる
        Rectangle2D bounds = this.textEditor.getBounds().toRectangle2D();

        AffineTransform at = new AffineTransform();
        Point2D rotationCenterPoint = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
        // The centre of the unrotated bounds is mapped through the shape's rotation transform to
        // find where it sits on the map.
        shape.getRotationTransform().transform(rotationCenterPoint);
        // Each flipped shape or ancestor mirrors the text once more, so two flips cancel out; the
        // editor is mirrored back so it stays readable over the flipped shape.
        boolean flip = shape.isFlip();
        for (PMapObject parent = shape.getObject().getParent(); parent != null; parent = parent.getParent()) {
            flip ^= parent.getShape().isFlip();
        }
        if (flip) {
            at.translate(rotationCenterPoint.getX(), rotationCenterPoint.getY());
            at.scale(-1, 1);
            at.translate(-rotationCenterPoint.getX(), -rotationCenterPoint.getY());
        }
        // Applied right to left to the top-left corner: first the shape's full transform, then the
        // inverse of its accumulated rotation (degrees converted to radians) about the transformed
        // centre, then the mirror. The result is that the editor sits where the shape is but stays
        // upright.
        AffineTransform irat = AffineTransform.getRotateInstance(-shape.getRotationTransform().getConcatenatedRotation() * Math.PI / 180.0, rotationCenterPoint.getX(), rotationCenterPoint.getY());
        at.concatenate(irat);
        at.concatenate(shape.getRotationTransform().getConcatenatedTransform());
        Point2D leftTop = new Point2D.Double(bounds.getX(), bounds.getY());
        TransformUtils.transform(at, leftTop);

        // Height is the larger of the current and requested bounds, so a height grown by
        // updateSize is kept.
        bounds.setRect(leftTop.getX(), leftTop.getY(), bounds.getWidth(), Math.max(bounds.getHeight(), textAreaBounds.getHeight()));

        Rectangle2D editorScreenBounds = model.getViewConfiguration().toScreenBounds2D(bounds);

        // The position is truncated and the size rounded up, so the area covers fractional screen
        // edges.
        setLocation((int)editorScreenBounds.getX(), (int)editorScreenBounds.getY());
        setSize((int)Math.ceil(editorScreenBounds.getWidth()), (int)Math.ceil(editorScreenBounds.getHeight()));
    }

    /**
     * Averages the widths reported by FontMetrics.getWidths using integer division.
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
     * 編集を中止し、エディタを非表示にします。
     */
    public void cancelEditting() {
        if (this.textEditor != null) {
            PMapObject pobject = this.textEditor.getShape().getObject();
            MapObject object = PublicInterfaceUtils.unwrap(pobject, MapObject.class);
            // For a node object, auto layout is triggered from that node before the editor stops.
            if (object instanceof NodeObject) {
                this.editPanel.postAutoLayoutTriggerObject((NodeObject)object);
                this.editPanel.doAutoLayout();
            }
        }
        stopEditting();
    }

    /**
     * プログラムから編集を中止し、ラベルエディタを非表示にします。
     */
    @Override
    public void stopEditting() {
        stopEditting(true);
    }

    /**
     * プログラムから編集を中止し、ラベルエディタを非表示にします。
     * 
     * @param requestEditPanelFocus エディットパネルにフォーカス移動要求を送る場合はtrue
     */
    public void stopEditting(boolean requestEditPanelFocus) {
        // Does nothing without an active edit, so a repeated stop fires no second event.
        if (this.textEditor == null)
            return;

        setVisible(false);

        // The TextEditor is told it was canceled only while it still reports editing.
        if (this.textEditor.isEditting())
            this.textEditor.canceled();
        this.textEditor = null;
        // Reset here so the next edit does not start with focus-loss handling suppressed.
        this.validating = false;

        this.editPanel.requestUpdateScreen();

        if (requestEditPanelFocus)
            SwingUtilities.invokeLater(this.requestEditPanelFocusWorker);

        // Fired after the reset, so listeners see isEditting() return false.
        fireTextInlineEditorEvent(new TextInlineEditorEvent(this));
    }

    /**
     * 現在文字列の編集作業中かどうかを取得します。
     * 
     * @return 編集作業中の場合はtrue, そうでない場合はfalse
     */
    public boolean isEditting() {
        return this.textEditor != null;
    }

    /**
     * テキストエディタの編集内容をターゲットオブジェクトに適用し、エディタを非表示にします。
     * 
     * @return 成功した場合はtrue, エラー等で処理が中断された場合はfalse
     */
    public boolean apply() {
        return apply(true);
    }

    /**
     * @param requestEditPanelFocus エディットパネルにフォーカス移動要求を送る場合はtrue
     * 
     * @return 成功した場合はtrue, 検証エラーで処理が中断された場合はfalse
     */
    public boolean apply(boolean requestEditPanelFocus) {
        // With nothing being edited there is nothing to reject, so this counts as success.
        if (this.textEditor == null)
            return true;

        this.validating = true;
        IObjectShapeType ptype = this.textEditor.getShape().getShapeType();
        ObjectShapeTypeTable typeTable = this.editPanel.getModel().getMapEditorConfiguration().getObjectShapeTypeTable();
        // The type is looked up by name in the editor configuration to get its plugin.
        ObjectShapeType type = typeTable.getShapeTypeByName(ptype.getName());

        Plugin<?> plugin = type.getPlugin();

        PFrame frame = this.frame;
        // For a plugin-provided shape type, the frame is wrapped through PluginProxyInterfaceUtils
        // before the validator receives it.
        if (plugin != null)
            frame = (PFrame)PluginProxyInterfaceUtils.wrap(type.getPlugin(), this.frame);

        // When validation rejects the text, the edit is restarted with the typed text kept and
        // false is returned without stopping.
        if (!this.textEditor.validate(getText(), frame)) {
            restart();
            this.validating = false;
            return false;
        }
        PMapObject pobject = this.textEditor.getShape().getObject();
        MapObject object = PublicInterfaceUtils.unwrap(pobject, MapObject.class);
        TextEditor target = this.textEditor;
        String text = getText();
        // Unchanged text skips the transaction, the edited call and the auto layout.
        if (!text.equals(target.getText())) {
            EditorTransaction tx = EditorTransaction.begin(object);
            try {
                target.edited(text);

                if (object instanceof NodeObject) {
                    this.editPanel.postAutoLayoutTriggerObject((NodeObject)object);
                    this.editPanel.doAutoLayout();
                }
            } finally {
                // The transaction is ended even if edited or auto layout throws.
                tx.endEdit();
            }
        }
        stopEditting(requestEditPanelFocus);
        return true;
    }

    private Runnable applyCaller = new Runnable() { @Override public void run() { apply(); } };

    protected void postApplyEvent() {
        SwingUtilities.invokeLater(this.applyCaller);
    }

    protected void updateSize() {
        if (this.textEditor == null)
            return;

        Dimension oldSize = getSize();
        Dimension size = getPreferredSize();

        PMapModel pmodel = this.textEditor.getShape().getObject().getModel();
        MapModel model = PublicInterfaceUtils.unwrap(pmodel, MapModel.class);
        double scale = model.getScale();

        Insets insets = this.textEditor.getTextPadding();
        insets.left   *= scale;
        insets.right  *= scale;
        insets.top    *= scale;
        insets.bottom *= scale;

        boolean widthResize = false;
        // Enforces the minimum width. With an average character width of 8px and padding of 4+4,
        // the minimum is 48; a preferred width of 30 leaves 22 < 40, so the width becomes 48.
        if (size.width - (insets.left + insets.right) < this.avrCharWidth * MIN_WIDTH_CAHRS) {
            widthResize = true;
            size.width = this.avrCharWidth * MIN_WIDTH_CAHRS + insets.left + insets.right;
        }

        // Returns early when the size has not changed, leaving the TextEditor's bounds untouched.
        if (oldSize.equals(size))
            return;

        setSize(size);

        MapRectangle bounds = this.textEditor.getBounds();

        // Pixels are converted back to model units, rounding up; for example 45px at scale 1.5
        // gives 30.
        long height = (long)Math.ceil(size.height / scale);
        // Bounds only grow. Height and width are pushed once the height passes the starting
        // height; otherwise only a forced minimum width is pushed.
        if (height > this.oldHeight) {
            if (widthResize || bounds.width < (long)(size.width / scale))
                bounds.width  = (long)(size.width  / scale);

            bounds.height = height;

            this.textEditor.updateBounds(bounds);
            updateTextAreaBounds(bounds);
            this.editPanel.requestUpdateScreen();
        }
        else if (widthResize) {
            bounds.width  = (long)(size.width  / scale);
            this.textEditor.updateBounds(bounds);
            updateTextAreaBounds(bounds);
            this.editPanel.requestUpdateScreen();
        }

    }

    @Override
    protected void paintComponent(Graphics g) {
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        super.paintComponent(g);

        // Draws on a copy so the stroke and composite do not leak into later painting; the copy is
        // disposed in finally.
        Graphics2D cg = (Graphics2D)g.create();
        try {
            // A gray dot-dash frame at 60% opacity marks the editing area.
            cg.setStroke(LineStroke.DOT_DASH.getStroke(1.0f, 1.0));
            cg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
            cg.setColor(Color.GRAY);
            cg.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
        finally {
            cg.dispose();
        }
    }

    /**
     * コントロールインサートでコピー操作が行われるようにするため、
     * デフォルトのアクション実行処理をオーバーライドします。
     * 
     */
    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Matches only Ctrl with no other modifier. Returning false leaves the stroke unhandled by
        // this text area, so bindings higher up can act on it.
        if (e.getModifiers() == InputEvent.CTRL_MASK && e.getKeyCode() == KeyEvent.VK_INSERT)
            return false;
        return super.processKeyBinding(ks, e, condition, pressed);
    }
}
