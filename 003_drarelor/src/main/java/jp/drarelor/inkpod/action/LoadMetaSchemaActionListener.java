/*
 * Adds the meta schema name from the application's configured schema name resolver to the frame's
 * schemas, with no file selection or checks of its own.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

/**
 * 定義のメタスキーマをロードするアクションです。
 */
public class LoadMetaSchemaActionListener implements ActionListener {

    private InkpodFrame frame;

    public LoadMetaSchemaActionListener(InkpodFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String metaSchema = frame.getApplication().getEditorConfiguration().getSchemaNameResolver().getMetaSchemaName();
        frame.addSchema(metaSchema);
    }

}
