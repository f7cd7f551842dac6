// Stand-in for the app's server: the catalogue (scenes, professions and abilities, areas, tags, config,
// adverts, app version), a user's abilities and real-name certification, and image uploads.
package nrbserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import nrbserver.NrbServer.Fail;
import nrbserver.Store.User;

import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers the request handlers that answer from the Store. Catalogue lists come from the
 * catalogue JSON and from the Store's scene, ability, area and tag maps. In those lists, icon,
 * creator and time fields are answered as empty strings, and several status fields are fixed at 0.
 * Adding an ability and real-name certification change the calling User directly, and
 * certification also sends the user a message. Image uploads and ID scans store the decoded bytes
 * and return the new file id with a URL built from the request's base.
 */
final class Catalogue {

	static void register(NrbServer s, Store st) {
		s.on("demands/scenes/all", false, r -> {
			List<Object> l = new ArrayList<>();
			for (JsonObject sc : st.scenes.values()) {
				JsonObject b = sc.getAsJsonObject("business");
				l.add(NrbServer.map("businessid", str(b, "id"), "businessname", str(b, "name"),
						"businessdescription", str(b, "description"), "businessicon", "", "sceneid", str(sc, "id"),
						"scenename", str(sc, "name"), "scenedescription", str(sc, "description"), "sceneicon", st.fileUrl(r.base, Store.SCENE_ICON), "type", 0));
			}
			return l;
		});
		s.on("abilities/professionlist", false, r -> {
			List<Object> l = new ArrayList<>();
			for (JsonElement e : st.cat.getAsJsonArray("professions")) {
				JsonObject p = e.getAsJsonObject();
				List<Object> abil = new ArrayList<>();
				if (r.p.has("expand"))
					for (JsonElement a : p.getAsJsonArray("abilities")) {
						JsonObject o = a.getAsJsonObject();
						abil.add(NrbServer.map("id", str(o, "id"), "name", str(o, "name"), "description", str(o, "description"),
								"requirecertification", o.get("requirecertification").getAsInt(), "icon", "", "status", 0, "hasAdded", 0));
					}
				l.add(NrbServer.map("id", str(p, "id"), "name", str(p, "name"), "description", str(p, "description"),
						"type", p.get("type").getAsInt(), "requirecertification", p.get("requirecertification").getAsInt(),
						"icon", "", "abilityList", abil));
			}
			return l;
		});
		s.on("abilities/abilitylist", false, r -> {
			List<Object> l = new ArrayList<>();
			for (JsonObject a : st.abilities.values()) {
				JsonObject p = a.getAsJsonObject("profession");
				if (!str(p, "id").equals(r.s("professionid"))) continue;
				l.add(NrbServer.map("id", str(a, "id"), "abilityname", str(a, "name"), "description", str(a, "description"),
						"priority", 0, "profissionid", str(p, "id"), "professionname", str(p, "name"), "certificationids", "",
						"requirecertification", a.get("requirecertification").getAsInt(), "creator", "", "creatorarea", "",
						"creatorcompany", "", "createtime", "", "isdeleted", 0, "icon", ""));
			}
			return l;
		});
		s.on("abilities/abilities", true, r -> {
			User u = st.users.get(r.s("userid"));
			if (u == null) u = r.user;
			List<Object> l = new ArrayList<>();
			for (Map.Entry<String, String[]> e : u.abilities.entrySet()) {
				JsonObject a = st.abilities.get(e.getKey()), p = a.getAsJsonObject("profession");
				l.add(NrbServer.map("abilityid", e.getKey(), "profissionid", str(p, "id"), "profissionname", str(p, "name"),
						"abilityname", str(a, "name"), "abilityinfo", str(a, "description"), "profissioninfo", str(p, "description"),
						"requirecertification", a.get("requirecertification").getAsInt(), "status", Integer.parseInt(e.getValue()[0])));
			}
			return l;
		});
		s.on("abilities/abilityadd", true, r -> {
			JsonObject a = st.abilities.get(r.s("abilityid"));
			if (a == null) throw new Fail(1, "能力不存在");
			if (!"1".equals(r.user.certify)) throw new Fail(1, "您尚未通过实名认证，不能添加能力");
			if (r.user.abilities.containsKey(r.s("abilityid"))) throw new Fail(1, "您已添加过此能力");
			List<String> pics = r.list("picids");
			String year = r.s("certifyyear");
			if (a.get("requirecertification").getAsInt() == 1) {
				if (pics.isEmpty()) throw new Fail(1, "此能力需要上传资格证书");
				if (!year.matches("\\d{4}") || Integer.parseInt(year) > Year.now().getValue()) throw new Fail(1, "证书年份不正确");
			}
			for (String id : pics) if (!st.files.containsKey(id)) throw new Fail(1, "证书图片不存在");
			// 证书图片和年份齐全即审核通过
			r.user.abilities.put(r.s("abilityid"), new String[]{"1", year, String.join(",", pics)});
			return r.s("abilityid");
		});
		s.on("abilities/abilitydel", true, r -> {
			if (r.user.abilities.remove(r.s("abilityid")) == null) throw new Fail(1, "您没有此能力");
			return r.s("abilityid");
		});
		// 实名认证状态: "0" 审核中, "1" 通过, "2" 未通过, "3" 未认证
		s.on("abilities/idcheck", true, r -> NrbServer.map("status", r.user.certify));
		s.on("abilities/idcertify", true, r -> {
			User u = r.user;
			if ("1".equals(u.certify)) throw new Fail(1, "您已通过实名认证");
			String name = r.s("realname").trim(), idcard = r.s("idcard").trim().toUpperCase();
			if (name.isEmpty() || r.s("areaid").isEmpty() || r.s("sex").isEmpty()) throw new Fail(1, "请填写完整的认证信息");
			for (String k : new String[]{"idpic1", "idpic2", "idpic3"})
				if (!r.s(k).isEmpty() && !st.files.containsKey(r.s(k))) throw new Fail(1, "证件照片不存在");
			if (r.s("idpic1").isEmpty() && r.s("idpic2").isEmpty()) throw new Fail(1, "请上传身份证照片");
			u.realname = name;
			u.idcard = idcard;
			u.sex = r.s("sex");
			u.areaid = r.s("areaid");
			// 审核：身份证号校验通过即认证成功
			if (validId(idcard)) {
				u.certify = "1";
				u.ablemanno = "NR" + u.id;
				st.notify(u.id, false, "实名认证通过", "恭喜您通过实名认证，能人编号" + u.ablemanno + "，现在可以添加能力了。");
			} else {
				u.certify = "2";
				st.notify(u.id, false, "实名认证未通过", "您提交的身份证号码有误，请重新提交实名认证。");
			}
			return NrbServer.map("certifyid", "C" + st.next());
		});
		s.on("system/imageupload", true, r -> {
			String id = st.saveFile(r.s("content"));
			return NrbServer.map("fileid", id, "fileurl", st.fileUrl(r.base, id));
		});
		// 身份证识别无法提供：只保存图片，不给出识别结果
		s.on("ocr/idscan", true, r -> {
			String id = st.saveFile(r.s("content"));
			return NrbServer.map("name", "", "sex", "", "address", "", "idnumber", "", "fileid", id, "fileurl", st.fileUrl(r.base, id));
		});
		s.on("system/appversion", false, r -> {
			JsonObject v = st.cat.getAsJsonObject("appversion");
			return NrbServer.map("appversion", str(v, "appversion"), "appurl", r.base + str(v, "appurl"), "versioninfo", str(v, "versioninfo"));
		});
		s.on("system/arealist", false, r -> {
			List<Object> l = new ArrayList<>();
			for (JsonObject a : st.areas.values()) if (str(a, "parentid").equals(r.s("parentid"))) l.add(area(a));
			return l;
		});
		// 按位置取最近的区县，依次答出区县、城市、省份
		s.on("system/getarea", false, r -> {
			List<Object> l = new ArrayList<>();
			for (JsonObject a = st.nearestDistrict(r.d("latitude", 0), r.d("longitude", 0)); a != null; a = st.areas.get(str(a, "parentid")))
				l.add(area(a));
			return l;
		});
		s.on("settings/sconfig/query", false, r -> {
			List<Object> l = new ArrayList<>();
			for (JsonElement e : st.cat.getAsJsonArray("config")) {
				JsonObject c = e.getAsJsonObject();
				if (str(c, "configname").equals(r.s("configname")))
					l.add(NrbServer.map("configname", str(c, "configname"), "category", str(c, "category"), "value", str(c, "value"),
							"defaultvalue", str(c, "defaultvalue"), "note", str(c, "note"), "updator", "", "updatetime", ""));
			}
			return l;
		});
		s.on("demands/advertisings", false, r -> {
			List<Object> l = new ArrayList<>();
			for (JsonElement e : st.cat.getAsJsonArray("adverts")) {
				JsonObject a = e.getAsJsonObject();
				l.add(NrbServer.map("aditemid", str(a, "aditemid"), "adname", str(a, "adname"), "addesc", str(a, "addesc"),
						"adurl", r.base + str(a, "adurl"), "adimageurl", str(a, "adimageurl"), "adorder", a.get("adorder").getAsInt()));
			}
			return l;
		});
		// 广告链接打开的页面
		s.on("demands/advertising", false, r -> {
			for (JsonElement e : st.cat.getAsJsonArray("adverts")) {
				JsonObject a = e.getAsJsonObject();
				if (str(a, "aditemid").equals(r.s("aditemid")))
					return new NrbServer.Page("<html><body><h3>" + str(a, "adname") + "</h3><p>" + str(a, "addesc") + "</p></body></html>");
			}
			throw new Fail(1, "广告不存在");
		});
		s.on("history/demands/originevaluate", false, r -> {
			List<Object> l = new ArrayList<>();
			for (JsonObject t : st.tags.values())
				if (r.s("evaltype").isEmpty() || str(t, "evaltype").equals(r.s("evaltype")))
					l.add(NrbServer.map("id", t.get("id").getAsInt(), "category", str(t, "category"), "content", str(t, "content"),
							"isdeleted", 0, "scene", "", "value", t.get("value").getAsInt(), "evaltype", t.get("evaltype").getAsInt()));
			return l;
		});
	}

	static String str(JsonObject o, String k) {
		return o.get(k).getAsString();
	}

	private static Map<String, Object> area(JsonObject a) {
		return NrbServer.map("id", str(a, "id"), "parentid", str(a, "parentid"), "atype", str(a, "atype"), "areaname", str(a, "areaname"),
				"zipcode", str(a, "zipcode"), "pivotlongitude", str(a, "lon"), "pivotlatitude", str(a, "lat"));
	}

	/** Checks an 18-digit resident ID number: digits, a real birth date and the check character. */
	private static boolean validId(String id) {
		if (!id.matches("\\d{17}[0-9X]")) return false;
		try {
			java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
		} catch (Exception e) {
			return false;
		}
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}
}
