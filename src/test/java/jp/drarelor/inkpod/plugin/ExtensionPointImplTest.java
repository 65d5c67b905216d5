/*
 * Checks that an extension point built for Runnable returns, for each identifier, the very
 * extension object that was added under that identifier. The extensions are stubs whose point
 * identifier is Runnable's class name.
 */
package jp.drarelor.inkpod.plugin;

import static org.junit.Assert.assertSame;

import jp.drarelor.inkpod.extension.Extension;

import org.junit.Test;

/**
 * The extensions that plug-ins contribute to one extension point.
 */
public class ExtensionPointImplTest {

    /**
     * Builds a stub whose point identifier matches the Runnable point used below and whose
     * executable extension is null, so the identifier passed in is the only thing that differs
     * between stubs.
     */
    private static Extension extension(final String id) {
        return new Extension() {
            public String getExtensionPointIdentifier() {
                return Runnable.class.getName();
            }

            public String getExtensionIdentifier() {
                return id;
            }

            public Object createExecutableExtension() {
                return null;
            }
        };
    }

    @Test
    public void eachExtensionIsFoundByItsOwnIdentifier() {
        ExtensionPointImpl point = new ExtensionPointImpl(Runnable.class);
        Extension first = extension("first");
        Extension second = extension("second");
        point.addExtension(first);
        point.addExtension(second);

        assertSame(first, point.getExtension("first"));
        assertSame(second, point.getExtension("second"));
    }
}
