/*
 * Robolectric tests of a logged-out start against the server replacement. The first checks that
 * the code-login screen opens and that the in-memory scene list matches the rows cached in
 * telnelia.db. The second plants a version-1 database holding only the scene table and checks that
 * after start the ability cache can be queried.
 */
package cn.telnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.telnelia.activity.VerifyCodeLoginAty;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.GlobalVarible;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The start, logged out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLoggedOutShowsCodeLoginWithScenesCached() {
		Host.startServer();
		Activity shown = Host.start().get();
		assertTrue(shown instanceof VerifyCodeLoginAty);

		assertTrue(GlobalVarible.CurrentScenseList.size() > 0);
		// Opened separately and read-only, so the count reflects what the app has written to disk.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("telnelia.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM scensetable", null)) {
			c.moveToFirst();
			assertEquals(GlobalVarible.CurrentScenseList.size(), c.getInt(0));
		}
	}

	@Test
	public void startUpgradesAVersion1DatabaseWithTheAbilityTable() {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("telnelia.db");
		file.getParentFile().mkdirs();
		// Created before the app launches, so the app's own database helper opens this older file
		// instead of creating a new one.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE scensetable (_id INTEGER PRIMARY KEY AUTOINCREMENT, businessid TEXT, businessname TEXT, "
				+ "businessdescription TEXT, businessicon TEXT, sceneid TEXT,scenename TEXT, scenedescription TEXT, sceneicon TEXT);");
		// The stored version 1 is what the app's helper compares its own version against when it
		// opens the file.
		old.setVersion(1);
		old.close();
		Host.startServer();
		Host.start();
		// Extra looper time beyond start, so the replies that fill the ability cache arrive.
		Host.run(1000);
		assertTrue(AppInit.helper.queryabilitylike(null).size() > 0); // the professions' abilities (1106) are cached
	}
}
