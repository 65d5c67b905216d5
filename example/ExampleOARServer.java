package example;

import jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable;
import jp.drarelor.inkpod.plugin.AbstractPluginHost;
import jp.drarelor.inkpod.plugin.PluginServiceLoader;
import jp.drarelor.inkpod.remote.server.PInkpodOARServer;
import jp.drarelor.inkpod.shape.DefaultObjectShapeTypeTable;

/**
 * The host program's part, and no more: a map server that loads the plug-ins of the class path
 * through the program's own plug-in loader and prints the shape types that they registered
 * (README, "Example").
 */
public class ExampleOARServer implements PInkpodOARServer {

    /**
     * One table for the server's life. The plug-ins register their shape types into it during
     * loadPlugins, and main then prints it.
     */
    private final PObjectShapeTypeTable objectShapeTypeTable = new DefaultObjectShapeTypeTable().getPublicInterface();

    public PObjectShapeTypeTable getObjectShapeTypeTable() {
        return objectShapeTypeTable;
    }

    public static void main(String[] args) throws Exception {
        final ExampleOARServer server = new ExampleOARServer();
        // The loader keeps the plug-ins whose host type is this server's: ExtShapeOARServerPlugin.
        new PluginServiceLoader<PInkpodOARServer>(ExampleOARServer.class.getClassLoader())
                .loadPlugins(new AbstractPluginHost<PInkpodOARServer>() {
                    public PInkpodOARServer getApplication() {
                        return server;
                    }

                    protected Class<PInkpodOARServer> getApplicationClass() {
                        return PInkpodOARServer.class;
                    }

                    // This host has nothing to prepare or undo around a plug-in call, so both
                    // hooks are empty.
                    public void preCallPlugin() {
                    }

                    public void postCallPlugin() {
                    }
                });
        // Runs after loadPlugins has returned, so it lists every type registered while the
        // plug-ins loaded.
        for (String name : server.getObjectShapeTypeTable().getObjectShapeTypeNames()) {
            System.out.println(name);
        }
    }
}
