/*
 * Declares one callback that receives the ApplicationConfig so menus can be extended.
 */
package jp.drarelor.inkpod.extension;

import jp.drarelor.widget.ApplicationConfig;

public interface MenuExtender {

    void extendMenu(ApplicationConfig config);
}
