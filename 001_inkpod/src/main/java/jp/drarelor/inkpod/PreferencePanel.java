package jp.drarelor.inkpod;

/**
 * Panels are driven by PreferenceDialog: preShow before each display, then validateData on OK,
 * then applySettings only after OK.
 */
public interface PreferencePanel {

    /**
     * 設定値をダイアログの表示用に適用します。
     * @param settings 設定
     */
    void preShow(InkpodSettings settings);

    /**
     * ダイアログに入力された値を設定に適用します。
     * @param settings 設定
     */
    void applySettings(InkpodSettings settings);

    /**
     * ダイアログに入力された値の検証を行います。検証できなかった場合はfalseを返します。
     * @return 検証結果
     */
    boolean validateData();
}
