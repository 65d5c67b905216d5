/*
 * Lets the user pick a file, asks the configured schema name resolver for a schema name for that
 * file relative to the saved map, and adds it to the frame. An unsaved map or a rejected file
 * gives a warning, cancelling does nothing, and IO failures show an error dialog.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.schema.SchemaNameResolver;

/**
 * スキーマを開くアクションクラスです。
 * スキーマとして使用するファイルを選択させ、スキーマの追加を行います。
 */
public class LoadSchemaActionListener implements ActionListener {

    /** フレーム。ダイアログ表示に使います。 */
    private InkpodFrame frame;

    public LoadSchemaActionListener(InkpodFrame parent) {
        this.frame = parent;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        EditPanel editPanel = frame.getEditPanel();
        MapModel model = editPanel.getModel();
        // The resolver takes the map's own resource as its base, so a missing or non-file resource
        // stops here before any file is chosen.
        if (model.getPersistenceResource() == null || !(model.getPersistenceResource() instanceof FileResource)) {
            // マップ保存先の取得が出来ていない
            frame.getJFrame().showWarningMessageDialog("スキーマを設定するにはマップを保存する必要があります。");
            return;
        }
        File file = frame.showOpenMapFileDialog();
        if (file == null) {
            return;
        }

        FileResource fileResource = new FileResource(file);
        SchemaNameResolver schemaNameResolver = frame.getApplication().getEditorConfiguration().getSchemaNameResolver();
        try {
            String schemaName = schemaNameResolver.getSchemaName(model.getPersistenceResource(), fileResource);
            // A null name means the resolver rejected the file.
            if (schemaName != null) {
                frame.addSchema(schemaName);
            } else {
                frame.getJFrame().showWarningMessageDialog("指定した場所のファイルはスキーマとして使用できません");
            }
        } catch (IOException ioe) {
            frame.getJFrame().showExceptionDialog(ioe);
        }
    }
}
