// Stand-in for the app's server: the home scene grid, help requests (post, edit, revoke, delete), nearby
// requests with distances, accepting them, task history and evaluations.
package nrbserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import nrbserver.NrbServer.Fail;
import nrbserver.NrbServer.Req;
import nrbserver.Store.Task;
import nrbserver.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Tasks {

	static void register(NrbServer s, Store st) {
		s.on("demands/scenes/list", true, r -> grid(st, r));
		s.on("demands/scenes/add", true, r -> {
			st.scene(r.s("sceneid"));
			int order = r.i("screenorder", -1);
			if (order < 0 || order > 8) throw new Fail(1, "场景位置不正确");
			for (String[] g : r.user.scenes) {
				if (g[1].equals(r.s("sceneid"))) throw new Fail(1, "该场景已添加");
				if (g[2].equals(String.valueOf(order))) throw new Fail(1, "该位置已有场景");
			}
			r.user.scenes.add(new String[]{st.next(), r.s("sceneid"), String.valueOf(order)});
			return grid(st, r);
		});
		s.on("demands/scenes/delete", true, r -> {
			if (!r.user.scenes.removeIf(g -> g[0].equals(r.s("id")))) throw new Fail(1, "场景不存在");
			return grid(st, r);
		});
		s.on("demands/scenes/detail", true, r -> {
			JsonObject sc = st.scene(r.s("sceneid"));
			return NrbServer.map("scene", NrbServer.map("id", Catalogue.str(sc, "id"),
					"businessid", Catalogue.str(sc.getAsJsonObject("business"), "id"), "scenename", Catalogue.str(sc, "name"),
					"icon", "", "description", Catalogue.str(sc, "description")));
		});
		s.on("demands/requirement/release", true, r -> {
			Task t = new Task();
			t.id = st.next();
			t.taskno = "T" + Store.today().replace("-", "") + t.id;
			t.userid = r.user.id;
			t.created = Store.now();
			fill(st, t, r);
			int cost = st.rule("releasebeans");
			if (st.sum(r.user.id, false, 0) < cost) throw new Fail(322, "信豆余额不足");
			t.beans = cost;
			st.tasks.add(t);
			st.add(r.user.id, false, -cost, "发布求助", t, "");
			return NrbServer.map("taskid", t.id);
		});
		s.on("demands/requirement/modify", true, r -> {
			Task t = own(st, r, r.s("taskid"));
			if (!"0".equals(t.status)) throw new Fail(1, "任务已被接单，不能修改");
			fill(st, t, r);
			return NrbServer.map("taskid", t.id);
		});
		s.on("supplies/list", true, r -> {
			if (r.user.abilities.isEmpty()) throw new Fail(1102, "您尚未添加能力，不能抢活");
			double lat = r.d("latitude", -200), lon = r.d("longitude", -200);
			boolean pos = Store.validPos(lat, lon);
			List<Task> found = new ArrayList<>();
			for (Task t : st.tasks) {
				if (!"0".equals(t.status()) || t.userid.equals(r.user.id)) continue;
				if (!r.s("ability").isEmpty() && !("," + abilityIds(st, t, "id") + ",").contains("," + r.s("ability") + ",")) continue;
				if (pos && Store.distance(lat, lon, t.lat, t.lon) > st.rule("nearbymeters")) continue;
				found.add(t);
			}
			if (pos) found.sort(Comparator.comparingDouble(t -> Store.distance(lat, lon, t.lat, t.lon)));
			List<Object> l = new ArrayList<>();
			for (Task t : r.page(found)) l.add(listItem(st, t, r, lat, lon, pos));
			return l;
		});
		s.on("supplies/detail", true, r -> {
			Task t = task(st, r.s("taskid"));
			boolean party = t.userid.equals(r.user.id) || t.supplier.equals(r.user.id);
			if (!party && !"true".equals(r.s("isreview")) && !st.canServe(r.user, t.sceneid)) throw new Fail(1111, "您尚未添加此能力");
			return detail(st, t, r, party);
		});
		s.on("supplies/accept", true, r -> {
			Task t = task(st, r.s("taskid"));
			if (t.userid.equals(r.user.id)) throw new Fail(1, "不能抢自己发布的求助");
			if ("5".equals(t.status())) throw new Fail(1, "该求助已过期");
			if (!"0".equals(t.status())) throw new Fail(1, "该求助已被抢");
			if (!st.canServe(r.user, t.sceneid)) throw new Fail(1111, "您尚未添加此能力");
			int cost = st.rule("acceptbeans");
			if (st.sum(r.user.id, false, 0) < cost) throw new Fail(1001, "信豆余额不足");
			t.status = "1";
			t.supplier = r.user.id;
			t.updated = Store.now();
			st.add(r.user.id, false, -cost, "抢活", t, "");
			st.notify(t.userid, false, "求助已被接单", "您的求助单" + t.taskno + "已被" + r.user.nickname + "接单，电话" + r.user.phone + "。");
			Map<String, Object> d = detail(st, t, r, true);
			d.put("beans", String.valueOf(cost));
			return d;
		});
		// status 0 待接单（含已过期）, 1 进行中, 2 已完成
		s.on("history/demands", true, r -> history(st, r, t -> t.userid.equals(r.user.id)));
		s.on("history/helpslist", true, r -> history(st, r, t -> t.supplier.equals(r.user.id)));
		s.on("history/demands/revoke", true, r -> {
			Task t = own(st, r, r.s("id"));
			if (!"0".equals(t.status)) throw new Fail(1, "任务已被接单，不能撤销");
			t.status = "3";
			st.add(t.userid, false, t.beans, "撤销求助退还", t, "");
			return null;
		});
		s.on("history/demands/deletetask", true, r -> {
			Task t = own(st, r, r.s("taskid"));
			if ("1".equals(t.status) || "0".equals(t.status())) throw new Fail(1, "进行中的任务不能删除");
			if ("5".equals(t.status())) st.add(t.userid, false, t.beans, "过期求助退还", t, "");
			t.status = "4";
			return null;
		});
		s.on("history/demands/evaluate", true, r -> {
			Task t = task(st, r.s("taskid"));
			JsonObject tag = st.tags.get(r.s("value"));
			if (tag == null) throw new Fail(1, "请选择评价");
			if (r.s("content").length() > 200) throw new Fail(1, "评价内容不能超过200字");
			int type = tag.get("evaltype").getAsInt(), score = tag.get("value").getAsInt();
			String id = r.s("value"), text = r.s("content");
			if (t.userid.equals(r.user.id) && type == 0 && r.i("isappend", 0) == 0 && "1".equals(t.status)) {
				t.status = "2";
				t.demandereval = id;
				t.demanderremark = text;
				t.demanderscore = score;
				st.add(t.supplier, true, score, "需求方评价", t, "");
				st.notify(t.supplier, false, "任务已完成", "求助单" + t.taskno + "已完成，需求方给了您评价。");
			} else if (t.userid.equals(r.user.id) && type == 2 && "2".equals(t.status) && t.append == null) {
				t.append = new String[]{id, text, String.valueOf(score)};
				st.add(t.supplier, true, score, "需求方追加评价", t, "");
				st.notify(t.supplier, false, "收到追加评价", "求助单" + t.taskno + "的需求方追加了评价。");
			} else if (t.supplier.equals(r.user.id) && type == 1 && "0".equals(t.suppliereval)
					&& ("1".equals(t.status) || "2".equals(t.status))) {
				t.suppliereval = id;
				t.supplierremark = text;
				t.supplierscore = score;
				st.add(t.userid, true, score, "帮助方评价", t, "");
				st.notify(t.userid, false, "收到评价", "求助单" + t.taskno + "的帮助方给了您评价。");
			} else {
				throw new Fail(1, "该任务现在不能评价");
			}
			t.updated = Store.now();
			return null;
		});
	}

	private static List<Object> grid(Store st, Req r) {
		User u = r.user;
		u.scenes.sort(Comparator.comparingInt(g -> Integer.parseInt(g[2])));
		List<Object> l = new ArrayList<>();
		for (String[] g : u.scenes) {
			JsonObject sc = st.scene(g[1]);
			l.add(NrbServer.map("id", g[0], "sceneid", g[1], "scenename", Catalogue.str(sc, "name"),
					"sceneicon", st.fileUrl(r.base, Store.SCENE_ICON), "screenorder", g[2], "type", 0));
		}
		return l;
	}

	/** Fills a new or edited help request from RequestForHelpRelease's fields. */
	private static void fill(Store st, Task t, Req r) {
		st.scene(r.s("sceneid"));
		String remark = r.s("remark");
		if (remark.length() < 10 || remark.length() > 500) throw new Fail(1, "任务描述应为10到500个字");
		if (r.s("useraddress").isEmpty() || r.s("userphone").isEmpty()) throw new Fail(1, "请填写地址和电话");
		long deadline = (long) r.d("deadline", 0);
		if (deadline <= System.currentTimeMillis()) throw new Fail(1, "截止时间应晚于当前时间");
		double reward = r.d("reward", 0);
		if (reward <= 0) throw new Fail(1, "请选择酬劳");
		List<String> pics = r.list("picturelist");
		for (String id : pics) if (!st.files.containsKey(id)) throw new Fail(1, "图片不存在");
		t.sceneid = r.s("sceneid");
		t.remark = remark;
		t.address = r.s("useraddress");
		t.username = r.s("username");
		t.userphone = r.s("userphone");
		t.deadline = deadline;
		t.reward = reward;
		t.lon = r.d("longitude", 0);
		t.lat = r.d("latitude", 0);
		t.pictures = pics;
		t.updated = Store.now();
	}

	private static Task task(Store st, String id) {
		for (Task t : st.tasks) if (t.id.equals(id) && !"4".equals(t.status)) return t;
		throw new Fail(1, "任务不存在");
	}

	private static Task own(Store st, Req r, String id) {
		Task t = task(st, id);
		if (!t.userid.equals(r.user.id)) throw new Fail(1, "这不是您发布的任务");
		return t;
	}

	private static String abilityIds(Store st, Task t, String field) {
		List<String> l = new ArrayList<>();
		for (JsonElement a : st.scene(t.sceneid).getAsJsonArray("abilities")) {
			JsonObject o = st.abilities.get(a.getAsString());
			l.add("id".equals(field) ? a.getAsString() : "name".equals(field) ? Catalogue.str(o, "name")
					: Catalogue.str(o.getAsJsonObject("profession"), "id"));
		}
		return String.join(",", l);
	}

	private static Map<String, Object> listItem(Store st, Task t, Req r, double lat, double lon, boolean pos) {
		User d = st.users.get(t.userid);
		double dl = t.lat - lat, dn = t.lon - lon;
		return NrbServer.map("id", t.id, "sceneid", t.sceneid, "scenename", Catalogue.str(st.scene(t.sceneid), "name"),
				"sceneicon", "", "reward", Store.num(t.reward), "deadline", Store.fmt(t.deadline), "demander", t.username,
				"nickname", d.nickname, "createtime", t.created, "lastupdate", t.updated, "priority", 0,
				"distance", pos ? Store.distance(lat, lon, t.lat, t.lon) : 0.0, "latitude", t.lat, "longitude", t.lon,
				"distsqr", pos ? dl * dl + dn * dn : 0.0, "professionids", abilityIds(st, t, "profession"),
				"abilityids", abilityIds(st, t, "id"), "userid", t.userid, "ability", abilityIds(st, t, "name"),
				"qabilityids", "", "userimage", st.fileUrl(r.base, d.profileicon), "taskdescription", t.remark,
				"taskaddress", t.address);
	}

	private static Map<String, Object> detail(Store st, Task t, Req r, boolean showPhone) {
		double lat = r.d("latitude", -200), lon = r.d("longitude", -200);
		List<String> urls = new ArrayList<>();
		for (String id : t.pictures) urls.add(st.fileUrl(r.base, id));
		return NrbServer.map("taskid", t.id, "phone", showPhone ? t.userphone : "", "content", t.remark,
				"reward", Store.num(t.reward), "beans", String.valueOf(st.rule("acceptbeans")), "deadline", String.valueOf(t.deadline),
				"longitude", String.valueOf(t.lon), "latitude", String.valueOf(t.lat), "pictures", urls, "useraddress", t.address,
				"distance", Store.validPos(lat, lon) ? (float) Store.distance(lat, lon, t.lat, t.lon) : 0f);
	}

	private static List<Object> history(Store st, Req r, java.util.function.Predicate<Task> mine) {
		String want = r.s("status");
		List<Task> found = new ArrayList<>();
		for (int i = st.tasks.size() - 1; i >= 0; i--) {
			Task t = st.tasks.get(i);
			String s = t.status();
			if (mine.test(t) && (s.equals(want) || "0".equals(want) && "5".equals(s))) found.add(t);
		}
		List<Object> l = new ArrayList<>();
		for (Task t : r.page(found)) {
			User d = st.users.get(t.userid), p = st.users.get(t.supplier);
			List<Object> pics = new ArrayList<>();
			for (String id : t.pictures) pics.add(NrbServer.map("id", id, "path", st.fileUrl(r.base, id)));
			boolean sup = p != null;
			l.add(NrbServer.map("id", t.id, "taskno", t.taskno, "sceneid", t.sceneid,
					"sceneName", Catalogue.str(st.scene(t.sceneid), "name"), "reward", Store.num(t.reward), "address", t.address,
					"distance", "", "longitude", String.valueOf(t.lon), "latitude", String.valueOf(t.lat),
					"deadline", Store.fmt(t.deadline), "status", t.status(), "description", t.remark,
					"supplier", sup ? (p.ablemanno.isEmpty() ? p.id : p.ablemanno) : "",
					"supplierName", sup ? (p.realname.isEmpty() ? p.nickname : p.realname) : "",
					"supplierNickName", sup ? p.nickname : "", "supplierphone", sup ? p.phone : "",
					"supplierremark", t.supplierremark, "demanderName", t.username, "demander", t.username,
					"demanderNickName", d.nickname, "demanderphone", t.userphone, "demanderremark", t.demanderremark,
					"demandereval", t.demandereval, "suppliereval", t.suppliereval, "supplierAblemanno", sup ? p.ablemanno : "",
					"supplierscore", t.supplierscore, "demanderscore", t.demanderscore,
					"demanderuserimage", st.fileUrl(r.base, d.profileicon), "supplieruserimage", sup ? st.fileUrl(r.base, p.profileicon) : "",
					"picList", pics, "appendEvaluation", t.append == null ? null
							: NrbServer.map("eval", t.append[0], "remark", t.append[1], "score", t.append[2]),
					"picids", String.join(",", t.pictures)));
		}
		return l;
	}
}
