/*
 * Parses the upload reply from the first object of the top-level array into a ServiceResult whose
 * data is always a new Pic, even when picPath and picId are absent. A statusCode of 1 means
 * success; any other value marks an error with that code.
 */
package com.ixvito.mtho2o.connection.chat;

import com.syvania.mobi.common.service.IServiceCallback;
import com.syvania.mobi.common.service.ServiceResponseHandler;
import com.syvania.mobi.common.service.ServiceResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvito.mtho2o.model.entrust.Pic;

import org.apache.http.Header;

/**
 * Same reply layout as FileUploadResponseHandler, but the data is a Pic with path and id.
 */
public class PicUploadResponseHandler extends ServiceResponseHandler {

	public PicUploadResponseHandler(String tag, IServiceCallback callback) {
		super(tag, callback);
	}
	
	@Override
	protected ServiceResult parseResponse(int httpStatusCode, Header[] headers, String responseString) throws Exception {
		ServiceResult result = new ServiceResult();
		
		JsonParser parser = new JsonParser();
		JsonElement el = parser.parse(responseString);
		JsonObject jo = el.getAsJsonArray().get(0).getAsJsonObject();
		{
			JsonElement e = jo.get("statusCode");
			if (e != null) {
				result.setError(e.getAsInt() != 1);
				result.setErrorCode(e.getAsInt());
			}
		}
		// An absent root leaves picPath relative. A present root is prefixed exactly as given,
		// with no separator added.
		String root = "";
		{
			JsonElement e = jo.get("root");
			if (e != null) {
				root = e.getAsString();
			}
		}
		{
			JsonElement e = jo.get("msg");
			if (e != null) {
				result.setMessage(e.getAsString());
			}
		}
		Pic item = new Pic();
		{
			JsonElement e = jo.get("picPath");
			if (e != null) {
				item.setPicPath(root + e.getAsString());
			}
		}
		{
			JsonElement e = jo.get("picId");
			if (e != null) {
				// picId is read as a string even if the server sends a number.
				item.setPicId(e.getAsString());
			}
		}
		result.setData(item);

		return result;
	}
}
