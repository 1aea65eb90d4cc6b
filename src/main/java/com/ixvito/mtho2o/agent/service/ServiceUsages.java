/*
 * Builds and sends the HTTP requests this app makes to its backend, one static method per
 * endpoint, each returning the RequestHandle from ServiceClient. Nearly every method starts from
 * makeDefaultParameters, which reads the shared CityLocal, AgentLocal and push state to fill in
 * app type, city, user, token and device keys. The method then adds or overwrites its own keys and
 * calls ServiceClient.get or post with a relative path. It hands over a JsonResponseHandler built
 * from the caller's tag, a result class or Type, and the caller's IServiceCallback. Because
 * HashMap.put replaces an existing key, any key a method sets after the defaults wins over the
 * default value.
 */
package com.ixvito.mtho2o.agent.service;

import android.content.Context;

import com.syvania.mobi.common.http.service.JsonResponseHandler;
import com.syvania.mobi.common.http.service.ServiceClient;
import com.syvania.mobi.common.local.AppVersionLocal;
import com.syvania.mobi.common.model.Ignore;
import com.syvania.mobi.common.service.IServiceCallback;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.AppVersion;
import com.ixvito.mtho2o.model.City;
import com.ixvito.mtho2o.model.PushMsgApiKey;
import com.ixvito.mtho2o.model.WebViewItem;
import com.ixvito.mtho2o.model.agent.AgentInfo;
import com.ixvito.mtho2o.model.agent.AgentNamecard;
import com.ixvito.mtho2o.model.chat.Friend;
import com.ixvito.mtho2o.model.chat.M4GetCustomerById;
import com.ixvito.mtho2o.model.crmprop.In4SaveUserMessage;
import com.ixvito.mtho2o.model.crmprop.Input4GetCrmPropNum;
import com.ixvito.mtho2o.model.crmprop.Input4GetOwnerInfo;
import com.ixvito.mtho2o.model.crmprop.Input4IsCanGetOwnerInfo;
import com.ixvito.mtho2o.model.crmprop.M4GetCrmPropDetail;
import com.ixvito.mtho2o.model.crmprop.M4GetCrmPropNum;
import com.ixvito.mtho2o.model.crmprop.M4GetOwnerInfo;
import com.ixvito.mtho2o.model.crmprop.M4IsCanGetOwnerInfo;
import com.ixvito.mtho2o.model.crmprop.M4ListCrmProp;
import com.ixvito.mtho2o.model.crmprop.PropPrice;
import com.ixvito.mtho2o.model.crmprop.QueryCRMParameters;
import com.ixvito.mtho2o.model.didi.M4ListMyDiDiOrder;
import com.ixvito.mtho2o.model.didi.M4VoteAttendanceUpdate;
import com.ixvito.mtho2o.model.didi.VoteResult;
import com.ixvito.mtho2o.model.entrust.Input4DeletePic;
import com.ixvito.mtho2o.model.entrust.M4GetPicList;
import com.ixvito.mtho2o.model.entrust.M4ListAgentEntrustInfos;
import com.ixvito.mtho2o.model.entrust.M4ListEntrustInfos;
import com.ixvito.mtho2o.model.estate.Input4QueryEstate;
import com.ixvito.mtho2o.model.estate.M4QueryEstate;
import com.ixvito.mtho2o.model.friend.In4UpdateCustomerInfo;
import com.ixvito.mtho2o.model.linkage.LinkageDetail;
import com.ixvito.mtho2o.model.linkage.LinkageList;
import com.ixvito.mtho2o.model.linkage.UserInHouse;
import com.ixvito.mtho2o.model.prework.In4ListMyViewProp;
import com.ixvito.mtho2o.model.prework.In4UpdateViewDate;
import com.ixvito.mtho2o.model.prework.M4GetDidiInfo;
import com.ixvito.mtho2o.model.prework.M4ListMyViewProp;
import com.ixvito.mtho2o.model.prework.PreWorkList;
import com.ixvito.mtho2o.model.prework.ViewProp;
import com.ixvito.mtho2o.model.user.Agent;
import com.ixvito.mtho2o.model.user.Input4OwnInvitedUsers;
import com.ixvito.mtho2o.model.user.M4GetOtoUserInfo;
import com.ixvito.mtho2o.model.user.M4GetOtoUserPoints;
import com.ixvito.mtho2o.model.user.M4OwnInvitedUsers;
import com.ixvito.mtho2o.model.vote.VoteOpportunity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ServiceUsages {
	
	/**
	 * Sent under the "appType" key in every map built by makeDefaultParameters; voteAttendUpdate
	 * and getCrmPropNum build their own maps and do not include it.
	 */
	private static String appType = "OTOAOS";
	
	/**
	 * 默认必须参数
	 * @return
	 */
	public static HashMap<String, Object> makeDefaultParameters() {
		// A new map is built on each call, so callers can add, replace or remove keys without
		// touching other requests.
		HashMap<String, Object> parameters = new HashMap<>();
		parameters.put("appType", appType);
		// cityId is set only when a current city exists; otherwise the key is absent, not null,
		// unless a caller adds it later.
		if (CityLocal.getInstance().getCurrent() != null) {
			parameters.put("cityId", CityLocal.getInstance().getCurrent());
		}
		// userId and token come from the same current agent and are both left out when no agent is
		// stored, as before login.
		if (AgentLocal.getInstance().getCurrent() != null) {
			parameters.put("userId", AgentLocal.getInstance().getCurrent().getUserId());
			parameters.put("token", AgentLocal.getInstance().getCurrent().getAccessToken());
		}
		parameters.put("deviceCode", AgentLocal.getInstance().getPushUserId());
		// isEmpty is true for both null and "", so in either case the deviceCode just put is
		// replaced by this fixed fallback and the key is never sent empty.
		if(StringUtils.isEmpty(AgentLocal.getInstance().getPushUserId())){
			parameters.put("deviceCode", "123456");
		}
		return parameters;
	}
	
	/**
	 * 获取分享人员信息
	 * @param tag
	 * @param handler
	 * @param id
	 * @return
	 */
	public static RequestHandle getOtoUserInfo(String tag, IServiceCallback handler, String id) {
		// The default userId, which is the logged-in agent, is overwritten with the requested id,
		// while token still belongs to the agent; a null id is stored as a null value, not
		// removed.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("userId", id);
		return ServiceClient.get("v1/user/getOtoUserInfo.api", parameters, 
				new JsonResponseHandler(tag, M4GetOtoUserInfo.class , handler));	
	}
	
	/**
	 * 检测版本更新
	 * @param tag
	 * @param handler
	 * @return
	 */
	public static RequestHandle getAppVersion(String tag, IServiceCallback handler) {
		// Sends only the default keys; any version check depends on what the server reads from
		// them.
		HashMap<String, Object> parameters = makeDefaultParameters();
		return ServiceClient.get("v1/info/checkUpdate.api", parameters, 
				new JsonResponseHandler(tag, AppVersion.class, handler));	
	}
	
	/**
	 * 获取客户端自定义跳转网页列表
	 * @param tag
	 * @param handler
	 * @return
	 */
	public static RequestHandle getWebViewList(String tag, IServiceCallback handler) {
		HashMap<String, Object> parameters = makeDefaultParameters();
		// A TypeToken is used because a class literal such as List.class cannot say what the list
		// holds, while this Type records List<WebViewItem>.
		Type type = new TypeToken<List<WebViewItem>>(){}.getType();
		return ServiceClient.get("v1/info/getWebView.api", parameters, 
				new JsonResponseHandler(tag, type, handler));	
	}
	
	/**
	 * 获取城市信息
	 * @param tag
	 * @param handler
	 * @param cityId 目标城市标识
	 * @return
	 */
	public static RequestHandle getCityInfo(String tag, String cityId,IServiceCallback handler) {
		// Unlike most methods here, cityId is overwritten without an emptiness check, so a null or
		// empty argument replaces the current city rather than falling back to it.
		HashMap<String, Object> parameters = makeDefaultParameters();
		parameters.put("cityId", cityId);
		return ServiceClient.get("v1/info/getCityDetail.api", parameters, 
				new JsonResponseHandler(tag, City.class, handler));	
	}
	
	/**
	 * 进行登录验证
	 * @param tag
	 * @param handler
	 * @param account
	 * @param password
	 * @return
	 */
	public static RequestHandle login(String tag,IServiceCallback handler,String account,String password) {
		// Credentials and version are added on top of the defaults, so a stored userId and token
		// from an earlier session are also sent if an agent is still present.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("account", account);
		parameters.put("password", password);
		parameters.put("version", AppVersionLocal.getInstance().getCurrent());
		return ServiceClient.post("v1/agent/agentLogin.api",parameters, new JsonResponseHandler(tag, Agent.class, handler));
	}
	
	/**
	 * 不带账号和密码进行登陆
	 * @param tag
	 * @param handler
	 * @return
	 */
	public static RequestHandle login(String tag, IServiceCallback handler){
		// Without account and password, the only identity sent is the default userId and token, so
		// this overload only carries an identity when AgentLocal still holds a current agent.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("version", AppVersionLocal.getInstance().getCurrent());
		return ServiceClient.post("v1/agent/agentLogin.api",parameters, new JsonResponseHandler(tag, Agent.class, handler));
	}
	
	/**
	 * 获取联动指定物业列表
	 * @param tag 动作标识
	 * @param handler 数据回调处理者
	 * @param cityId 城市标识
	 * @param inHouseAgentId 当前所在联动标识
	 * @param page 当前页
	 * @param pagesize 每页大小
	 * @return
	 */
	public static RequestHandle getLinkageList(String tag, IServiceCallback handler,String cityId,String inHouseAgentId,int page,int pagesize){
		// Both optional filters follow the same rule: an empty or null argument leaves the default
		// (cityId from CityLocal) or no key (inHouseAgentId), and only a non-empty one is sent.
		Map<String,Object> parameters = makeDefaultParameters();
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		// Paging is sent under the lowercase key "pagesize", as in every paged method in this
		// class; page and size go in as Integers without any range check.
		parameters.put("page", page);
		parameters.put("pagesize", pagesize);
		if(!StringUtils.isEmpty(inHouseAgentId)){
			parameters.put("inHouseAgentId", inHouseAgentId);
		}
		return ServiceClient.get("v1/linkage/linkageList.api", parameters, new JsonResponseHandler(tag, LinkageList.class, handler));
	}
	
	/**
	 * 获取联动售房客指定物业详情
	 * @param tag 动作标识
	 * @param handler 数据回调处理者
	 * @param id 联动标识
	 * @param cityId 城市标识
	 * @return
	 */
	public static RequestHandle getLinkageDetail(String tag,IServiceCallback handler,String id,String cityId){
		// The id argument is sent as "linkageId", and cityId falls back to the current city when
		// empty.
		Map<String,Object> parameters = makeDefaultParameters();
		parameters.put("linkageId", id);
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		return ServiceClient.get("v1/linkage/linkageDetail.api", parameters, 
				new JsonResponseHandler(tag, LinkageDetail.class, handler));
	}
	/**
	 * 收藏
	 * @param tag 动作标识
	 * @param handler 数据回调处理者
	 * @param id 房源标识
	 * @param type 房源类型：1：二手房；3：联动售房客
	 * @param saleType 房源转租售情况 sale:出售 rent:出租
	 * @param cityId 城市标识
	 * @return
	 */
	public static RequestHandle favorite(String tag, IServiceCallback handler,String id,String type,String saleType,String cityId){
		// Sent as a GET even though it changes state; the result class Ignore is passed in place
		// of a data model.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("objId", id);
		parameters.put("type", type);
		parameters.put("saleType", saleType);
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		return ServiceClient.get("v1/favObj/favObj.api",parameters,
				new JsonResponseHandler(tag, Ignore.class, handler));
	}
	/**
	 * 取消收藏
	 * @param tag 动作标识
	 * @param handler 数据回调处理者
	 * @param id 房源标识
	 * @param type 房源类型：1：二手房；3：联动售房客
	 * @param cityId 城市标识
	 * @return
	 */
	public static RequestHandle unfavorite(String tag,IServiceCallback handler,String id,String type,String cityId){
		// Mirrors favorite with the same objId and type keys but sends no saleType.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("objId", id);
		parameters.put("type", type);
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		return ServiceClient.get("v1/favObj/cancelFavObj.api",parameters,
				new JsonResponseHandler(tag, Ignore.class, handler));
	}
	/**
	 * 判断当前用户是否带看此房源
	 * @param tag
	 * @param handler
	 * @param id 房源标识
	 * @param cityId
	 * @return
	 */
	public static RequestHandle checkStandby(String tag,IServiceCallback handler,String id,String cityId){
		// The property id travels as "houseId"; checkStandby, standby and cancelStandby all build
		// the same parameters and differ only in endpoint and result type.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("houseId", id);
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		return ServiceClient.get("v1/linkage/getUserInHouse.api", parameters, 
				new JsonResponseHandler(tag, UserInHouse.class, handler));
	}
	/**
	 * 更换当前带看的房源
	 * @param tag
	 * @param handler
	 * @param id
	 * @param cityId
	 * @return
	 */
	public static RequestHandle standby(String tag,IServiceCallback handler,String id,String cityId){
		// Same parameters as checkStandby, sent to the endpoint that sets the agent's current
		// property.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("houseId", id);
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		return ServiceClient.get("v1/linkage/setAgentInHouse.api", parameters, 
				new JsonResponseHandler(tag, Ignore.class, handler));
	}
	/**
	 * Builds the same parameters as standby and calls the endpoint that exits the agent's current
	 * property, with an Ignore result.
	 */
	public static RequestHandle cancelStandby(String tag,IServiceCallback handler,String id,String cityId){
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("houseId", id);
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		return ServiceClient.get("v1/linkage/exitAgentInHouse.api", parameters, 
				new JsonResponseHandler(tag, Ignore.class, handler));
	}
	
	/**
	 * 获取搜索列表
	 * @param context
	 * @param handler
	 * @param query
	 * @param cityId
	 * @param tag
	 * @return
	 */
	public static RequestHandle listCrmProp(Context context, IServiceCallback handler,
			QueryCRMParameters query,String cityId, String tag) {
		// Steps run in a set order: defaults first, then every key from the query object, which
		// can overwrite a default of the same name, then cityId last so a non-empty argument beats
		// both.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.putAll(query.getParameters());
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		return ServiceClient.post("v1/crmprop/listCrmProp.api",parameters, 
				new JsonResponseHandler(tag, M4ListCrmProp.class , handler));	
	}

	/**
	 * 获取摇一摇数据
	 * @param tag
	 * @param handler
	 * @return
	 */
	public static RequestHandle getDidiInfo(String tag, IServiceCallback handler) {
		// Sends only the default keys; the server has to identify the agent from userId and token.
		Map<String, Object> parameters = makeDefaultParameters();
		return ServiceClient.get("v1/prework/getDidiInfo.api",parameters, new JsonResponseHandler(tag, M4GetDidiInfo.class, handler));
	}
	
	/**
	 * 我的摇一摇
	 * @param tag
	 * @param page
	 * @param pageSize
	 * @param handler
	 * @return
	 */
	public static RequestHandle toPreWorkItem(String tag, int page, int pageSize, IServiceCallback handler){
		// Only page and pagesize are added to the defaults.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("page", page);	
		parameters.put("pagesize", pageSize);
		// PreWorkList is not generic, so this TypeToken yields the same Type as PreWorkList.class;
		// the handler is built through its Type form, as for the generic list results.
		Type type = new TypeToken<PreWorkList>(){}.getType();
		return ServiceClient.get("v1/prework/toPreWorkItem.api",parameters,
				new JsonResponseHandler(tag, type, handler));
	}
	
	/**
	 * 获取Crm物业详情
	 * @param tag
	 * @param handler
	 * @param propId
	 * @param saleType
	 * @param agentCode
	 * @param city
	 * @return
	 */
	public static RequestHandle getCrmPropDetail(String tag,IServiceCallback handler,String propId,String saleType,String agentCode,String city){
		// propertyId and saleType are always sent, even when null, while agentCode and cityId are
		// added only when non-empty.
		Map<String,Object> parameters = makeDefaultParameters();
		parameters.put("propertyId", propId);
		parameters.put("saleType", saleType);
		if (!StringUtils.isEmpty(agentCode)) {
			parameters.put("agentCode", agentCode);
		}
		
		if (!StringUtils.isEmpty(city)) {
			parameters.put("cityId", city);
		}
		
		return ServiceClient.post("v1/crmprop/getCrmPropDetail.api",parameters, new JsonResponseHandler(tag,M4GetCrmPropDetail.class, handler));
	}
	
	/**
	 * 查询小区
	 * @param tag
	 * @param handler
	 * @param i4
	 * @param cityId
	 * @return
	 */
	public static RequestHandle queryEstate(String tag,IServiceCallback handler, Input4QueryEstate i4,String cityId){
		// The estate query's own keys are merged after the defaults, and a non-empty cityId is
		// applied last so it overrides any cityId from either source.
		Map<String, Object> parameters = ServiceUsages.makeDefaultParameters();
		parameters.putAll(i4.toParameters());
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		
		return ServiceClient.post("v1/estate/queryEstate.api", parameters, 
				new JsonResponseHandler(tag, M4QueryEstate.class, handler));
	}
	
	/**
	 * Posts only the default keys and expects a PushMsgApiKey result.
	 */
	public static RequestHandle queryApiKey(String tag,IServiceCallback handler){
		Map<String, Object> parameters = ServiceUsages.makeDefaultParameters();
		return ServiceClient.post("v1/pushmsg/queryAgentApiKey.api", parameters, 
				new JsonResponseHandler(tag, PushMsgApiKey.class, handler));
	}
	
	
	/**
	 * 获取好友资料
	 * @param friendId
	 * @return
	 */
	public static RequestHandle getFriendInfo(String tag,IServiceCallback handler, String friendId) {
		// userId is reused to carry the friend's id, so the logged-in agent's id must be sent
		// separately under agentId, read from AgentLocal.getCurrentUserId.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("userId", friendId);
		parameters.put("agentId", AgentLocal.getInstance().getCurrentUserId());
		return ServiceClient.get("v1/chat/getCustomerById.api", parameters,
				new JsonResponseHandler(tag, M4GetCustomerById.class, handler));
	}
	

	/**
	 * 验证是否为好友
	 * @param handler
	 * @param friendId
	 * @return
	 */
	public static RequestHandle isFriend(String tag,IServiceCallback handler, String friendId) {
		// The friend's id gets its own key here, so the default userId still identifies the agent,
		// and the result is read as a Boolean.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("friendId", friendId);
		return ServiceClient.get("v1/chat/isFriend.api", parameters,
				new JsonResponseHandler(tag, Boolean.class, handler));
	}
	
	/**
	 * 添加为好友
	 * @param handler
	 * @param friendId
	 * @return
	 */
	public static RequestHandle addFriend(String tag,IServiceCallback handler, String friendId) {
		// Same parameters as isFriend, but posted, with an Ignore result.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("friendId", friendId);
		return ServiceClient.post("v1/chat/addFriend.api", parameters,
				new JsonResponseHandler(tag, Ignore.class, handler));
	}
	
	/**
	 * 删除好友
	 * @param handler
	 * @param friendId
	 * @return
	 */
	public static RequestHandle rmFriend(String tag, IServiceCallback handler, String friendId) {
		// Identical parameters to addFriend; only the endpoint differs.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("friendId", friendId);
		return ServiceClient.post("v1/chat/rmFriend.api", parameters,
				new JsonResponseHandler(tag, Ignore.class, handler));
	}
	
	/**
	 * 修改好友资料
	 * @param handler
	 * @param in4UpdateCustomerInfo
	 * @return
	 */
	public static RequestHandle updateFriend(String tag, IServiceCallback handler,In4UpdateCustomerInfo in4UpdateCustomerInfo) {
		// Keys from the update object overwrite same-named defaults, and no cityId handling is
		// added beyond the default.
		Map<String, Object> parameters = makeDefaultParameters();	
		parameters.putAll(in4UpdateCustomerInfo.toParameters());
		return ServiceClient.post("v1/chat/updateCustomerInfo.api", parameters,
				new JsonResponseHandler(tag, Ignore.class, handler));
	}
	
	
	/**
	 * 获取名片信息
	 * @param tag
	 * @param handler
	 * @return
	 */
	public static RequestHandle getAgentNamecard(String tag,IServiceCallback handler) {
		// Only the default keys are sent; the agent is identified by userId and token.
		Map<String, Object> parameters = makeDefaultParameters();
		return ServiceClient.get("v1/agent/namecard.api", parameters,
				new JsonResponseHandler(tag, AgentNamecard.class, handler));
	}
	
	/**
	 * 获取经纪人信息
	 * @param tag
	 * @param handler
	 * @return
	 */
	public static RequestHandle getAgentMy(String tag,IServiceCallback handler){
		// Same shape as getAgentNamecard, posting no extra keys and expecting AgentInfo.
		Map<String,Object> parameters = ServiceUsages.makeDefaultParameters();
		return ServiceClient.get("v1/agent/toAgentMy.api", parameters,
				new JsonResponseHandler(tag, AgentInfo.class, handler));
	}
	
	/**
	 * 我的推送
	 * @param tag
	 * @param handler
	 * @param ip4
	 * @return
	 */
	public static RequestHandle listMyViewProp(String tag,IServiceCallback handler, In4ListMyViewProp ip4){
		// The removal below runs after the merge, so it drops userId whether it came from the
		// defaults or from the input's own parameters; token and the other keys are still sent.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.putAll(ip4.toParameters());
		//特殊处理
		parameters.remove("userId");

		// The same endpoint is called by listMyViewPropForUser, which sends userId as another user
		// and the agent as agentId instead of leaving userId out.
		return ServiceClient.post("v1/viewprop/listMyViewProp.api", parameters,
				new JsonResponseHandler(tag, M4ListMyViewProp.class, handler));
	}
	
	/**
	 * 获取我的推送详情
	 * @param tag
	 * @param handler
	 * @param witId 推送ID
	 * @param city 城市
	 * @return
	 */
	public static RequestHandle getViewPropById(String tag,IServiceCallback handler,String witId,String city){
		// The push record is named by "witId"; getViewPropById, arriveMeetPlace, confViewHouse and
		// vote all send it under that key together with an optional cityId.
		Map<String,Object> parameters = makeDefaultParameters();
		parameters.put("witId", witId);
		if (!StringUtils.isEmpty(city)) {
			parameters.put("cityId", city);
		}
		return ServiceClient.post("v1/viewprop/getViewPropById.api", parameters, 
				new JsonResponseHandler(tag, ViewProp.class, handler));
	}
	
	/**
	 * 更新客户确认日期
	 * @param tag
	 * @param handler
	 * @param ip4
	 * @param city
	 * @return
	 */
	public static RequestHandle updateViewDate(String tag,IServiceCallback handler, In4UpdateViewDate ip4,String city){
		// The input's keys are merged first, and the non-empty city then overrides any cityId they
		// held.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.putAll(ip4.toParameters());
		if (!StringUtils.isEmpty(city)) {
			parameters.put("cityId", city);
		}
		return ServiceClient.post("v1/viewprop/updateViewDate.api",parameters, new JsonResponseHandler(tag, Ignore.class, handler));
	}
	
	/**
	 * 拍照
	 * @param tag
	 * @param handler
	 * @param witId 推送ID
	 * @param city 城市
	 * @return
	 */
	public static RequestHandle arriveMeetPlace(String tag,IServiceCallback handler,String witId,String city){
		// Same parameters as getViewPropById, but with an Ignore result.
		Map<String,Object> parameters = ServiceUsages.makeDefaultParameters();
		parameters.put("witId", witId);
		if (!StringUtils.isEmpty(city)) {
			parameters.put("cityId", city);
		}
		return ServiceClient.post("v1/viewprop/arriveMeetPlace.api", parameters, 
				new JsonResponseHandler(tag, Ignore.class,handler));
	}
	
	/**
	 * 确认带看
	 * @param tag
	 * @param handler
	 * @param witId
	 * @param city
	 * @return
	 */
	public static RequestHandle confViewHouse(String tag,IServiceCallback handler,String witId,String city){
		// Same witId and optional cityId as arriveMeetPlace, but sent as a GET.
		Map<String,Object> parameters = ServiceUsages.makeDefaultParameters();
		parameters.put("witId", witId);
		if (!StringUtils.isEmpty(city)) {
			parameters.put("cityId", city);
		}
		return ServiceClient.get("v1/viewprop/confViewHouse.api", parameters, 
				new JsonResponseHandler(tag, Ignore.class, handler));
	}
	
	/**
	 * 查询我的投票结果
	 * @param tag
	 * @param handler
	 * @return
	 */
	public static RequestHandle getMyVotes(String tag,IServiceCallback handler){
		// Only the default keys are sent; the result is read as VoteResult.
		Map<String,Object> parameters = ServiceUsages.makeDefaultParameters();
		return ServiceClient.get("v1/vote/attend/query.api", parameters, new JsonResponseHandler(tag, VoteResult.class, handler));
	}
	
	/**
	 * 参与抽奖(投票)
	 * @param tag
	 * @param handler
	 * @param witId 推送ID
	 * @param city 城市
	 * @return
	 */
	public static RequestHandle vote(String tag,IServiceCallback handler,String witId,String city){
		Map<String,Object> parameters = ServiceUsages.makeDefaultParameters();
		// Precondition: a current agent must exist, because getCurrent() is dereferenced here and
		// a null agent throws NullPointerException before any request is made.
		parameters.put("agentId", AgentLocal.getInstance().getCurrent().getUserId());
		parameters.put("witId", witId);
		if (!StringUtils.isEmpty(city)) {
			parameters.put("cityId", city);
		}
		return ServiceClient.get("v1/vote/attend/vote.api", parameters, new JsonResponseHandler(tag, M4VoteAttendanceUpdate.class, handler));
	}
	
	/**
	 * 查询机会详情
	 * @param tag
	 * @param handler
	 * @param city
	 * @param userId
	 * @param token
	 * @return
	 */
	public static RequestHandle voteAttendUpdate(String tag, IServiceCallback handler, String city, String userId, String token){
		// A bare map is used instead of the defaults, so appType and deviceCode are not sent, and
		// userId and token come only from the arguments rather than from AgentLocal.
		Map<String,Object> parameters = new HashMap<>();
		if (!StringUtils.isEmpty(city)) {
			parameters.put("cityId", city);
		} else {
			// An empty city falls back to the current one; if CityLocal also has none, the key is
			// still put with a null value.
			parameters.put("cityId", CityLocal.getInstance().getCurrent());
		}
		parameters.put("userId", userId);
		parameters.put("token", token);
		return ServiceClient.get("v1/vote/attend/update.api", parameters, new JsonResponseHandler(tag, VoteOpportunity.class, handler));
	}
	
	/**
	 * 委托联动列表
	 * @param tag
	 * @param handler
	 * @param page
	 * @param pagesize
	 * @param agentId
	 * @return
	 */
	public static RequestHandle getEntrustList(String tag, IServiceCallback handler, int page, int pagesize, String agentId,String saleId) {
		// The caller passes agentId explicitly, so the default userId is dropped below instead of
		// being copied over.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("page", page);
		parameters.put("pagesize", pagesize);
		parameters.put("agentId", agentId);
		//特殊处理
		parameters.remove("userId");
		// The saleId key is left out only when saleId is null.
		if(saleId != null){
			// An empty string still passes this null check and is sent.
			parameters.put("saleId", saleId);
		}
		return ServiceClient.get("v1/entrust/ListAgentEntrustInfos.api", parameters, 
				new JsonResponseHandler(tag, M4ListAgentEntrustInfos.class, handler));
	}
	
	/**
	 * 获取历史查询列表
	 * @param tag
	 * @param handler
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public static RequestHandle getOrderHistoryList(String tag, IServiceCallback handler, int page, int pagesize) {
		// paging plus the agent id re-keyed from userId.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("page", page);
		parameters.put("pagesize", pagesize);
		// This copy has to come before the remove below; reversing them would put a null agentId.
		// With no current agent, get returns null here and agentId is still put with a null value.
		parameters.put("agentId",parameters.get("userId"));
		//特殊处理
		parameters.remove("userId");

		return ServiceClient.get("v1/didi/listMyDiDiOrder.api", parameters, 
				new JsonResponseHandler(tag, M4ListMyDiDiOrder.class, handler));
	}
	
	/**
	 * 获取好友列表
	 * @param tag
	 * @param handler
	 * @return
	 */
	public static RequestHandle getContacts(String tag,IServiceCallback handler) {
		Map<String, Object> parameters = makeDefaultParameters();
		// A TypeToken gives the handler List<Friend>, an element type a class literal cannot
		// express.
		Type type = new TypeToken<List<Friend>>(){}.getType();
		return ServiceClient.get("v1/chat/getContacts.api", parameters, new JsonResponseHandler(tag, type, handler));
	}
	
	/** 
	 * 获取委托图片列表
	 * @param tag
	 * @param handler
	 * @return
	 */
	public static RequestHandle getEntrustPicList(String tag, IServiceCallback handler
			, String entrustId, String cityId, int page, int pagesize ) {
		// entrustId and paging are always sent; cityId is added only when non-empty, else the
		// default city stays.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("entrustId", entrustId);
		parameters.put("page", page);
		parameters.put("pagesize", pagesize);
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		
		return ServiceClient.post("v1/entrust/getPicList.api", parameters, 
				new JsonResponseHandler(tag, M4GetPicList.class , handler));
	}
	
	
	/**
	 * 删除照片
	 * @param tag
	 * @param handler
	 * @return
	 */
	public static RequestHandle deleteEntrustPic(String tag, IServiceCallback handler
			, Input4DeletePic change, String cityId) {
		// The delete details come entirely from the input's parameters, merged over the defaults
		// before the optional cityId.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.putAll(change.toParameters());
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		
		return ServiceClient.post("v1/entrust/deletePic.api", parameters, 
				new JsonResponseHandler(tag, Ignore.class , handler));
	}
	
	/**
	 * 保存客户信息
	 * @param tag
	 * @param handler
	 * @param change
	 * @param cityId
	 * @return
	 */
	public static RequestHandle saveUserMessage(String tag, IServiceCallback handler
			, In4SaveUserMessage change, String cityId) {
		// Same merge order as deleteEntrustPic: defaults, then input keys, then a non-empty cityId
		// last.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.putAll(change.toParameters());
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		
		return ServiceClient.post("v1/crmprop/saveUserMessage.api", parameters, 
				new JsonResponseHandler(tag, Ignore.class , handler));
	}
	
	/**
	 * 联动个人首页查询推送列表
	 * @param tag
	 * @param handler
	 * @param page
	 * @param size
	 * @return
	 */
	public static RequestHandle listMyViewPropForUser(String tag, IServiceCallback handler
			, String userId, int page, int size) {
		// The logged-in agent's id is saved as agentId before userId is reused for the other user,
		// so the order of these steps matters.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("page", page);
		parameters.put("pagesize", size);
		// For example, with agent "A" logged in and userId argument "U", the request carries
		// agentId=A and userId=U; with no agent, agentId is null.
		parameters.put("agentId",parameters.get("userId"));
		//特殊处理
		parameters.put("userId", userId);
		
		
		return ServiceClient.post("v1/viewprop/listMyViewProp.api", parameters, 
				new JsonResponseHandler(tag, M4ListMyViewProp.class , handler));
	}
	/**
	 * 联动个人首页查询委托列表
	 * @param tag
	 * @param handler
	 * @param page
	 * @param size
	 * @return
	 */
	public static RequestHandle getEntrustListForUser(String tag, IServiceCallback handler
			, String userId, int page, int pagesize) {
		// Same re-keying as listMyViewPropForUser: agentId takes the default userId, then userId
		// becomes the argument.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("page", page);
		parameters.put("pagesize", pagesize);
		parameters.put("agentId",parameters.get("userId"));
		//特殊处理
		parameters.put("userId", userId);
		// Calls listEntrustInfos.api, not the ListAgentEntrustInfos.api endpoint used by
		// getEntrustList, which sends the agent only as agentId.
		return ServiceClient.get("v1/entrust/listEntrustInfos.api", parameters, 
				new JsonResponseHandler(tag, M4ListEntrustInfos.class, handler));
	}
	
	/**
	 * 附近房源(一手房)
	 * @param tag
	 * @param handler
	 * @param id 房源id
	 * @param cityId 城市id
	 * @return
	 */
	public static RequestHandle updatePropertyVisit(String tag, IServiceCallback handler, String id, String cityId) {
		// Records a visit by sending the property id as "houseId", with an Ignore result.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("houseId", id);
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		return ServiceClient.post("v1/statistic/property/visit.api", parameters, 
				new JsonResponseHandler(tag, Ignore.class, handler));
	}
	
	/**
	 * 附近房源(二手房)
	 * @param tag
	 * @param handler
	 * @param id 房源id
	 * @param cityId 城市id
	 * @return
	 */
	public static RequestHandle updateSecondVisit(String tag, IServiceCallback handler, String id, String cityId) {
		// Same shape as updatePropertyVisit, but the id is sent as "propId" to the second-hand
		// statistics endpoint.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("propId", id);
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		return ServiceClient.post("v1/statistic/second/visit.api", parameters, 
				new JsonResponseHandler(tag, Ignore.class, handler));
	}
	
	/**
	 * 获取业主信息
	 * @param tag
	 * @param handler
	 * @param input 业主和价格及委托人的信息
	 * @param cityId 城市id
	 * @return
	 */
	public static RequestHandle getOwnerInfo(String tag, IServiceCallback handler
			, Input4GetOwnerInfo input, String cityId ){
		// Input keys are merged over the defaults, and a non-empty cityId is applied last.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.putAll(input.toParameters());
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		
		return ServiceClient.post("v1/crmprop/getOwnerInfo.api", parameters, 
				new JsonResponseHandler(tag, M4GetOwnerInfo.class, handler));
	}
	
	
	/**
	 * 是否可拿业主信息
	 * @param tag
	 * @param handler
	 * @param input
	 * @param cityId
	 * @return
	 */
	public static RequestHandle isCanGetOwnerInfo(String tag, IServiceCallback handler
			, Input4IsCanGetOwnerInfo input, String cityId ){
		// Same merge order as getOwnerInfo; only the endpoint and result class differ.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.putAll(input.toParameters());
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		
		return ServiceClient.post("v1/crmprop/isCanGetOwnerInfo.api", parameters, 
				new JsonResponseHandler(tag, M4IsCanGetOwnerInfo.class, handler));
	}
	
	/**
	 * 获取CRM房源剩余的编辑和获取业主信息的次数
	 * @param tag
	 * @param handler
	 * @param uic 业主和价格及委托人的信息
	 * @param cityId 城市id
	 * @return
	 */
	public static RequestHandle getCrmPropNum(String tag, IServiceCallback handler
			, Input4GetCrmPropNum uic, String cityId ){
		// Starts from an empty map, not the defaults, so appType, userId, token and deviceCode are
		// sent only if the input's own parameters include them.
		Map<String, Object> parameters = new HashMap<>();
		parameters.putAll(uic.toParameters());
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		return ServiceClient.post("v1/crmprop/getCrmPropNum.api", parameters, 
				new JsonResponseHandler(tag, M4GetCrmPropNum.class, handler));
	}
	
	/**
	 * 登出
	 * @param tag
	 * @param handler
	 * @return
	 */
	public static RequestHandle logout(String tag, IServiceCallback handler){
		// Precondition: a current agent must exist, since getAgentCode() is called on getCurrent()
		// directly; the agent code is sent as "account", matching the key login uses.
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.put("account", AgentLocal.getInstance().getCurrent().getAgentCode());
		return ServiceClient.post("v1/agent/agentLogout.api",parameters, new JsonResponseHandler(tag, Ignore.class, handler));
	}
	
	/**
	 * 获取城市活动
	 * @param tag
	 * @param handler
	 * @return
	 */
	public static RequestHandle getCityActivity(String tag, IServiceCallback handler){
		// The handler is given the raw List class, so no element type is passed along with it.
		Map<String, Object> parameters = makeDefaultParameters();
		return ServiceClient.get("v1/info/getCityActivity.api", parameters, 
				new JsonResponseHandler(tag, List.class, handler));
	}
	
	/**
	 * Reads the response into M4GetOtoUserPoints.
	 */
	public static RequestHandle getUserPoints(String tag, IServiceCallback handler) {
		Map<String, Object> parameters = makeDefaultParameters();
		// The same key the defaults already set is put again, this time read through
		// AgentLocal.getCurrentUserId.
		parameters.put("userId", AgentLocal.getInstance().getCurrentUserId());
		return ServiceClient.post("v1/user/userPoints.api", parameters,
				new JsonResponseHandler(tag, M4GetOtoUserPoints.class, handler));
	}
	/**
	 * The input's keys are merged after the defaults and can replace any of them.
	 */
	public static RequestHandle getOwnInvitedUsers(String tag, IServiceCallback handler, Input4OwnInvitedUsers invitedUsers) {
		Map<String, Object> parameters = makeDefaultParameters();
		parameters.putAll(invitedUsers.toParameters());
		return ServiceClient.post("v1/user/ownInvitedUsers.api", parameters,
				new JsonResponseHandler(tag, M4OwnInvitedUsers.class, handler));
	}

	/**
	 * city is optional and falls back to the default, while saleType and propertyId are always
	 * put, even when null.
	 */
	public static RequestHandle getPriceHistory(String tag, IServiceCallback handler, String city, String rentSaleType, String propertyId) {
		Map<String, Object> parameters = makeDefaultParameters();
		if(!StringUtils.isEmpty(city)){
			parameters.put("cityId", city);
		}
		parameters.put("saleType", rentSaleType);
		parameters.put("propertyId", propertyId);
		// A TypeToken records List<PropPrice> so the handler has the element type; List.class
		// alone would not carry it.
		Type type = new TypeToken<List<PropPrice>>() {
		}.getType();

		return ServiceClient.post("v1/crmprop/getPropPriceHistory.api", parameters, new JsonResponseHandler(tag, type, handler));
	}
	
}
