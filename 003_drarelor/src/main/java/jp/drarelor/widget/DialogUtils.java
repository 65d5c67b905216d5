/*
 * Static helpers over JOptionPane and JFileChooser. Warning, error and exception dialogs are shown
 * immediately on the event dispatch thread and are otherwise queued with invokeLater, so
 * off-thread callers return before the dialog appears. The open-file overloads all funnel into the
 * seven-argument showOpenMultiFileDialog, which builds its chooser through createFileDialog and
 * returns null when nothing is chosen. showInputDialog assembles its own JOptionPane so it can
 * attach a PopupMenuAppender to the pane's text field before showing the modal dialog.
 */
package jp.drarelor.widget;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import jp.drarelor.widget.filechooser.FileChooserFactoryBuilder;

/**
 * {@link JOptionPane} のショートカット
 */
public class DialogUtils {

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private DialogUtils() {
    }


    /**
     * 警告メッセージ（はい/いいえを選ぶものではなく、「閉じる」、「OK」といったボタンのみのメッセージ）を表示する
     * @param message メッセージ
     * @see JOptionPane#showMessageDialog(java.awt.Component, java.lang.Object, java.lang.String, int)
     */
    public static void showWarningMessageDialog(final String message) {
        // A null parent lets JOptionPane place the dialog over its default frame.
        showWarningMessageDialog(null, message);
    }

