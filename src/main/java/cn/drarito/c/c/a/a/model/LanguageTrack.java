/*
 * Holds one language track of Lcid, LgName and Uri strings, and builds a list of tracks from a
 * JSON array.
 */
package cn.drarito.c.c.a.a.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageTrack
  implements Serializable
{
  private String lcid = null;
  private String lgName = null;
  private String uri = null;

  public static List parseList(JSONArray paramJSONArray)
  {
    List localList = new ArrayList();
    // A null array yields an empty list, never null.
    if (paramJSONArray != null)
      for (int i = 0; i < paramJSONArray.length(); i++)
      {
        JSONObject localJSONObject = paramJSONArray.optJSONObject(i);
        // Entries that are not JSON objects are skipped, so the list can be shorter than the
        // array. A missing key leaves its field null because null is the fallback passed to
        // optString.
        if (localJSONObject != null)
        {
          LanguageTrack localLanguageTrack = new LanguageTrack();
          localLanguageTrack.setLcid(localJSONObject.optString("Lcid", null));
          localLanguageTrack.setLgName(localJSONObject.optString("LgName", null));
          // uri has no setter, so it is assigned directly.
          localLanguageTrack.uri = localJSONObject.optString("Uri", null);
          localList.add(localLanguageTrack);
        }
      }
    return localList;
  }

  public void setLcid(String paramString)
  {
    this.lcid = paramString;
  }

  public void setLgName(String paramString)
  {
    this.lgName = paramString;
  }

  public String getLgName()
  {
    return this.lgName;
  }

  public String getUri()
  {
    return this.uri;
  }
}
