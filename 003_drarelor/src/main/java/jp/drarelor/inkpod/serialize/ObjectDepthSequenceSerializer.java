/*
 * Base class for writing an ordered sequence of map objects under a caller-chosen element name.
 * serialize opens the element and lets the subclass add its own data. It then walks the sequence
 * in list order and hands each node, relation or group object to the matching serializer. An
 * object of any other class writes nothing.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectDepthSequence;
import jp.drarelor.inkpod.model.map.RelationObject;

/**
 * マップ上のオブジェクト群を深さ順にシリアライズするためのクラス。
 *
 */
public abstract class ObjectDepthSequenceSerializer implements ElementSerializer {

	private String elementName;
	private ObjectDepthSequence sequence;

	public ObjectDepthSequenceSerializer(String elementName, ObjectDepthSequence sequence) {
		this.elementName = elementName;
		this.sequence = sequence;
	}

	@Override
	public String getElementName() {
		return elementName;
	}

	@Override
	public void serialize(XMLSerializerWriter writer) throws IOException {
		writer.writeStartTag(elementName);

		// Runs right after the start tag and before any child, so a subclass can still add
		// attributes here, as RootObjectListSerializer does.
		serializeExtraData(writer);

		for (DrawObject<?> object : sequence.getObjectList()){
			if (object instanceof NodeObject){
				writer.writeChildElement(new NodeObjectSerializer((NodeObject)object));
			}else if (object instanceof RelationObject){
				writer.writeChildElement(new RelationObjectSerializer((RelationObject)object));
			}else if (object instanceof GroupObject){
				writer.writeChildElement(new GroupObjectSerializer((GroupObject)object));
			}
		}

		writer.writeEndTag();
	}

	/**
	 * このオブジェクトにしか無いデータを類ごとにシリアライズする。
	 * @param writer ライター
	 * @throws IOException IO例外
	 */
	protected abstract void serializeExtraData(XMLSerializerWriter writer) throws IOException;

}
