/*
 * Fetches the content list for one catalog node from the "ContentList" endpoint and turns the JSON
 * reply into Folder objects. The constructor checks the node, getParams sends its node id as "id",
 * and onJsonResult rebuilds the items list from the reply and then tells the listener. Entries
 * from "VideoList" go in first, then entries from "ChannelList". Each parse method copies JSON
 * fields into Folder setters and picks a VideoCategory from a numeric type field. getItems returns
 * the same list object every time, and that list is cleared at each result.
 */
package cn.drarito.api.request3;

import cn.drarito.crypto.TripleDes;
import cn.drarito.util.StringUtils;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.StatsRequest;
import cn.drarito.player.error.PlayerException;
import cn.drarito.player.types.StreamType;
import cn.drarito.player.types.VideoCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentListRequest extends StatsRequest { 
    private CatalogNode session = null;
    /**
     * Holds the parsed Folder objects, videos first and then channels, in reply order.
     */
    private List items = new ArrayList();

    public ContentListRequest(CatalogNode session) {
        super();
        
        // Rejects a missing node or node id up front, because getParams reads the node id on every
        // send.
        if ((session == null) || StringUtils.isEmpty(session.getNodeId())) {
            throw new NullPointerException();
        }
        
        this.session = session;
    }

    @Override
    public void onJsonResult(JSONObject jsonResult) {
        // Clearing first means a repeated result replaces the earlier items instead of adding to
        // them. After an error reply the list stays empty.
        this.items.clear();
        
        int code = jsonResult.optInt("ResultCode");
        if (code != 0) {
            // Any nonzero ResultCode becomes an error built from 651, the retry limit and the
            // server code. onSuccess is not called in that case.
            PlayerException error = PlayerException.create(651, getMaxRetries(), code);
            this.getListener().onError2(this, error);
        } else {
            JSONArray videos = jsonResult.optJSONArray("VideoList");
            if (videos != null) {
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject video = videos.optJSONObject(i);
                    Folder content = this.parseVideo(video);
                    if (content != null) {
                        // parseVideo never sets a title, so each video's title is its index in
                        // VideoList; the third video gets "2".
                        content.setTitle(String.valueOf(i));
                        content.setChannel(this.session);
                        this.items.add(content);
                    }                            
                }
            }  
            
            JSONArray channels = jsonResult.optJSONArray("ChannelList");
            if (channels != null) {
                for (int j = 0; j < channels.length(); j++) {
                    JSONObject channel = channels.optJSONObject(j);
                    Folder content = this.parseChannel(channel);
                    if (content != null) {
                        content.setChannel(this.session);
                        this.items.add(content);
                    }                            
                }
            }
            
            // Runs even when both arrays are missing, and items is then empty.
            this.getListener().onSuccess(this);
        }  
    }

    protected Folder parseChannel(JSONObject channel) {
        Folder content = null;
        // optJSONObject gives null for entries that are not objects, so this returns null and the
        // caller skips the entry.
        if (channel != null) {
            content = new Folder();
            content.setId(StringUtils.nullIfLiteral(channel.optString("ContentID")));
            content.setKey(StringUtils.nullIfLiteral(channel.optString("CatalogID")));
            content.setName(StringUtils.nullIfLiteral(channel.optString("Name")));
            content.setTitle(StringUtils.nullIfLiteral(channel.optString("ChannelNumber")));
            // Channels always get position -1, while videos take their position from "Rating".
            content.setPosition(-1);
            content.setImageUrl(StringUtils.nullIfLiteral(channel.optString("Desc")));
            content.setSourceUrl(StringUtils.nullIfLiteral(channel.optString("LogoURI")));
            content.setFree(channel.optInt("IsParentalControl") == 1);
            content.setHidden(channel.optInt("IsFingerprint") == 1);
            content.setRecommended(channel.optInt("IsFree") == 1);
            content.setLeaf(channel.optInt("IsEncryption") == 1);
            content.setLocked(channel.optInt("HlsPlayDrm") == 1);
            content.setSelected(channel.optInt("MultPlayDrm") == 1);
            
            // optString returns "" for a missing key, so code is only set when a non-empty value
            // is present to decrypt.
            String playUrl = channel.optString("MultiPlayUrl");
            if (!StringUtils.isEmpty(playUrl)) {
                content.setCode(TripleDes.decrypt(playUrl));
            }  
            
            content.setStreamType(StreamType.fromValue(channel.optInt("LiveChannelType")));
            
            // ChannelType 1 maps to VIRTUAL_LIVE, 2 to LIVE and 3 to COD. Any other value maps to
            // LIVE, including a missing field, which optInt reads as 0.
            switch ( channel.optInt("ChannelType") ) {
                case 1:
                    content.setType(VideoCategory.VIRTUAL_LIVE);
                    break;
                case 2:
                    content.setType(VideoCategory.LIVE);
                    break;
                case 3:
                    content.setType(VideoCategory.COD);
                    break;
                default:
                    content.setType(VideoCategory.LIVE);
                    break;
            }
        }
        return content;
    }

    protected Folder parseVideo(JSONObject video) {
        Folder content = null;
        if (video != null) {
            content = new Folder();
            content.setId(StringUtils.nullIfLiteral(video.optString("ContentID")));
            content.setName(StringUtils.nullIfLiteral(video.optString("Name")));
            content.setPosition(video.optInt("Rating"));
            content.setImageUrl(StringUtils.nullIfLiteral(video.optString("Desc")));
            content.setScore(video.optInt("Length"));
            content.setSourceUrl(StringUtils.nullIfLiteral(video.optString("ImageURI")));
            content.setFree(video.optInt("IsParentalControl") == 1);
            content.setLeaf(video.optInt("IsEncryption") == 1);
            
            // VideoType 0 or 2 gives VOD, and the recommended flag comes from the node's source if
            // it has one, else from IsFree. Type 1 gives LINK_VOD and leaves recommended unset.
            // Other values give VOD with the flag from IsFree.
            switch ( video.optInt("VideoType") ) {
                case 0:
                case 2:
                    content.setType(VideoCategory.VOD);
                    if ((this.session != null) && (this.session.getSource() != null))
                    {
                        content.setRecommended(this.session.getSource().isRecommended());
                    }
                    else
                    {
                        content.setRecommended(video.optInt("IsFree") == 1);
                    }
                    break;
                case 1:
                    content.setType(VideoCategory.LINK_VOD);
                    break;
                default:
                    content.setType(VideoCategory.VOD);
                    content.setRecommended(video.optInt("IsFree") == 1);
                    break;
            }
        }  
        
        return content;
    }

    @Override
    public Map getParams() {
        Map params = super.getParams();
        
        // Adds the node id to the shared parameters that the base request builds.
        params.put("id", this.session.getNodeId());
        return params;
    }

    @Override
    public String getEndpoint() {
        return "ContentList";
    }
    
    public CatalogNode getSession() {
        return this.session;
    }

    public List getItems() {
        // Returns the live list rather than a copy, so its contents change on the next result.
        return this.items;
    }      

}
