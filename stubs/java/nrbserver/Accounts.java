// Stand-in for the app's server: accounts, SMS codes, logins, invitations and the profile.
package nrbserver;

import nrbserver.NrbServer.Fail;
import nrbserver.Store.User;

import java.util.Map;

final class Accounts {

	static void register(NrbServer s, Store st) {
		s.on("system/verifycode", false, r -> {
			String phone = r.s("phone");
			int type = r.i("codetype", 0);
			if (phone.isEmpty()) throw new Fail(1, "请输入手机号");
			// 0 注册, 1 登录验证, 2 找回密码, 3 更换手机号
			boolean known = st.byPhone(phone) != null;
			if ((type == 0 || type == 3) && known) throw new Fail(1, "该手机号已注册");
			if ((type == 1 || type == 2) && !known) throw new Fail(1, "该手机号尚未注册");
			st.sendCode(phone, type);
			return NrbServer.map("verifyinfo", "验证码已发送", "verifycode", "");
		});
		s.on("personal/checkphone", false, r -> {
			User u = st.byPhone(r.s("phone"));
			return NrbServer.map("usertype", u == null ? "" : "1".equals(u.certify) ? "1" : "0",
					"registerstatus", u == null ? "0" : "1", "passwordstatus", u == null ? "0" : "1");
		});
		s.on("personal/register", false, r -> {
			String phone = r.s("phone"), password = password(r.s("password"));
			if (phone.isEmpty()) throw new Fail(1, "请输入手机号");
			if (st.byPhone(phone) != null) throw new Fail(1, "该手机号已注册，请直接登录");
			if (!st.takeCode(phone, 0, r.s("verifycode"))) throw new Fail(1, "验证码错误或已失效");
			User inviter = st.byPhone(r.s("invitedphone"));
			return st.login(st.newUser(phone, password, r.s("username"), r.s("areaid"), inviter == null ? "" : inviter.id));
		});
		s.on("personal/login", false, r -> {
			User u = st.byPhone(r.s("phone"));
			if (u == null) throw new Fail(1, "该手机号尚未注册");
			int limit = st.rule("captchaafter");
			// 连续输错密码后需要短信验证码（codetype 1）
			if (u.failcount >= limit && !st.takeCode(u.phone, 1, r.s("verifycode"))) throw new Fail(324, "请输入正确的验证码");
			if (!st.checkPassword(u, r.s("password"))) {
				u.failcount++;
				throw new Fail(u.failcount >= limit ? 324 : 1, "密码错误");
			}
			u.failcount = 0;
			return st.login(u);
		});
		s.on("personal/codelogin", false, r -> {
			User u = st.byPhone(r.s("phone"));
			if (u == null) throw new Fail(1, "该手机号尚未注册");
			if (!st.takeCode(u.phone, -1, r.s("verifycode"))) throw new Fail(324, "验证码错误或已失效");
			u.failcount = 0;
			return st.login(u);
		});
		s.on("personal/updatepassword", false, r -> {
			User u = st.byPhone(r.s("phone"));
			if (u == null) throw new Fail(1, "该手机号尚未注册");
			String password = password(r.s("password"));
			if (!st.takeCode(u.phone, 2, r.s("verifycode"))) throw new Fail(1, "验证码错误或已失效");
			st.setPassword(u, password);
			u.failcount = 0;
			return st.login(u);
		});
		s.on("personal/initpassword", true, r -> {
			String password = password(r.s("password"));
			if (!st.takeCode(r.user.phone, -1, r.s("verifycode"))) throw new Fail(1, "验证码错误或已失效");
			st.setPassword(r.user, password);
			return null;
		});
		s.on("personal/modifypassword", true, r -> {
			String password = password(r.s("password"));
			if (!st.checkPassword(r.user, r.s("oldpassword"))) throw new Fail(1, "原密码错误");
			st.setPassword(r.user, password);
			return null;
		});
		s.on("personal/modifyphone", true, r -> {
			String phone = r.s("phone");
			if (!st.checkPassword(r.user, r.s("password"))) throw new Fail(1, "密码错误");
			if (st.byPhone(phone) != null) throw new Fail(1, "该手机号已注册");
			if (!st.takeCode(phone, 3, r.s("verifycode"))) throw new Fail(1, "验证码错误或已失效");
			r.user.phone = phone;
			return null;
		});
		s.on("personal/registerdevice", true, r -> {
			r.user.device = r.s("registrationID");
			return null;
		});
		// 邀请链接：打开链接的地址记下邀请人，之后从该地址注册时 getinviter 答出邀请人
		s.on("system/qrlink", false, r -> {
			User u = st.users.get(r.s("userid"));
			if (u != null) st.invites.put(r.ip, u.id);
			return new NrbServer.Page("<html><body><p>" + (u == null ? "邀请链接无效" : u.nickname + " 邀请您加入邻里互助")
					+ "</p></body></html>");
		});
		// 网页界面打开的注册协议与帮助页
		s.on("/docs/register/agreement.html", false, r -> new NrbServer.Page("<html><body><h3>注册协议</h3>"
				+ "<p>注册即表示您同意按本协议使用邻里互助服务，如实填写信息，不发布违法内容。</p></body></html>"));
		s.on("/docs/help/index.html", false, r -> new NrbServer.Page("<html><body><h3>帮助</h3>"
				+ "<p>求助：在首页选择场景发布求助；帮助：在地图或列表中接单；信豆用于发布与奖励。</p></body></html>"));
		s.on("system/getinviter", false, r -> {
			User u = st.users.get(st.invites.get(r.ip));
			return NrbServer.map("inviteruserid", u == null ? "" : u.id, "inviterphone", u == null ? "" : u.phone);
		});
		s.on("profile/info", true, r -> info(st, r.user, r.base));
		s.on("profile/centerinfo", true, r -> info(st, r.user, r.base));
		s.on("profile/updateinfo", true, r -> {
			if (r.p.has("nickname")) {
				String name = r.s("nickname").trim();
				if (name.isEmpty() || name.length() > 20) throw new Fail(1, "昵称应为1到20个字");
				r.user.nickname = name;
			}
			if (r.p.has("profileicon")) {
				if (!st.files.containsKey(r.s("profileicon"))) throw new Fail(1, "头像图片不存在");
				r.user.profileicon = r.s("profileicon");
			}
			return info(st, r.user, r.base);
		});
	}

	private static String password(String p) {
		if (p.length() < 6 || p.length() > 16) throw new Fail(1, "密码应为6到16位");
		return p;
	}

	static Map<String, Object> info(Store st, User u, String base) {
		boolean signed = u.checkin.startsWith(Store.today());
		return NrbServer.map("id", u.id, "regphone", u.phone, "nickname", u.nickname, "sex", u.sex, "birthdate", "",
				"areaid", u.areaid, "realname", u.realname, "idcard", u.idcard, "ablemanno", u.ablemanno,
				"regdate", u.regdate, "password", "", "usertype", "1".equals(u.certify) ? "1" : "0",
				"profileicon", u.profileicon, "failcount", String.valueOf(u.failcount), "money", "0",
				"bean", String.valueOf(st.sum(u.id, false, 0)), "credit", String.valueOf(st.sum(u.id, true, 0)),
				"idCertifyStatus", u.certify, "type", "0", "areaname", st.areaName(u.areaid),
				"imgUrl", st.fileUrl(base, u.profileicon), "checkinStatus", signed ? 1 : 0, "checkinTime", u.checkin,
				"auditcompany", "", "auditcompanyphone", "");
	}
}
