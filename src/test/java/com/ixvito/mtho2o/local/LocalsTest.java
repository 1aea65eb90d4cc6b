/*
 * Tests the locals stored in the app's settings. AgentLocal keeps a login until exit, CityLocal
 * keeps the chosen city and its stored details, and EstateSearchHistoryLocal keeps a search
 * history with each estate once. Each singleton is given the test's Application in setUp before
 * use.
 */
package com.ixvito.mtho2o.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvito.mtho2o.model.City;
import com.ixvito.mtho2o.model.estate.EstateItem;
import com.ixvito.mtho2o.model.user.Agent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The locals keep the agent, the city and the estate search history in the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalsTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		AgentLocal.getInstance().init(context);
		CityLocal.getInstance().init(context);
		EstateSearchHistoryLocal.getInstance().init(context);
	}

	@Test
	public void agentLoginIsKeptUntilLogout() {
		// The agent is parsed from JSON, so its fields are filled the way Gson fills them from a
		// server reply.
		Agent agent = new Gson().fromJson("{\"userId\":1001,\"accessToken\":\"t1\",\"agentCode\":\"A1001\",\"agentType\":2}", Agent.class);
		AgentLocal.getInstance().login(agent);

		assertEquals("1001", AgentLocal.getInstance().getCurrentUserId());
		assertEquals("t1", AgentLocal.getInstance().getAgent().getAccessToken());
		// The last login name is the agent's code "A1001", not its user id.
		assertEquals("A1001", AgentLocal.getInstance().getLastLoginName());

		AgentLocal.getInstance().exit();
		assertNull(AgentLocal.getInstance().getCurrent());
		assertNull(AgentLocal.getInstance().getCurrentUserId());
		// After exit the current agent and the user id become null, but the last login name
		// becomes an empty string.
		assertEquals("", AgentLocal.getInstance().getLastLoginName());
	}

	@Test
	public void chosenCityIsCurrentWithItsInfo() {
		CityLocal.getInstance().putCityInfo(new Gson().fromJson("{\"cityId\":\"28\",\"cityName\":\"广州\"}", City.class));
		CityLocal.getInstance().login("28");
		// A city is already current, so loginIfNotPresent leaves "28" in place instead of
		// switching to "30".
		CityLocal.getInstance().loginIfNotPresent("30");

		assertEquals("28", CityLocal.getInstance().getCurrent());
		assertEquals("广州", CityLocal.getInstance().getCurrentCity().getCityName());
	}

	@Test
	public void estateHistoryKeepsEachEstateOnce() {
		EstateSearchHistoryLocal history = EstateSearchHistoryLocal.getInstance();
		history.addEstateHistory(estate("e1", "翠苑"));
		history.addEstateHistory(estate("e2", "景园"));
		// Adding "e1" a second time does not make a third entry: the list keeps two entries, with
		// "翠苑" first.
		history.addEstateHistory(estate("e1", "翠苑"));

		ArrayList<EstateItem> list = history.getEstateHistory();
		assertEquals(2, list.size());
		assertEquals("翠苑", list.get(0).getESTATE_NAME());
		assertEquals("景园", list.get(1).getESTATE_NAME());
	}

	private static EstateItem estate(String id, String name) {
		EstateItem item = new EstateItem();
		item.setESTATE_ID(id);
		item.setESTATE_NAME(name);
		return item;
	}
}
