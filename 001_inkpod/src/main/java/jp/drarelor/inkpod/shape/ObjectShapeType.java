package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

/**
 * <p>
 * オブジェクト表現インタフェースタイプインタフェース
 * </p>
 */
public interface ObjectShapeType<T extends MapObject<T>> {
    //名前を返す
    String getName();

    //ラベルに表示する説明文を返す
    String getLabelText();

    //新しいShape Objectを作成する。
    ObjectShape<T> newObjectShape(T object);

    //パレットの見本として、新しいオブジェクトとその Shape Objectを作成する。
    ObjectShape<T> newSampleObjectShape();

    //Prototypeから新しく作成したオブジェクトに対して、(Relationの矢印の種類などを)複製する。
    void copyPrototypeProperties(ObjectShape<?> prototypeShape,
            ObjectShape<?> targetShape);

    //対応するオブジェクトタイプの取得
    Class<T> getSupportObjectType();

    //サポートするアクションの定義を取得する
    ActionDef[] getActionDefinitions();

    //サポートするメニューの要求を行う。
    MenuItem[] getMenuItems();

    //サンプルを描画するように要求する。
    public void drawSampleShape(Graphics g, Rectangle r);

    //サンプルイメージをシンボルとして取得するようにする
    public Icon getIcon();
    
    //プラグインを取得する
    Plugin<?> getPlugin();

    //Deserializerを取得する。
    ElementDeserializer getDeserializer(String localName, ObjectShape<T> shape,
            PersistenceContext context);

    //Serializerを取得する。
    ElementSerializer getSerializer(String localName, ObjectShape<T> shape,
            PersistenceContext context);

}