    /**
     * 警告メッセージ（はい/いいえを選ぶものではなく、「閉じる」、「OK」といったボタンのみのメッセージ）を表示する
     * @param parentCompoent 表示する親コンポーネント
     * @param message メッセージ
     * @see JOptionPane#showMessageDialog(java.awt.Component, java.lang.Object, java.lang.String, int)
     */
    public static void showWarningMessageDialog(final Component parentCompoent, final String message) {
        // On the event dispatch thread this call blocks until the dialog closes; from any other
        // thread it is queued and the method returns at once.
        if (SwingUtilities.isEventDispatchThread()) {
            // Passing a JLabel instead of the String makes the pane show a single label, so text
            // starting with <html> is rendered as HTML and newlines are not split into separate
            // lines; the title "警告" means warning.
            JOptionPane.showMessageDialog(parentCompoent, new JLabel(message), "警告", JOptionPane.WARNING_MESSAGE);  
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(parentCompoent, new JLabel(message), "警告", JOptionPane.WARNING_MESSAGE);  
                }
            });
        }
    }


    /**
     * エラーダイアログを表示する<br/>
     * @param message ダイアログに表示するエラー内容文字列
     * @see JOptionPane#showMessageDialog(java.awt.Component, java.lang.Object, java.lang.String, int)
     */
    public static void showErrorMessageDialog(final String message) {
        showErrorMessageDialog(null, message);
    }
    

    /**
     * エラーダイアログを表示する<br/> 
     * @param parentComponent 親コンポーネント
     * @param message ダイアログに表示するエラー内容文字列
     * @see JOptionPane#showMessageDialog(java.awt.Component, java.lang.Object, java.lang.String, int)
     */
    public static void showErrorMessageDialog(final Component parentComponent, final String message) {
        // Same threading rule as the warning dialog, here with the title "エラー" (error) and
        // ERROR_MESSAGE.
        if (SwingUtilities.isEventDispatchThread()) {
            JOptionPane.showMessageDialog(parentComponent, new JLabel(message), "エラー", JOptionPane.ERROR_MESSAGE);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(parentComponent, new JLabel(message), "エラー", JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }
    

    /**
     * 例外ダイアログを表示
     * @param th 発生した例外
     * @see ExceptionDialog
     * @see DetailMessageDialog
     */
    public static void showExceptionDialog(final Throwable th) {
        // Each exception overload ends in the three-argument form, with null for the omitted
        // parent or message.
        showExceptionDialog(null, null, th);
    }
    
    
    /**
     * 例外ダイアログを表示
     * @param message メッセージ
     * @param th 発生した例外
     * @see ExceptionDialog
     * @see DetailMessageDialog
     */
    public static void showExceptionDialog(final String message, final Throwable th) {
        showExceptionDialog(null, message, th);
    }
    

    /**
     * 例外ダイアログを表示
     * @param parentComponent 親コンポーネント
     * @param th 発生した例外
     * @see ExceptionDialog
     * @see DetailMessageDialog
     */
    public static void showExceptionDialog(final Component parentComponent, final Throwable th) {
        showExceptionDialog(parentComponent, null, th);
    }

    /**
     * 例外ダイアログを表示
     * メッセージが指定された場合、その文字をエラーメッセージにする
     * @param parentComponent 親コンポーネント
     * @param message メッセージ
     * @param th 発生した例外
     * @see ExceptionDialog
     * @see DetailMessageDialog
     */
    public static void showExceptionDialog(final Component parentComponent, final String message, final Throwable th) {

        // Same dispatch rule as the message dialogs: run now on the event dispatch thread,
        // otherwise queue.
        if (SwingUtilities.isEventDispatchThread()) {
            showExceptionDialogImpl(parentComponent, message, th);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    showExceptionDialogImpl(parentComponent, message, th);
                }
            });
        }
    }


    private static void showExceptionDialogImpl(Component parentComponent, String message,
            Throwable th) {
        // Null is normalized to empty so a single isEmpty() test picks the dialog kind.
        if (message == null) { message = ""; }  
        
        if (message.isEmpty()) {
            // ExceptionDialog takes a Frame, so the parent is reduced to its enclosing frame; with
            // no parent the frame stays null.
            Frame frame = null;
            if (parentComponent != null) {
                frame = JOptionPane.getFrameForComponent(parentComponent);
            }
            // Without a message, a new ExceptionDialog is built for each call and disposed as soon
            // as showMessage() returns.
            final ExceptionDialog dialog = new ExceptionDialog(frame, th);
            dialog.setMessage(message);
            dialog.showMessage();
            dialog.dispose();
            
        } else {
            // With a message, DetailMessageDialog shows it under the title "エラー" and is given the
            // throwable as well.
            DetailMessageDialog.showMessageDialog(parentComponent, "エラー", message, JOptionPane.ERROR_MESSAGE, th);
            
        }
        
    }

    /////////////////////////////////////////////////////////////////////////////////////    
    /**
     * ファイルを開くダイアログを表示する<br/>
     * @param parentComponent 親コンポーネント
     * @param currentDirectory カレントディレクトリ（nullの場合、デフォルトのディレクトリ）
     * @param exts 表示対象の拡張子のリスト（nullの場合、制限なし。ファイル名は小文字にして比較される）
     * @param description ファイルの種類の説明
     * @return 選択されたファイル（無選択はnull）
     */
    public static File showOpenFileDialog(final Component parentComponent, final File currentDirectory,
            final String[] exts, final String description) {
        return showOpenFileDialog(parentComponent, currentDirectory, null, exts, description);
    }


    /**
     * ファイルを開くダイアログを表示する<br/>
     * @param parentComponent 親コンポーネント
     * @param currentDirectory カレントディレクトリ（nullの場合、デフォルトのディレクトリ）
     * @param selectedFile ファイル選択ボックスに予め入力しておくファイル
     * @param exts 表示対象の拡張子のリスト（nullの場合、制限なし。ファイル名は小文字にして比較される）
     * @param description ファイルの種類の説明
     * @return 選択されたファイル（無選択はnull）
     */
    public static File showOpenFileDialog(
            final Component parentComponent, final File currentDirectory, final File selectedFile,
            final String[] exts, final String description) {
        FileFilter fileFilter = null;
        // For a null or empty extension list no filter is built, which leaves only the all-files
        // choice.
        if (exts != null && exts.length > 0) {
            fileFilter = 
                new FileFilter() {
                    @Override            
                    public String getDescription() {
                        return description;
                    }
                    @Override
                    public boolean accept(File f) {
                        // Directories always pass, so the user can still navigate into them.
                        if (f.isDirectory()) {
                            return true;
                        }
                        if (exts == null || exts.length == 0) {
                            return true;
                        }
                        for (int i = 0; i < exts.length; i++) {
                            // Suffix test of the lower-cased name against each entry as given;
                            // with {".txt"}, "Notes.TXT" becomes "notes.txt" and matches, while an
                            // upper-case entry like ".TXT" can never match.
                            if (f.getName().toLowerCase().endsWith(exts[i])) {
                                return true;
                            }
                        }
                        return false;
                    } 
                };
        }
        if (fileFilter == null) {
            return showOpenFileDialog(parentComponent, currentDirectory, selectedFile, new FileFilter[0], null, true);
        } else {
            // The custom filter becomes the default, and the all-files filter is still offered
            // (true).
            return showOpenFileDialog(parentComponent, currentDirectory, selectedFile, new FileFilter[] { fileFilter }, fileFilter, true);
        }
    }


    public static File showOpenFileDialog(Component parentComponent,
            File currentDirectory, FileFilter[] fileFilters,
            FileFilter defaultFilter, boolean acceptAllFileFilter) {
        return showOpenFileDialog(parentComponent, currentDirectory, null, fileFilters, defaultFilter, acceptAllFileFilter);
    }
    

    /**
     * ファイルを開くダイアログを表示し、選択されたファイルを返す
     *  
     * @param parentComponent 親コンポーネント（nullの場合、親指定なし）
     * @param currentDirectory カレントディレクトリ（nullの場合、デフォルトのディレクトリ）
     * @param selectedFile ファイル選択ボックスに予め入力しておくファイル
     * @param fileFilters フィルター指定
     * @param defaultFilter デフォルトのフィルター（nullの場合、フィルター変更なし）
     * @param acceptAllFileFilter 任意フィルター指定（true：選択肢にallファイルフィルタを追加）
     * 
     * @return 選択されたファイル（無選択はnull）
     */
    public static File showOpenFileDialog(final Component parentComponent, 
            final File currentDirectory, final File selectedFile, final FileFilter[] fileFilters,
            final FileFilter defaultFilter, boolean acceptAllFileFilter) {
        File[] selectedFiles = null;
        // A single preselected file is wrapped into the array form that the multi-file method
        // takes.
        if (selectedFile != null) {
            selectedFiles = new File[] { selectedFile };
        }
        // Passing multiSelection false makes the core method return at most one file.
        File[] files =
            showOpenMultiFileDialog(parentComponent, currentDirectory, selectedFiles,
                    fileFilters, defaultFilter, acceptAllFileFilter, false);
        
        if (files == null) { return null; }
        // Cancel already yields null; an empty array is treated the same way.
        if (files.length == 0) { return null; }
        return files[0];
    }


    /**
     * ファイルを開くダイアログを表示する<br/>
     * 複数ファイルを指定可能
     * @param parentComponent 親コンポーネント
     * @param currentDirectory カレントディレクトリ（nullの場合、デフォルトのディレクトリ）
     * @param fileFilters フィルター指定
     * @param defaultFilter デフォルトのフィルター（nullの場合、フィルター変更なし）
     * @param acceptAllFileFilter 任意フィルター指定（true：選択肢にallファイルフィルタを追加）
     * @return 選択されたファイル（無選択はnull）
     */
    public static File[] showOpenMultiFileDialog(
            final Component parentComponent, final File currentDirectory, final FileFilter[] fileFilters,
            final FileFilter defaultFilter, boolean acceptAllFileFilter) {
        // Multi-selection on, no preselected files.
        return showOpenMultiFileDialog(parentComponent, currentDirectory,
                null, fileFilters, defaultFilter,
                acceptAllFileFilter, true);
    }
    

    /**
     * ファイルを開くダイアログを表示する<br/>
     * 複数ファイルを指定可能
     * @param parentComponent 親コンポーネント
     * @param currentDirectory カレントディレクトリ（nullの場合、デフォルトのディレクトリ）
     * @param selectedFiles ファイル選択ボックスに予め入力しておくファイル群
     * @param fileFilters フィルター指定
     * @param defaultFilter デフォルトのフィルター（nullの場合、フィルター変更なし）
     * @param acceptAllFileFilter 任意フィルター指定（true：選択肢にallファイルフィルタを追加）
     * @return 選択されたファイル（無選択はnull）
     */
    public static File[] showOpenMultiFileDialog(
            final Component parentComponent, final File currentDirectory, final File[] selectedFiles,
            final FileFilter[] fileFilters, final FileFilter defaultFilter, boolean acceptAllFileFilter) {
        // Multi-selection on, with the caller's preselected files.
        return showOpenMultiFileDialog(parentComponent, currentDirectory,
                selectedFiles, fileFilters, defaultFilter,
                acceptAllFileFilter, true);
    }
    

    /**
     * ファイルを開くダイアログを表示する<br/>
     * 複数ファイルの選択可否を指定可能
     * @param parentComponent 親コンポーネント
     * @param currentDirectory カレントディレクトリ（nullの場合、デフォルトのディレクトリ）
     * @param fileFilters フィルター指定
     * @param defaultFilter デフォルトのフィルター（nullの場合、フィルター変更なし）
     * @param acceptAllFileFilter 任意フィルター指定（true：選択肢にallファイルフィルタを追加）
     * @param multiSelection 複数選択を許すかどうか（trueの場合可）
     * @return 選択されたファイル（無選択はnull）
     */
    public static File[] showOpenMultiFileDialog(
            final Component parentComponent, final File currentDirectory, final FileFilter[] fileFilters,
            final FileFilter defaultFilter, boolean acceptAllFileFilter, boolean multiSelection) {
        // Caller-chosen selection mode, no preselected files.
        return showOpenMultiFileDialog(parentComponent, currentDirectory,
                null, fileFilters, defaultFilter,
                acceptAllFileFilter, multiSelection);
    }

    
    /**
     * ファイルを開くダイアログを表示する<br/>
     * 複数ファイルの選択可否を指定可能<br/>
     * 
     * @param parentComponent 親コンポーネント
     * @param currentDirectory カレントディレクトリ（nullの場合、デフォルトのディレクトリ）
     * @param selectedFiles ファイル選択ボックスに予め入力しておくファイル群
     * @param fileFilters フィルター指定
     * @param defaultFilter デフォルトのフィルター（nullの場合、フィルター変更なし）
     * @param acceptAllFileFilter 任意フィルター指定（true：選択肢にallファイルフィルタを追加）
     * @param multiSelection 複数選択を許すかどうか（trueの場合可）
     * @return 選択されたファイル（無選択はnull）
     * @see #createFileDialog(File, File[], FileFilter[], FileFilter, boolean)
     */
    public static File[] showOpenMultiFileDialog(
        final Component parentComponent, final File currentDirectory, final File[] selectedFiles,
        final FileFilter[] fileFilters, final FileFilter defaultFilter, boolean acceptAllFileFilter,
            boolean multiSelection) {
        
        JFileChooser chooser =
            createFileDialog(currentDirectory,
                    selectedFiles, fileFilters, defaultFilter, acceptAllFileFilter);

        // Set before showing; the same flag decides which getter is read after approval.
        chooser.setMultiSelectionEnabled(multiSelection);
        // showOpenDialog blocks until the chooser closes; any result other than APPROVE_OPTION,
        // such as cancel or error, ends in null.
        if (chooser.showOpenDialog(parentComponent) == JFileChooser.APPROVE_OPTION) {
            if (multiSelection) {
                // In multi-selection mode the chooser's selected-files array is returned as it is.
                return chooser.getSelectedFiles();
            } else if (chooser.getSelectedFile() != null) {
                // In single mode the one file is wrapped; a null selection falls through to null.
                return new File[] { chooser.getSelectedFile() }; 
            }
        }
        return null;
    }

    
    /**
     * ファイルダイアログを作成して返す<br/>
     * JFileChooserはFileChooserFactoryBuilderから得たファクトリで生成する
     * 
     * @param currentDirectory カレントディレクトリ（nullの場合、デフォルトのディレクトリ）
     * @param selectedFiles ファイル選択ボックスに予め入力しておくファイル群
     * @param fileFilters フィルター指定
     * @param defaultFilter デフォルトのフィルター（nullの場合、フィルター変更なし）
     * @param acceptAllFileFilter 任意フィルター指定（true：選択肢にallファイルフィルタを追加）
     * @return ファイルダイアログ
     * @see FileFilter
     */
    public static JFileChooser createFileDialog(
            File currentDirectory, File[] selectedFiles,
            FileFilter[] fileFilters, FileFilter defaultFilter, boolean acceptAllFileFilter
            ) {
        // Each call takes a new chooser from the factory returned by
        // FileChooserFactoryBuilder.createFactory().
        JFileChooser chooser = FileChooserFactoryBuilder.createFactory().create();
        
        return createFileDialog(chooser, currentDirectory, selectedFiles, fileFilters,
                defaultFilter, acceptAllFileFilter);

    }


    public static JFileChooser createFileDialog(final JFileChooser chooser,
            final File currentDirectory, final File[] selectedFiles,
            final FileFilter[] fileFilters, final FileFilter defaultFilter,
            boolean acceptAllFileFilter) {
                
        // Null is accepted; JFileChooser then uses the user's default directory.
        chooser.setCurrentDirectory(currentDirectory);
        
        // 選択済みファイル群ある場合は予め選択状態にする
        if (selectedFiles != null) {
            // A null array leaves the chooser's selection as it is.
            chooser.setSelectedFiles(selectedFiles);
        }

        // fileFilters must not be null; an empty array adds nothing.
        for (int i = 0; i < fileFilters.length; i++) {
            chooser.addChoosableFileFilter(fileFilters[i]);
        }
        // Decides whether the all-files filter is among the choices: true adds it, false removes
        // it.
        chooser.setAcceptAllFileFilterUsed(acceptAllFileFilter);
        if (defaultFilter != null) {
            // Applied last, so the default stays the current filter regardless of the filters
            // added before it.
            chooser.setFileFilter(defaultFilter);
        }

        return chooser;
    }
    

    /////////////////////////////////////////////////////////////////////////////////////    
    /**
     * 入力ダイアログを表示<br/>
     * 入力された文字列を返す<br/>
     * @param parentComponent 親（nullの場合、親指定なし）
     * @param message ダイアログのメッセージ
     * @param initialSelectionValue 初期表示する文字列
     * @return 入力された文字列
     */
    public static String showInputDialog(final Component parentComponent, final Object message,
            final Object initialSelectionValue) {
        // Null title, icon and selection values select the defaults, and the input then comes from
        // a text field as a String, which is what the cast relies on.
        return (String) showInputDialog(parentComponent, message, null, JOptionPane.QUESTION_MESSAGE, null,
                null, initialSelectionValue);
    }
    
    
    /**
     * 入力ダイアログを表示する<br/>
     * 入力された文字列を返す
     * @param parentComponent 親（nullの場合、親指定なし）
     * @param message ダイアログのメッセージ
     * @param title タイトル（nullの場合はデフォルト定義されたものを使用する）
     * @param messageType メッセージタイプ<br/>
     * 例）JOptionPane.QUESTION_MESSAGE
     * @return 入力された文字列
     */
    public static String showInputDialog(final Component parentComponent, final Object message,
            final String title, final int messageType) {
        // Passes null for icon, selection values and initial value.
        return (String) showInputDialog(parentComponent, message, title, messageType, null, null,
                null);
    }


    /**
     * 入力ダイアログを表示<br/>
     * 入力された値を返す<br/>
     * @param parentComponent 親（nullの場合、親指定なし）
     * 
     * @param message : ダイアログのメッセージ文字列
     * @param title : タイトル（nullの場合はデフォルト定義されたものを使用する）
     * @param messageType : メッセージタイプ
     * @param icon : アイコン（nullの場合はデフォルト定義されたものを使用する）
     * @param selectionValues : 選択値の配列（null可）
     * @param initialSelectionValue 初期表示する値
     * @return 入力された値（キャンセル時はnull）
     */
    public static Object showInputDialog(final Component parentComponent,
            final Object message, final String title, final int messageType, Icon icon,
            final Object[] selectionValues, final Object initialSelectionValue) {

        // Options and initial value are null, so the look and feel supplies the OK and Cancel
        // buttons for OK_CANCEL_OPTION.
        JOptionPane pane =
            new JOptionPane(message, messageType, JOptionPane.OK_CANCEL_OPTION, icon, null, null);

        // wantsInput adds an input component to the pane; with selection values it offers a choice
        // component instead of a plain text field.
        pane.setWantsInput(true);
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialSelectionValue);
        // Orientation follows the parent, or JOptionPane's shared root frame when there is no
        // parent.
        pane.setComponentOrientation(
            ((parentComponent == null) ? JOptionPane.getRootFrame().getComponentOrientation()
                    : parentComponent.getComponentOrientation()));

        String newTitle = title;
        if (newTitle == null) {
            // A null title falls back to the look and feel's input dialog title.
            newTitle = UIManager.getString("OptionPane.inputDialogTitle");
        }
        
        // The search runs after the input properties are set; when no text component is found, no
        // popup listener is added.
        JTextComponent textComponent = findTextComponent(pane);
        if (textComponent != null) {
            textComponent.addMouseListener(new PopupMenuAppender(textComponent));
        }

        // createDialog returns a modal dialog, so setVisible below blocks until the user closes
        // it.
        JDialog dialog = pane.createDialog(parentComponent, newTitle);

        // Asks the pane to give initial focus to its input component before the dialog shows.
        pane.selectInitialValue();
        dialog.setVisible(true);
        // The value is read from the pane, which stays usable after its dialog is disposed.
        dialog.dispose();

        Object value = pane.getInputValue();

        // The input value stays UNINITIALIZED_VALUE when the user cancels or closes the window
        // without confirming; that case maps to null.
        if (value == JOptionPane.UNINITIALIZED_VALUE) {
            return null;
        }
        return value;
    }


    /**
     * 子孫コンポーネントから最初に見つかったJTextComponentを返す（無い場合null）
     */
    private static JTextComponent findTextComponent(JComponent c) {
        // Depth first: each child is tested, then its subtree is searched, before the next sibling
        // is looked at.
        Component[] children = c.getComponents();
        for (Component child: children) {
            if (child instanceof JTextComponent) {
                return (JTextComponent) child;
            }
            // Children that are not JComponents, such as plain AWT containers, are not searched
            // further.
            if (child instanceof JComponent) {
                JTextComponent curTextComponent = findTextComponent((JComponent) child);
                if (curTextComponent != null) {
                    return curTextComponent;
                }
            }
        }
        return null;
    }
    
}
