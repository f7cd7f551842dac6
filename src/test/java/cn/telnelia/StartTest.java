package cn.telnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.telnelia.activity.VerifyCodeLoginAty;
import cn.telnelia.common.GlobalVarible;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J0: the start, logged out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLoggedOutShowsCodeLoginWithScenesCached() {
		Host.startServer();
		Activity shown = Host.start().get();
		assertTrue(shown instanceof VerifyCodeLoginAty);

		assertTrue(GlobalVarible.CurrentScenseList.size() > 0);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("telnelia.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM scensetable", null)) {
			c.moveToFirst();
			assertEquals(GlobalVarible.CurrentScenseList.size(), c.getInt(0));
		}
	}
}
