package cn.telnelia.abilities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.activity.AddAbilityAty;
import cn.telnelia.activity.MyAbilityAty;
import cn.telnelia.activity.UploadIdentificationAty;
import cn.telnelia.common.GlobalVarible;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** My abilities, adding a simple and a certified one, deleting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbilitiesTest {

	@Test
	public void addSimpleAndCertifiedThenDelete() throws Exception {
		AddAbilityAty add = openAdd();
		addBySearch(add, "保洁");
		assertEquals("成功添加能力。", Ui.toast());
		UploadIdentificationAty up = (UploadIdentificationAty) pickFromList(add, 1, 0);
		Ui.addPhoto(up, R.id.item_popupwindows_camera);
		AbilitySteps.photo(up, 1);
		up.tv_year.setText("2015");
		// the login runs out while the picture goes up; logged in again, the user adds a second picture and sends again
		String token = GlobalVarible.USER_TOKENID;
		GlobalVarible.USER_TOKENID = "bad";
		up.textview_title_right.performClick();
		Host.run(1500);
		GlobalVarible.USER_TOKENID = token;
		Ui.addPhoto(up, R.id.item_popupwindows_camera);
		AbilitySteps.photo(up, 1);
		up.textview_title_right.performClick();
		Host.run(1500);
		assertEquals("成功发出能力审核申请。", Ui.toast());

		// both show in my abilities, opened again; deleting one in edit mode leaves it, and 完成 tapped before
		// the reply leaves 编辑 working
		MyAbilityAty mine = Host.launch(MyAbilityAty.class, null);
		Host.run(800);
		assertEquals("保洁|", AbilitySteps.rows(mine.mListViewNoVerify));
		assertEquals("水电工|", AbilitySteps.rows(mine.mListViewNeedVerify));
		assertEquals("审核通过", Ui.text(Ui.row(mine.mListViewNeedVerify, 0), R.id.tv_abilitystatus));
		mine.title_right.performClick();
		Ui.row(mine.mListViewNoVerify, 0).findViewById(R.id.abillity_delete_iv).performClick();
		Ui.popup().findViewById(R.id.common_btn_cancel).performClick();
		mine.title_right.performClick();
		Host.run(800);
		assertEquals("", AbilitySteps.rows(mine.mListViewNoVerify));
		assertEquals("水电工|", AbilitySteps.rows(mine.mListViewNeedVerify));
		mine.title_right.performClick();
		assertEquals("完成", mine.textview_title_right.getText().toString());
		JsonArray held = Host.call("abilities/abilities", Map.of()).getAsJsonArray("data");
		assertEquals(1, held.size());
		JsonObject a = held.get(0).getAsJsonObject();
		assertEquals("a20 1", a.get("abilityid").getAsString() + " " + a.get("status").getAsString());
	}

	@Test
	public void duplicateAbilityAndCertificateChecks() throws Exception {
		AddAbilityAty add = openAdd();
		addBySearch(add, "保洁");
		addBySearch(add, "保洁");
		assertEquals("您已添加过此能力", Ui.popupText());
		pickFromList(add, 0, 0);
		assertEquals("此能力已添加！", Ui.toast());

		UploadIdentificationAty up = (UploadIdentificationAty) pickFromList(add, 1, 0);
		up.tv_year.setText("2015");
		up.textview_title_right.performClick();
		assertEquals("没有提供足够的资质图片。", Ui.toast());
		Ui.addPhoto(up, R.id.item_popupwindows_camera);
		AbilitySteps.photo(up, 1);
		up.tv_year.setText("二〇一五");
		up.textview_title_right.performClick();
		assertEquals("请输入真实的认证年份！", Ui.toast());
		up.tv_year.setText("");
		up.textview_title_right.performClick();
		assertEquals("请输入认证年份！", Ui.toast());
		up.tv_year.setText(String.valueOf(Year.now().getValue() + 1));
		up.textview_title_right.performClick();
		assertEquals("请输入真实的认证年份！", Ui.toast());
		Host.run(500);
		assertEquals(1, Host.call("abilities/abilities", Map.of()).getAsJsonArray("data").size());
	}

	/** From the start, certified, through 我的 and 我的能力 to 添加能力. */
	private static AddAbilityAty openAdd() {
		UploadIdentificationAty.thisSelectBitmap.clear(); // left by an earlier test's screen, which no one closed
		Activity main = AbilitySteps.start();
		Host.certify("张三");
		Activity my = AbilitySteps.tap(main, R.id.bottom_menu_my, 1500);
		Activity mine = AbilitySteps.tap(my, R.id.linearlayout_ability, 1000);
		Host.run(500);
		return (AddAbilityAty) AbilitySteps.tap(mine, R.id.add_ablity_btn, 500);
	}

	private static void addBySearch(AddAbilityAty add, String name) {
		add.search_text_et.setText(name);
		Ui.tapItem(add.search_result_lv, 0);
		Ui.confirm();
	}

	/** Taps an ability in the catalogue list (profession row, ability row) and confirms its dialog. */
	private static Activity pickFromList(AddAbilityAty add, int profession, int ability) {
		Ui.tapItem((ListView) Ui.row(add.abilitylist_lv, profession).findViewById(R.id.abilitylist_lv), ability);
		Ui.confirm();
		return Host.follow();
	}
}
