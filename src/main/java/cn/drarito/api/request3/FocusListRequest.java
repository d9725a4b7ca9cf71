/*
 * Fetches the FocusList endpoint and turns each entry of the reply's FocusList array into a
 * StreamAddress holding title, image, link and description. After the listener's onSuccess,
 * getFocusList returns that list.
 */
package cn.drarito.api.request3;

import cn.drarito.util.StringUtils;
import cn.drarito.player.error.PlayerException;
import cn.drarito.c.c.a.a.model.StreamAddress;
import cn.drarito.api.request.StatsRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取服务器上的焦点列表
 * 
 * 
 */
public class FocusListRequest extends StatsRequest {

    private List focusList = null;

    @Override
    public void onJsonResult(JSONObject json) {
        int errorCode = json.optInt("ResultCode");
        // A non-zero ResultCode reports through onError2 and skips onSuccess.
        if (errorCode != 0) {
            PlayerException error = PlayerException.create(651,
                    getMaxRetries(), errorCode);
            getListener().onError2(this, error);
            return;
        }

        // When the reply has no FocusList array, focusList stays null, yet onSuccess is still
        // called.
        JSONArray array = json.optJSONArray("FocusList");
        if (array != null) {
            focusList = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                // From here json names the current entry, not the whole reply.
                json = array.optJSONObject(i);
                StreamAddress a = new StreamAddress();
                a.setTitle(StringUtils.nullIfLiteral(json.optString("Title")));
                a.setImageUrl(StringUtils.nullIfLiteral(json.optString("ImageURI")));
                a.setLinkUrl(StringUtils.nullIfLiteral(json.optString("LinkURI")));
                a.setDescription(StringUtils.nullIfLiteral(json.optString("Desc")));
                focusList.add(a);
            }
        }

        getListener().onSuccess(this);
    }

    @Override
    public String getEndpoint() {
        return "FocusList";
    }

    public List getFocusList() {
        return this.focusList;
    }
}
