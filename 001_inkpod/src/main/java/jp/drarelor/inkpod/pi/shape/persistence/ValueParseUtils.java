/*
 * Converts attribute strings read from persisted shape data into numbers, booleans, colours and
 * dates. Each parser wraps the library call and turns its format failure into a
 * PersistenceRuntimeException whose message names the expected kind of value and keeps the
 * original exception as the cause.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.Color;
import java.text.ParseException;
import java.util.Date;

import jp.drarelor.common.xml.DateFormatUtil;

import org.xml.sax.SAXException;

/**
 * 値の読み取り・変換を支援するユーティリティ。
 *
 */
public class ValueParseUtils {

   public static long parseLong(String value) throws SAXException {
      long l = 0;
      try {
         // Leading or trailing spaces, an empty string or null all fail here and are reported as a
         // number format error.
         l = Long.parseLong(value);
      } catch (NumberFormatException e) {
         throw createPersistenceRuntimeException("NUMBER FORMAT ERROR: " + e.getMessage(), e);
      }
      return l;
   }

   public static int parseInt(String value) throws PersistenceRuntimeException {
      int i = 0;
      try {
         i = Integer.parseInt(value);
      } catch (NumberFormatException e) {
         throw createPersistenceRuntimeException("NUMBER FORMAT ERROR: " + e.getMessage(), e);
      }
      return i;
   }


   public static double parseDouble(String value) throws PersistenceRuntimeException {
      double d = 0;
      try {
         d = Double.parseDouble(value);
      } catch (NumberFormatException e) {
         throw createPersistenceRuntimeException("NUMBER FORMAT ERROR: " + e.getMessage(), e);
      }
      return d;
   }

   public static float parseFloat(String value) throws PersistenceRuntimeException {
      float f = 0;
      try {
         f = Float.parseFloat(value);
      } catch (NumberFormatException e) {
         throw createPersistenceRuntimeException("NUMBER FORMAT ERROR: " + e.getMessage(), e);
      }
      return f;
   }

   public static boolean parseBoolean(String value) throws PersistenceRuntimeException {
      boolean b = false;
      try {
         // Boolean.valueOf gives true only for "true" in any letter case, so "yes", "1", an empty
         // string or null all give false rather than an error.
         b = Boolean.valueOf(value);
      } catch (NumberFormatException e) {
         throw createPersistenceRuntimeException("BOOLEAN FORMAT ERROR: " + e.getMessage(), e);
      }
      return b;
   }

   public static Color parseColor(String colorCode) throws PersistenceRuntimeException {
      Color color = null;
      try {
         // The code is parsed as hexadecimal into a long and then cut to its low 32 bits, so
         // "FF0000" gives 0xFF0000, which is red. An eight-digit code is also accepted, but
         // Color(int) ignores the top byte, so the result is always opaque.
         int rgb = (int) Long.parseLong(colorCode, 16);
         color = new Color(rgb);
      } catch (NumberFormatException e) {
         throw createPersistenceRuntimeException("COLOR CODE FORMAT ERROR: " + e.getMessage(), e);
      }
      return color;
   }

   public static Date parseDateTime(String dateTimeString) throws PersistenceRuntimeException {
      Date dateTime = null;
      try {
         // The pattern with a fractional-second part is tried first, such as "2000/01/02
         // 03:04:05.6 +0900". If that fails, the same text is tried without it. Only the second
         // failure is reported.
         dateTime = DateFormatUtil.parse("yyyy/MM/dd HH:mm:ss.S Z", dateTimeString);
      } catch (ParseException e1) {
         try {
            dateTime = DateFormatUtil.parse("yyyy/MM/dd HH:mm:ss Z", dateTimeString);
         } catch (ParseException e2) {
            throw createPersistenceRuntimeException("DATE TIME FORMAT ERROR: " + e2.getMessage(), e2);
         }
      }
      return dateTime;
   }

   /**
    * The single place where parse failures are wrapped, so every parser above reports errors the
    * same way.
    */
   private static PersistenceRuntimeException createPersistenceRuntimeException(String message, Exception cause) {
      return new PersistenceRuntimeException(message, cause);
   }

}
