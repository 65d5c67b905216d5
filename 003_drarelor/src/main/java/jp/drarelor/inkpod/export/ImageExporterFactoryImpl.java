/*
 * Hands out one exporter per format and makes a new instance on every call. This matters because
 * the vector exporters keep the generator of the export in progress in a field.
 */
package jp.drarelor.inkpod.export;

public class ImageExporterFactoryImpl implements ImageExporterFactory {
    // body methods //
    @Override
    public ImageExporter getPNGImageExporter() {
        // PNG and JPEG both use RasterImageExporter and differ only in the format name and two
        // flags that are set the other way round.
        return new RasterImageExporter("png", false, true);
    }

    @Override
    public ImageExporter getJPEGImageExporter() {
        return new RasterImageExporter("jpeg", true, false);
    }

    @Override
    public ImageExporter getSWFExporter() {
        return new SWFExporter();
    }

    @Override
    public ImageExporter getEMFExporter() {
        return new EMFExporter();
    }

    @Override
    public ImageExporter getSVGExporter() {
        return new SVGExporter();
    }

    @Override
    public ImageExporter getPSExporter() {
        return new PSExporter();
    }

    @Override
    public ImageExporter getPDFExporter() {
        return new PDFExporter();
    }
}
