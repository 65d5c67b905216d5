/*
 * Provides a map model for use without a display. History is disabled in both constructors, the
 * scale is fixed at 1.0, and setScale and both notifyUpdated overloads do nothing. The file
 * constructor loads the file with MapFileIO, using this model's configuration, and copies the
 * loaded model into this instance.
 */
package jp.drarelor.inkpod.model.map;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.model.FileResource;

import org.xml.sax.SAXException;

/**
 * ヘッドレスの地図データモデル.
 * ヒストリは無効化されている。
 *
 */
public class HeadlessMapModel extends MapModel {


    /**
     * コンストラクタ.
     * ファイルから読み込んだモデルをコピーする。
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public HeadlessMapModel(final File file)
            throws IOException, ParserConfigurationException, SAXException,
            InstantiationException, IllegalAccessException {
        // ヘッドレス用なのでヒストリを無効化している
        super();
        // History is switched off straight after construction, before any content is loaded.
        setEnableHistory(false);

        InputStream is = null;
        try {
            MapFileIO fileIO = new MapFileIO(getMapEditorConfiguration());
            // Any failure to load escapes from the constructor as one of the declared exceptions.
            MapModel model = fileIO.load(new FileResource(file));
            // The loaded model is used only as a source for copying and is not kept.
            copyFromModel(model);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * コンストラクタ.
     * ヘッドレス用なのでヒストリを無効化している
     */
    public HeadlessMapModel() {
        super();
        setEnableHistory(false);
    }

    /** {@inheritDoc} */
    @Override
    public double getScale() {
        // Returns 1.0 regardless of any earlier setScale call.
        return 1.0;
    }

    /** {@inheritDoc} */
    @Override
    public void setScale(final double scale) {
        return;
    }

    /** {@inheritDoc} */
    @Override
    public void notifyUpdated(final MapObject object) {
        // Update notifications are dropped, so listeners on this model are not informed of object
        // changes.
        return;
    }

    /** {@inheritDoc} */
    @Override
    public void notifyUpdated() {
        return;
    }
}
