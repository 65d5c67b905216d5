/*
 * Tests image rendering through the factories: a factory is chosen from the file name, its
 * scalable renderer reports the file's natural size and scales it, and the result is drawn onto an
 * ARGB image so pixel colours can be checked. Other tests run ScaledImage on the calling thread
 * with a missing file, release several threads blocked in ByteDataSource.waitForFetch with one
 * fetch, and count the streams left open after measuring and decoding. The factory set is
 * initialised once before any test, and each test writes its files into its own temporary folder.
 */
package jp.drarelor.inkpod.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.renderer.image.ByteDataSource;
import jp.drarelor.inkpod.renderer.image.ScaledImage;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Images in shapes go through the factory the file extension selects and are scaled there.
 */
public class ImageRendererScaleTest {

    /**
     * Each test gets a fresh directory that is deleted afterwards, so fixed names such as box.png
     * never clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void initFactories() {
        // Runs once for the class, so the factories are set up before renderScaled asks
        // getInstance for one.
        ImageRendererFactorySet.init();
    }

    /** Scales the image of the file to the given size and returns it drawn on an ARGB image. */
    private BufferedImage renderScaled(File file, Dimension expectedSize, int width, int height) {
        Resource resource = new FileResource(file);
        ImageRendererFactory factory =
                ImageRendererFactorySet.getInstance().getImageRendererFactory(file.getName());
        // The file name is the failure message, so a missing factory names the extension that
        // found none.
        assertNotNull(file.getName(), factory);
        ImageRenderer renderer = factory.createScalableImageRenderer();

        // decodeSync must give the file's own size before scaling, and scaleSync must then return
        // exactly the requested width and height.
        assertEquals(expectedSize, renderer.decodeSync(resource));
        Image image = renderer.scaleSync(resource, width, height);
        assertNotNull(image);
        assertEquals(width, image.getWidth(null));
        assertEquals(height, image.getHeight(null));

        // Copying onto a known ARGB image lets the tests read colours with getRGB, whatever image
        // type scaleSync returned.
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return result;
    }

    @Test
    public void svgIsRenderedAtThreeTimesItsSize() throws Exception {
        File svg = folder.newFile("box.svg");
        Files.write(svg.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"20\">"
                + "<rect x=\"0\" y=\"0\" width=\"5\" height=\"20\" fill=\"#ff0000\"/>"
                + "<rect x=\"5\" y=\"0\" width=\"5\" height=\"20\" fill=\"#0000ff\"/></svg>")
                .getBytes(StandardCharsets.UTF_8));

        // Scaling 10x20 to 30x60 is a factor of three: red covers x 0 to 14 and blue covers x 15
        // to 29. So x 3 and x 26 lie well inside each half, away from any blending at the seam.
        BufferedImage image = renderScaled(svg, new Dimension(10, 20), 30, 60);

        assertEquals(Color.RED.getRGB(), image.getRGB(3, 30));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(26, 30));
    }

    @Test
    public void pngIsRenderedAtTwiceItsSize() throws Exception {
        BufferedImage source = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 2; y++) {
                source.setRGB(x, y, (x < 2 ? Color.GREEN : Color.BLUE).getRGB());
            }
        }
        File png = folder.newFile("box.png");
        ImageIO.write(source, "png", png);

        // Scaling 4x2 to 8x4 doubles each pixel: green columns 0 and 1 become 0 to 3, and blue
        // columns 2 and 3 become 4 to 7. The sampled points at x 0 and x 7 sit at the outer edges
        // of each colour.
        BufferedImage image = renderScaled(png, new Dimension(4, 2), 8, 4);

        assertEquals(Color.GREEN.getRGB(), image.getRGB(0, 2));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(7, 2));
    }

    /** A shape's image that cannot be read, scaled on the calling thread, ends as not found. */
    @Test
    public void unreadableImageIsReportedInSynchronousMode() throws Exception {
        final List<Integer> flags = new ArrayList<Integer>();
        // The callback records each flags value the image reports, so the ERROR flag can be looked
        // for once updateImage returns.
        ScaledImage image = new ScaledImage(new FileResource(new File(folder.getRoot(), "gone.png")),
                infoflags -> flags.add(infoflags));
        // Without async mode the work happens on the calling thread, so state and flags are
        // settled when updateImage returns and the test needs no waiting.
        image.setAsyncMode(false);

        image.updateImage(8, 4, true);

        assertEquals(ScaledImage.State.NOT_FOUND, image.getState());
        assertTrue(flags.contains(ImageObserver.ERROR));
    }

    /** Scaling threads of several shapes with one image all wait for its bytes, and all go on. */
    @Test
    public void everyThreadWaitingForTheImageBytesGoesOn() throws Exception {
        File png = folder.newFile("shared.png");
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        final ByteDataSource source = new ByteDataSource(new FileResource(png));
        List<Thread> waiters = new ArrayList<Thread>();
        for (int i = 0; i < 3; i++) {
            // Each thread blocks in waitForFetch. Making it a daemon means a thread that is never
            // woken cannot keep the JVM alive after the test.
            Thread waiter = new Thread(source::waitForFetch);
            waiter.setDaemon(true);
            waiter.start();
            waiters.add(waiter);
        }
        for (Thread waiter : waiters) {
            // Polls until all three threads are really waiting, so the fetch below is sure to come
            // after every one of them has blocked.
            while (waiter.getState() != Thread.State.WAITING) {
                Thread.sleep(10);
            }
        }

        // This single fetch has to wake all three waiters, not just one.
        source.fetch();

        for (Thread waiter : waiters) {
            // Waits up to five seconds per thread; a thread still alive after that was never
            // woken.
            waiter.join(5000);
            assertFalse(waiter.isAlive());
        }
    }

    /** Measuring and decoding close every stream they open on the file, an image or not. */
    @Test
    public void everyStreamOpenedOnTheFileIsClosed() throws Exception {
        File png = folder.newFile("closed.png");
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        File text = folder.newFile("closed.txt");
        Files.write(text.toPath(), "no image".getBytes(StandardCharsets.UTF_8));
        // The text file covers content that is no image, whose streams must be closed as well.
        for (File file : new File[] { png, text }) {
            final List<InputStream> open = new ArrayList<InputStream>();
            // Wraps every stream the resource hands out and removes it from the list when it is
            // closed, so whatever is still in the list after the two calls was left open.
            Resource resource = new FileResource(file) {
                @Override
                public InputStream getInputStream() throws IOException {
                    InputStream in = new FilterInputStream(super.getInputStream()) {
                        @Override
                        public void close() throws IOException {
                            open.remove(this);
                            super.close();
                        }
                    };
                    open.add(in);
                    return in;
                }
            };
            DefaultToolkitImageRenderer renderer = new DefaultToolkitImageRenderer();

            renderer.getSize(resource);
            renderer.decodeSync(resource);

            // Nothing may stay open for either file, and the message names the file that leaked.
            assertEquals(file.getName(), 0, open.size());
        }
    }
}
