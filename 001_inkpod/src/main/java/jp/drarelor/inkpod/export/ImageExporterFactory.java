/*
 * Declares one getter per output format, each returning an ImageExporter; IMPLEMENT holds the
 * fully qualified name of an implementing class as a string.
 */
package jp.drarelor.inkpod.export;

public interface ImageExporterFactory {

    public static final String IMPLEMENT = "jp.drarelor.inkpod.export.ImageExporterFactoryImpl";

    public ImageExporter getPNGImageExporter();

    public ImageExporter getJPEGImageExporter();

    public ImageExporter getSWFExporter();

    public ImageExporter getEMFExporter();

    public ImageExporter getSVGExporter();

    public ImageExporter getPSExporter();

    public ImageExporter getPDFExporter();

}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * indent-tabs-mode: nil
 * End:
 */
