/*
 * Holds string attributes for one photo entry, filled through setters and read through getters or
 * dumped by toString. Only some fields have accessors here: dateTaken, orientation, bucketId and
 * bucketName have neither a getter nor a setter. Within this class they therefore print as null
 * and isSelected prints as false.
 */
package cn.drarito.mobile.tv.common;

public class PhotoModel {

	private String data;

	private String id;

	private String title;

	private String thumId;

	private String dateTaken;

	private String size;

	private String dataAdded;

	private String orientation;
	
	private boolean isSelected = false;

	private String bucketId;

	private String bucketName;
	public PhotoModel () {
		
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getData() {
		return data;
	}
	public void setSize(String size)
	{
		this.size=size;
	}

	public String getId() {
		return id;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getThumId() {
		return thumId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setThumId(String thumId) {
		this.thumId = thumId;
	}

	public void setDataAdded(String dataAdded) {
		this.dataAdded = dataAdded;
	}

	@Override
	public String toString() {
		// String concatenation prints unset fields as the text null rather than throwing.
		return "PhotoModel [data=" + data + ", id=" + id + ", title=" + title
				+ ", thumId=" + thumId + ", dateTaken=" + dateTaken + ", size="
				+ size + ", dataAdded=" + dataAdded + ", orientation="
				+ orientation + ", isSelected=" + isSelected + ", bucketId="
				+ bucketId + ", bucketName=" + bucketName + "]";
	}

}
