package cn.telnelia.accounts;

import static cn.telnelia.Ui.root;
import static cn.telnelia.Ui.tap;

import android.app.Activity;

import cn.telnelia.Host;
import cn.telnelia.common.GlobalVarible;

import com.google.gson.JsonObject;

import java.util.Map;

import org.kjframe.AppContext;
import org.kjframe.utils.SPUtils;

/** The account screens' own steps: logged out with a fresh phone, the start's links, a login tried on the server. */
final class AccountSteps {

	private AccountSteps() {
	}

	/** A phone number no other test uses; the server replacement runs and nobody is logged in. */
	static String phone() {
		Host.startServer();
		SPUtils.clear(AppContext.mApplication);
		GlobalVarible.cleanData();
		GlobalVarible.IS_AUTO_LOGIN = false;
		return Host.phone();
	}

	/** Starts the app logged out and goes from the code-login screen to the screen behind the link id. */
	static Activity startAndOpen(int id) {
		tap(root(Host.start().get()), id);
		return Host.follow();
	}

	/** Whether phone and password log in on the server. */
	static boolean canLogIn(String phone, String password) {
		JsonObject r = Host.call("personal/login", Map.of("phone", phone, "password", password, "verifycode", ""));
		return r.get("errcode").getAsInt() == 0;
	}
}
