/*
 * Appends one URL-encoded query parameter, using '&' if the URL already has a '?' and '?'
 * otherwise. A null URL gives "", a null name returns the URL unchanged, and a blank value becomes
 * empty, so ("a?x=1", "q", " ") gives "a?x=1&q=".
 */
package cn.drarito.url.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {
  public static String appendQuery(String url, String name, String value) {
    if (url != null) {
      StringBuffer sb;
      if (url.indexOf(String.valueOf('?')) != -1) {
        sb = new StringBuffer(url).append("&");
      } else {
        sb = new StringBuffer(url).append("?");
      }
      try {
        if (name != null) {
          // URLEncoder turns spaces into '+' and escapes other reserved characters.
          name = URLEncoder.encode(name, "UTF-8");
          value = (value == null ||
              isBlank(value)) ? "" : URLEncoder.encode(value, "UTF-8");
          sb.append(name).append("=").append(value);
          return sb.toString();
        }
        return new StringBuffer(url).toString();
      } catch (UnsupportedEncodingException e) {
      }
    }
    return "";
  }

  public static boolean isBlank(String str) {
    return str == null || str.trim().length() == 0;
  }
}
