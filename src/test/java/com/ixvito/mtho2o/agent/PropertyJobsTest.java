/*
 * Exercises the agent app's property screens end to end under Robolectric against the stub server:
 * the second-hand and office listing search with its menu-bar filters and paging, the estate
 * search with its marked type-ahead and history, the chat's property picker, the new-home city and
 * standby lists, and both kinds of detail. Tests log in through LoginActivity, bind DDService for
 * the main screen, then reach screens by clicks or by dispatching the app's GO_ events and
 * launching the intent Drive reports as started next. A picker's choice is taken from the
 * finishing screen's result code and intent and handed to its caller with receiveResult. List
 * helpers count rows without footers and scroll to the end to ask for pages, polling with
 * Drive.until under the WAIT budget. The later tests pin the rules these jobs rest on: open price
 * and area bounds, the sale-rent switch resetting filters, a failed page asked again, the footer
 * not being a row, and lists kept across recreation.
 */
package com.ixvito.mtho2o.agent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvito.mtho2o.agent.activity.LoginActivity;
import com.ixvito.mtho2o.agent.activity.PropertyActivity;
import com.ixvito.mtho2o.agent.activity.PropertySelectionActivity;
import com.ixvito.mtho2o.agent.activity.SecondPropertyActivity;
import com.ixvito.mtho2o.agent.activity.house.ClientSelectionActivity;
import com.ixvito.mtho2o.agent.fragment.ConnectionFragment;
import com.ixvito.mtho2o.agent.fragment.PhotoContactFragment;
import com.ixvito.mtho2o.agent.fragment.StarCatalogConverter;
import com.ixvito.mtho2o.agent.service.dd.DDService;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.fragment.extendmenu.MenuBar;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.favorite.HistoryDbHelper;
import com.ixvito.mtho2o.favorite.PropertyRec;
import com.ixvito.mtho2o.model.crmprop.CrmPropItem;
import com.ixvito.mtho2o.model.estate.EstateItem;
import com.ixvito.mtho2o.model.linkage.LinkageSummary;
import com.syvania.mobi.common.event.Event;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The property jobs (listing search, estates, picker, new-home list, both details) through the app against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PropertyJobsTest {
	/** App seconds to wait for a reply (some 12 s of real time). */
	private static final int WAIT = 100;
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		// Started once for the class; fresh resets it before each test, so favourites, standby
		// projects and visit counts changed by one test do not reach the next.
		StubServer.start();
	}

	@Before
	public void fresh() {
		StubServer.reset();
		AgentLocal.getInstance().exit();
		// as on a phone: no list keeps a selected row (out of touch mode an empty list selects its
		// footer and then keeps it in view, loading page after page)
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void close() {
		Drive.closeAll();
	}

	/** Logs agent01 in through the login screen and opens the main screen. */
	private Activity main() throws Exception {
		// login hands back the main screen's intent without launching it, so the service binding
		// below is in place before that screen starts.
		Intent next = login("agent01");
		// Robolectric binds no real service: a bind to DDService is answered with the binder of a
		// service set up here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DDService.class),
				Robolectric.setupService(DDService.class).onBind(null));
		return Drive.launch(next);
	}

	/** Logs the account in through the login screen; returns the main screen it starts. */
	private Intent login(String account) throws Exception {
		Activity a = Drive.launch(new Intent(app, LoginActivity.class));
		((EditText) a.findViewById(R.id.et_account)).setText(account);
		((EditText) a.findViewById(R.id.et_password)).setText("123456");
		// Every account in these tests uses the same password; the main screen starts only after
		// the server's reply.
		a.findViewById(R.id.btn_login).performClick();
		return Drive.nextScreen(10);
	}

	/** Opens the menu behind the bar's button and picks a row (and a sub-row when sub >= 0). */
	private static void pick(MenuBar bar, int button, int row, int sub) {
		// Buttons carry their index as tag, 0 for the first; the popup taken is the latest one
		// shown, which this click opened.
		bar.findViewWithTag(button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		((ListView) content.findViewById(com.ixvito.mtho2o.R.id.listView)).performItemClick(null, row, row);
		// A negative sub means the row has no second level, as for price or layout rows.
		if (sub >= 0) {
			((ListView) content.findViewById(com.ixvito.mtho2o.R.id.listView2)).performItemClick(null, sub, sub);
		}
	}

	private static String title(MenuBar bar, int button) {
		// The button's title shows the choice made, e.g. '150-250万' after a price pick.
		return ((TextView) bar.findViewWithTag(button).findViewById(com.ixvito.mtho2o.R.id.extend_menu_bar_item_title)).getText().toString();
	}

	/** The rows of a list without its footer. */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with no adapter yet counts as empty; an adapter of 11 items with one footer gives
		// 10 rows.
		return a == null ? 0 : a.getCount() - list.getFooterViewsCount();
	}

	/** The paged list's footer text. */
	private static String footer(ListView list) {
		// The loading title is looked up inside the list, so it is the paged list's own footer
		// text.
		return ((TextView) list.findViewById(R.id.tv_loading_title)).getText().toString();
	}

	/**
	 * Scrolls the list to its last row until it holds n rows (a few pages at most). Where a page did
	 * not come, it scrolls back to the top first, as a user would, so that the end is reached again.
	 */
	private static void scrollUntil(ListView list, int n) {
		// At most five rounds. Wanting 34 with pages of 10, each round selects the last row, which
		// asks for the next page, and waits for the count to change: 10, 20, 30, 34.
		for (int i = 0; i < 5 && rows(list) < n; i++) {
			final int before = rows(list);
			if (i > 0) {
				// From the second round on, the list is first brought to the top and the wait lets
				// that show, so the next selection of the last row reaches the end anew.
				list.setSelection(0);
				Drive.until(() -> list.getFirstVisiblePosition() == 0, 5);
			}
			list.setSelection(before - 1);
			// A wait that ends with no change is not treated as a failure here; callers check the
			// count themselves.
			Drive.until(() -> rows(list) != before, WAIT);
		}
	}

	/** Opens the given button's listing search from the home popup. */
	private Activity search(Activity main, int button) throws Exception {
		main.findViewById(R.id.searchLayout).performClick();
		// The search box opens a dialog whose buttons choose the kind of listing, such as
		// second-hand or office.
		Drive.shownDialog().findViewById(button).performClick();
		return Drive.launch(Drive.nextScreen(5));
	}

	/** The app's event, as the screens that open a detail dispatch it; returns the started screen. */
	private Activity open(Activity from, String event, Bundle b) throws Exception {
		// The bundle may be null, as for the city's new-home list.
		ThisApp.defaultDispatcher.dispatch(Event.make(event, from, b));
		return Drive.launch(Drive.nextScreen(5));
	}

	private static Bundle extras(String... kv) {
		Bundle b = new Bundle();
		// Arguments are read as key, value pairs, so their count must be even.
		for (int i = 0; i < kv.length; i += 2) {
			b.putString(kv[i], kv[i + 1]);
		}
		return b;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void secondHandSearchFiltersPagesToTheEndAndOpensAListing() throws Exception {
		Activity search = search(main(), R.id.main_second_house_btn);
		ListView list = (ListView) search.findViewById(R.id.search_house_listview);
		MenuBar bar = (MenuBar) search.findViewById(R.id.extend_menu_bar);
		// The first page holds 10 listings.
		assertTrue(Drive.until(() -> rows(list) == 10, WAIT));

		// later pages are asked for with the first page's search time, a second later
		String snapshot = ((CrmPropItem) list.getItemAtPosition(0)).getSearchTime();
		// A second passes before the next pages, so a search time stamped anew would differ from
		// the snapshot; every row must still carry the first page's time.
		Thread.sleep(1100);
		scrollUntil(list, 34);
		// After 34 rows the footer reads that there is no more.
		assertEquals(search.getString(com.ixvito.mtho2o.R.string.loading_nomore), footer(list));
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < rows(list); i++) {
			ids.add(((CrmPropItem) list.getItemAtPosition(i)).getPropertyID());
			assertEquals(snapshot, ((CrmPropItem) list.getItemAtPosition(i)).getSearchTime());
		}
		// A set of 34 ids means no listing came twice across pages.
		assertEquals(34, ids.size());

		// back at the top, so that no next page loads while the filters change
		list.setSelection(0);
		Drive.until(() -> list.getFirstVisiblePosition() == 0, 5);
		pick(bar, 0, 1, 0); // 西湖区, whole district
		// Each filter change starts again from the first page, so 10 rows show until the room
		// filter narrows them to 6.
		assertTrue(Drive.until(() -> rows(list) == 10, WAIT));
		pick(bar, 1, 2, -1); // 150-250万
		assertTrue(Drive.until(() -> rows(list) == 10, WAIT));
		pick(bar, 2, 2, -1); // 二室
		assertTrue(Drive.until(() -> rows(list) == 6, WAIT));
		assertEquals("150-250万", title(bar, 1));
		assertEquals("二室", title(bar, 2));
		// The filtered search is a new query, so its search time is later than the snapshot's.
		assertTrue(((CrmPropItem) list.getItemAtPosition(0)).getSearchTime().compareTo(snapshot) > 0);
		for (int i = 0; i < 6; i++) {
			CrmPropItem item = (CrmPropItem) list.getItemAtPosition(i);
			assertEquals("西湖区", item.getDistrictName());
			assertEquals(2, item.getRoomCount());
			double price = Double.parseDouble(item.getPrice());
			// Prices are in yuan: 150-250万 means 1,500,000 to 2,500,000.
			assertTrue(price >= 1500000 && price <= 2500000);
		}

		pick(bar, 0, 3, 2); // 滨江区 [西兴]: no two-room homes for sale there
		View noData = search.findViewById(R.id.v_nodata);
		assertTrue(Drive.until(noData::isShown, WAIT));
		assertEquals("西兴", title(bar, 0));
		// With nothing found the no-data view shows each active filter in quotes, joined by ' + ',
		// the area with its sub-area in brackets.
		assertEquals("\"滨江区 [西兴]\" + \"150-250万\" + \"二室\" ", ((TextView) noData.findViewById(com.ixvito.mtho2o.R.id.tv_search)).getText().toString());

		pick(bar, 0, 1, 2); // 西湖区 [黄龙]
		assertTrue(Drive.until(() -> rows(list) == 2, WAIT));
		CrmPropItem first = (CrmPropItem) list.getItemAtPosition(0);
		// Tapping the row passes its property id and sale type S to the detail.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = Drive.nextScreen(3);
		assertEquals(SecondPropertyActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.getPropertyID(), detail.getStringExtra("id"));
		assertEquals("S", detail.getStringExtra("PROPERTY_SALE_TYPE"));
	}

	/** Types into the estate search's search view and waits for the type-ahead rows. */
	private static ListView type(Activity query, String text) {
		((SearchView) ((AppCompatActivity) query).getSupportActionBar().getCustomView()).setQuery(text, false);
		// setQuery without submitting only changes the text, which starts the type-ahead; its rows
		// live in the by-name frame.
		ListView rows = (ListView) query.findViewById(R.id.fl_by_name).findViewById(R.id.listview);
		// Waits for more than one row; if the wait runs out, the caller's asserts catch it.
		Drive.until(() -> rows(rows) > 1, WAIT);
		return rows;
	}

	private static ListView history(Activity query) {
		// The history list is the history frame's first child.
		return (ListView) ((ViewGroup) query.findViewById(R.id.fl_history)).getChildAt(0);
	}

	/** Taps a row of a list and returns what the screen hands back to its caller. */
	private static Intent choose(Activity screen, ListView list, int row) {
		// The row's view is built afresh by the adapter, so a row need not be laid out on screen
		// to be chosen.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// A choice finishes the screen with result code 1, not RESULT_OK, and puts the estate in
		// the result intent.
		assertTrue(screen.isFinishing());
		assertEquals(1, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent();
	}

	@Test
	public void estateSearchMarksTheTypedTextKeepsItsHistoryAndNarrowsTheListingSearch() throws Exception {
		Activity search = search(main(), R.id.main_second_house_btn);
		ListView list = (ListView) search.findViewById(R.id.search_house_listview);
		assertTrue(Drive.until(() -> rows(list) == 10, WAIT));
		((AppCompatActivity) search).getSupportActionBar().getCustomView().performClick();
		Intent ask = Drive.nextScreen(3);
		Activity query = Drive.launch(ask);
		// The history already holds one row when the screen first opens; the counts below start
		// from it.
		assertEquals(1, rows(history(query)));

		ListView found = type(query, "翠苑");
		assertEquals(2, rows(found));
		TextView name = (TextView) ((ViewGroup) found.getAdapter().getView(0, null, found)).findViewById(R.id.tv_name);
		Spanned marked = (Spanned) name.getText();
		assertEquals("翠苑一区", marked.toString());
		ForegroundColorSpan span = marked.getSpans(0, marked.length(), ForegroundColorSpan.class)[0];
		// The typed text is coloured: in '翠苑一区' the span covers characters 0 to 2, the two typed
		// ones.
		assertEquals(0, marked.getSpanStart(span));
		assertEquals(2, marked.getSpanEnd(span));
		Intent chosen = choose(query, found, 0);
		assertEquals("11", ((EstateItem) chosen.getSerializableExtra("estate_item")).getESTATE_ID());

		// The choice goes back to the search with code 1; after it every row belongs to that
		// estate and the bar's title shows its name.
		shadowOf(search).receiveResult(ask, 1, chosen);
		Drive.until(() -> rows(list) == 10 && "翠苑一区".equals(((CrmPropItem) list.getItemAtPosition(0)).getDicName()), WAIT);
		for (int i = 0; i < rows(list); i++) {
			assertEquals("翠苑一区", ((CrmPropItem) list.getItemAtPosition(i)).getDicName());
		}
		assertEquals("翠苑一区", ((TextView) ((AppCompatActivity) search).getSupportActionBar().getCustomView().findViewById(R.id.tv_title)).getText().toString());
		// up leaves the estate and lists them all again
		shadowOf(search).clickMenuItem(android.R.id.home);
		assertTrue(Drive.until(() -> rows(list) == 10 && !"翠苑一区".equals(((CrmPropItem) list.getItemAtPosition(0)).getDicName()), WAIT));
		// Up with an estate set only clears the estate; it does not finish the search screen.
		assertFalse(search.isFinishing());

		// chosen again, then a free text: the history keeps each once
		query = Drive.launch(ask);
		// The same ask intent opens a fresh estate search; the first choice has added a second
		// history row.
		assertEquals(2, rows(history(query)));
		choose(query, type(query, "翠苑"), 0);
		query = Drive.launch(ask);
		found = type(query, "黄龙花");
		// The last type-ahead row stands for the typed text itself: the chosen estate has that
		// name and no id.
		chosen = choose(query, found, rows(found) - 1);
		assertEquals("黄龙花", ((EstateItem) chosen.getSerializableExtra("estate_item")).getESTATE_NAME());
		assertNull(((EstateItem) chosen.getSerializableExtra("estate_item")).getESTATE_ID());
		query = Drive.launch(ask);
		ListView kept = history(query);
		// Choosing 翠苑一区 a second time added no row: three rows, each name once.
		assertEquals(3, rows(kept));
		assertEquals("翠苑一区", ((EstateItem) kept.getItemAtPosition(1)).getESTATE_NAME());
		assertEquals("黄龙花", ((EstateItem) kept.getItemAtPosition(2)).getESTATE_NAME());

		((ViewGroup) kept.getChildAt(0)).findViewById(R.id.tv_sub_title).performClick();
		assertEquals(1, rows(history(query)));
	}

	@Test
	public void estateResultsScrollToTheirLabelRowAndBack() throws Exception {
		Activity search = search(main(), R.id.main_second_house_btn);
		((AppCompatActivity) search).getSupportActionBar().getCustomView().performClick();
		ListView found = type(Drive.launch(Drive.nextScreen(3)), "路");
		// '路' matches eight rows.
		assertEquals(8, rows(found));
		// estate rows that leave the screen come back as the label row at the end, and the other way
		for (int i = 0; i < 10; i++) {
			// Ten scrolls of 60 pixels take the list far enough that the last position shows.
			found.scrollListBy(60);
		}
		assertEquals(found.getCount() - 1, found.getLastVisiblePosition());
		for (int i = 0; i < 10; i++) {
			found.scrollListBy(-60);
		}
		assertEquals(0, found.getFirstVisiblePosition());
	}

	/** Opens the chat's property picker; returns the picker's intent. */
	private static Intent askForProperty(Activity chat) {
		chat.findViewById(R.id.propertyll).performClick();
		Intent ask = Drive.nextScreen(3);
		assertEquals(PropertySelectionActivity.class.getName(), ask.getComponent().getClassName());
		return ask;
	}

	/** Sends the picker's choice, hands it back to the chat and checks the chat shows the property. */
	private static void send(Activity picker, Activity chat, Intent ask, String propId, String name) {
		// The send item shows only once a row is ticked.
		assertTrue(shadowOf(picker).getOptionsMenu().findItem(R.id.action_send).isVisible());
		shadowOf(picker).clickMenuItem(R.id.action_send);
		// Unlike the estate search, the picker answers RESULT_OK and puts the PropertyRec under
		// 'selection'.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent chosen = shadowOf(picker).getResultIntent();
		assertEquals(propId, ((PropertyRec) chosen.getSerializableExtra("selection")).getPropId());
		shadowOf(chat).receiveResult(ask, Activity.RESULT_OK, chosen);
		ListView messages = (ListView) chat.findViewById(R.id.lv_content);
		// The chat's message list must come to show a text holding the property's name.
		assertTrue(Drive.until(() -> Drive.texts(messages).stream().anyMatch(t -> t.contains(name)), 5));
	}

	@Test
	public void pickerOffersOpenedPropertiesAndOwnListingsAndSendsTheTickedOne() throws Exception {
		Activity main = main();
		// Opening this detail puts P002 among the opened properties the picker lists later.
		Activity detail = open(main, "GO_SECOND_PROPERTY", extras("id", "P002", "PROPERTY_SALE_TYPE", "S", "title", "黄龙花园"));
		assertTrue(Drive.until(() -> text(detail, R.id.tv_info).contains("黄龙花园"), WAIT));
		// The chat's client is a Connection built here and passed serialised under 'connection'.
		Connection client = new Connection();
		client.setFriendId("2001");
		client.setFriendName("李娜");
		client.setFriendPic("pic");
		Bundle b = new Bundle();
		b.putSerializable("connection", client);
		Activity chat = open(main, "GO_CHAT", b);

		Intent ask = askForProperty(chat);
		Activity picker = Drive.launch(ask);
		ListView history = (ListView) picker.findViewById(R.id.lv_history);
		assertEquals(1, rows(history));
		// With nothing ticked the send item is hidden.
		assertFalse(shadowOf(picker).getOptionsMenu().findItem(R.id.action_send).isVisible());
		View row = history.getChildAt(0);
		history.performItemClick(row, 0, 0);
		assertTrue(row.findViewById(R.id.iv_tick).isSelected());
		send(picker, chat, ask, "P002", "黄龙花园");

		ask = askForProperty(chat);
		picker = Drive.launch(ask);
		picker.findViewById(R.id.fl_source).performClick();
		ListView source = (ListView) picker.findViewById(R.id.lv_source);
		// The source tab loads the agent's own listings for sale: 8 rows.
		assertTrue(Drive.until(() -> rows(source) == 8, WAIT));
		for (int i = 0; i < 8; i++) {
			// agent01's own listings for sale
			assertTrue(Arrays.asList("P001", "P005", "P009", "P013", "P017", "P021", "P025", "P029").contains(((PropertyRec) source.getItemAtPosition(i)).getPropId()));
		}
		// the search bar narrows them to an estate
		picker.findViewById(com.ixvito.mtho2o.R.id.tv_search).performClick();
		Intent estate = Drive.nextScreen(3);
		Activity query = Drive.launch(estate);
		// The estate search's first match for '古荡' goes back to the picker with code 1 and narrows
		// the source list.
		shadowOf(picker).receiveResult(estate, 1, choose(query, type(query, "古荡"), 0));
		// Waiting for the second child as well makes sure that row is laid out before it is
		// tapped.
		assertTrue(Drive.until(() -> rows(source) == 2 && source.getChildAt(1) != null, WAIT));
		assertEquals("古荡新村", text(picker, com.ixvito.mtho2o.R.id.tv_search));
		source.performItemClick(source.getChildAt(1), 1, 1);
		assertTrue(source.getChildAt(1).findViewById(R.id.iv_tick).isSelected());
		send(picker, chat, ask, "P009", "古荡新村");
	}

	@Test
	public void newHomeListsTheCityPageByPageAndTheStandbyListFromTheSettings() throws Exception {
		Activity main = main();
		Activity city = open(main, "GO_PROPERTY_LIST", null);
		ListView list = (ListView) city.findViewById(R.id.lvProperty);
		assertTrue(Drive.until(() -> rows(list) == 10, WAIT));
		// Twelve projects: a page of 10, one of 2, then the footer reads no more.
		scrollUntil(list, 12);
		assertEquals(12, rows(list));
		assertEquals(city.getString(com.ixvito.mtho2o.R.string.loading_nomore), footer(list));
		LinkageSummary l03 = (LinkageSummary) list.getItemAtPosition(2);
		assertEquals("L03", l03.getLinkageId());
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = Drive.nextScreen(3);
		assertEquals(PropertyActivity.class.getName(), detail.getComponent().getClassName());
		// The project's id travels as a serializable extra, not a string extra.
		assertEquals("L03", detail.getSerializableExtra("id"));

		((ViewPager) main.findViewById(com.ixvito.mtho2o.R.id.viewPage)).setCurrentItem(2, false);
		Drive.until(() -> main.findViewById(R.id.rl_quota_standby) != null, 5);
		main.findViewById(R.id.rl_quota_standby).performClick();
		Activity standby = Drive.launch(Drive.nextScreen(3));
		ListView mine = (ListView) standby.findViewById(R.id.lvProperty);
		// The standby list from the settings holds only L01.
		assertTrue(Drive.until(() -> rows(mine) == 1, WAIT));
		assertEquals("L01", ((LinkageSummary) mine.getItemAtPosition(0)).getLinkageId());
	}

	@Test
	public void secondHandDetailShowsPricesOwnerViewingsAndKeepsTheFavourite() throws Exception {
		Activity main = main();
		Bundle b = extras("id", "P002", "PROPERTY_SALE_TYPE", "S", "PROPERTY_TYPE", "ProType001", "title", "黄龙花园");
		Activity detail = open(main, "GO_SECOND_PROPERTY", b);
		assertTrue(Drive.until(() -> text(detail, R.id.tv_info).contains("黄龙花园"), WAIT));
		// The price shows thousands separators and the 元 unit.
		assertEquals("1,660,000元", text(detail, R.id.tv_price));
		LinearLayout prices = (LinearLayout) detail.findViewById(R.id.ll_prices);
		assertEquals(2, prices.getChildCount());
		View last = prices.getChildAt(1);
		// The last price-history row gives time, price in 万 and the change with an arrow: 166万, up
		// 5万.
		assertEquals("2026-11-01 166万 5万↑", ((TextView) last.findViewById(R.id.tv_time)).getText() + " "
				+ ((TextView) last.findViewById(R.id.tv_price)).getText() + " " + ((TextView) last.findViewById(R.id.tv_price_change)).getText());

		// The owner's contact stays hidden until asked for; once it shows, the button goes away.
		assertEquals(detail.getString(R.string.property_owner_hidden), text(detail, R.id.tv_owner));
		detail.findViewById(R.id.btn_owner).performClick();
		assertTrue(Drive.until(() -> text(detail, R.id.tv_owner).contains("13900000002"), WAIT));
		assertFalse(detail.findViewById(R.id.btn_owner).isShown());

		detail.findViewById(R.id.btn_favorite).performClick();
		assertTrue(Drive.until(() -> text(detail, R.id.btn_favorite).equals(detail.getString(R.string.property_unfavorite)), WAIT));

		detail.findViewById(R.id.btn_prop_view).performClick();
		Activity views = Drive.launch(Drive.nextScreen(3));
		// The viewings screen lists the viewing by the viewing agent's name.
		assertNotNull(Drive.withText(views.findViewById(R.id.listview), "陈刚"));

		// Opened again, the listing keeps its favourite, its shown owner contact and a visit
		// count.
		Activity again = open(main, "GO_SECOND_PROPERTY", b);
		assertTrue(Drive.until(() -> text(again, R.id.tv_info).contains("黄龙花园"), WAIT));
		// the seed's listing had no visits: the first opening counted one
		assertTrue(count("来访次数", text(again, R.id.tv_info)) > 0);
		assertEquals(again.getString(R.string.property_unfavorite), text(again, R.id.btn_favorite));
		assertTrue(text(again, R.id.tv_owner).contains("13900000002"));
		again.findViewById(R.id.btn_favorite).performClick();
		assertTrue(Drive.until(() -> text(again, R.id.btn_favorite).equals(again.getString(R.string.property_favorite)), WAIT));
	}

	/** The number after the label in a detail's info text. */
	private static int count(String label, String info) {
		// Label, full-width colon, then digits: '来访次数：3' gives 3. With no match the assert fails
		// and prints the info text.
		Matcher m = Pattern.compile(label + "：(\\d+)").matcher(info);
		assertTrue(info, m.find());
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void newHomeDetailStandsByAndLeavesAndKeepsTheFavourite() throws Exception {
		Activity main = main();
		Activity detail = open(main, "GO_PROPERTY", extras("id", "L03", "title", "运河·天地"));
		assertTrue(Drive.until(() -> text(detail, R.id.tv_name).equals("运河·天地"), WAIT));
		// A project with no price shows the zero-price text, and the standby button first offers
		// to stand by.
		assertEquals(detail.getString(R.string.property_new_zero_price), text(detail, R.id.tv_price));
		assertEquals(detail.getString(R.string.property_standby), text(detail, R.id.btn_standby));

		detail.findViewById(R.id.btn_standby).performClick();
		assertTrue(Drive.until(() -> text(detail, R.id.btn_standby).equals(detail.getString(R.string.property_cancel_standby)), WAIT));
		detail.findViewById(R.id.btn_favorite).performClick();
		assertTrue(Drive.until(() -> text(detail, R.id.btn_favorite).equals(detail.getString(R.string.property_unfavorite)), WAIT));

		Bundle mine = new Bundle();
		mine.putBoolean("showInHouseOnly", true);
		Activity list = open(main, "GO_PROPERTY_LIST", mine);
		ListView standby = (ListView) list.findViewById(R.id.lvProperty);
		// The standby list now holds two projects, L03 second.
		assertTrue(Drive.until(() -> rows(standby) == 2, WAIT));
		assertEquals("L03", ((LinkageSummary) standby.getItemAtPosition(1)).getLinkageId());

		standby.performItemClick(standby.getChildAt(1), 1, 1);
		Activity again = Drive.launch(Drive.nextScreen(3));
		assertTrue(Drive.until(() -> text(again, R.id.btn_standby).equals(again.getString(R.string.property_cancel_standby)), WAIT));
		assertEquals(again.getString(R.string.property_unfavorite), text(again, R.id.btn_favorite));
		// the seed's project had 2 visits: the first opening counted one more
		assertTrue(count("浏览次数", text(again, R.id.tv_info)) > 2);
		again.findViewById(R.id.btn_standby).performClick();
		assertTrue(Drive.until(() -> text(again, R.id.btn_standby).equals(again.getString(R.string.property_standby)), WAIT));

		// back on the standby list, it loads again without the project
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		assertTrue(Drive.until(() -> rows(standby) == 1, WAIT));
	}

	// ---- the rules these jobs rest on ----

	@Test
	public void moreMenuFiltersByTagAndOpenBuiltAreaAndOrdersByPrice() throws Exception {
		Activity search = search(main(), R.id.main_second_house_btn);
		ListView list = (ListView) search.findViewById(R.id.search_house_listview);
		MenuBar bar = (MenuBar) search.findViewById(R.id.extend_menu_bar);
		assertTrue(Drive.until(() -> rows(list) == 10, WAIT));

		// Button 3 is the more menu: row 0 area, row 1 order, row 2 tags, each with its sub-list.
		pick(bar, 3, 2, 3); // tag 学区房
		assertTrue(Drive.until(() -> rows(list) == 10, WAIT));
		pick(bar, 3, 1, 3); // 售总价从小到大
		// Ordered by total price from low to high, P023 first; every row is a school-district home
		// and prices never fall.
		assertTrue(Drive.until(() -> rows(list) == 10 && "P023".equals(((CrmPropItem) list.getItemAtPosition(0)).getPropertyID()), WAIT));
		double last = 0;
		for (int i = 0; i < rows(list); i++) {
			CrmPropItem item = (CrmPropItem) list.getItemAtPosition(i);
			assertEquals(1, item.getDegreeHousing());
			assertTrue(Double.parseDouble(item.getPrice()) >= last);
			last = Double.parseDouble(item.getPrice());
		}

		// An upper bound of 0 means no upper bound, so only P014 is larger than 140.
		pick(bar, 3, 0, 4); // 140平米以上: "140-0", no upper bound
		assertTrue(Drive.until(() -> rows(list) == 1, WAIT));
		assertEquals("P014", ((CrmPropItem) list.getItemAtPosition(0)).getPropertyID());
	}

	@Test
	public void priceBoundsWithAnUpperZeroAreOpenAndSaleRentSwitchDropsThePrice() throws Exception {
		Activity main = main();
		// priceParameter 450 falls into the '400万以上' band, whose upper bound is open; two listings
		// match, P021 first.
		Bundle b = extras("PROPERTY_TYPE", "ProType001", "PROPERTY_SALE_TYPE", "S", "priceParameter", "450");
		Activity search = open(main, "GO_SEARCH_HOUSE", b);
		ListView list = (ListView) search.findViewById(R.id.search_house_listview);
		assertTrue(Drive.until(() -> rows(list) == 2, WAIT));
		assertEquals("400万以上", title((MenuBar) search.findViewById(R.id.extend_menu_bar), 1));
		assertEquals("P021", ((CrmPropItem) list.getItemAtPosition(0)).getPropertyID());
		assertEquals("P007", ((CrmPropItem) list.getItemAtPosition(1)).getPropertyID());

		Activity office = search(main, R.id.main_office_btn);
		ListView offices = (ListView) office.findViewById(R.id.search_house_listview);
		MenuBar bar = (MenuBar) office.findViewById(R.id.extend_menu_bar);
		assertTrue(Drive.until(() -> rows(offices) == 3, WAIT));
		pick(bar, 2, 2, -1); // 300万以上
		assertTrue(Drive.until(() -> rows(offices) == 2, WAIT));
		// The switch to rent clears the sale price, so the price button shows the rent price title
		// and two offices list, P045 first.
		pick(bar, 0, 1, -1); // 出租: its price menu starts unlimited again
		assertTrue(Drive.until(() -> rows(offices) == 2 && "P045".equals(((CrmPropItem) offices.getItemAtPosition(0)).getPropertyID()), WAIT));
		assertEquals(office.getString(R.string.search_by_rent_price_title), title(bar, 2));
	}

	@Test
	public void pickerPagesThroughTheAgentsListingsAgainAfterAFailedPageAndTheSaleRentSwitchStartsAgain() throws Exception {
		// Only logged in; the main screen is never launched here.
		login("agent02");
		Activity picker = Drive.launch(new Intent(app, PropertySelectionActivity.class));
		picker.findViewById(R.id.fl_source).performClick();
		ListView source = (ListView) picker.findViewById(R.id.lv_source);
		MenuBar bar = (MenuBar) picker.findViewById(R.id.extend_menu_bar);
		assertTrue(Drive.until(() -> rows(source) == 10, WAIT));
		scrollUntil(source, 20);
		// A wait whose condition never holds lets any stray page request finish; the count must
		// stay 20.
		Drive.until(() -> false, 3);
		assertEquals(20, rows(source));

		// the third page fails once (no server there), then comes when the list reaches its end again
		String server = System.getProperty("mtho2o.baseUrl");
		// Pointed at a local port with no server while the list reaches its end, the third page
		// fails with a toast; the property is then restored.
		System.setProperty("mtho2o.baseUrl", "http://127.0.0.1:9/");
		source.setSelection(19);
		assertTrue(Drive.until(() -> ShadowToast.getLatestToast() != null, WAIT));
		System.setProperty("mtho2o.baseUrl", server);
		// Back at the top and down to the end again, the failed page is asked once more and paging
		// goes on to 32.
		source.setSelection(0);
		Drive.until(() -> source.getFirstVisiblePosition() == 0, 5);
		scrollUntil(source, 32);
		source.setSelection(31);
		Drive.until(() -> false, 3);
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < rows(source); i++) {
			ids.add(((PropertyRec) source.getItemAtPosition(i)).getPropId());
		}
		// 32 distinct ids: the page asked again brought no duplicates.
		assertEquals(32, ids.size());

		pick(bar, 2, 1, -1); // 150万以下
		assertTrue(Drive.until(() -> rows(source) == 4, WAIT));
		pick(bar, 3, 0, 2); // 二室
		assertTrue(Drive.until(() -> rows(source) == 2, WAIT));
		// The rent switch clears price and layout, giving five rental listings, each with sale
		// type R.
		pick(bar, 0, 1, -1); // 出租: price and layout start unlimited again
		assertTrue(Drive.until(() -> rows(source) == 5, WAIT));
		for (int i = 0; i < 5; i++) {
			assertEquals("R", ((PropertyRec) source.getItemAtPosition(i)).getSaleType());
		}
	}

	/** An estate of the search screen's result, in a district that the city's area list lacks. */
	private static Intent estateElsewhere() {
		// Only a name and an area id are set; the estate has no id.
		EstateItem estate = new EstateItem();
		estate.setESTATE_NAME("西溪花园");
		estate.setCrmAreaId("104");
		return new Intent().putExtra("estate_item", estate);
	}

	/**
	 * Moves a keypad's selection to the list's footer and presses the centre key (the screen was opened
	 * out of touch mode); the footer is no row, so the first row stays selected.
	 */
	private static void pressFooter(Activity screen, ListView list) {
		// The list takes focus so the key events reach it out of touch mode; its last position is
		// the footer.
		list.requestFocus();
		list.setSelection(list.getCount() - 1);
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		// Idling the main looper runs whatever the key events posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anEstateOutsideTheCitysAreasFindsNothingTheFooterIsNoRowAndBackClosesTheMenuFirst() throws Exception {
		Activity main = main();
		// Out of touch mode the list can hold a selection, which pressFooter relies on.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		Activity search = search(main, R.id.main_second_house_btn);
		ListView list = (ListView) search.findViewById(R.id.search_house_listview);
		assertTrue(Drive.until(() -> rows(list) == 10, WAIT));
		pressFooter(search, list);
		// Pressing the footer opened the detail of the first row.
		assertEquals(((CrmPropItem) list.getItemAtPosition(0)).getPropertyID(), Drive.nextScreen(1).getStringExtra("id"));

		MenuBar bar = (MenuBar) search.findViewById(R.id.extend_menu_bar);
		bar.findViewWithTag(1).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Back with the popup open only closes the popup; the screen stays.
		search.onBackPressed();
		assertFalse(popup.isShowing());
		assertFalse(search.isFinishing());

		((AppCompatActivity) search).getSupportActionBar().getCustomView().performClick();
		// The estate search result is an estate outside the city's areas: nothing is found and the
		// no-data view shows its name in quotes.
		shadowOf(search).receiveResult(Drive.nextScreen(3), 1, estateElsewhere());
		View noData = search.findViewById(R.id.v_nodata);
		assertTrue(Drive.until(noData::isShown, WAIT));
		assertEquals("\"西溪花园\" ", ((TextView) noData.findViewById(com.ixvito.mtho2o.R.id.tv_search)).getText().toString());
		// With no popup open, back finishes the search.
		search.onBackPressed();
		assertTrue(search.isFinishing());

		Activity picker = Drive.launch(new Intent(main, PropertySelectionActivity.class));
		picker.findViewById(R.id.fl_source).performClick();
		ListView source = (ListView) picker.findViewById(R.id.lv_source);
		assertTrue(Drive.until(() -> rows(source) == 8, WAIT));
		pressFooter(picker, source);
		// After the footer press the first row is still the ticked one, so send hands it back.
		shadowOf(picker).clickMenuItem(R.id.action_send);
		assertEquals(((PropertyRec) source.getItemAtPosition(0)).getPropId(),
				((PropertyRec) shadowOf(picker).getResultIntent().getSerializableExtra("selection")).getPropId());

		Activity again = Drive.launch(new Intent(main, PropertySelectionActivity.class));
		again.findViewById(R.id.fl_source).performClick();
		assertTrue(Drive.until(() -> rows((ListView) again.findViewById(R.id.lv_source)) == 8, WAIT));
		again.findViewById(com.ixvito.mtho2o.R.id.tv_search).performClick();
		// The same estate chosen in the picker's search also gives the no-data view.
		shadowOf(again).receiveResult(Drive.nextScreen(3), 1, estateElsewhere());
		View none = again.findViewById(R.id.v_nodata);
		assertTrue(Drive.until(none::isShown, WAIT));
		assertEquals("\"西溪花园\" ", ((TextView) none.findViewById(com.ixvito.mtho2o.R.id.tv_search)).getText().toString());
	}

	@Test
	public void pickerRowReusedForANewHomeShowsItsPriceAndNoSoldOutState() throws Exception {
		login("agent01");
		// Rows written straight into the history database for the current user: a second-hand
		// listing with status 2 and a new-home project with a price.
		String me = AgentLocal.getInstance().getCurrentUserId();
		PropertyRec sold = new PropertyRec();
		sold.setUserId(me);
		sold.setPropId("P003");
		sold.setSaleType("S");
		sold.setPropertyType("ProType001");
		sold.setPropStatus("2");
		sold.setPrice("1500000");
		PropertyRec project = new PropertyRec();
		project.setUserId(me);
		project.setPropId("L03");
		project.setSaleType(PropertyRec.TYPE_NEW);
		project.setTitle("运河·天地");
		project.setPrice("25000");
		HistoryDbHelper history = new HistoryDbHelper(app);
		history.insert(sold);
		history.insert(project);

		Activity picker = Drive.launch(new Intent(app, PropertySelectionActivity.class));
		ListView list = (ListView) picker.findViewById(R.id.lv_history);
		assertEquals(2, rows(list));
		// The history's order is not fixed here, so the sold listing's position is found first.
		int s = "P003".equals(((PropertyRec) list.getItemAtPosition(0)).getPropId()) ? 0 : 1;
		View row = list.getAdapter().getView(s, null, list);
		// The second-hand listing's row shows its state.
		assertEquals(View.VISIBLE, row.findViewById(com.ixvito.mtho2o.R.id.tv_state).getVisibility());
		// the list hands the row back for the new-home project
		list.getAdapter().getView(1 - s, row, list);
		// Reused for the project, the row hides the state and shows the price with separators:
		// 25000 becomes 25,000.
		assertEquals(View.GONE, row.findViewById(com.ixvito.mtho2o.R.id.tv_state).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(com.ixvito.mtho2o.R.id.amount_title).getVisibility());
		assertEquals("25,000", ((TextView) row.findViewById(com.ixvito.mtho2o.R.id.amount_title)).getText().toString());
	}

	@Test
	public void clientPickerKeepsItsRestoredListsAfterATurnOfTheScreen() throws Exception {
		login("agent01");
		ActivityController<ClientSelectionActivity> c = Robolectric.buildActivity(ClientSelectionActivity.class, new Intent(app, ClientSelectionActivity.class)).setup().visible();
		// The contact tab is opened, the activity recreated as on a turn of the screen, and the
		// tab opened again.
		c.get().findViewById(R.id.fl_contact).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		c.get().findViewById(R.id.fl_contact).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int connections = 0, contacts = 0;
		// Counts the fragments of each kind the manager holds: each must be there once, and the
		// restored contacts fragment keeps its star catalog converter.
		for (Object f : c.get().getSupportFragmentManager().getFragments()) {
			connections += f instanceof ConnectionFragment ? 1 : 0;
			if (f instanceof PhotoContactFragment) {
				contacts++;
				assertTrue(((PhotoContactFragment) f).getCatalogConverter() instanceof StarCatalogConverter);
			}
		}
		assertEquals(1, connections);
		assertEquals(1, contacts);
		c.pause().stop().destroy();
	}

	@Test
	public void mapEventOpensTheMapAtTheLatitudeThenTheLongitude() throws Exception {
		Activity from = Drive.launch(new Intent(app, LoginActivity.class));
		Bundle b = new Bundle();
		b.putDouble("latitude", 30.28);
		b.putDouble("longitude", 120.16);
		ThisApp.defaultDispatcher.dispatch(Event.make("GO_THIRDPATH_MAP", from, b));
		String geo = Drive.nextScreen(1).getData().toString();
		// The geo URI puts latitude first; the pattern expects values a little below those given,
		// 30.27… for 30.28 and 120.15… for 120.16.
		assertTrue(geo, geo.matches("geo:30\\.27\\d*,120\\.15\\d*"));
	}
}
