// Stand-in for the dealer server: login/account endpoints, app version and download, the forum's use log,
// picture upload and picture serving.
package dealerserver;

import dealerserver.DealerServer.Fail;
import dealerserver.DealerServer.Handler;
import dealerserver.DealerServer.Raw;
import dealerserver.DealerServer.Req;
import dealerserver.State.Account;

import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static dealerserver.DealerServer.err;
import static dealerserver.DealerServer.m;
import static dealerserver.DealerServer.ok;

class AccountApi {

	static void register(Map<String, Handler> r) {
		r.put("/m/login", AccountApi::login);
		r.put("/m/checkToken", req -> m("status", "0", "username", req.dealer().username));
		r.put("/m/loadOpenStatus", req -> m("status", "0", "object", nv(req.dealer().openStatus)));
		r.put("/m/checkPushStatus", AccountApi::checkPushStatus);
		r.put("/m/saveDeviceToken", AccountApi::saveDeviceToken);
		r.put("/m/my", req -> user(req, req.dealer(), null));
		r.put("/m/changePassword", AccountApi::changePassword);
		r.put("/m/checkversion", req -> m("status", "0", "errocode", req.st.version.getProperty("versionCode"),
				"errorMsg", req.st.version.getProperty("versionName")));
		r.put("/m/download", AccountApi::download);
		r.put("/customerinfo/loginInsert", AccountApi::useLog);
		r.put("/m/uploadImage", AccountApi::uploadImage);
		r.put("/upload/*", AccountApi::image);
		r.put("/qrcode/*", AccountApi::qrcode);
	}

	static String nv(String s) {
		return s == null ? "" : s;
	}

	static Object login(Req r) {
		Account a = r.st.account(r.p("username", ""));
		if (a == null || !a.password.equals(r.p("password"))) return err("003", "用户名或密码错误");
		if (!"dealer".equals(a.role)) return err("004", "该账号不是车商账号");
		return user(r, a, r.st.newToken(a));
	}

	/** UserVo: the login reply (with token) and the "my" reply. */
	static Map<String, Object> user(Req r, Account a, String token) {
		return m("status", "0", "token", token, "username", a.username, "linkMan", a.linkMan, "linkPhone", a.linkPhone,
				"companyNo", a.companyNo, "companyName", a.companyName, "qrcode", r.url("/qrcode/" + a.companyNo + ".png"));
	}

	static Object checkPushStatus(Req r) {
		Account a = r.dealer();
		a.openStatus = r.p("openStatus", a.openStatus);
		return ok();
	}

	static Object saveDeviceToken(Req r) {
		Account a = r.dealer();
		String device = r.p("deviceToken", a.deviceToken);
		// a device it already knows keeps the status its switch set; a new one takes the value sent
		if (device == null || !device.equals(a.deviceToken)) a.openStatus = r.p("openStatus", a.openStatus);
		a.deviceToken = device;
		a.gtClientId = r.p("gtClientId", a.gtClientId);
		return ok();
	}

	static Object changePassword(Req r) {
		Account a = r.dealer();
		String old = r.p("oldPassword", ""), p1 = r.p("currentPassword", ""), p2 = r.p("currentPassword2", "");
		if (!a.password.equals(old)) return err("009", "原密码错误");
		if (p1.length() < 6 || p1.length() > 125) return err("010", "密码长度应为6-125位");
		if (!p1.equals(p2)) return err("011", "两次输入的新密码不一致");
		if (p1.equals(old)) return err("008", "新密码不能与原密码相同");
		a.password = p1;
		return ok();
	}

	static Object download(Req r) throws IOException {
		byte[] apk = Files.readAllBytes(r.st.dataDir.resolve(r.st.version.getProperty("file")));
		return new Raw(200, "application/vnd.android.package-archive", apk);
	}

	/** The forum's use log: every call is recorded with its parameters. */
	static Object useLog(Req r) {
		Map<String, Object> entry = new LinkedHashMap<>();
		entry.put("time", LocalDateTime.now().format(State.MINUTE));
		entry.put("method", r.method);
		entry.put("params", new LinkedHashMap<>(r.params));
		r.st.useLog.add(entry);
		return ok();
	}

	/** Stores the "imageFile" part and answers its URL as raw text. */
	static Object uploadImage(Req r) {
		if (r.dealerOrNull() == null) return new Raw(403, DealerServer.JSON, DealerServer.GSON.toJson(err("002", "token invalid")).getBytes());
		String part = r.files.containsKey("imageFile") ? "imageFile" : r.files.keySet().stream().findFirst().orElse(null);
		if (part == null || r.files.get(part).length == 0) return new Raw(400, DealerServer.TEXT, "no image".getBytes()); // the app takes any 200 body as the path
		String name = r.fileNames.get(part).toLowerCase();
		String ext = name.matches(".*\\.(jpg|jpeg|png|gif|webp)$") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String path = "/upload/" + r.st.id() + ext;
		r.st.images.put(path, r.files.get(part));
		return r.url(path);
	}

	private static final Pattern SIZED = Pattern.compile("(.*)_\\d+_\\d+(\\.[A-Za-z0-9]+)$");

	/** Serves a stored picture, also under its size-suffixed names (e.g. x_133_100.jpg). */
	static Object image(Req r) {
		byte[] b = r.st.images.get(r.path);
		Matcher mt = SIZED.matcher(r.path);
		if (b == null && mt.matches()) b = r.st.images.get(mt.group(1) + mt.group(2));
		if (b == null) return new Raw(404, DealerServer.TEXT, "no such image".getBytes());
		String type = b.length > 1 && (b[0] & 255) == 0x89 ? "image/png"
				: b.length > 1 && (b[0] & 255) == 0xff ? "image/jpeg" : r.path.endsWith(".png") ? "image/png" : "image/jpeg";
		return new Raw(200, type, b);
	}

	/** Placeholder QR-style picture of a company (not a scannable code). */
	static Object qrcode(Req r) {
		String companyNo = r.path.substring("/qrcode/".length()).replace(".png", "");
		int seed = companyNo.hashCode();
		return new Raw(200, "image/png", State.png(21 * 8, 21 * 8, (x, y) -> {
			int mx = x / 8, my = y / 8;
			boolean finder = (mx < 7 || mx > 13) && my < 7 || mx < 7 && my > 13;
			boolean dark = finder ? Math.max(Math.abs(mx % 14 - 3), Math.abs(my % 14 - 3)) != 2
					: ((mx * 31 + my * 17 + seed) * 2654435761L >>> 7 & 1) == 1;
			return dark ? 0x000000 : 0xffffff;
		}));
	}
}
