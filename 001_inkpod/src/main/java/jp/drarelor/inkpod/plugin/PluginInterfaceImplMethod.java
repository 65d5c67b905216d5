package jp.drarelor.inkpod.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks target methods that implement an interface method, taking an extra leading Plugin
 * parameter.
 */
@Target(value=ElementType.METHOD)
@Retention(value=RetentionPolicy.RUNTIME)
public @interface PluginInterfaceImplMethod {

}
