/*
 * Reads and writes map data as a ZIP archive. Its content.xml entry holds the model as XML, and
 * entries under res/ hold the bytes of embedded resources. Every load overload ends in the private
 * load. That method reads the archive through a progress stream, gives content.xml to an element
 * deserializer, writes res/ entries into the model and then loads any resources not yet loaded; it
 * returns null when content.xml is absent. Every save overload ends in the private save, which
 * writes content.xml and then one res/ entry per resource. The only shared state is the editor
 * configuration, which is handed to each model and deserializer this class creates.
 */
package jp.drarelor.inkpod;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.XMLDeserializer;
import jp.drarelor.common.xml.XMLSerializer;
import jp.drarelor.inkpod.editor.ManyTaskProgressMonitor;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ProgressMonitorInputStream;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.deserialize.ClipboardMapModelDeserializer;
import jp.drarelor.inkpod.model.deserialize.MapDataModelDeserializer;
import jp.drarelor.inkpod.model.deserialize.MapModelDeserializer;
import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceImpl;
import jp.drarelor.inkpod.model.serialize.ClipboardMapModelSerializer;
import jp.drarelor.inkpod.model.serialize.MapDataModelSerializer;
import jp.drarelor.inkpod.model.serialize.MapDataSerializer;
import jp.drarelor.inkpod.model.serialize.MapModelSerializer;
import jp.drarelor.inkpod.pi.TaskProgressMonitor;
import jp.drarelor.inkpod.pi.impl.NullTaskProgressMonitor;

import org.xml.sax.SAXException;

/**
 * マップデータファイルの入出力を行う。このクラスは入出力の操作を単純化するだけのもので、
 * 主な処理はこのクラス内で直接するのでなく、MapModelDeserializer、
 * MapDataSerializerなどに代行させる。
 */
public class MapFileIO {
    /**
     * マップデータのXMLを格納するファイル名。
     */
    public static final String CONTENT_FILENAME = "content.xml";

    /**
     * Set once at construction and handed to every MapModel and MapDataModelDeserializer this
     * class creates.
     */
    private MapEditorConfiguration editorConfiguration;

    public MapFileIO() {
        // Each instance built this way gets its own new DefaultMapEditorConfiguration.
        this(new DefaultMapEditorConfiguration());
    }

    public MapFileIO(MapEditorConfiguration editorConfiguration) {
        this.editorConfiguration = editorConfiguration;
    }

    /**
     * マップデータの読み出しを行う。
     * @param resource
     */
    public MapModel load(Resource resource)
        throws IOException, SAXException, ParserConfigurationException {
        // Embedded resources are not read from the archive, and progress goes to a
        // NullTaskProgressMonitor.
        return load(resource, new NullTaskProgressMonitor(), false);
    }

    /**
     * マップデータの読み出しを行う。
     * @param resource
     */
    public MapModel load(Resource resource, boolean loadEmbeddedResoruces)
        throws IOException, SAXException, ParserConfigurationException {
        return load(resource, new NullTaskProgressMonitor(), loadEmbeddedResoruces);
    }

    public MapModel load(Resource resource, TaskProgressMonitor monitor)
        throws IOException, SAXException, ParserConfigurationException {
        return load(resource, monitor, false);
    }

    public MapModel load(Resource resource, TaskProgressMonitor monitor,
                         boolean loadEmbeddedResources)
        throws IOException, SAXException, ParserConfigurationException {
        // A new MapModel bound to the resource is built through createMapModelDeserializer, so the
        // returned model is always a fresh one.
        return load(resource, monitor, createMapModelDeserializer(resource),
                    loadEmbeddedResources);
    }

    public MapModel load(Resource resource, TaskProgressMonitor monitor,
                         MapModelDeserializer deserializer, boolean loadEmbeddedResources)
            throws IOException, SAXException, ParserConfigurationException {
        // The deserializer already owns the model, and the private load fills its data model in
        // place. The resource supplies the input stream and is also passed so that its length can
        // size the progress.
        MapModel model = deserializer.getModel();
        MapDataModel dataModel = load(resource.getInputStream(), resource, model.getDataModel(),
                                          deserializer, monitor, loadEmbeddedResources);
        // A null data model means the archive had no content.xml, so the partly filled model is
        // dropped.
        if (dataModel == null)
            return null;
        return model;
    }

