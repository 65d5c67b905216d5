/*
 * Plugin host for public plugins. It hands them the PInkpodImpl wrapper as their application and
 * takes the editor the base class needs from that wrapper's inner object.
 */
package jp.drarelor.inkpod;

import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.impl.PInkpodImpl;

/**
 * プラグインを読み込むクラスです。
 *
 */
public class InkpodPluginHost extends AbstractInkpodPluginHost<PInkpod> {
    private PInkpodImpl inkpod;

    public InkpodPluginHost(PInkpodImpl inkpod) {
        this.inkpod = inkpod;
    }

    @Override
    protected Class<PInkpod> getApplicationClass() {
        return PInkpod.class;
    }

    @Override
    public PInkpod getApplication() {
        return inkpod;
    }

    @Override
    protected InkpodEditor getInkpodEditor() {
        return inkpod.getInnerObject();
    }
}
