/*
 * Reads and writes map documents as ZIP archives that hold one XML entry named by CONTENT_FILENAME
 * plus optional resource entries under "res/". The public load overloads build a model and a
 * matching deserializer (full map, clipboard or data-only), copy the future-version flag into its
 * context, and all reach one private load. That load scans the entries, parses the XML, stores
 * resource bytes, and afterwards pulls in any resources still not loaded. The save overloads pick
 * a serializer and reach one private save, which writes the XML entry first and then one entry per
 * resource. The editor configuration and the ignore flag are per instance and are read whenever a
 * deserializer or model is created.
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
 * Provides input/output functions of map file (normal and clipboard).
 *
 */
public class MapFileIO {

	/**
	 * Entry name used by both load and save; renaming it would make existing archives load as
	 * null.
	 */
	public static final String CONTENT_FILENAME = "content.xml";
	/**
	 * Configuration of editor
	 */
	private MapEditorConfiguration editorConfiguration;

	/**
	 * Copied into a deserializer's context only when that deserializer is created, so changing it
	 * later has no effect on deserializers already built.
	 */
	private boolean ignoreFutureVersionException = false;

	public MapFileIO() {
		this(new DefaultMapEditorConfiguration());
	}

	public MapFileIO(MapEditorConfiguration editorConfiguration) {
		this.editorConfiguration = editorConfiguration;
	}

	public void setIgnoreFutureVersionException(boolean ignoreFutureVersionException) {
		this.ignoreFutureVersionException = ignoreFutureVersionException;
	}

	public boolean isIgnoreFutureVersionException() {
		return ignoreFutureVersionException;
	}

	/**
	 * Uses a no-op monitor and skips "res/" entries and the later resource loading step.
	 */
	public MapModel load(Resource file) throws IOException, SAXException, ParserConfigurationException {
		return load(file, new NullTaskProgressMonitor(), false);
	}

	public MapModel load(Resource file, boolean loadEmbeddedResources)
			throws IOException, SAXException, ParserConfigurationException {
		return load(file, new NullTaskProgressMonitor(), loadEmbeddedResources);
	}

	public MapModel load(Resource file, TaskProgressMonitor progress)
			throws IOException, SAXException, ParserConfigurationException {
		return load(file, progress, false);
	}

	public MapModel load(Resource file, TaskProgressMonitor progress, boolean loadEmbeddedResources)
			throws IOException, SAXException, ParserConfigurationException {
		return load(file, progress, createMapModelDeserializer(file), loadEmbeddedResources);
	}

	public MapModel load(Resource file, TaskProgressMonitor progress, MapModelDeserializer modelDeserializer, boolean loadEmbeddedResources)
			throws IOException, SAXException, ParserConfigurationException {
		// The result is the model the deserializer was built around, not the data model returned
		// by the inner load; null signals that the archive had no content entry.
		MapModel model = modelDeserializer.getModel();
		MapDataModel dataModel = load(file.getInputStream(), file, model.getDataModel(), modelDeserializer, progress, loadEmbeddedResources);
		if (dataModel == null) {
			return null;
		}
		return model;
	}

	public MapModelDeserializer createMapModelDeserializer(Resource file) {
		// The model is tied to its source resource so a later save(MapModel) writes back to the
		// same place; history is switched off while it is filled by parsing.
		MapModel model = new MapModel();
		model.setPersistenceResource(file);
		model.setEnableHistory(false);
		model.setMapEditorConfiguration(editorConfiguration);

		MapModelDeserializer modelDeserializer = new MapModelDeserializer(model);
		modelDeserializer.getContext().setIgnoreFutureVersionException(ignoreFutureVersionException);
		return modelDeserializer;
	}