    public MapModelDeserializer createMapModelDeserializer(Resource resource) {
        MapModel model = new MapModel();
        // The model keeps resource as its persistence resource, which save(MapModel) later writes
        // back to. History is switched off before the deserializer fills the model.
        model.setPersistenceResource(resource);
        model.setEnableHistory(false);
        model.setMapEditorConfiguration(editorConfiguration);
        return new MapModelDeserializer(model);
    }

    public MapModel loadClipboardData(InputStream is, TaskProgressMonitor monitor)
        throws IOException, SAXException, ParserConfigurationException {
        // Unlike load, the clipboard model gets no persistence resource, and embedded resources
        // are always loaded.
        MapModel model = new MapModel();
        model.setEnableHistory(false);
        model.setMapEditorConfiguration(editorConfiguration);
        // With no Resource, the archive length is passed as -1, so the progress over the archive
        // has no known size.
        MapDataModel dataModel = load(is, null, model.getDataModel(),
                                      new ClipboardMapModelDeserializer(model), monitor, true);
        if (dataModel == null)
            return null;
        return model;
    }

    public MapModel loadClipboardData(Resource resource, TaskProgressMonitor monitor)
        throws IOException, SAXException, ParserConfigurationException {
        MapModel model = new MapModel();
        model.setEnableHistory(false);
        model.setMapEditorConfiguration(editorConfiguration);
        // Same as the stream variant, except that the resource supplies both the stream and the
        // length used for progress.
        MapDataModel dataModel = load(resource.getInputStream(), resource,
                                      model.getDataModel(),
                                      new ClipboardMapModelDeserializer(model),
                                      monitor, true);
        if (dataModel == null)
            return null;
        return model;
    }

    public MapDataModel loadMapDataModel(Resource resource, TaskProgressMonitor monitor)
        throws IOException, SAXException, ParserConfigurationException {
        MapDataModelDeserializer deserializer = createMapDataModelDeserializer();
        // Embedded resources are always loaded here, and the result is null when content.xml is
        // missing.
        return load(resource.getInputStream(), resource,
                    deserializer.getModel(), deserializer, monitor, true);
    }

    public MapDataModelDeserializer createMapDataModelDeserializer() {
        DefaultMapDataModel model = new DefaultMapDataModel();
        // The model is a DefaultMapDataModel rather than a MapModel, and the configuration goes to
        // the deserializer instead of being set on the model.
        return new MapDataModelDeserializer(model, editorConfiguration);
    }

    public MapDataModel loadMapDataModel(Resource resource, MapDataModelDeserializer deserializer,
                                         TaskProgressMonitor monitor)
        throws IOException, SAXException, ParserConfigurationException {
        return load(resource.getInputStream(), resource,
                    deserializer.getModel(), deserializer, monitor, true);
    }

    /**
     * マップデータの読み出しを行う。
     * 組み込まれている追加のリソースも読み出す。
     * @param is
     * @param monitor
     */
    public MapDataModel loadMapDataModel(InputStream is, TaskProgressMonitor monitor)
        throws IOException, SAXException, ParserConfigurationException {
        MapDataModelDeserializer deserializer = createMapDataModelDeserializer();
        return load(is, null, deserializer.getModel(), deserializer, monitor, true);
    }

    public MapDataModel loadMapDataModel(InputStream is,
                                         MapDataModelDeserializer deserializer,
                                         TaskProgressMonitor monitor)
        throws IOException, SAXException, ParserConfigurationException {
        // The caller's deserializer is used, and its own model is the one filled and returned.
        return load(is, null, deserializer.getModel(), deserializer, monitor, true);
    }

