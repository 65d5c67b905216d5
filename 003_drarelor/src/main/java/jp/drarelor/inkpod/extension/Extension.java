/*
 * Describes a pluggable extension: two identifiers and a method that creates its object.
 */
package jp.drarelor.inkpod.extension;

/**
 * 拡張機能のためのインターフェースです.
 */
public interface Extension {

    String getExtensionPointIdentifier();

    String getExtensionIdentifier();

    Object createExecutableExtension();

}