	/**
	 * A bare stream has no Resource, so the inner load gets null and progress has no known total
	 * length; embedded resources are always loaded here.
	 */
	public MapModel loadClipboardData(InputStream is, TaskProgressMonitor progress) throws IOException, SAXException, ParserConfigurationException {
		MapModel model = new MapModel();
		model.setEnableHistory(false);
		model.setMapEditorConfiguration(editorConfiguration);

		ClipboardMapModelDeserializer modelDeserializer = createClipboardMapModelDeserializer(model);

		MapDataModel dataModel = load(is, null, model.getDataModel(), modelDeserializer, progress, true);
		if (dataModel == null) {
			return null;
		}

		return model;
	}

	public MapModel loadClipboardData(Resource file, TaskProgressMonitor progress)
			throws IOException, SAXException, ParserConfigurationException {
		MapModel model = new MapModel();
		model.setEnableHistory(false);
		model.setMapEditorConfiguration(editorConfiguration);

		ClipboardMapModelDeserializer modelDeserializer = createClipboardMapModelDeserializer(model);
		MapDataModel dataModel = load(file.getInputStream(), file, model.getDataModel(), modelDeserializer, progress, true);
		if (dataModel == null) {
			return null;
		}
		return model;
	}

	public ClipboardMapModelDeserializer createClipboardMapModelDeserializer(MapModel model) {
		ClipboardMapModelDeserializer modelDeserializer = new ClipboardMapModelDeserializer(model);
		modelDeserializer.getContext().setIgnoreFutureVersionException(ignoreFutureVersionException);
		return modelDeserializer;
	}

