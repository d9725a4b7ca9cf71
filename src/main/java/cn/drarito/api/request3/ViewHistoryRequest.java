/*
 * Handles four view-history actions chosen by ListAction: ADD, DELETE, CLEAR and QUERY.
 * getEndpoint and getParams both switch on the action to pick the endpoint and the parameters,
 * while onJsonResult only reads data for QUERY. A query with a filter fills histories with one
 * Playback or ProgramItem per listed content. A query for a single content fills viewHistory and
 * codViewHistory instead, and for a series it also fills histories with one Playback per episode.
 * Both static parsers are shared by these paths and leave the time unset when ViewTime cannot be
 * parsed.
 */
package cn.drarito.api.request3;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.device.time.DateFormats;
import cn.drarito.util.StringUtils;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.Playback;
import cn.drarito.c.c.a.a.model.ProgramItem;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.StatsRequest;
import cn.drarito.player.error.PlayerException;
import cn.drarito.player.types.ContentFilter;
import cn.drarito.player.types.ListAction;
import cn.drarito.player.types.VideoCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewHistoryRequest extends StatsRequest {
    
    private ListAction action = null;
    private ContentFilter filter = null;  
    private Folder content = null;
    /**
     * Only sent for ADD. getParams clamps negative values to 0 and stores the clamped value back
     * here.
     */
    private int bookmark = 0;
    
    private Playback viewHistory = null;
    private ProgramItem codViewHistory = null;    
    /**
     * Stays null unless a query reply contains the relevant array, so callers can get null rather
     * than an empty list.
     */
    private List histories = null;
    
    public ViewHistoryRequest(ListAction action, ContentFilter filter,
            Folder content, int bookmark) {
        super();
        
        this.action = action;
        this.filter = filter;
        this.content = content;
        this.bookmark = bookmark;
    }

    /**
     * Returns null when either argument is null. That is how a content with no history object in
     * the filtered query ends up without an entry.
     */
    public static Playback parseViewHistory(Folder history,JSONObject item) {
        Playback  history2 = null;
        if ((history != null) && (item != null)) {
            history2 = new Playback();
            history2.setNote(StringUtils.nullIfLiteral(item.optString("PlatformName")));
            
            try {
                // Any parse failure is swallowed, so a bad or missing ViewTime leaves the time
                // unset while the rest of the entry is still filled.
                String dString = StringUtils.nullIfLiteral(item.optString("ViewTime"));
                if (!StringUtils.isEmpty(dString)) {
                    history2.setTime(DateFormats.dateTime().parse(dString));
                }
            } catch (Exception e) {
            }
            
            // Bookmark defaults to -1 here. If it is absent or negative, the series fields are
            // used instead. For example, {"SeriesBookmark":120,"SeriesIndex":3} gives position 120
            // and length 3. When Bookmark is 0 or more, length is left unset.
            history2.setPosition(item.optInt("Bookmark", -1));
            if (history2.getPosition() < 0) {
                history2.setPosition(item.optInt("SeriesBookmark", -1));
                history2.setLength(item.optInt("SeriesIndex", -1));
            }
            
            history2.setFolder(history);  
        }
        
        return history2;
    }

    /**
     * Needs a non-null item, since it reads fields without a check. Both callers test the object
     * for null first.
     */
    public static ProgramItem parseCodViewHistory(Folder history,JSONObject item) {
        ProgramItem history2 = new ProgramItem();
        history2.setPosition(item.optInt("Bookmark", -1));            
        history2.setCatalogId(StringUtils.nullIfLiteral(item.optString("CatalogId")));
        history2.setCatalogName(StringUtils.nullIfLiteral(item.optString("CatalogName")));
        history2.setCodId(StringUtils.nullIfLiteral(item.optString("CODId")));
        history2.setCodName(StringUtils.nullIfLiteral(item.optString("CODName")));
        history2.setContentId(StringUtils.nullIfLiteral(item.optString("ContentId")));
        history2.setContentName(StringUtils.nullIfLiteral(item.optString("ContentName")));
        history2.setNote(StringUtils.nullIfLiteral(item.optString("PlatformName")));
        
        try {
            String dString = StringUtils.nullIfLiteral(item.optString("ViewTime"));
            if (!StringUtils.isEmpty(dString)) {
                history2.setTime(DateFormats.dateTime().parse(dString));
            }
        } catch (Exception e) {
        }
        
        history2.setFolder(history);         
        return history2;
    }

    @Override
    public void execute(RequestListener listener) {
        super.execute(listener);
    }

    @Override
    public void onJsonResult(JSONObject jsonResult) {
        int ret = jsonResult.optInt("ResultCode");
        if (ret != 0) {
            PlayerException error = PlayerException.create(651, getMaxRetries(), ret);
            this.getListener().onError2(this, error);
        } else {
            // ADD, DELETE and CLEAR replies carry nothing to parse. Only the ResultCode check and
            // onSuccess apply to them.
            if (this.action == ListAction.QUERY) {
                if (filter != null) {
                    JSONArray items = jsonResult.optJSONArray("ContentList");
                    if (items != null) {
                        this.histories = new ArrayList();
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.optJSONObject(i);
                            Folder history = FavoriteRequest.parseContent(item);
                            if (history != null) {
                                // Lookup order for each content: "CODViewhistory" first, which
                                // yields a ProgramItem, then "SeriesViewhistory", then
                                // "Viewhistory". If none of these is present, parseViewHistory
                                // gets null and the content is left out.
                                JSONObject item2 = item.optJSONObject("CODViewhistory");
                                if (item2 == null) {
                                    item2 = item.optJSONObject("SeriesViewhistory");
                                    if (item2 == null) {
                                        item2 = item.optJSONObject("Viewhistory");
                                    }
                                    Playback playback = parseViewHistory(history, item2);
                                    if (playback != null) {
                                        this.histories.add(playback);
                                    }                                    
                                } else {
                                    ProgramItem playback = parseCodViewHistory(history, item2);
                                    if (playback != null) {
                                        this.histories.add(playback);
                                    }   
                                }                                
                            }                            
                        }
                    }                    
                } else if (this.content != null) {
                    // COD history and regular view history are read independently, so one reply
                    // can set both fields.
                    JSONObject item = jsonResult.optJSONObject("CODViewHistory");
                    if (item != null) {
                        this.codViewHistory = parseCodViewHistory(this.content, item);
                    }

                    // "Viewhistory" takes priority. "SeriesViewHistory" is read only when it is
                    // absent, and only that series object supplies an episode list.
                    item = jsonResult.optJSONObject("Viewhistory");
                    if (item != null) {
                        this.viewHistory = parseViewHistory(this.content, item);
                    } else {
                        item = jsonResult.optJSONObject("SeriesViewHistory");
                        if (item != null) {
                            this.viewHistory = parseViewHistory(this.content, item);
                            JSONArray items = item.optJSONArray("ViewHistoryList");
                            if (items != null) {
                                this.histories = new ArrayList();
                                for (int i = 0; i < items.length(); i++) {                                
                                    try {
                                        // getJSONObject throws on an entry that is not an object.
                                        // The catch below skips that entry and the loop continues.
                                        JSONObject item2 = items.getJSONObject(i);
                                        String id = StringUtils.nullIfLiteral(item2.optString("ContentID"));
                                        if (!StringUtils.isEmpty(id)) {
                                            // Each episode becomes a LINK_VOD_CHILD Folder whose
                                            // parent is the requested content, with its own parsed
                                            // bookmark.
                                            Folder history = new Folder();
                                            history.setType(VideoCategory.LINK_VOD_CHILD);
                                            history.setParent(this.content);
                                            history.setId(id);
                                            Playback history2 = parseViewHistory(history, item2);
                                            if (history2 != null) {
                                                this.histories.add(history2);
                                            }
                                        }
                                    } catch (JSONException e) {
                                    }
                                }

                            }         
                        }
                    }                    
                }                
            }  
            
            // Reached for every action once ResultCode is 0, whether or not any history was found.
            this.getListener().onSuccess(this);
        }
    }

    @Override
    public Map getParams() {
        Map params = super.getParams();
        
        switch ( this.action ) {
            case ADD:
                if (this.content == null) {
                    // ADD without content returns null instead of the base parameters.
                    params = null;
                } else {
                    Map item = new HashMap();
                    item.put("id", this.content.getId());
                    
                    if (this.bookmark < 0) {
                        this.bookmark = 0;
                    }
                    
                    item.put("bm", String.valueOf(this.bookmark));
                    
                    // For COD-only content, also sends the owner node id as "cid" and the parent's
                    // id as "codid".
                    if (this.content.isCodOnly()) {                    
                        item.put("cid", this.content.getEffectiveOwner().getNodeId());
                        item.put("codid", this.content.getParent().getId());
                    }
                    
                    // The added item is logged only in debuggable builds.
                    if (DebugChecker.isDebuggable()) {
                        Log.d(ViewHistoryRequest.class.getSimpleName(), "view history add " + item);
                    }                    
                    
                    params.putAll(item);
                }
                break;
            case DELETE:
                // DELETE needs a content, because its id is read without a check.
                params.put("id", this.content.getId());
                break;
            case CLEAR:
                // CLEAR needs a filter. Its code is sent as "ct" and then again as "vt" in the
                // QUERY case below.
                params.put("ct", this.filter.code);
                // falls through: clearing also sends the query parameters
            case QUERY:
                // A filter takes precedence over a content. With neither set, only the base
                // parameters are sent.
                if (this.filter != null) {                
                    params.put("vt", this.filter.code);
                } else if (this.content != null) {
                    params.put("id", this.content.getId());
                }
                break;
        }        
         
        return params;
    } 
    
    @Override
    public String getEndpoint() {
        String endpoint = null;
        switch ( this.action ) {
            case ADD:
                endpoint = "ViewHistory";
                break;
            case DELETE:
            // DELETE and CLEAR share one endpoint and differ only in their parameters: "id" for
            // DELETE, "ct" and "vt" for CLEAR.
            case CLEAR:
                endpoint = "ClearViewHistory";
                break;
            case QUERY:
                endpoint = "GetViewHistory";
                break;
                default:
                    throw new IllegalAccessError("UserAction Error");
        }
        return endpoint;
    }  

    public List getHistories() {
        return this.histories;
    }

    public Playback getViewHistory() {
        return this.viewHistory;
    }

    public ProgramItem getCodViewHistory() {
        return this.codViewHistory;
    }

    public String getFilterValue() {
        // Needs a filter, because its code is read without a null check.
        return this.filter.code;
    }
}
