/*
 * Parses an upload server's JSON reply into a ServiceResult, reading only the first object of the
 * top-level array. A statusCode of 1 means success, and any other value flags an error carrying
 * that code. The data is the root prefix joined to the relative path.
 */
package com.ixvito.mtho2o.connection.chat;

import com.syvania.mobi.common.service.IServiceCallback;
import com.syvania.mobi.common.service.ServiceResponseHandler;
import com.syvania.mobi.common.service.ServiceResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.Header;

public class FileUploadResponseHandler extends ServiceResponseHandler {

	public FileUploadResponseHandler(String tag, IServiceCallback callback) {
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
		// Defaults to empty so that a reply without root yields the bare relative path. For
		// example, root "files/" and filePath "a.png" give "files/a.png".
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
		{
			JsonElement e = jo.get("filePath");
			if (e != null) {
				result.setData(root + e.getAsString());
			}
		}
		{
			// Runs after filePath, so when both keys are present, picPath overwrites the data.
			JsonElement e = jo.get("picPath");
			if (e != null) {
				result.setData(root + e.getAsString());
			}
		}

		return result;
	}
}
