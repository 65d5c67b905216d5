/*
 * Marks interface methods that invoke routes to an implementation taking the calling plugin first.
 */
package jp.drarelor.inkpod.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value=ElementType.METHOD)
@Retention(value=RetentionPolicy.RUNTIME)
public @interface PluginInterfaceMethod {

}
