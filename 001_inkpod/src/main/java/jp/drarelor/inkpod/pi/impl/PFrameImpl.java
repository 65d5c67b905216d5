/*
 * Wraps an AWT Frame as the plugin-facing PFrame. Error, exception and information dialogs are all
 * parented to that frame, and getInnerObject and getFrame both return the same instance. Plugins
 * reach this object through per-plugin proxies obtained from the proxy table.
 */
package jp.drarelor.inkpod.pi.impl;

import java.awt.Frame;

import javax.swing.JOptionPane;

import jp.drarelor.inkpod.pi.PFrame;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.widget.DialogUtils;

public class PFrameImpl implements PFrame, PublicInterface<Frame>,
        PluginInterfaceHost<PFrame> {

    private Frame frame;

    /**
     * Built from PFrame.class and this instance; getPluginInterface asks it for the proxy that
     * belongs to a given plugin.
     */
    private PluginProxyInterfaceTable<PFrame> proxyInterfaceTable
            = new DefaultPluginProxyInterfaceTable(PFrame.class, this);

    public PFrameImpl(Frame frame) {
        this.frame = frame;
    }

    @Override
    public PFrame getPluginInterface(Plugin<?> plugin) {
        return proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public Class<? extends PFrame> getPluginInterfaceClass() {
        return PFrame.class;
    }

    @Override
    public Frame getInnerObject() {
        return frame;
    }

    @Override
    public void alert(String msg) {
        DialogUtils.showErrorMessageDialog(frame, msg);
    }

    @Override
    public void alert(String msg, Throwable throwable) {
        DialogUtils.showExceptionDialog(frame, msg, throwable);
    }

    @Override
    public void showInfo(String msg) {
        // Unlike the alert methods, this shows JOptionPane's default information dialog rather
        // than an error dialog.
        JOptionPane.showMessageDialog(frame, msg);
    }

    @Override
    public Frame getFrame() {
        return frame;
    }
}
