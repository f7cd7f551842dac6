package cn.telnelia.abilities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.AddAbilityAty;
import cn.telnelia.activity.MyAbilityAty;
import cn.telnelia.activity.UploadIdentificationAty;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J13 and J14: my abilities, adding a simple and a certified one, deleting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbilitiesTest {

	@Test
	public void addSimpleAndCertifiedThenDelete() throws Exception {
		AddAbilityAty add = openAdd();
		addBySearch(add, "保洁");
		assertEquals("成功添加能力。", ShadowToast.getTextOfLatestToast());
		UploadIdentificationAty up = (UploadIdentificationAty) pickFromList(add, 1, 0);
		Ui.pick((AdapterView<?>) up.findViewById(R.id.noScrollgridview), 0);
		Ui.popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Ui.photo(up, 1);
		up.tv_year.setText("2015");
		up.textview_title_right.performClick();
		Host.run(1500);
		assertEquals("成功发出能力审核申请。", ShadowToast.getTextOfLatestToast());

		// both show in my abilities, opened again; deleting one in edit mode leaves it
		MyAbilityAty mine = Host.launch(MyAbilityAty.class, null);
		Host.run(800);
		assertEquals("保洁|", Ui.rows(mine.mListViewNoVerify));
		assertEquals("水电工|", Ui.rows(mine.mListViewNeedVerify));
		assertEquals("审核通过", Ui.text(mine.mListViewNeedVerify.getAdapter().getView(0, null, mine.mListViewNeedVerify), R.id.tv_abilitystatus));
		mine.title_right.performClick();
		mine.mListViewNoVerify.getAdapter().getView(0, null, mine.mListViewNoVerify).findViewById(R.id.abillity_delete_iv).performClick();
		Ui.confirm();
		Host.run(800);
		assertEquals("", Ui.rows(mine.mListViewNoVerify));
		assertEquals("水电工|", Ui.rows(mine.mListViewNeedVerify));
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
		assertEquals("您已添加过此能力", Ui.text(Ui.popup().getContentView(), R.id.common_content));
		pickFromList(add, 0, 0);
		assertEquals("此能力已添加！", ShadowToast.getTextOfLatestToast());

		UploadIdentificationAty up = (UploadIdentificationAty) pickFromList(add, 1, 0);
		up.tv_year.setText("2015");
		up.textview_title_right.performClick();
		assertEquals("没有提供足够的资质图片。", ShadowToast.getTextOfLatestToast());
		Ui.pick((AdapterView<?>) up.findViewById(R.id.noScrollgridview), 0);
		Ui.popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Ui.photo(up, 1);
		up.tv_year.setText("");
		up.textview_title_right.performClick();
		assertEquals("请输入认证年份！", ShadowToast.getTextOfLatestToast());
		up.tv_year.setText(String.valueOf(Year.now().getValue() + 1));
		up.textview_title_right.performClick();
		assertEquals("请输入真实的认证年份！", ShadowToast.getTextOfLatestToast());
		Host.run(500);
		assertEquals(1, Host.call("abilities/abilities", Map.of()).getAsJsonArray("data").size());
	}

	/** From the start, certified, through 我的 and 我的能力 to 添加能力. */
	private static AddAbilityAty openAdd() {
		UploadIdentificationAty.thisSelectBitmap.clear(); // left by an earlier test's screen, which no one closed
		Activity main = Ui.start();
		Ui.certify();
		Activity my = Ui.tap(main, R.id.bottom_menu_my, 1500);
		Activity mine = Ui.tap(my, R.id.linearlayout_ability, 1000);
		Host.run(500);
		return (AddAbilityAty) Ui.tap(mine, R.id.add_ablity_btn, 500);
	}

	private static void addBySearch(AddAbilityAty add, String name) {
		add.search_text_et.setText(name);
		Ui.pick(add.search_result_lv, 0);
		Ui.confirm();
		Host.run(800);
	}

	/** Taps an ability in the catalogue list (profession row, ability row) and confirms its dialog. */
	private static Activity pickFromList(AddAbilityAty add, int profession, int ability) {
		View row = add.abilitylist_lv.getAdapter().getView(profession, null, add.abilitylist_lv);
		Ui.pick((ListView) row.findViewById(R.id.abilitylist_lv), ability);
		Ui.confirm();
		return Host.follow();
	}
}
