// Stand-in for the app's server: beans and credit ledgers, daily sign-in, giving beans, bean orders
// (prepay makes an order that stays unpaid), news and messages with read flags, feedback and the life board.
package nrbserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import nrbserver.NrbServer.Fail;
import nrbserver.NrbServer.Req;
import nrbserver.Store.Flow;
import nrbserver.Store.Life;
import nrbserver.Store.Msg;
import nrbserver.Store.Order;
import nrbserver.Store.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Assets {

	static void register(NrbServer s, Store st) {
		s.on("assets/beansee", true, r -> {
			String u = r.user.id;
			return NrbServer.map("beantotal", "" + st.sum(u, false, 0), "beanincome", "" + st.sum(u, false, 1),
					"beanexpend", "" + -st.sum(u, false, -1), "credittotal", "" + st.sum(u, true, 0),
					"creditincome", "" + st.sum(u, true, 1), "creditexpend", "" + -st.sum(u, true, -1));
		});
		s.on("assets/beanflow", true, r -> NrbServer.map("data", flows(st, r, false)));
		s.on("assets/creditflow", true, r -> NrbServer.map("data", flows(st, r, true)));
		s.on("assets/beandaily", true, r -> {
			if (r.user.checkin.startsWith(Store.today())) throw new Fail(1, "今天已经签到过了");
			r.user.checkin = Store.now();
			st.add(r.user.id, false, st.rule("dailybeans"), "每日签到", null, "");
			return NrbServer.map("date", Store.today());
		});
		s.on("assets/beangive", true, r -> {
			User to = st.users.get(r.s("receiver"));
			if (to == null) to = st.byPhone(r.s("receiver"));
			if (to == null) throw new Fail(1, "接收人不存在");
			if (to == r.user) throw new Fail(1, "不能赠送给自己");
			if (!st.checkPassword(r.user, r.s("passwd"))) throw new Fail(1, "密码错误");
			int n = r.i("bean", 0);
			if (n <= 0 || !r.s("bean").matches("\\d+")) throw new Fail(1, "赠送数量不正确");
			if (st.sum(r.user.id, false, 0) < n) throw new Fail(1, "信豆余额不足");
			st.add(r.user.id, false, -n, "赠送给" + to.nickname, null, "");
			st.add(to.id, false, n, r.user.nickname + "赠送", null, "");
			st.notify(to.id, false, "收到信豆", r.user.nickname + "赠送给您" + n + "个信豆。");
			return null;
		});
		s.on("assets/trade/prepay", true, r -> {
			int paytype = r.i("paytype", 0), beans = r.i("beans", 0);
			float amount = (float) r.d("amount", 0);
			if (paytype != 1 && paytype != 2) throw new Fail(1, "不支持的支付方式");
			if (beans <= 0 || amount <= 0) throw new Fail(1, "购买数量不正确");
			Order o = new Order();
			o.tradeno = "NRB" + Store.now().replaceAll("\\D", "") + st.next();
			o.userid = r.user.id;
			o.paytype = paytype;
			o.beans = beans;
			o.amount = amount;
			o.time = Store.now();
			st.orders.put(o.tradeno, o);
			String info = "out_trade_no=" + o.tradeno + "&total_amount=" + amount + "&subject=信豆" + beans;
			return NrbServer.map("tradeno", o.tradeno, "prepareid", paytype == 1 ? "wx" + st.hex(12) : null,
					"noncestr", st.hex(8), "alipay_orderinfo", paytype == 2 ? info : null,
					"timestamp", System.currentTimeMillis() / 1000, "sign", Store.sha256(info));
		});
		// 订单状态: 0 待支付, 1 已支付, 2 已关闭
		s.on("assets/trade/queryorder", true, r -> order(order(st, r)));
		s.on("assets/trade/closeorder", true, r -> {
			Order o = order(st, r);
			if (o.status == 0) o.status = 2;
			return order(o);
		});
		s.on("control/news", true, r -> NrbServer.map("data", msgs(st, r, true)));
		s.on("control/messages", true, r -> NrbServer.map("data", msgs(st, r, false)));
		s.on("control/news/modify", true, r -> modify(st, r, true));
		s.on("control/messages/modify", true, r -> modify(st, r, false));
		s.on("control/count", true, r -> {
			int n = 0;
			for (Msg m : st.msgs) if (m.userid.equals(r.user.id) && !m.trashed && m.isread == r.i("isread", 0)) n++;
			return NrbServer.map("count", n);
		});
		s.on("settings/feedback/add", true, r -> {
			String text = r.s("content").trim();
			if (text.isEmpty() || text.length() > 200) throw new Fail(1, "反馈内容应为1到200个字");
			st.feedback.add(new String[]{r.user.id, r.s("areaid"), text, Store.now()});
			return null;
		});
		s.on("nearlife/params", true, r -> {
			List<Object> types = new ArrayList<>();
			for (JsonElement e : st.cat.getAsJsonArray("lifetypes")) {
				JsonObject t = e.getAsJsonObject();
				String id = Catalogue.str(t, "id");
				types.add(NrbServer.map("id", id, "name", Catalogue.str(t, "name"), "description", Catalogue.str(t, "description"),
						"bigimageurl", lifeIcon(st, r, id + "_big"), "smallimageurl", lifeIcon(st, r, id + "_small")));
			}
			return NrbServer.map("typelist", types, "userphone", r.user.phone,
					"userbeans", "" + st.sum(r.user.id, false, 0), "requirebeans", "" + st.rule("lifebeansperday"));
		});
		s.on("nearlife/createlife", true, r -> {
			Life l = new Life();
			l.type = r.s("type");
			l.title = r.s("title").trim();
			l.description = r.s("description");
			l.address = r.s("address");
			if (l.type.isEmpty() || l.title.isEmpty() || l.address.isEmpty()) throw new Fail(1, "请填写类型、标题和地址");
			if (l.description.length() < 10 || l.description.length() > 500) throw new Fail(1, "内容应为10到500个字");
			long end = Store.parse(r.s("deadline"));
			if (end <= System.currentTimeMillis()) throw new Fail(1, "截止日期应晚于当前时间");
			l.picids = r.list("picids");
			for (String id : l.picids) if (!st.files.containsKey(id)) throw new Fail(1, "图片不存在");
			int cost = st.rule("lifebeansperday") * (int) Math.ceil((end - System.currentTimeMillis()) / 86400000.0);
			if (st.sum(r.user.id, false, 0) < cost) throw new Fail(322, "信豆余额不足");
			l.id = st.next();
			l.userid = r.user.id;
			l.phone = r.s("demanderphone").isEmpty() ? r.user.phone : r.s("demanderphone");
			l.deadline = r.s("deadline");
			l.created = Store.now();
			l.lon = r.d("longitude", 0);
			l.lat = r.d("latitude", 0);
			st.lives.add(0, l);
			st.add(r.user.id, false, -cost, "发布生活信息", null, "");
			return NrbServer.map("id", l.id, "usedbeans", "" + cost);
		});
		s.on("nearlife/listlife", true, r -> {
			double lat = r.d("latitude", -200), lon = r.d("longitude", -200);
			boolean pos = Store.validPos(lat, lon);
			List<Life> found = new ArrayList<>();
			for (Life l : st.lives)
				if (Store.parse(l.deadline) > System.currentTimeMillis()
						&& (!pos || Store.distance(lat, lon, l.lat, l.lon) <= st.rule("nearbymeters"))) found.add(l);
			if (pos) found.sort(Comparator.comparingDouble(l -> Store.distance(lat, lon, l.lat, l.lon)));
			List<Object> out = new ArrayList<>();
			for (Life l : r.page(found)) {
				List<Object> comments = new ArrayList<>();
				for (String[] c : l.comments) comments.add(NrbServer.map("lifeid", l.id, "userid", c[0], "username", c[1], "content", c[2]));
				List<String> urls = new ArrayList<>();
				for (String id : l.picids) urls.add(st.fileUrl(r.base, id));
				out.add(NrbServer.map("id", l.id, "reward", "", "address", l.address, "longitude", String.valueOf(l.lon),
						"latitude", String.valueOf(l.lat), "deadline", l.deadline, "createtime", l.created, "title", l.title,
						"description", l.description, "type", l.type, "demanderphone", l.phone, "picids", String.join(",", l.picids),
						"demanderimage", st.fileUrl(r.base, st.users.get(l.userid).profileicon),
						"demanderdistance", pos ? (float) Store.distance(lat, lon, l.lat, l.lon) : 0f,
						"commentlist", comments, "picturelist", urls));
			}
			return NrbServer.map("data", out);
		});
		s.on("nearlife/createcomments", true, r -> {
			String text = r.s("content").trim();
			if (text.isEmpty()) throw new Fail(1, "请输入评论内容");
			for (Life l : st.lives)
				if (l.id.equals(r.s("lifeid"))) {
					l.comments.add(0, new String[]{r.user.id, r.user.nickname, text});
					return null;
				}
			throw new Fail(1, "生活信息不存在");
		});
	}

	/** A page of the user's flows, newest first: addtype 1 income, 2 expense, within starttime..endtime. */
	private static List<Object> flows(Store st, Req r, boolean credit) {
		int sign = r.i("addtype", 0) == 1 ? 1 : r.i("addtype", 0) == 2 ? -1 : 0;
		String from = r.s("starttime"), to = r.s("endtime");
		List<Flow> found = new ArrayList<>();
		for (int i = st.flows.size() - 1; i >= 0; i--) {
			Flow f = st.flows.get(i);
			if (f.userid.equals(r.user.id) && f.credit == credit && (sign == 0 || Integer.signum(f.value) == sign)
					&& (from.isEmpty() || f.time.compareTo(from) >= 0) && (to.isEmpty() || f.time.compareTo(to) <= 0)) found.add(f);
		}
		List<Object> l = new ArrayList<>();
		for (Flow f : r.page(found)) {
			l.add(credit ? NrbServer.map("id", f.id, "desc", f.desc, "otherpartyid", f.other, "otherpartytype", f.other.isEmpty() ? 0 : 1,
					"taskno", f.taskno, "occurtime", f.time, "changevalue", f.value, "isdeleted", "0", "operationtype", f.value > 0 ? 1 : 2)
					: NrbServer.map("taskid", f.taskid, "taskno", f.taskno, "changevalue", "" + f.value, "tradeno", f.tradeno,
					"occurtime", f.time, "operationtype", f.value > 0 ? "1" : "2", "description", f.desc, "isdeleted", "0"));
		}
		return l;
	}

	private static List<Object> msgs(Store st, Req r, boolean news) {
		List<Msg> found = new ArrayList<>();
		for (Msg m : st.msgs) if (m.userid.equals(r.user.id) && m.news == news && !m.trashed) found.add(m);
		List<Object> l = new ArrayList<>();
		for (Msg m : r.page(found))
			l.add(NrbServer.map("id", m.id, "category", news ? "news" : "message", "title", m.title, "content", m.content,
					"senttime", m.time, "posttime", m.time, "deadline", "", "isread", m.isread, "icon", ""));
		return l;
	}

	/** The served URL of a life type's placeholder icon (resources nrbserver/lifetype/NAME.png), or "" without one. */
	private static String lifeIcon(Store st, Req r, String name) {
		String key = "lifetype" + name;
		if (!st.files.containsKey(key)) {
			try (InputStream in = Assets.class.getResourceAsStream("/nrbserver/lifetype/" + name + ".png")) {
				if (in == null) return "";
				st.files.put(key, in.readAllBytes());
			} catch (IOException e) {
				return "";
			}
		}
		return st.fileUrl(r.base, key);
	}

	private static Object modify(Store st, Req r, boolean news) {
		for (Msg m : st.msgs)
			if (m.id.equals(r.s("id")) && m.userid.equals(r.user.id) && m.news == news) {
				m.isread = r.i("isread", 1);
				m.trashed = r.i("istrashed", 0) == 1;
				return null;
			}
		throw new Fail(1, "消息不存在");
	}

	private static Order order(Store st, Req r) {
		Order o = st.orders.get(r.s("outtradeno"));
		if (o == null || !o.userid.equals(r.user.id)) throw new Fail(1, "订单不存在");
		return o;
	}

	private static Map<String, Object> order(Order o) {
		return NrbServer.map("id", o.tradeno, "userid", o.userid, "beanscount", o.beans, "money", o.amount, "status", o.status,
				"isdeleted", 0, "occurtime", o.time, "thirdpartyname", o.paytype == 1 ? "微信支付" : "支付宝",
				"description", "购买信豆" + o.beans + "个", "tradeno", o.tradeno, "thirdpartyno", "");
	}
}
