/*
 * Loads a schema into a map model and, if the model has a map editor, redraws it and validates it
 * against the new schema. Any exception from the load or the editor steps is shown in a dialog
 * owned by the stored component, and the method returns false. The two-argument overload passes a
 * null resolver. Catch clauses are tried in order, so each failure gets the first matching
 * message, and the final Exception clause takes anything not caught above.
 */
package jp.drarelor.inkpod;

import java.awt.Component;
import java.io.IOException;

import jp.drarelor.inkpod.editor.MapEditor;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.schema.CyclicInheritanceException;
import jp.drarelor.inkpod.schema.MapSchemaException;
import jp.drarelor.inkpod.schema.MultiInheritanceException;
import jp.drarelor.inkpod.schema.SchemaNameResolver;
import jp.drarelor.widget.DialogUtils;

/**
 * アプリケーションにまたがるUI部品を集めたクラス
 */
public class InkpodUIUtils {

    /**
     * Parent component for every dialog shown here. It is stored as given, without a null check.
     */
    private Component owner;

    /**
     * インスタンスを作成する。
     * @param owner このユーティリティにあるダイアログ表示のオーナーとなるコンポーネント
     */
    public InkpodUIUtils(final Component owner) {
        this.owner = owner;
    }

    /**
     * マップモデルにスキーマを読み込み、マップ・エディタがあれば表示を更新して妥当性チェックを行う。
     * <p>失敗した場合はエラーダイアログを表示する。
     * @param model マップ・データ・モデル
     * @param reload trueの場合は、強制的にスキーマ化文書情報の読み出しを行う
     * @return 読み込みが成功した場合はtrue
     */
    public boolean loadSchema(final MapModel model, final boolean reload) {
        // A null resolver selects the model's resolver-less load path below.
        return loadSchema(model, null, reload);
    }

    /**
     * マップモデルにスキーマを読み込み、マップ・エディタがあれば表示を更新して妥当性チェックを行う。
     * <p>失敗した場合はエラーダイアログを表示する。
     * @param model マップ・データ・モデル
     * @param schemaNameResolver 妥当性チェック用のスキーマを名前引きするクラス。nullの場合は指定せずに読み込む。
     * @param reload trueの場合は、強制的にスキーマ化文書情報の読み出しを行う
     * @return 読み込みが成功した場合はtrue
     */
    public boolean loadSchema(final MapModel model,
            final SchemaNameResolver schemaNameResolver, final boolean reload) {
        try {
            if (schemaNameResolver == null) {
                model.loadSchema(reload);
            } else {
                model.loadSchema(schemaNameResolver, reload);
            }
            // The editor is touched only after loading returned normally, so a failed load leaves
            // the display unchanged.
            MapEditor editor = model.getMapEditor();
            if (editor != null) {
                editor.updateScreen();
                // Runs after the redraw, so checks use the schema just loaded. Exceptions from
                // either call fall into the same catches as load errors.
                editor.doValidation();
            }
            // True only when loading and both editor calls finished without throwing.
            return true;
        } catch (NoBasePathException e) {
            // 外部参照のパスが作成できない場合は、
            // マップがファイルとして保存されていないことが原因の場合がある
            DialogUtils.showErrorMessageDialog(owner,
                    "スキーマを設定するにはマップを保存する必要があります。");
        } catch (CyclicInheritanceException e) {
            // The map's file name heads each schema error message so the user can tell which map
            // failed.
            String filename = model.getPersistenceResource().getFilename();
            DialogUtils.showErrorMessageDialog(owner,
                    "マップファイル:" + filename
                    + "\nスキーマ:" + e.getObjectType().getSchemaName()
                    + "\nスキーマ定義のエラー："
                    + "オブジェクトタイプの継承関係が循環しています。: "
                    + e.getObjectType().getType());
        } catch (MultiInheritanceException e) {
            String filename = model.getPersistenceResource().getFilename();
            DialogUtils.showErrorMessageDialog(owner,
                    "マップファイル:" + filename
                    + "\nスキーマ:" + e.getObjectType().getSchemaName()
                    + "\nスキーマ定義のエラー："
                    + "オブジェクトタイプが多重継承になっています。: "
                    + e.getObjectType().getType());
        } catch (MapSchemaException e) {
            String filename = model.getPersistenceResource().getFilename();
            DialogUtils.showErrorMessageDialog(owner,
                    "マップファイル:" + filename
                    + "\nマップがスキーマ定義の形式ではないか、エラーがあります。:"
                    + e.getMessage());
        } catch (IOException e) {
            String filename = model.getPersistenceResource().getFilename();
            DialogUtils.showErrorMessageDialog(owner,
                    "マップファイル:" + filename
                    + "\nスキーマの読み込みに失敗しました。:"
                    + e.getMessage());
        } catch (Exception e) {
            // Handles any other exception, including runtime ones, with a generic exception
            // dialog.
            DialogUtils.showExceptionDialog(owner, e);
        }
        // Reached only after a catch clause has shown its dialog.
        return false;
    }

}
