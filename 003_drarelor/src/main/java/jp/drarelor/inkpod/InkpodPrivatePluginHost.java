/*
 * Plugin host for private plugins. The same InkpodEditor instance is both the application these
 * plugins receive and the editor the base class works with.
 */
package jp.drarelor.inkpod;

/**
 * プラグインを読み込むクラスです。
 *
 */
public class InkpodPrivatePluginHost extends AbstractInkpodPluginHost<InkpodEditor> {
    private InkpodEditor inkpodEditor;

    public InkpodPrivatePluginHost(InkpodEditor inkpodEditor) {
        this.inkpodEditor = inkpodEditor;
    }

    @Override
    public InkpodEditor getApplication() {
        return inkpodEditor;
    }


    @Override
    protected Class<InkpodEditor> getApplicationClass() {
        return InkpodEditor.class;
    }

    @Override
    protected InkpodEditor getInkpodEditor() {
        return inkpodEditor;
    }

}
