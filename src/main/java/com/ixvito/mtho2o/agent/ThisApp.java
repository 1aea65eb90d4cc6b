/*
 * Runs once per process at startup. It initialises the shared cache, the HTTP client, the image
 * loader, the local stores and the connection, chat, voice and message singletons. It then builds
 * the app-wide event dispatcher that maps each view event to its handler. Screens reach the
 * handlers through ThisApp.defaultDispatcher, and reach DDService through ThisApp.ddService, which
 * MainActivity sets while bound and clears.
 */
package com.ixvito.mtho2o.agent;

import android.app.Application;

import com.syvania.mobi.common.cache.ACache;
import com.syvania.mobi.common.cache.GeneralCacheManager;
import com.syvania.mobi.common.cache.UrlCacheManager;
import com.syvania.mobi.common.event.EventDispatcher;
import com.syvania.mobi.common.http.service.ServiceClient;
import com.syvania.mobi.common.image.ImageLoader;
import com.syvania.mobi.common.local.AppVersionLocal;
import com.ixvito.mtho2o.agent.event.ViewEvents;
import com.ixvito.mtho2o.agent.handler.*;
import com.ixvito.mtho2o.agent.service.dd.DDService;
import com.ixvito.mtho2o.connection.ConnectionManager;
import com.ixvito.mtho2o.connection.chat.ChatManager;
import com.ixvito.mtho2o.connection.chat.MessageManager;
import com.ixvito.mtho2o.connection.msg.player.VoicePlayer;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.local.EstateSearchHistoryLocal;
import com.ixvito.mtho2o.local.UserLocal;

/**
 * The application: sets up the caches, the local stores and the chat pieces, and routes the view
 * events to their handlers.
 */
public class ThisApp extends Application {
	public static final boolean FORCE_LOGIN_EVERYTIME = false;

	/**
	 * Static and assigned in onCreate, before any activity runs. MainActivity.routeTo dispatches
	 * through it by name.
	 */
	public static EventDispatcher defaultDispatcher;

	/** Set while MainActivity is bound to the service. */
	public static DDService ddService;

	@Override
	public void onCreate() {
		super.onCreate();
		// AppVersionLocal clears the URL cache on a new version, so the caches come first.
		ACache acache = ACache.get(this);
		// Both cache managers are given the same ACache instance, so URL entries and general
		// entries share one store.
		UrlCacheManager.getInstance().init(acache);
		GeneralCacheManager.getInstance().init(acache);

		ServiceClient.init();
		ImageLoader.init(this);
		AgentLocal.getInstance().init(this);
		CityLocal.getInstance().init(this);
		UserLocal.getInstance().init(this);
		EstateSearchHistoryLocal.getInstance().init(this);
		AppVersionLocal.getInstance().init(this);
		ConnectionManager.getInstance().init(this);
		ChatManager.getInstance().init(this);
		VoicePlayer.getInstance().init(this);
		MessageManager.getInstance().init(this);

		// A single dispatcher is built per process, and each register call ties one ViewEvents key
		// to a new handler instance. MainActivity dispatches with plain strings such as "GO_CHAT",
		// "GO_DIDI" and "GO_MY_LOOK_DETAIL", and those reach a handler only if they match the keys
		// registered here.
		defaultDispatcher = new EventDispatcher();
		defaultDispatcher.register(ViewEvents.GO_CHAT, new GoChatHandler());
		defaultDispatcher.register(ViewEvents.GO_DIDI, new GoDidiHandler());
		defaultDispatcher.register(ViewEvents.GO_ENTRUST_MAIN, new GoEntrustMainHandler());
		defaultDispatcher.register(ViewEvents.GO_ENTRUST_PHOTO, new GoEntrustPhotoHandler());
		defaultDispatcher.register(ViewEvents.GO_IMAGEVIEWER, new GoImageViewerHandler());
		defaultDispatcher.register(ViewEvents.GO_MY_LOOK, new GoMyLookHandler());
		defaultDispatcher.register(ViewEvents.GO_MY_LOOK_DETAIL, new GoMyLookDetailHandler());
		defaultDispatcher.register(ViewEvents.GO_ORDER_DETAIL, new GoOrderDetailHandler());
		defaultDispatcher.register(ViewEvents.GO_PHONE_CALL, new GoPhoneCallHandler());
		defaultDispatcher.register(ViewEvents.GO_PROPERTY, new GoPropertyHandler());
		defaultDispatcher.register(ViewEvents.GO_PROPERTY_LIST, new GoPropertyListHandler());
		defaultDispatcher.register(ViewEvents.GO_SEARCH_BUILDING, new GoSearchBuildingHandler());
		defaultDispatcher.register(ViewEvents.GO_SEARCH_HOUSE, new GoSearchHouseHandler());
		defaultDispatcher.register(ViewEvents.GO_SECOND_PROPERTY, new GoSecondPropertyHandler());
		defaultDispatcher.register(ViewEvents.GO_THIRDPATH_MAP, new GoThirdPartMapHandler());
		defaultDispatcher.register(ViewEvents.LOADING_FINISHED, new LoadingFinishedHandler());
		defaultDispatcher.register(ViewEvents.LOGIN_FINISHED, new LoginFinishedHandler());
	}
}
