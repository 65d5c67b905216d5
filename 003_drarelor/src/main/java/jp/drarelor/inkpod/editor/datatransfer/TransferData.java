package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

/**
 * DnDや、コピー&ペーストでやりとりされるデータのインターフェースです。
 * 
 * TransferDataContainer に複数まとめられて使用されます。
 * コンポーネントやライブラリの保存形式にあったデータフレバーを持つことが出来ます。
 */
public interface TransferData {

    /**
     * Whether the data is meant only for transfers within this application.
     */
    boolean isLocal();

    /**
     * Also serves as the key in TransferDataContainer, so it should stay the same for the lifetime
     * of the object.
     */
    DataFlavor getDataFlavor();

    /**
     * 送信データを生成して返します。
     * 送信データの生成にメモリに渡って大きなデータを移動したり、転送コストが高い場合
     * このメソッドで初めてデータを生成するようにします。
     * 
     * @return 送信データです。
     * @throws IOException 送出データ生成でIO例外が発生した場合
     */
    Object getData() throws IOException;

    /**
     * 送出データの破棄が行えることを示します。このメソッドが呼ばれる時、送出データは不要になります。
     * 一時的なファイルを設けデータを保持する場合や、コスト高のインスタンスを持つ場合にはこのメソッドで
     * 不要になったデータを破棄します。
     */
    void dispose();
}
