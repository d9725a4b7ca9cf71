/*
 * Sends one favorites call and reads its reply. The ListAction given to the constructor picks the
 * endpoint and the params: ADD, DELETE and CLEAR go to Favorite and are told apart by the action
 * param, while QUERY goes to GetFav. The action, filter and folder are fixed at construction, and
 * getParams and getEndpoint read them when the request is built. After the listener's onSuccess,
 * getFavorites and hasFavorite read the list that onJsonResult filled.
 */
package cn.drarito.api.request3;

import cn.drarito.util.StringUtils;
import cn.drarito.player.error.PlayerException;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.StatsRequest;
import cn.drarito.player.types.ContentFilter;
import cn.drarito.player.types.ListAction;
import cn.drarito.player.types.VideoCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏处理：
 * <p/>
 * 添加收藏 ADD <p/>
 * 删除收藏 DELETE <p/>
 * 清空收藏 CLEAR <p/> 查询收藏 QUERY <p/>
 * 
 */
public class FavoriteRequest extends StatsRequest {

    private ListAction action = null;

    /**
     * For QUERY, a non-null filter asks for the whole filtered list, sent as ft, and takes
     * precedence over content.
     */
    private ContentFilter filter = null;

    /**
     * Its id is sent for ADD, DELETE and a single-item QUERY; in that QUERY it is the object added
     * to favorites when the server reports it as favorited.
     */
    private Folder content = null;

    /**
     * Stays null until a successful QUERY reply; after one it is a new list, possibly empty.
     */
    private List favorites = null;

    public FavoriteRequest(ListAction action, ContentFilter filter, Folder f) {
        this.action = action;
        this.filter = filter;
        this.content = f;
    }

    /**
     * 解析content项目
     * 
     * @param json
     * @return
     */
    public static Folder parseContent(JSONObject json) {
        Folder f = new Folder();
        f.setId(StringUtils.nullIfLiteral(json.optString("ContentID")));
        f.setKey(StringUtils.nullIfLiteral(json.optString("CatalogID")));
        f.setTitle(StringUtils.nullIfLiteral(json.optString("ChannelNumber")));
        f.setName(StringUtils.nullIfLiteral(json.optString("Name")));
        f.setDescription(StringUtils.nullIfLiteral(json.optString("Desc")));
        f.setScore(json.optInt("Length"));
        // Only the exact value 1 sets free; a missing key reads as 0.
        f.setFree(json.optInt("IsParentalControl") == 1);
        f.setSourceUrl(StringUtils.nullIfLiteral(json.optString("ImageURI")));
        if (StringUtils.isEmpty(f.getUrl())) {
            f.setSourceUrl(StringUtils.nullIfLiteral(json.optString("LogoURI")));
        }
        // 内容类型
        switch (json.optInt("ContentType", 0)) {
            case 1: // 视频
                switch (json.optInt("VideoType", 0)) {
                    case 0: // 本地点播
                        f.setType(VideoCategory.VOD);
                        break;
                    case 1: // 连接片
                        f.setType(VideoCategory.LINK_VOD);
                        break;
                    case 2: // 连接片子集
                        f.setType(VideoCategory.LINK_VOD_CHILD);
                        break;
                }
                break;
            case 2: // 频道
                switch (json.optInt("ChannelType", 0)) {
                    case 1: // 虚拟直播
                        f.setType(VideoCategory.VIRTUAL_LIVE);
                        break;
                    case 2: // 直播
                        f.setType(VideoCategory.LIVE);
                        break;
                    case 3: // 轮播回看
                        f.setType(VideoCategory.COD);
                        break;
                }
                break;
        }
        return f;
    }

    @Override
    public void onJsonResult(JSONObject json) {
        int errorCode = json.optInt("ResultCode");
        // A non-zero ResultCode goes to onError2 and returns early, so favorites keeps its
        // previous value and onSuccess is not called.
        if (errorCode != 0) {
            PlayerException error = PlayerException.create(651, getMaxRetries(),
                    errorCode);
            getListener().onError2(this, error);
            return;
        }
        if (action == ListAction.QUERY) { // 取收藏列表
            // A fresh list on each successful QUERY; ADD, DELETE and CLEAR leave favorites
            // untouched.
            favorites = new ArrayList();
            if (filter != null) { // 取指定过滤的收藏列表
                JSONArray array = json.optJSONArray("ContentFavList");
                // A missing ContentFavList yields an empty list, not null.
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Folder f = parseContent(array.optJSONObject(i));
                        favorites.add(f);
                    }
                }
            } else if (content != null) { // 取单个对象的收藏状态，json.FavoriteFlg， 0 未收藏， 1 已收藏
                // A FavoriteFlg other than 1, or none, leaves the list empty, so hasFavorite
                // returns false.
                if (json.optInt("FavoriteFlg", 0) == 1) {
                    favorites.add(content);
                }
            }
        }
        getListener().onSuccess(this);
    }

    @Override
    public Map getParams() {
        // ADD and DELETE need a non-null content here, and CLEAR a non-null filter.
        Map map = super.getParams();
        switch (action) {
            case ADD:
                map.put("action", "ADD");
                map.put("id", this.content.getId());
                break;
            case DELETE:
                map.put("action", "DELETE");
                map.put("id", this.content.getId());
                break;
            case CLEAR:
                map.put("action", "CLEAR");
                map.put("ct", this.filter.code);
            case QUERY: // 取收藏列表
                if (filter != null) { // 取用户收藏
                    map.put("ft", this.filter.code);
                } else if (content != null) { // 取单个对象收藏
                    map.put("id", this.content.getId());
                }
                break;
            default:
                break;
        }
        return map;
    }

    @Override
    public String getEndpoint() {
        String endpoint = null;
        switch (action) {
            case ADD:
            case DELETE:
            case CLEAR:
                endpoint = "Favorite";
                break;
            case QUERY:
                endpoint = "GetFav";
                break;
            default:
                throw new IllegalAccessError("UserAction Error");
        }
        return endpoint;
    }

    public List getFavorites() {
        return this.favorites;
    }

    public boolean hasFavorite() {
        // True only after a QUERY that produced at least one non-null entry.
        return favorites != null && !favorites.isEmpty() && favorites.get(0) != null;
    }
}
