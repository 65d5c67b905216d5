/*
 * Reads an OPML stream and turns its outline tree into node and relation objects. Objects are
 * created by the target model but added to the temporary model, and the instances returned by that
 * model are the ones linked and recorded. importOPML picks or builds a root node, then
 * importOutlineList recurses through the outlines, placing children right of their parent and
 * stacking siblings downward. Results go into an ImportedObjects in depth-first order.
 */
package jp.drarelor.inkpod.opml.importer;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.inkpod.opml.OPML;
import jp.drarelor.inkpod.opml.OPMLReader;
import jp.drarelor.inkpod.opml.Outline;
import jp.drarelor.inkpod.opml.OutlineList;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;

import org.xml.sax.SAXException;

/**
 * Inkpod OPML 取込み機能.
 * 
 */
public class InkpodOPMLImporter {
	
	/** インポートするアイテムを一度格納するための一時的なモデル */
	private PMapModel tempModel;
	
	/** インポートしたアイテムを格納するためのモデル */
	private PMapModel targetModel;

	public InkpodOPMLImporter(final PMapModel tempModel, final PMapModel pTargetModel) {
		this.tempModel = tempModel;
		this.targetModel = pTargetModel;
	}

	/**
	 * OPMLを読み込み、アウトラインに対応するノードと関連を作成します。
	 * 
	 * @param is OPMLの入力ストリーム
	 * @param filename トップレベルのアウトラインが複数あるときにルートノードに付けるテキスト
	 * @return Import された要素、アウトラインが無ければnull
	 * @throws SAXException 
	 * @throws IOException 
	 * @throws ParserConfigurationException 
	 */
	public ImportedObjects importOPML(final InputStream is, final String filename)
				throws SAXException, IOException, ParserConfigurationException {
		
		OPMLReader reader = new OPMLReader();
		OPML opml = reader.read(is);

		// With no top-level outline nothing is created and null is returned.
		if (opml.getOutlines().size() == 0) return null;
		
		final ImportedObjects importedObjects;
		// A single top-level outline becomes the root itself at (0,0); with several, a new root
		// labeled with filename parents them all.
		if (opml.getOutlines().size() == 1) {
			Outline outline = opml.getOutlines().get(0);
			PNodeObject object = createNodeObject(outline, 0.0, 0.0);
			// The returned instance replaces the created one, so later relations point at the
			// object held by the temporary model.
			object = (PNodeObject)tempModel.addObject(object);

			importedObjects = new ImportedObjects(object);
			importOutlineList(importedObjects, object, outline);
		} else {
			PNodeObject rootObject = targetModel.createNodeObject();
			
			PObjectShape shape = rootObject.getShape();
			// The filename is applied only to rectangle-type shapes.
			if (shape instanceof PAbstractRectangleShape) {
				PAbstractRectangleShape rshape = (PAbstractRectangleShape)shape;
				rshape.setText(filename);
			}
			rootObject = (PNodeObject)tempModel.addObject(rootObject);

			importedObjects = new ImportedObjects(rootObject);
			importOutlineList(importedObjects, rootObject, opml);
		}

		return importedObjects;
	}

	/**
	 * アウトラインのテキストを持つノードを指定位置に作成します。
	 * 
	 * @param outline 元になるアウトライン
	 * @param x
	 * @param y
	 * @return 作成したノード
	 */
	private PNodeObject createNodeObject(final Outline outline, final double x, final double y) {
			PNodeObject object = targetModel.createNodeObject();
			PObjectShape shape = object.getShape();
			if (shape instanceof PAbstractRectangleShape) {
				PAbstractRectangleShape rshape = (PAbstractRectangleShape)shape;
				rshape.setText(outline.getText());
			}
			// Location is set for every shape type, even when no text was applied.
			shape.setLocation(x, y);

			return object;
	}
	
	/**
	 * 
	 * @param importedObjects インポート処理の結果生成したオブジェクトの列
	 * @param parentObject outlineListに対応する親ノードに対応するNodeオブジェクト
	 * @param outlineList 取り込むアウトラインの列
	 * @return 親ノードと直下の子ノードを囲む領域
	 */
	private Rectangle2D.Double importOutlineList(final ImportedObjects importedObjects, final PNodeObject parentObject, final OutlineList outlineList) {
		Rectangle2D.Double parentBounds = new Rectangle2D.Double();
		parentObject.getShape().getBounds(parentBounds);

		Rectangle2D.Double bounds = new Rectangle2D.Double(
									parentBounds.x, parentBounds.y,
									parentBounds.width, parentBounds.height);
		
//TODO:少しは自動レイアウトを、、
		double x = parentBounds.x + parentBounds.width + 70.0;
		// Children start 70 units right of the parent's right edge, aligned with its top. Example:
		// a parent at (0,0) sized 100x30 puts the first child at (170,0).
		double y = parentBounds.y;
		for (Outline outline : outlineList.getOutlines()) {
			PNodeObject object = createNodeObject(outline, x, y);

			PRelationObject relationObject = targetModel.createRelationObject();

			// The node is added before the relation is wired, so the relation's end refers to the
			// added instance.
			object = (PNodeObject)tempModel.addObject(object);

			relationObject.setStartObject(parentObject);
			relationObject.setEndObject(object);
			relationObject = (PRelationObject)tempModel.addObject(relationObject);

			// Each node is recorded before its relation and before its own descendants, giving a
			// pre-order list.
			importedObjects.addObject(object);
			importedObjects.addObject(relationObject);
			
			Rectangle2D.Double nodeBounds = new Rectangle2D.Double();
			object.getShape().getBounds(nodeBounds);
			// Only direct children widen the returned bounds; grandchildren are not included.
			bounds.add(nodeBounds);
			
			Rectangle2D.Double childBounds = importOutlineList(importedObjects, object, outline);
			
			// The next sibling moves down by this child's bounds height plus 5. Example: a 30-high
			// child with no children returns height 30, so the next sibling goes to y 35. As those
			// bounds cover only the child and its direct children, deeper descendants do not push
			// siblings further.
			y += (childBounds.height + 5.0);
		}
		
		return bounds;
	}
}
