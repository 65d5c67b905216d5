package jp.drarelor.inkpod.pi.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * トランザクションを終了するメソッドに付与するアノテーション。<br>
 * 本アノテーションを付与したメソッドを呼び出すと、ただちにトランザクションを終了して反映させる。
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EndEditTransaction {

}
