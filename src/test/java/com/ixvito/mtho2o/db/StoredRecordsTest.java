/*
 * Checks that the database helpers' finds, inserts and updates leave no cursor open, for lookups
 * that miss and lookups that hit. leftOpen counts the ShadowCloseGuard errors added while one call
 * runs, and each assertion expects zero. After the writes, the tests also read the records back
 * and compare ids to confirm the rows were really stored.
 */
package com.ixvito.mtho2o.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixvito.mtho2o.appointment.db.AppointmentDbHelper;
import com.ixvito.mtho2o.call.CallHistory;
import com.ixvito.mtho2o.call.CallHistoryDbHelper;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.db.ConnectionDbHelper;
import com.ixvito.mtho2o.connection.msg.TextMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageDbHelper;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.connection.msg.db.MessageRecBuilder;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

/** The stored records' reads and inserts close each cursor they open, whether a row is found or not. */
@RunWith(RobolectricTestRunner.class)
public class StoredRecordsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** How many closable objects (a leaked cursor leaves its window) the call leaves open on the helper's open database. */
	private static int leftOpen(InstanceDbHelper db, Runnable call) {
		// The database is opened before counting starts, so only what the call itself leaves open
		// is counted.
		db.getWritableDatabase();
		int before = ShadowCloseGuard.getErrors().size();
		call.run();
		return ShadowCloseGuard.getErrors().size() - before;
	}

	@Test
	public void conversationsAndMessagesLeaveNoCursorOpen() {
		ConnectionDbHelper conns = new ConnectionDbHelper(app);
		Connection friend = new Connection(), desk = new Connection();
		friend.setUserId("1001");
		friend.setFriendId("2001");
		desk.setUserId("1001");
		desk.setInnerId(1);
		// Each pass first looks up both connections before and after inserting one, so both
		// lookups are measured on a miss and then on a hit: friend is found by friend id, desk by
		// inner id.
		for (Connection c : new Connection[] { friend, desk }) {
			c.setCreatedTime(new Date());
			assertEquals(0, leftOpen(conns, () -> conns.findByFriend("1001", "2001")));
			assertEquals(0, leftOpen(conns, () -> conns.findByInnerId("1001", 1)));
			assertEquals(0, leftOpen(conns, () -> conns.insertOrUpdate(c)));
		}
		// Friend already exists here, so this call takes the update path rather than the insert
		// path.
		assertEquals(0, leftOpen(conns, () -> conns.insertOrUpdate(friend)));
		// The ids set on the objects by insertOrUpdate must match the rows found afterwards.
		assertEquals(friend.getId(), conns.findByFriend("1001", "2001").getId());
		assertEquals(desk.getId(), conns.findByInnerId("1001", 1).getId());
		assertEquals(0, leftOpen(conns, () -> conns.findByFriend("1001", "2001")));
		assertEquals(0, leftOpen(conns, () -> conns.findByInnerId("1001", 1)));

		MessageDbHelper messages = new MessageDbHelper(app);
		TextMessage m = new TextMessage();
		m.setContent("在吗");
		MessageRec rec = new MessageRecBuilder().setConnection("1001", "2001").setMessage(m).build();
		// Gives the record an updated time equal to its created time before it is inserted.
		rec.setUpdatedTime(rec.getCreatedTime());
		assertEquals(0, leftOpen(messages, () -> messages.insert(rec)));
		assertEquals(rec.getId(), messages.find("1001", "2001", 0, 20).get(0).getId());
		conns.close();
		messages.close();
	}

	@Test
	public void callHistoryAndDrawTimesLeaveNoCursorOpen() {
		CallHistoryDbHelper calls = new CallHistoryDbHelper(app);
		CallHistory call = new CallHistory();
		call.setUserId("1001");
		call.setPhoneNum("13800000001");
		call.setCreatedTime(new Date());
		assertEquals(0, leftOpen(calls, () -> calls.insert(call)));
		// The assertion runs inside the Runnable, so the cursor opened by listHistorys is part of
		// the count.
		assertEquals(0, leftOpen(calls, () -> assertEquals(call.getId(), calls.listHistorys("1001").get(0).getId())));

		AppointmentDbHelper draws = new AppointmentDbHelper(app);
		// Before any insert, the lookup for user "1001" and key "W1" returns -1, which exercises
		// the no-row path.
		assertEquals(0, leftOpen(draws, () -> assertEquals(-1L, (long) draws.getLastSharkeTime("1001", "W1"))));
		draws.insert("1001", "W1");
		// After the insert, the same lookup hits a row and must still close its cursor.
		assertEquals(0, leftOpen(draws, () -> draws.getLastSharkeTime("1001", "W1")));
		calls.close();
		draws.close();
	}
}
