package jp.drarelor.inkpod.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.common.xml.XMLDeserializer;
import jp.drarelor.common.xml.XMLSerializer;
import jp.drarelor.inkpod.model.deserialize.MapModelDeserializer;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.serialize.MapModelSerializer;

import org.xml.sax.SAXException;

/**
 * ネットワークマップデータ（マップ情報・構成オブジェクト・構成リソース）の読み込みと保存を行うユーティリティクラスです.
 * <br/>通信機能やファイル選択及びアラートダイアログの表示の提供はしません。
 * ネットワークマップの読み込み・保存の基本機能のみを提供します。
 */
public class NetworkMapFileIO {

    /**
     * コンテントファイル名の定数です.
     */
    public static final String CONTENT_FILENAME = "content.xml";
    /**
     * MapEditorConfiguration のインスタンスです.
     */
    private MapEditorConfiguration editorConfiguration;

    /**
     * MapEditorConfiguration を指定して、このクラスのインスタンスを作成します.
     * <br/>MapEditorConfiguration は読み込み時に使用されます。
     * @param editorConfiguration MapEditorConfiguration のインスタンス
     */
    public NetworkMapFileIO(MapEditorConfiguration editorConfiguration) {
        this.editorConfiguration = editorConfiguration;
    }

    /**
     * 指定された Resource からマップデータを読み込みます.
     * <br/>Resource にはコンテントファイルが zip 圧縮されているものを指定する必要があります。
     * @param resource Resource
     * @return マップ情報（コンテントファイルが見つからない場合は null）
     * @throws IOException 入力例外
     * @throws org.xml.sax.SAXException シリアライズ例外
     * @throws javax.xml.parsers.ParserConfigurationException 内部例外
     */
    public MapModel load(Resource resource) throws IOException, SAXException, ParserConfigurationException {

        // The stream is opened here and closed through zis in the finally block, even when reading
        // fails.
        InputStream is = resource.getInputStream();

        MapModel model = null;
        ZipInputStream zis = null;
        try {
            // 圧縮ファイルからコンテントファイルを取り出す
            zis = new ZipInputStream(is);
            ZipEntry zipEntry;
            String name;
            // Only the first plain file named CONTENT_FILENAME is read; other entries are skipped,
            // and if none matches the result is null.
            while ((zipEntry = zis.getNextEntry()) != null) {
                name = zipEntry.getName();
                if (name.equals(CONTENT_FILENAME) && !zipEntry.isDirectory()) {
                    // zis is positioned at the entry's data, so loadFromXML reads only this
                    // entry's contents.
                    model = loadFromXML(resource, zis);
                    break;
                }
            }
        } finally {
            if (zis != null) {
                zis.close();
            }
        }
        return model;
    }

    /**
     * 指定された InputStream から XML 情報を読み込み、マップモデルを取得します.
     * <br/>Resource は指定されたストリームの存在する場所を表す情報として使われ、
     * マップ情報には付加されますが、実際には読み込みは行いません。
     * @param resource InputStream の場所を示す Resource
     * @param is XML 情報の InputStream
     * @return マップ情報
     * @throws org.xml.sax.SAXException シリアライズ例外
     * @throws IOException 入力例外
     * @throws javax.xml.parsers.ParserConfigurationException 内部例外
     */
    public MapModel loadFromXML(final Resource resource, InputStream is)
            throws SAXException, IOException, ParserConfigurationException {

        XMLDeserializer deserializer = new XMLDeserializer();

        MapModel model = new MapModel();
        // 読み込み中はヒストリ機能を切っておく
        model.setEnableHistory(false);
        // The configuration must be set before deserializing, since it is passed in with the model
        // before its content is built.
        model.setMapEditorConfiguration(editorConfiguration);

        deserializer.deserialize(is, new MapModelDeserializer(model));

        // The resource is attached only after deserializing succeeds; on an exception no model is
        // returned.
        model.setPersistenceResource(resource);
        model.setEnableHistory(true);

        return model;
    }

    /**
     * 指定された MapModel にバインドされる Resource にマップデータを保存します.
     * @param model MapModel のインスタンス
     * @throws IOException 入力例外
     */
    public void save(MapModel model) throws IOException {

        // The model must already have a Resource, or the write cannot proceed.
        save(model.getPersistenceResource(), model);
    }

    /**
     * 指定された MapModel をすべて zip 圧縮し、指定された OutputStream に保存します.
     * @param os OutputStream のインスタンス
     * @param model MapModel のインスタンス
     * @throws IOException 入力例外
     */
    public void save(OutputStream os, MapModel model) throws IOException {

        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(os);

            ZipEntry zipEntry = new ZipEntry(CONTENT_FILENAME);
            // DEFLATED needs no size or CRC set ahead of time, which STORED would require.
            zipEntry.setMethod(ZipOutputStream.DEFLATED);
            zos.putNextEntry(zipEntry);
            try {
                saveAsXML(zos, model);
            } finally {
                // Flushes whatever the serializer wrote even when saveAsXML throws, before the
                // outer block closes the stream.
                zos.flush();
            }
        } finally {
            if (zos != null) {
                zos.flush();
                // Closing the zip stream also closes the OutputStream passed in.
                zos.close();
            }
        }
    }

    /**
     * 指定された Resource にマップデータを保存します.
     * @param resource Resource
     * @param model MapModel のインスタンス
     * @throws IOException 入力例外
     */
    public void save(Resource resource, MapModel model) throws IOException {

        // The stream is closed by save(OutputStream, MapModel) once writing finishes.
        final OutputStream os = resource.getOutputStream();

        save(os, model);
    }

    /**
     * 指定された MapModel を指定された OutputStream に生の xml 形式で保存します.
     * @param os OutputStream のインスタンス
     * @param model MapModel のインスタンス
     * @throws IOException 入力例外
     */
    public void saveAsXML(OutputStream os, MapModel model) throws IOException {

        XMLSerializer serializer = new XMLSerializer();

        serializer.serialize(os, new MapModelSerializer(model));
    }
}
