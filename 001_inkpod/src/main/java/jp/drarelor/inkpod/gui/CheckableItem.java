package jp.drarelor.inkpod.gui;

/**
 * チェック可能なアイテムを表すインタフェースです。
 *
 */
public interface CheckableItem {
    /**
     * ラベルを返します。
     * @return ラベル
     */
    public String getLabel();

    /**
     * アイテムをチェックするかどうかを指定します。
     * @param checked 選択する場合はtrue, しない場合はfalse
     */
    public void setChecked(boolean checked);

    /**
     * アイテムが選択されたかどうかを返します。
     *
     * @return 選択する場合はtrue, しない場合はfalse
     */
    public boolean isChecked();

    /**
     * チェック可能かどうかを判定します。
     * @return 選択可能な場合はtrue, しない場合はfalse
     */
    public boolean isCheckEnabled();
}
