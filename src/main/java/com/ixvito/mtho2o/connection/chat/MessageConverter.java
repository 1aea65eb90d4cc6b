/*
 * Turns a chat string into a message object by reading its numeric type field and letting Gson
 * fill the matching message class. Anything that cannot be read that way becomes a TextMessage
 * holding the raw string.
 */
package com.ixvito.mtho2o.connection.chat;

import com.syvania.mobi.common.file.JsonConverter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixvito.mtho2o.connection.msg.IMessage;
import com.ixvito.mtho2o.connection.msg.ImageMessage;
import com.ixvito.mtho2o.connection.msg.PropertyMessage;
import com.ixvito.mtho2o.connection.msg.TextMessage;
import com.ixvito.mtho2o.connection.msg.TimeBreak;
import com.ixvito.mtho2o.connection.msg.VoiceMessage;

public class MessageConverter extends JsonConverter<IMessage> {
	@Override
	public IMessage convertToObject(String data) {
		JsonParser parser = new JsonParser();

		try {
			JsonElement el = parser.parse(data);

			JsonElement typeEl = el.getAsJsonObject().get("type");
			if (typeEl != null) {
				Gson gson = new Gson();
				int type = typeEl.getAsInt();
				// Type numbers with no case of their own are still read as TextMessage.
				switch (type) {
				case ImageMessage.TYPE:
					return gson.fromJson(data, ImageMessage.class);
				case PropertyMessage.TYPE:
					return gson.fromJson(data, PropertyMessage.class);
				case TextMessage.TYPE:
					return gson.fromJson(data, TextMessage.class);
				case TimeBreak.TYPE:
					return gson.fromJson(data, TimeBreak.class);
				case VoiceMessage.TYPE:
					return gson.fromJson(data, VoiceMessage.class);
				default:
					return gson.fromJson(data, TextMessage.class);
				}
			}
		} catch (Exception e) {
			// Text that is not a JSON object, or a type that is not numeric, throws here. The
			// stack trace is printed and control falls to the raw-text fallback below, just as for
			// an object with no type.
			e.printStackTrace();
		}
		// not a typed JSON message: treat the raw data as text
		TextMessage message = new TextMessage();
		message.setContent(data);
		return message;
	}
	
}