    /**
     * マップデータの読み出しを行う。
     * 追加のリソースはloadEmbeddedResourcesがtrueのときのみ読み出す。
     * @param is
     * @param deserializer
     * @param monitor
     * @param loadEmbeddedResources
     */
    public MapDataModel loadMapDataModel(InputStream is,
                                         MapDataModelDeserializer deserializer,
                                         TaskProgressMonitor monitor,
                                         boolean loadEmbeddedResources)
        throws IOException, SAXException, ParserConfigurationException {
        return load(is, null, deserializer.getModel(), deserializer, monitor, loadEmbeddedResources);
    }

    /**
     * ファイルデータからデータの読み込みを行う。<br>
     * {@link #CONTENT_FILENAME}の内容が読み込まれ、MapDataModelにロードする。<br>
     * データは常にisから読み込む。resourceは進捗表示用のファイルサイズの取得にのみ使い、
     * nullの場合はサイズ不明(-1)とみなす。
     * @param is
     * @param resource
     * @param model
     * @param modelDeserializer
     */
    private MapDataModel load(InputStream is, Resource resource, MapDataModel model,
                              ElementDeserializer modelDeserializer, TaskProgressMonitor monitor,
                              boolean loadEmbeddedResources)
        throws IOException, SAXException, ParserConfigurationException {
        // A null monitor is replaced so that none of the progress calls below need null checks.
        if (monitor == null) {
            monitor = new NullTaskProgressMonitor();
        }
        boolean contentLoaded = false;
        ZipInputStream zis = null;

        try {
            // Stays -1 when resource is null, meaning the archive size is unknown.
            long length = -1;
            if (resource != null)
                length = resource.length();
            // The monitor and length go to ProgressMonitorInputStream, which lies between the
            // buffered source and ZipInputStream, so every byte the ZIP reader pulls passes
            // through it.
            zis = new ZipInputStream(new ProgressMonitorInputStream(new BufferedInputStream(is),
                                                                    monitor, length));
            ZipEntry zipEntry = null;
            // Entries are handled in archive order, so res/ entries may come before or after
            // content.xml. When no model resource with that id exists yet, loadEmbeddedResource
            // creates one.
            while ((zipEntry = zis.getNextEntry()) != null) {
                String name = zipEntry.getName();
                if (name.equals(CONTENT_FILENAME) && !zipEntry.isDirectory()) {
                    loadFromXML(zis, model, modelDeserializer);
                    contentLoaded = true;

                } else if (loadEmbeddedResources && name.startsWith("res/") && !zipEntry.isDirectory()) {
                    // The id is the rest of the entry name, e.g. "res/img/a.png" gives
                    // "img/a.png", which matches the "res/" + id name that saveResource writes.
                    // Directory entries and any other names are ignored.
                    String id = name.substring("res/".length());
                    loadEmbeddedResource(zis, zipEntry, model, id);
                }
            }

        } finally {
            // zis is closed whether or not parsing or resource copying throws.
            if (zis != null)
                zis.close();
        }

        // Runs only after content.xml has been read. It loads, through their own loadResource,
        // every model resource that reports isLoaded false.
        if (contentLoaded && loadEmbeddedResources) {
            // 追加リソースのロード
            List<EmbeddedResource> resourceList = new ArrayList<EmbeddedResource>();
            // ----- 対象ファイルサイズの総計を求める -----
            long totalResourceSize = 0;
            for (EmbeddedResource embeddedResource : model.getResources()) {
                // ロード済のものは除外する
                if (!embeddedResource.isLoaded()) {
                    resourceList.add(embeddedResource);
                    long size = embeddedResource.length();
                    // Once any size is negative, the total stays -1 for the rest of the loop; e.g.
                    // sizes 300, -1 and 700 give -1, which selects an indeterminate monitor below.
                    if (size < 0 || totalResourceSize < 0) {
                        totalResourceSize = -1;
                    } else {
                        totalResourceSize += size;
                    }
                }
            }
            // ----- 求めたサイズに沿って進捗モニタを設定し、ロードする -----
            if (resourceList.size() > 0) {
                monitor.setNote("外部ファイルの取込中...");
                // A total of 0 or -1 both fall back to indeterminate progress, because no
                // percentage can be computed.
                if (totalResourceSize > 0) {
                    monitor.setIndeterminate(false);
                    monitor.setProgressRange(0, 100);
                } else {
                    monitor.setIndeterminate(true);
                }
                long loadedSize = 0;
                for (EmbeddedResource embeddedResource : resourceList) {
                    try {
                        long size = embeddedResource.length();
                        // The size is added before loadResource runs, so a resource whose file is
                        // missing still counts toward progress.
                        loadedSize += size;
                        embeddedResource.loadResource();
                        if (totalResourceSize > 0) {
                            // E.g. sizes 300 and 700 give a total of 1000, and progress is
                            // reported as 30 and then 100.
                            monitor.setProgress((int) (((double) loadedSize / (double) totalResourceSize) * 100.));
                        }

                    } catch (FileNotFoundException e) {
                        // 一部のファイルは存在しないものもある
                    }
                }
            }
        }

        // content.xml is required; embedded resources already written into the model are left as
        // they are.
        if (!contentLoaded) {
            // content.xmlがないときの処理
            return null;
        }
        return model;
    }

