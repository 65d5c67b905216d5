/*
 * Loads the schema named by a map model, either with the model's default naming or with a given
 * name resolver, then refreshes and validates the model's editor when one is attached. Every
 * failure becomes a dialog owned by the stored component, and the caller only sees true or false.
 */
package jp.drarelor.inkpod;

import java.awt.Component;
import java.io.IOException;

import jp.drarelor.inkpod.editor.MapEditor;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.schema.CyclicInheritanceException;
import jp.drarelor.inkpod.schema.MapSchemaException;
import jp.drarelor.inkpod.schema.MultiInheritanceException;
import jp.drarelor.inkpod.schema.NoBasePathException;
import jp.drarelor.inkpod.schema.SchemaNameResolver;
import jp.drarelor.widget.DialogUtils;

/**
 * コンポーネントから利用出来るUI処理系ユーティリティクラスです。
 * 現時点ではスキーマのロードで使用します。
 */
public class InkpodUIUtils {

    /** エラーダイアログのオーナーウィンドウです。 */
    private Component owner;

    /**
     * コンストラクタ。
     * 
     * @param owner エラーダイアログのオーナーウィンドウです。
     */
    public InkpodUIUtils(Component owner) {
        // Stored as given and used only as the parent of the dialogs shown by loadSchema.
        this.owner = owner;
    }

    /**
     * モデルの保持しているスキーマ名に従ってスキーマのロードを行います。
     * 
     * @param model スキーマを関連づけるモデルです。
     * @param reload trueにした場合スキーマのキャッシュを使用しません。
     * @return スキーマの読み込みが成功した場合、trueを返します。
     */
    public boolean loadSchema(MapModel model, boolean reload) {
        // A null resolver selects the branch that lets the model load with its own default naming.
        return loadSchema(model, null, reload);
    }

    /**
     * モデルの保持しているスキーマ名に従ってスキーマのロードを行います。
     * 失敗した場合はエラーダイアログを表示します。
     * 
     * @param model スキーマを関連づけるモデルです。
     * @param schemaNameResolver スキーマ名の解決に使用します。nullの場合はモデルの既定の方法でロードします。
     * @param reload trueにした場合スキーマのキャッシュを使用しません。
     * @return スキーマの読み込みが成功した場合、trueを返します。
     */
    public boolean loadSchema(MapModel model, SchemaNameResolver schemaNameResolver, boolean reload) {

        // Any Exception from loading or from the editor refresh below lands in one of the catches,
        // so a failure shows a dialog and ends in return false instead of propagating.
        try {
            // スキーマのロード
            if (schemaNameResolver == null) {
                model.loadSchema(reload);
            } else {
                model.loadSchema(schemaNameResolver, reload);
            }

            // The model need not be shown in an editor; when it is, the screen is updated first
            // and then validated, both after the new schema is in place.
            MapEditor editor = model.getMapEditor();
            if (editor != null) {
                // スキーマの変更でエディタのペインを更新する。
                editor.updateScreen();
                editor.doValidation();
            }

            return true;

        } catch (NoBasePathException noe) {
            DialogUtils.showErrorMessageDialog(owner,
                    "スキーマを設定するにはマップを保存する必要があります。");

        } catch (CyclicInheritanceException e) {
            // The dialog names the map file, the schema that holds the faulty object type, and the
            // type itself.
            String filename = model.getPersistenceResource().getFilename();
            DialogUtils.showErrorMessageDialog(owner,
                    "マップファイル:" + filename
                    + "\nスキーマ:" + e.getObjectType().getSchemaName()
                    + "\nスキーマ定義のエラー：オブジェクトタイプの継承関係が循環しています。: "
                    + e.getObjectType().getType());

        } catch (MultiInheritanceException e) {
            String filename = model.getPersistenceResource().getFilename();
            DialogUtils.showErrorMessageDialog(owner,
                    "マップファイル:" + filename
                    + "\nスキーマ:" + e.getObjectType().getSchemaName()
                    + "\nスキーマ定義のエラー：オブジェクトタイプが多重継承になっています。: "
                    + e.getObjectType().getType());

        } catch (MapSchemaException ex) {
            // Other schema errors show the exception's message after the inheritance cases above.
            String filename = model.getPersistenceResource().getFilename();
            DialogUtils.showErrorMessageDialog(owner,
                    "マップファイル:" + filename
                    + "\nマップがスキーマ定義の形式ではないか、エラーがあります。:" + ex.getMessage());

        } catch (IOException ioe) {
            String filename = model.getPersistenceResource().getFilename();
            DialogUtils.showErrorMessageDialog(owner,
                    "マップファイル:" + filename
                    + "\nスキーマの読み込みに失敗しました。:" + ioe.getMessage());

        } catch (Exception e) {
            // Anything not matched above falls back to a generic exception dialog.
            DialogUtils.showExceptionDialog(owner, e);
        }
        return false;
    }

}
