/*
 * Body handle for relations drawn as lines: it draws nothing and cannot be dragged, and it
 * hit-tests by widening each line segment. Its children are the label handle first, then the
 * subclass's point handles, then its line-centre handles, built once and then refreshed through
 * the abstract update methods on each request. The inner edge-point handles move a relation's
 * start or end and, on release, attach that end to a node under the drop point or detach it.
 * StartPointHandle and EndPointHandle differ only in which end of the PRelationObject they read
 * and write.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.LineRelationShape;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * 線で構成される形をもつ Relation クラスのハンドルを作成するクラス。
 *
 * @param <S> 継承しているクラスにより指定します。
 */
public abstract class LineRelationShapeHandle<S extends LineRelationShape>
		extends AbstractBodyHandle<S> {
	
	/** このクラスが定義するハンドルの名前です。 */
	public static final String BODY_HANDLE = "body";
	
	/**
	 * {@link LineRelationShape} のラベルを表示するハンドルのインスタンスです。
	 */
	private RelationTextBoxHandle textBoxHandle;
	
	/**
	 * このクラスの子となるハンドルのリストです。
	 */
	private Handle[] childHandles = null;
	
	public LineRelationShapeHandle(S shape) {
		// The label handle is created once here and reused as element 0 of every child array.
		super(shape);
		
		// ハンドルの作成
		textBoxHandle = new LineRelationTextBoxHandle(shape);
	}

	/**
	 * このハンドルの名前は「{@value #BODY_HANDLE}」で固定です。
	 */
	@Override
	public String getName() {
		return BODY_HANDLE;
	}

	@Override
	public boolean isBodyHandle() {
		return true;
	}

	/**
	 * このクラスは描画を行いません。
	 */
	@Override
	public void drawHandle(Graphics g,
			ShapeRenderingContext context) {
		
	}

	/**
	 * このクラスはドラッグを許可しません。
	 */
	@Override
	public boolean isDraggable() {
		return false;
	}

	@Override
	public Handle[] getChildHandles() {
		// The first call builds the array; later calls return the same array after asking the
		// subclass to refresh its point and centre handles, so the array is only resized by
		// calling updateChildHandles again.
		if (childHandles == null) {
			updateChildHandles();
		} else {
			updatePointHandles();
			updateLineCenterHandles();
		}
		
		return childHandles;
	}
	
	/**
	 * 子ハンドルのリストを更新します。
	 */
	protected void updateChildHandles() {
		Handle[] centerHandles = getLineCenterHandles();
		Handle[] pointHandles = getPointHandles();
		
		// Layout is label, points, centres; e.g. 2 point handles and 1 centre handle give length 4
		// with the centre at index 3.
		childHandles = new Handle[1 + pointHandles.length + centerHandles.length];
		
		childHandles[0] = textBoxHandle;
		int pos = 1;
		System.arraycopy(pointHandles, 0, childHandles, pos, pointHandles.length);
		pos += pointHandles.length;
		System.arraycopy(centerHandles, 0, childHandles, pos, centerHandles.length);
	}
	
	protected abstract void updatePointHandles();

	protected abstract void updateLineCenterHandles();

	protected abstract Handle[] getLineCenterHandles();

	protected abstract Handle[] getPointHandles();

	/**
	 * Relationの名前を表示するハンドルのインスタンスを取得します。
	 */
	public Handle getTextBoxHandle() {
		return textBoxHandle;
	}
	
	/**
	 * 判定用に線幅を広げた線分のリストを取得します。
	 */
	protected List<ThickLineSegment> getLineSegmentList() {
		S shape = getTargetShape();
		
		// The hit area is 5 wider than the drawn line; e.g. a relation line width of 2 gives
		// segments of width 7 for isOver tests.
		int offset = 5;
		int lineWidth = shape.getRelationLineWidth() + offset;
		
		List<ThickLineSegment> list = shape.getLineList();
		for (ThickLineSegment thickLine : list) {
			thickLine.setLineWidth(lineWidth);
		}
		
		return shape.getLineList();
	}
	
	/**
	 * ポイントが Relation の線上にあるか調べます。
	 */
	public int indexOfLine(MapPoint p) {
		// Returns the index of the first segment, in getLineList order, whose widened area
		// contains p, or -1 when none does.
		int index = 0;
		for (ThickLineSegment thickLine : getLineSegmentList()) {
			if (thickLine.isOver(p.x, p.y)) {
				return index;
			} else {
				index++;
			}
		}
		
		return -1;
	}

	/**
	 * マウスが形の上にあるか調べます。
	 * このクラスでは、線上を指しているか調べます。
	 */
	@Override
	public boolean isHit(double mx, double my, MouseEvent mouseEvent,
			EditorViewConfiguration viewConfiguration) {
		// Only the widened segments decide a hit; the mouse event and view configuration are not
		// consulted.
		for (ThickLineSegment thickLine : getLineSegmentList()) {
			if (thickLine.isOver(mx, my)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Relation の始点もしくは終点のハンドル。
	 * 
	 * 目的別に {@link StartPointHandle} と {@link EndPointHandle} を使用してください。
	 */
	public abstract class EdgePointHandle extends AbstractSquareHandle<S> {

		public EdgePointHandle(S shape) {
			super(LineRelationShapeHandle.this, shape);
		}

		@Override
		public void drawHandle(Graphics g, ShapeRenderingContext context) {
			LineRelationShape shape = getTargetShape();
			
			// Fill colour is chosen only for relations without a parent: white while this end is
			// unattached, green once it is connected to a node.
			if (((PRelationObject) shape.getObject()).getParent() == null) {
				if (getNodeObject() == null) {
					setFillColor(Color.WHITE);
				} else {
					setFillColor(Color.GREEN);
				}
			}
			
			super.drawHandle(g, context);
		}

		@Override
		public boolean isDraggable() {
			LineRelationShape shape = getTargetShape();

			// Ends of a relation that has a parent are fixed and cannot be dragged.
			if (((PRelationObject) shape.getObject()).getParent() != null) {
				return false;
			}

			return true;
		}

		@Override
		public void endDrag(MouseEvent event) {
			// Ignores releases that did not follow a drag, so the pre and post hooks run only for
			// real drags.
			if (!isDragging()) {
				return;
			}

			LineRelationShape shape = getTargetShape();

			preEndDrag();
			
			// Connection is suppressed only when Ctrl is down with neither Shift nor Alt; e.g.
			// Ctrl alone detaches, while Ctrl+Shift still connects.
			final int ON_MASK = InputEvent.CTRL_DOWN_MASK;
			final int OFF_MASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
			final int MASK = OFF_MASK | ON_MASK;
			
			// The first PNodeObject among the objects at the handle's location is the drop target;
			// other map objects there are skipped.
			PMapObject[] pobjs = ((PRelationObject) shape.getObject()).getModel().pointToObjects(getLocation());
			PNodeObject pobj = null;
			for (PMapObject temp : pobjs) {
				if (temp instanceof PNodeObject) {
					pobj = (PNodeObject) temp;
					break;
				} 
			}
			
			if (pobj != null && (event.getModifiersEx() & MASK) != ON_MASK) {
				// Dropping onto the node this end already uses, or the node at the opposite end,
				// cancels the drag and skips postEndDrag, so an endpoint is never set to the
				// opposite end's node here.
				if (pobj != getNodeObject() && pobj != getOppositeNodeObject()) {
					setNodeObject(pobj);
					
					super.endDrag(event);
					
					// 後処理
					postEndDrag();
				} else {
					// キャンセルを通知
					cancelDrag();
				}
			} else {
				// With no node under the drop point, or with Ctrl held, this end is detached and
				// left free where it was released.
				setNodeObject(null);
				
				super.endDrag(event);
				
				
				postEndDrag();
			}
		}
		
		/**
		 * このハンドルに対応しているノードオブジェクトを取得します。
		 */
		protected abstract PNodeObject getNodeObject();
		
		protected abstract void setNodeObject(PNodeObject pobj);

		/**
		 * 線の両端のうち、このハンドルと逆側にあるノードオブジェクトを取得します。
		 */
		protected abstract PNodeObject getOppositeNodeObject();
		
		/**
		 * {@link #endDrag(MouseEvent)} の前処理をします。
		 */
		protected abstract void preEndDrag();

		/**
		 * {@link #endDrag(MouseEvent)} の後処理をします。
		 */
		protected abstract void postEndDrag();
	}
	
	/**
	 * Relation の線の始点を指定します。
	 * ドラッグの途中では自由に動きますが、マウスボタンを離した場所に
	 * ノードオブジェクトが存在している場合はそれに接続されます。
	 */
	public abstract class StartPointHandle extends EdgePointHandle {
		public StartPointHandle(S shape) {
			super(shape);
		}
		
		/**
		 * このハンドルの名前は、 "startPoint" で固定です。
		 */
		@Override
		public String getName() {
			return "startPoint";
		}
		
		/**
		 * The start handle reads and writes the relation's start object; its opposite is the end
		 * object.
		 */
		@Override
		protected PNodeObject getNodeObject() {
			S shape = getTargetShape();
			return ((PRelationObject) shape.getObject()).getStartObject();
		}
		
		@Override
		protected void setNodeObject(PNodeObject pobj) {
			S shape = getTargetShape();
			((PRelationObject) shape.getObject()).setStartObject(pobj);
		}

		/**
		 * 線の両端のうち、このハンドルと逆側にあるノードオブジェクトを取得します。
		 */
		@Override
		protected PNodeObject getOppositeNodeObject() {
			S shape = getTargetShape();
			return ((PRelationObject) shape.getObject()).getEndObject();
		}
	}
	
	/**
	 * Relation の線の終点を指定します。
	 * ドラッグの途中では自由に動きますが、マウスボタンを離した場所に
	 * ノードオブジェクトが存在している場合はそれに接続されます。
	 */
	public abstract class EndPointHandle extends EdgePointHandle {
		public EndPointHandle(S shape) {
			super(shape);
		}
		
		/**
		 * このハンドルの名前は、 "endPoint" で固定です。
		 */
		@Override
		public String getName() {
			return "endPoint";
		}

		/**
		 * Mirror of the start handle: reads and writes the end object, with the start object as
		 * its opposite.
		 */
		@Override
		protected PNodeObject getNodeObject() {
			S shape = getTargetShape();
			return ((PRelationObject) shape.getObject()).getEndObject();
		}
		
		@Override
		protected void setNodeObject(PNodeObject pobj) {
			S shape = getTargetShape();
			((PRelationObject) shape.getObject()).setEndObject(pobj);
		}

		/**
		 * 線の両端のうち、このハンドルと逆側にあるノードオブジェクトを取得します。
		 */
		@Override
		protected PNodeObject getOppositeNodeObject() {
			S shape = getTargetShape();
			return ((PRelationObject) shape.getObject()).getStartObject();
		}
	}
}
