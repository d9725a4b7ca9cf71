/*
 * Requests the AllChannelList endpoint and turns each entry of the ChannelList array into a
 * Folder, kept in a list that getChannels returns. A nonzero ResultCode is reported through
 * onError2 and nothing is parsed. Otherwise the entries are parsed and then the listener's
 * onSuccess is called. getParams adds a fresh random number to each parameter map.
 */
package cn.drarito.api.request3;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.crypto.TripleDes;
import cn.drarito.util.StringUtils;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.StatsRequest;
import cn.drarito.player.error.PlayerException;
import cn.drarito.player.types.StreamType;
import cn.drarito.player.types.VideoCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *List of all channels
 */
public class ChannelListRequest extends StatsRequest {
	private Random random=new Random();
	private List channels=new ArrayList();
	@Override
	public void onJsonResult(JSONObject result) {
		// A missing ResultCode reads as 0 through optInt. Any other code is passed to
		// PlayerException.create together with 651 and getMaxRetries().
		int res=result.optInt("ResultCode");
		if(res!=0){
			PlayerException err =
				PlayerException.create(651, getMaxRetries(),res);
			getListener().onError2(this,err);
			return;
		}
		if(DebugChecker.isDebuggable())
			Log.d(ChannelListRequest.class.getSimpleName(),"===AllChannelSuccess==="+result);
		
		JSONArray array=result.optJSONArray("ChannelList");
		JSONObject obj;
		// A missing ChannelList adds nothing but still reports success.
		if(null!=array){
			int size=array.length();
			for (int i = 0; i < size; i++) {
				 obj= array.optJSONObject(i);
				 Folder f=new Folder();
				 f.setId(StringUtils.nullIfLiteral(obj.optString("ContentID")));
				 f.setKey(StringUtils.nullIfLiteral(obj.optString("CatalogID")));
				 f.setName(StringUtils.nullIfLiteral(obj.optString("Name")));
				 f.setTitle(StringUtils.nullIfLiteral(obj.optString("ChannelNumber")));
				 f.setSourceUrl(StringUtils.nullIfLiteral(obj.optString("LogoURI")));
				 f.setImageUrl(StringUtils.nullIfLiteral(obj.optString("Desc")));
				 f.setFree(1==obj.optInt("IsParentalControl"));
				 f.setHidden(1==obj.optInt("IsFingerprint"));
				 f.setLevel(obj.optInt("VolumeOffset"));
				 f.setRecommended(1==obj.optInt("IsFree"));
				 //MultiPlayUrl 
				 String multiPlayUrl = obj.optString("MultiPlayUrl");
				 // MultiPlayUrl is decrypted with TripleDes only when it is non-empty; otherwise
				 // the Folder's code is left unset.
				 if(!StringUtils.isEmpty(multiPlayUrl)){
					 f.setCode(TripleDes.decrypt(multiPlayUrl));
				 }
				 f.setLocked((1==obj.optInt("HlsPlayDrm")));
				 f.setSelected((1==obj.optInt("MultPlayDrm")));
				 f.setStreamType(StreamType.fromValue(obj.optInt("LiveChannelType")));
				  // ChannelType values other than 1, 2 and 3 leave the type null.
				  VideoCategory vc = null;
				  switch (obj.optInt("ChannelType")) {
					case 1:
						vc = VideoCategory.VIRTUAL_LIVE;
						break;
					case 2:
						vc = VideoCategory.LIVE;
						break;
					case 3:
						vc = VideoCategory.COD;
						break;
				}
				 f.setType(vc);
				channels.add(f);
			}
		}
		getListener().onSuccess(this);
	}
	@Override
	public Map getParams() {
		Map params=super.getParams();
		// random.nextInt() may be negative, e.g. "-42", and its decimal text is added to the
		// parent's parameters on each call.
		params.put("random",random.nextInt()+"");
		return params;
	}
	
	@Override
	public String getEndpoint() {
		return "AllChannelList";
	}
	/**
	 * Returns the list itself, as filled by onJsonResult.
	 */
	public List getChannels(){
		return channels;
	}
}
