/*
 * Unchecked exception that RasterImageExporter throws when allocating the image runs out of
 * memory; PrintWorker catches it to report the size.
 */
package jp.drarelor.inkpod.export;

public class TooLargeImageException extends RuntimeException {

    public TooLargeImageException() {
        super();
    }

    public TooLargeImageException(String message, Throwable cause) {
        super(message, cause);
    }

    public TooLargeImageException(String message) {
        super(message);
    }

    public TooLargeImageException(Throwable cause) {
        super(cause);
    }
}
