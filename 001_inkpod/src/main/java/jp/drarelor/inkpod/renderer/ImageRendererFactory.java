package jp.drarelor.inkpod.renderer;

/**
 * Each factory declares the file extensions it handles.
 */
public interface ImageRendererFactory {
    /**
     * このFactoryが扱う拡張子を返す
     * @return 拡張子の配列
     */
    String[] getExtensions();
        
    /**
     * 画像のレンダリング(ファイルの読み込みはせずに、任意のサイズに変更する)が
     * リニア空間で行うことが可能なImageRendererを生成する
     * @return レンダリングを行うImageRenderer
     */
    ImageRenderer createScalableImageRenderer();
}
