/*
 * Passes the frame class, and optionally a look-and-feel short name, to the Application
 * superclass, and requires each subclass to supply its ApplicationConfig.
 */
package jp.drarelor.inkpod;

import jp.drarelor.widget.Application;
import jp.drarelor.widget.ApplicationConfig;
import jp.drarelor.widget.ApplicationWindow;

public abstract class ApplicationBase<T extends ApplicationWindow> extends Application<T> {

    /**
     * コンストラクタ。
     * @param frameClass フレームオブジェクト のクラス。
     */
    public ApplicationBase(Class<? extends T> frameClass) {
        // The raw Class cast drops the wildcard type so the argument can be passed on unchecked.
        super((Class) frameClass);
    }

    public ApplicationBase(String lafShortName, Class<? extends T> frameClass) {
        super(lafShortName, (Class) frameClass);
    }
    
    public abstract ApplicationConfig getApplicationConfig();
}