	/**
	 * Load MapDataModel.
	 * @param file Resource of a map file.
	 * @param progress
	 * @return Loaded MapDataModel. Return null when the content is not found.
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public MapDataModel loadMapDataModel(Resource file, TaskProgressMonitor progress)
			throws IOException, SAXException, ParserConfigurationException {
		// A new DefaultMapDataModel is created for each call, so repeated loads never share state.
		MapDataModelDeserializer modelDeserializer = createMapDataModelDeserializer();
		
		MapDataModel model = load(file.getInputStream(), file, modelDeserializer.getModel(), modelDeserializer, progress, true);
		return model;
	}

	public MapDataModelDeserializer createMapDataModelDeserializer() {
		DefaultMapDataModel model = new DefaultMapDataModel();

		MapDataModelDeserializer modelDeserializer = new MapDataModelDeserializer(model, editorConfiguration);
		modelDeserializer.getContext().setIgnoreFutureVersionException(ignoreFutureVersionException);
		return modelDeserializer;
	}

	/**
	 * Load MapDataModel.
	 * @param file Resource of a map file.
	 * @param modelDeserializer
	 * @param progress
	 * @return Loaded MapDataModel. Return null when the content is not found.
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public MapDataModel loadMapDataModel(Resource file, MapDataModelDeserializer modelDeserializer, TaskProgressMonitor progress)
		throws IOException, SAXException, ParserConfigurationException {
		MapDataModel model = load(file.getInputStream(), file, modelDeserializer.getModel(), modelDeserializer, progress, true);
		return model;
	}

	public MapDataModel loadMapDataModel(InputStream is, TaskProgressMonitor progress)
		throws IOException, SAXException, ParserConfigurationException {
		MapDataModelDeserializer modelDeserializer = createMapDataModelDeserializer();

		MapDataModel model = load(is, null, modelDeserializer.getModel(), modelDeserializer, progress, true);
		return model;
	}

	public MapDataModel loadMapDataModel(InputStream is, MapDataModelDeserializer modelDeserializer, TaskProgressMonitor progress)
		throws IOException, SAXException, ParserConfigurationException {
		MapDataModel model = load(is, null, modelDeserializer.getModel(), modelDeserializer, progress, true);
		return model;
	}

	public MapDataModel loadMapDataModel(InputStream is, MapDataModelDeserializer modelDeserializer, TaskProgressMonitor progress, boolean loadEmbeddedResources)
		throws IOException, SAXException, ParserConfigurationException {
		MapDataModel model = load(is, null, modelDeserializer.getModel(), modelDeserializer, progress, loadEmbeddedResources);
		return model;
	}

	private MapDataModel load(InputStream is, Resource file, MapDataModel model, ElementDeserializer modelDeserializer, TaskProgressMonitor progress, boolean loadEmbeddedResources)
			throws IOException, SAXException, ParserConfigurationException {
		// A null monitor is replaced so every later progress call can be made without null checks.
		if (progress == null) {
			progress = new NullTaskProgressMonitor();
		}

		boolean contentLoaded = false;

		ZipInputStream zis = null;

		try {
			// -1 tells the progress stream that the total size is unknown, which is the case for
			// every stream-only overload.
			long length = -1;
			if (file != null) { length = file.length(); }
			// Bytes are buffered first and the progress wrapper sits between the buffer and the
			// ZIP reader.
			zis = new ZipInputStream(new ProgressMonitorInputStream(new BufferedInputStream(is), progress, length));

			ZipEntry zipEntry;
			while ((zipEntry = zis.getNextEntry()) != null) {
				String name = zipEntry.getName();

				// If an archive held several content entries, each would be parsed into the same
				// model in order.
				if (name.equals(CONTENT_FILENAME) && !zipEntry.isDirectory()) {
					// コンテンツを読み込み

					loadFromXML(zis, model, modelDeserializer);
					contentLoaded = true;

					continue;

				} else if (loadEmbeddedResources && name.startsWith("res/") && !zipEntry.isDirectory()) {
					// 添付ファイルを読み込み

					String id = name.substring("res/".length());
					loadEmbeddedResource(zis, zipEntry, model, id);
				}
			}
		} finally {
             // Closing the ZipInputStream closes the whole wrapped chain including is; is is
             // closed directly only when building the wrapper threw.
             if (zis != null) {
                 zis.close();
             } else if (is != null) {
            	 is.close();
             }
		}

		// Resources declared by the content but not filled from the archive are loaded from their
		// own source here; this only runs when content was found.
		if (contentLoaded && loadEmbeddedResources) {
			// 外部ファイルを取り込み
			List<EmbeddedResource> resourceList = new ArrayList<EmbeddedResource>();
			long totalResourceSize = 0;
			for (EmbeddedResource embeddedResource: model.getResources()) {
				if (!embeddedResource.isLoaded()) {
					resourceList.add(embeddedResource);
					long size = embeddedResource.length();
					// Once any size is unknown the total stays -1: sizes 100, -1, 50 give 100,
					// then -1, then -1 because the running total is already negative.
					if (size < 0 || totalResourceSize < 0) {
						totalResourceSize = -1;
					} else {
						totalResourceSize += size;
					}
				}
			}

			if (resourceList.size() > 0) {
				progress.setNote("外部ファイルの取込中...");
				// A total of 0, for example when every pending resource is empty, also falls back
				// to indeterminate progress.
				if (totalResourceSize > 0) {
					progress.setIndeterminate(false);
					progress.setProgressRange(0, 100);
				} else {
					progress.setIndeterminate(true);
				}

				long loadedSize = 0;
				for (EmbeddedResource embeddedResource: resourceList) {
					try {
						long size = embeddedResource.length();
						// The size is added before loading, so with sizes 30 and 70 progress reads
						// 30 and then 100 after each resource finishes.
						loadedSize += size;
						embeddedResource.loadResource();

						if (totalResourceSize > 0) {
							progress.setProgress((int)((double)loadedSize / (double)totalResourceSize * 100));
						}
					} catch (FileNotFoundException e) {
						// 見つからない場合は何もせずスキップ
					}
				}
			}
		}

		// Resources already added to the model are discarded along with it when no content entry
		// was seen.
		if (contentLoaded == false) {
			return null;
		}

		return model;
	}

	/**
	 * InputStream wrapper which does not close the wrapped stream when #close() is called.
	 */
	private static class UncloseableInputStream extends InputStream {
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
			// do nothing
		}
	}

	private void loadFromXML(InputStream is, MapDataModel model, ElementDeserializer modelDeserializer)
			throws SAXException, IOException, ParserConfigurationException {
		XMLDeserializer deserializer = new XMLDeserializer();
		// The deserializer fills the model through the ElementDeserializer passed in, so the model
		// must be the one that deserializer was built with.
		deserializer.deserialize(new UncloseableInputStream(is), modelDeserializer);

		// シェープのデシリアライズ処理
		for (ObjectShapePalette palette : model.getShapePalettes()) {
			for (MapObject object: new ObjectListFlattener(palette.getListModel().getList(), true)) {
				object.getShape().postDeserialzied();
			}
		}
		for (MapObject object: new ObjectListFlattener(model.getObjectMapModel().getListModel().getList(), true)) {
			object.getShape().postDeserialzied();
		}
	}

	private void loadEmbeddedResource(InputStream is, ZipEntry zipEntry, MapDataModel model, String id)
			throws IOException {
		// Reusing a resource already declared by the content keeps its identity; an unknown id
		// gets a new resource added to the model.
		EmbeddedResource resource = model.getEmbeddedResource(id);

		if (resource == null) {
			resource = new EmbeddedResourceImpl(id, null);
			model.addResource(resource);
		}

		// Writes the bytes of the current ZIP entry only, since the ZipInputStream reports end of
		// stream at the entry boundary.
		resource.write(is);

		// ZipEntry.getTime returns -1 when no time is set; that value and any time at or before
		// midnight on 2 January 1980 in the default zone are dropped because of the strict
		// comparison below.
		long time = zipEntry.getTime();
		Calendar c = GregorianCalendar.getInstance(TimeZone.getDefault());
		// 1980/1/2以前の日時は無効として無視
		c.set(1980, Calendar.JANUARY, 2, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		Date invalidTime = c.getTime();
		if (time > invalidTime.getTime()) {
			resource.setLastModified(time);
		}
	}

	/**
	 * Writes to the resource the model was loaded from or assigned; the stream is closed by the
	 * private save.
	 */
	public void save(MapModel model) throws IOException {
		save(model.getPersistenceResource(), model);
	}

	public void save(Resource file, MapModel model) throws IOException {
		OutputStream os = file.getOutputStream();
		save(os, model);
	}

	public void save(Resource file, MapDataModel model) throws IOException {
		OutputStream os = file.getOutputStream();
		save(os, model);
	}

	public void save(OutputStream os, MapModel model) throws IOException {
		save(os, model.getDataModel(), new MapModelSerializer(model), new NullTaskProgressMonitor(), true);
	}

	public void save(OutputStream os, MapModel model, TaskProgressMonitor progress) throws IOException {
		save(os, model.getDataModel(), new MapModelSerializer(model), progress, true);
	}

	public void save(OutputStream os, MapDataModel model) throws IOException {
		save(os, model, new MapDataModelSerializer(model), new NullTaskProgressMonitor(), true);
	}

	public void save(OutputStream os, MapDataModel model, TaskProgressMonitor progress) throws IOException {
		save(os, model, new MapDataModelSerializer(model), progress, true);
	}

	/**
	 * With saveResource false no resource entries are written and the total stays 0, so the
	 * serializer gets the whole monitor.
	 */
	public void save(OutputStream os, MapDataModel model, TaskProgressMonitor progress, boolean saveResource) throws IOException {
		save(os, model, new MapDataModelSerializer(model), progress, saveResource);
	}

	public void saveClipboardData(OutputStream os, MapModel model) throws IOException {
		save(os, model.getDataModel(), new ClipboardMapModelSerializer(model), new NullTaskProgressMonitor(), true);
	}

	public void saveClipboardData(OutputStream os, MapModel model, TaskProgressMonitor progress) throws IOException {
		save(os, model.getDataModel(), new ClipboardMapModelSerializer(model), progress, true);
	}

	/**
	 * Shared save path: sums resource sizes for progress, writes the XML entry, then each resource
	 * entry, and closes os on exit.
	 */
	private void save(OutputStream os, MapDataModel model, MapDataSerializer modelSerializer, TaskProgressMonitor progress, boolean saveResource) throws IOException {
		if (progress == null) {
			progress = new NullTaskProgressMonitor();
		}

		long totalFileSize = 0;
		Collection<EmbeddedResource> resourceList = null;
		// The sum stops at the first unknown size: lengths 100 and 300 give 400, but 100 and -1
		// give -1.
		if (saveResource) {
			resourceList = model.getResources();
			for (EmbeddedResource resource: resourceList) {
				long len = resource.length();
				if (len < 0) {
					totalFileSize = -1;
					break;
				} else {
					totalFileSize += len;
				}
			}
		}

		ManyTaskProgressMonitor manyTaskMonitor = null;
		// With a known positive total the progress is split 20 to serialization and 80 to
		// resources; otherwise the serializer reports on the caller's monitor directly.
		if (totalFileSize > 0) {
			manyTaskMonitor = new ManyTaskProgressMonitor(progress, new int[] { 20, 80 });
			modelSerializer.setMonitor(manyTaskMonitor.getMonitor(0));
		} else {
			modelSerializer.setMonitor(progress);
		}

		ZipOutputStream zos = null;

		try {
			zos = new ZipOutputStream(new BufferedOutputStream(os));

			// The content entry comes first, so a reader going through entries in order meets the
			// resource declarations before the resource bytes.
			ZipEntry zipEntry = new ZipEntry(CONTENT_FILENAME);
			zipEntry.setMethod(ZipEntry.DEFLATED);
			zos.putNextEntry(zipEntry);

			try {
				XMLSerializer serializer = new XMLSerializer();
				serializer.serialize(zos, modelSerializer);

				TaskProgressMonitor resourceSaveMonitor = null;
				if (manyTaskMonitor != null) {
					resourceSaveMonitor = manyTaskMonitor.getMonitor(1);
					resourceSaveMonitor.setProgressRange(0, 100);
				} else {
					// Without size information the resource phase shows indeterminate progress.
					progress.setIndeterminate(true);
				}

				if (saveResource) {
					long size = 0;
					for (EmbeddedResource resource: resourceList) {
						saveResource(zos, resource);
						if (resourceSaveMonitor != null) {
							// Progress is the share of bytes saved so far: with sizes 100 and 300
							// it reads 25 and then 100.
							size += resource.length();
							resourceSaveMonitor.setProgress((int)((double)size / (double)totalFileSize * 100));
						}
					}
				}
			} finally {
				// Pending compressed data is flushed even when serialization or a resource write
				// throws.
				zos.flush();
			}

		} finally {
			// Closing the ZipOutputStream writes the central directory and also closes os.
			if (zos != null) {
				zos.flush();
				zos.close();
			}
		}
	}

	/**
	 * Writes one resource as a "res/<id>" entry; a resource whose stream is null or whose file is
	 * missing is left out of the archive.
	 */
	private void saveResource(ZipOutputStream zos, EmbeddedResource resource) throws IOException {
		InputStream is = null;
		try {
			try {
				is = resource.getInputStream();
				if (is == null) { return; } // 取得できない場合は保存しない
			} catch (FileNotFoundException e) {
				// ZipEntryに登録せずスキップ
				return;
			}

			ZipEntry resourceEntry = new ZipEntry("res/" + resource.getId());
			long time = resource.lastModified();
			// A zero or negative time leaves the entry's time to the ZIP writer's default.
			if (time > 0) { resourceEntry.setTime(time); }
			resourceEntry.setMethod(ZipEntry.DEFLATED);
			zos.putNextEntry(resourceEntry);
			byte[] buf = new byte[8192];
			int readSize;
			// Copies in 8192-byte chunks until read returns -1.
			while ((readSize = is.read(buf)) >= 0) {
				zos.write(buf, 0, readSize);
			}
		} finally {
			if (is != null) {
				try {
					// A failure while closing the resource stream is ignored, since its bytes have
					// already been written to the archive.
					is.close();
				} catch (IOException e) {
					// 無視
				}
			}
		}
	}



}
