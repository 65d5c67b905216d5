/*
 * Unchecked exception thrown by a property editor's setAsText when text cannot become a valid
 * value, carrying the editor that rejected it. The double editor wraps the NumberFormatException
 * as the cause, and the text field built by the group editor support catches it and calls
 * setValue(null) on the editor instead.
 */
package jp.drarelor.inkpod.objectinfo;

/**
 * テキストが入力されたが、その入力内容が無効であることを検出した例外オブジェクト。
 * ObjectPropertyEditorのsetAsTextが呼ばれたときに、新しい値が設定できなかった場合、
 * このオブジェクトをスローする。
 */
public class PropertyValueValidationException extends RuntimeException {
    private ObjectPropertyEditor propertyEditor;
    
    public PropertyValueValidationException(ObjectPropertyEditor propertyEditor) {
        super();
        this.propertyEditor = propertyEditor;
    }

    public PropertyValueValidationException(ObjectPropertyEditor propertyEditor,
            String message, Throwable cause) {
        super(message, cause);
        this.propertyEditor = propertyEditor;
    }

    public PropertyValueValidationException(ObjectPropertyEditor propertyEditor,
            String message) {
        super(message);
        this.propertyEditor = propertyEditor;
    }

    public PropertyValueValidationException(ObjectPropertyEditor propertyEditor,
            Throwable cause) {
        super(cause);
        this.propertyEditor = propertyEditor;
    }

    public ObjectPropertyEditor getPropertyEditor() {
        return propertyEditor;
    }
    
}