    /**
     * InputStreamのclose()を無効化する（転送元のストリームをクローズさせないように）
     */
    private static class UncloseableInputStream extends InputStream {
        /**
         * Reads pass straight to the wrapped stream. available, skip and mark are not overridden,
         * so they keep the InputStream defaults: available reports 0 and skip reads through read.
         */
        private InputStream is;
        public UncloseableInputStream(InputStream is) {
            this.is = is;
        }
        @Override
        public int read() throws IOException {
            return is.read();
        }
        @Override
        public int read(byte[] b) throws IOException {
            return is.read(b);
        }
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return is.read(b, off, len);
        }
        @Override
        public void close() throws IOException {
        }
    }

    /**
     * XMLの読み出し。
     * @param is
     * @param model
     * @throws SAXException
     * @throws IOException
     * @throws ParserConfigurationException
     */
    private void loadFromXML(InputStream is, MapDataModel model,
                             ElementDeserializer modelDeserializer)
        throws SAXException, IOException, ParserConfigurationException {
        // The given stream ends at the boundary of the current ZIP entry, because ZipInputStream
        // returns -1 there. The XML parser therefore sees only content.xml.
        XMLDeserializer deserializer = new XMLDeserializer();

        // 後続のZIPエントリを読めるよう、ストリームをクローズさせないUncloseableInputStreamを使用している。
        deserializer.deserialize(new UncloseableInputStream(is), modelDeserializer);

        // すべてのShapePalette、オブジェクトマップを走査して、すべてのObjectShapeに対し
        // postDeserialzied()を呼びだしてポストデシリアライズを行う
        for (ObjectShapePalette palette : model.getShapePalettes()) {
            // Runs only after the whole XML has been parsed. Shapes in the palettes are visited
            // first and then those in the object map, each through an ObjectListFlattener over the
            // top-level list.
            for (MapObject object : new ObjectListFlattener(palette.getListModel().getList(),
                                                            true)) {
                object.getShape().postDeserialzied();
            }
        }
        for (MapObject object : new ObjectListFlattener(model.getObjectMapModel().getListModel().getList(),
                                                        true)) {
            object.getShape().postDeserialzied();
        }
    }
    /**
     * リソースの読み出し。
     * マップデータの中に組み込まれているリソースを取り出す。
     * @param is
     * @param zipEntry
     * @param model
     * @param id
     */
    private void loadEmbeddedResource(InputStream is, ZipEntry zipEntry, MapDataModel model,
                                      String id)
        throws IOException {
        // Looks the id up first, so a resource already declared by content.xml receives the bytes.
        // Otherwise a new EmbeddedResourceImpl is registered, which keeps entries that come before
        // content.xml.
        EmbeddedResource resource = model.getEmbeddedResource(id);
        if (resource == null) {
            resource = new EmbeddedResourceImpl(id, null);
            model.addResource(resource);
        }
        resource.write(is);

        // ZipEntry.getTime returns -1 when no time is recorded, and the check below rejects that
        // value too.
        long time = zipEntry.getTime();
        // 1980/01/02 0:00以前のタイムスタンプは無効とみなし、更新日時に反映しない。
        Calendar c = GregorianCalendar.getInstance(TimeZone.getDefault());
        // Months are zero-based, so 0 is January and the cut-off is 1980-01-02 midnight in the
        // default time zone. Only times after it are kept, since ZIP timestamps cannot express
        // dates before 1980.
        c.set(1980, 0, 2, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date invalidTime = c.getTime();
        if (time > invalidTime.getTime()) {
            resource.setLastModified(time);
        }
    }

    public void save(MapModel model)
        throws IOException {
        // Writes to the model's persistence resource; if that is null, the call fails at
        // getOutputStream.
        save(model.getPersistenceResource(), model);
    }

    /**
     * Resourceにマップデータを書き出す。
     * @param resource
     * @param model
     * @see {@link #save(OutputStream, MapModel)}
     */
    public void save(Resource resource, MapModel model)
        throws IOException {
        // The stream is closed by the inner save, because closing a ZipOutputStream closes the
        // streams it wraps.
        OutputStream os = resource.getOutputStream();
        save(os, model);
    }

    /**
     * Resourceにマップデータのモデルデータを書き出す。
     * @param resource
     * @param model
     * @see {@link #save(OutputStream, MapModel)}
     */
    public void save(Resource resource, MapDataModel model)
        throws IOException {
        OutputStream os = resource.getOutputStream();
        save(os, model);
    }

    /**
     * MapModelを保存する。
     * @param os
     * @param model
     */
    public void save(OutputStream os, MapModel model)
        throws IOException {
        // MapModelSerializer writes the whole MapModel, while its data model supplies the
        // resources to embed.
        save(os, model.getDataModel(), new MapModelSerializer(model),
             new NullTaskProgressMonitor(), true);
    }

    public void save(OutputStream os, MapModel model, TaskProgressMonitor monitor)
        throws IOException {
        save(os, model.getDataModel(), new MapModelSerializer(model),
             monitor, true);
    }

    public void save(OutputStream os, MapDataModel model)
        throws IOException {
        save(os, model, new MapDataModelSerializer(model),
             new NullTaskProgressMonitor(), true);
    }

    public void save(OutputStream os, MapDataModel model, TaskProgressMonitor monitor)
        throws IOException {
        save(os, model, new MapDataModelSerializer(model), monitor, true);
    }

    public void save(OutputStream os, MapDataModel model,
                     TaskProgressMonitor monitor, boolean saveResource)
        throws IOException {
        // When saveResource is false, only content.xml is written and progress is never split.
        save(os, model, new MapDataModelSerializer(model), monitor, saveResource);
    }

    public void saveClipboardData(OutputStream os, MapModel model)
        throws IOException {
        // Clipboard saves always embed resources.
        save(os, model.getDataModel(), new ClipboardMapModelSerializer(model),
             new NullTaskProgressMonitor(), true);
    }

    public void saveClipboardData(OutputStream os, MapModel model, TaskProgressMonitor monitor)
        throws IOException {
        save(os, model.getDataModel(), new ClipboardMapModelSerializer(model), monitor, true);
    }

    /**
     * MapDataModelを保存する。
     * @param os
     * @param model
     * @param modelSerializer
     * @param monitor
     * @param saveResource true:追加リソースを格納する。
     */
    private void save(OutputStream os, MapDataModel model,
                      MapDataSerializer modelSerializer, TaskProgressMonitor monitor,
                      boolean saveResource)
        throws IOException {
        if (monitor == null) {
            monitor = new NullTaskProgressMonitor();
        }
        long totalFileSize = 0;
        Collection<EmbeddedResource> resourceList = null;
        // Resource lengths are summed, but any negative length sets the total to -1 and stops the
        // count. When saveResource is false the total stays 0, and progress is split only when the
        // total is positive.
        if (saveResource) {
            resourceList = model.getResources();
            for (EmbeddedResource resource : resourceList) {
                long len = resource.length();
                if (len < 0) {
                    totalFileSize = -1;
                    break;
                }
                totalFileSize += len;
            }
        }
        ManyTaskProgressMonitor manyTaskMonitor = null;
        if (totalFileSize > 0) {
            // ファイルサイズがわかるとき
            // XML書き出しとリソース格納の2つのタスクに進捗を分け、
            // Serializerには前者のモニタを渡す。
            manyTaskMonitor
                = new ManyTaskProgressMonitor(monitor, new int[] {20, 80});
            // The serializer reports to the first sub-monitor, weighted 20, and resource copying
            // later reports to the second, weighted 80.
            modelSerializer.setMonitor(manyTaskMonitor.getMonitor(0));
        } else {
            modelSerializer.setMonitor(monitor);
        }

        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new BufferedOutputStream(os));
            ZipEntry zipEntry = new ZipEntry(CONTENT_FILENAME);
            zipEntry.setMethod(ZipEntry.DEFLATED);
            // content.xml is always the first entry written, and the XML serializer writes
            // straight into zos as that entry's data.
            zos.putNextEntry(zipEntry);
            try {
                XMLSerializer serializer = new XMLSerializer();
                serializer.serialize(zos, modelSerializer);

                // リソースの格納
                TaskProgressMonitor resourceSaveMonitor = null;
                if (manyTaskMonitor != null) {
                    resourceSaveMonitor = manyTaskMonitor.getMonitor(1);
                    resourceSaveMonitor.setProgressRange(0, 100);
                } else {
                    // Without a split monitor, the resource phase shows indeterminate progress,
                    // even when no resources follow.
                    monitor.setIndeterminate(true);
                }
                if (saveResource) {
                    long size = 0;
                    for (EmbeddedResource resource : resourceList) {
                        saveResource(zos, resource);
                        if (resourceSaveMonitor != null) {
                            // Lengths are counted even for resources that saveResource skipped;
                            // e.g. lengths 250 and 750 report 25 and then 100.
                            size += resource.length();
                            resourceSaveMonitor.setProgress((int) (((double) size / (double) totalFileSize) * 100.));
                        }
                    }
                }

            } finally {
                // The inner finally flushes even when serialization fails, and the outer one
                // closes zos, which also closes os.
                zos.flush();
            }
        } finally {
            if (zos != null) {
                zos.flush();
                zos.close();
            }
        }
    }

    /**
     * 個々の追加リソースの追加を行う。
     * @param zos
     * @param resource
     */
    private void saveResource(ZipOutputStream zos, EmbeddedResource resource)
        throws IOException {
        InputStream is = null;
        try {
            try {
                is = resource.getInputStream();
                // A resource with no readable data is skipped, and no res/ entry is written for
                // it.
                if (is == null)
                    return;
            } catch (FileNotFoundException e) {
                return;
            }

            ZipEntry resourceEntry = new ZipEntry("res/" + resource.getId());
            long time = resource.lastModified();
            // A time of zero or less leaves the entry time unset, and ZipOutputStream then stamps
            // the current time.
            if (time > 0) {
                resourceEntry.setTime(time);
            }
            resourceEntry.setMethod(ZipEntry.DEFLATED);
            zos.putNextEntry(resourceEntry);

            byte[] buf = new byte[8192];
            int readSize;
            // Copies until read returns -1, and a read of 0 bytes writes nothing. The next
            // putNextEntry call closes this entry.
            while ((readSize = is.read(buf)) >= 0) {
                zos.write(buf, 0, readSize);
            }

        } finally {
            if (is != null) {
                try {
                    // A failure on close is ignored, so it neither replaces an exception from the
                    // copy nor stops the save.
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
