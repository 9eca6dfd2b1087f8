// Stand-in for the dealer server: in-memory state (accounts, reference data, offers, costs, leads, orders,
// mails, images, use log), seeded from the plain data files in the data directory.
package dealerserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Fills in-memory lists and maps from tab-separated files in dataDir, skipping blank lines and
 * lines that start with #, then reads offers.json. Each seeded offer gets a creation time counted
 * back from the current minute, generated PNG photos, an optional vehicle-cost row, and its
 * derived names and title. Loading offers also raises the shared id counter above the highest
 * offer id, starting from 10000. Lookups are linear scans that return null when nothing matches,
 * and id() is the only synchronized method. Costs are stored in whole yuan and summed in 万元 to
 * four decimals.
 */
public class State {

	public static class Account {
		public int id, sellLimit;
		public String username, password, linkMan, linkPhone, companyNo, companyName, role, provinceId, cityId;
		public String openStatus, deviceToken, gtClientId;
	}

	/** Generic id/company/name row: cost categories, payees, salesmen, lead types and sources. */
	public static class Named {
		public int id;
		public String owner, name; // owner: companyNo (or lead type id for lead sources)
		Named(int id, String owner, String name) { this.id = id; this.owner = owner; this.name = name; }
	}

	public static class Make { public int id; public String letter, name; }
	public static class Model { public int id, makeId, vehicleClass; public String group, name; }
	public static class Type { public int id, modelId, year; public String name, engineCapacity, transmission, emissionStandard; }
	public static class City { public int id, provinceId; public String letter, name; }
	public static class Setting { public int id; public String companyNo, name, value, useRate; }

	public static class Offer {
		public int id, status;
		public Account owner;
		public LocalDateTime created;
		/** OfferDetailVo keys (without offerId/status/images/computed names) as raw strings. */
		public final Map<String, String> f = new LinkedHashMap<>();
		public final List<String> images = new ArrayList<>(); // server paths, e.g. /upload/5.jpg
		public String get(String k) { String v = f.get(k); return v == null ? "" : v; }
	}

	public static class CostInfo {
		public int id, offerId, categoryId, vendorId;
		public String categoryName, vendorName, invoiceDate, amount, comment; // amount: integer yuan
	}

	public static class Lead {
		public int id, offerId, type, source, assignedUserId;
		public String companyNo, name, phone, sex, appointmentDate;
		public boolean read, deleted, testDrive;
		public LocalDateTime created;
	}

	public static class Order {
		public int id, offerId, mailId, salesmanId;
		public String companyNo, status, dealTime, dealPrice, tradePrice, loanPrice, totalPrice, payTypeId;
		public final List<String[]> fees = new ArrayList<>(); // {settingsId, value, useRate}
		public LocalDateTime created;
	}

	public static class Mail {
		public int id, mailType, status, offerId;
		public String companyNo, title, name, phone, price, mileage, message, time;
	}

	public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	public static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	public static final String[] COLORS = {"", "黑色", "白色", "银灰色", "深灰色", "香槟色", "红色", "蓝色", "绿色", "黄色",
			"橙色", "咖啡色", "紫色", "多彩色", "其他"};
	public static final String VEHICLE_COST = "车辆成本";

	public final Path dataDir;
	public final List<Account> accounts = new ArrayList<>();
	public final Map<String, Account> tokens = new HashMap<>();
	public final List<Make> makes = new ArrayList<>();
	public final List<Model> models = new ArrayList<>();
	public final List<Type> types = new ArrayList<>();
	public final Map<String, String[]> wmis = new HashMap<>(); // wmi -> {makeId, manufacturer}
	public final Map<Integer, String> bodyTypes = new LinkedHashMap<>();
	public final List<Named> provinces = new ArrayList<>();
	public final List<City> cities = new ArrayList<>();
	public final List<Named> leadTypes = new ArrayList<>(), leadSources = new ArrayList<>();
	public final List<Named> categories = new ArrayList<>(), vendors = new ArrayList<>(), salesmen = new ArrayList<>();
	public final List<Setting> settings = new ArrayList<>();
	public final Map<String, String> payTypes = new LinkedHashMap<>();
	public final Properties version = new Properties();
	public final List<Offer> offers = new ArrayList<>();
	public final List<CostInfo> costs = new ArrayList<>();
	public final List<Lead> leads = new ArrayList<>();
	public final List<Order> orders = new ArrayList<>();
	public final List<Mail> mails = new ArrayList<>();
	public final Map<String, byte[]> images = new HashMap<>();
	/** One entry per /customerinfo/loginInsert call: time, method and all parameters. */
	public final List<Map<String, Object>> useLog = new ArrayList<>();
	private int nextId = 10000;

	public State(Path dataDir) throws IOException {
		this.dataDir = dataDir;
		for (String[] r : rows("accounts.tsv")) {
			Account a = new Account();
			a.id = Integer.parseInt(r[0]); a.username = r[1]; a.password = r[2]; a.linkMan = r[3]; a.linkPhone = r[4];
			a.companyNo = r[5]; a.companyName = r[6]; a.role = r[7]; a.provinceId = r[8]; a.cityId = r[9];
			a.sellLimit = Integer.parseInt(r[10]);
			accounts.add(a);
		}
		for (String[] r : rows("makes.tsv")) {
			Make m = new Make(); m.id = Integer.parseInt(r[0]); m.letter = r[1]; m.name = r[2]; makes.add(m);
		}
		for (String[] r : rows("models.tsv")) {
			Model m = new Model(); m.id = Integer.parseInt(r[0]); m.makeId = Integer.parseInt(r[1]); m.group = r[2];
			m.name = r[3]; m.vehicleClass = Integer.parseInt(r[4]); models.add(m);
		}
		for (String[] r : rows("types.tsv")) {
			Type t = new Type(); t.id = Integer.parseInt(r[0]); t.modelId = Integer.parseInt(r[1]); t.year = Integer.parseInt(r[2]);
			t.name = r[3]; t.engineCapacity = r[4]; t.transmission = r[5]; t.emissionStandard = r[6]; types.add(t);
		}
		for (String[] r : rows("wmi.tsv")) wmis.put(r[0], new String[] {r[1], r[2]});
		for (String[] r : rows("bodytypes.tsv")) bodyTypes.put(Integer.parseInt(r[0]), r[1]);
		for (String[] r : rows("provinces.tsv")) provinces.add(new Named(Integer.parseInt(r[0]), null, r[1]));
		for (String[] r : rows("cities.tsv")) {
			City c = new City(); c.id = Integer.parseInt(r[0]); c.provinceId = Integer.parseInt(r[1]); c.letter = r[2]; c.name = r[3];
			cities.add(c);
		}
		for (String[] r : rows("leadtypes.tsv")) leadTypes.add(new Named(Integer.parseInt(r[0]), null, r[1]));
		for (String[] r : rows("leadsources.tsv")) leadSources.add(new Named(Integer.parseInt(r[0]), r[1], r[2]));
		for (String[] r : rows("categories.tsv")) categories.add(new Named(Integer.parseInt(r[0]), r[1], r[2]));
		for (String[] r : rows("vendors.tsv")) vendors.add(new Named(Integer.parseInt(r[0]), r[1], r[2]));
		for (String[] r : rows("salesmen.tsv")) salesmen.add(new Named(Integer.parseInt(r[0]), r[1], r[2]));
		for (String[] r : rows("settings.tsv")) {
			Setting s = new Setting(); s.id = Integer.parseInt(r[0]); s.companyNo = r[1]; s.name = r[2]; s.value = r[3]; s.useRate = r[4];
			settings.add(s);
		}
		for (String[] r : rows("paytypes.tsv")) payTypes.put(r[0], r[1]);
		try (InputStream in = Files.newInputStream(dataDir.resolve("version.properties"))) {
			version.load(in);
		}
		loadOffers();
	}

	private List<String[]> rows(String file) throws IOException {
		List<String[]> out = new ArrayList<>();
		for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) out.add(line.split("\t"));
		}
		return out;
	}

	private void loadOffers() throws IOException {
		String text = Files.readString(dataDir.resolve("offers.json"), StandardCharsets.UTF_8);
		LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
		for (JsonElement e : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("offers")) {
			JsonObject j = e.getAsJsonObject();
			Offer o = new Offer();
			o.id = j.get("offerId").getAsInt();
			o.status = j.get("status").getAsInt();
			o.owner = account(j.get("owner").getAsString());
			o.created = now.minusDays(j.has("createDaysAgo") ? j.get("createDaysAgo").getAsInt() : 0);
			for (Map.Entry<String, JsonElement> kv : j.entrySet()) {
				if (OfferApi.FIELDS.contains(kv.getKey()) && !kv.getKey().equals("vehicleCost")) o.f.put(kv.getKey(), kv.getValue().getAsString());
			}
			if (j.has("soldDaysAgo")) o.f.put("saleTime", now.minusDays(j.get("soldDaysAgo").getAsInt()).format(DAY));
			int n = j.has("images") ? j.get("images").getAsInt() : 0;
			for (int i = 0; i < n; i++) {
				String path = "/upload/seed-" + o.id + "-" + (i + 1) + ".png";
				int c = 0x3060a0 + o.id * 0x1d2f % 0x404040 + i * 0x202020;
				images.put(path, png(640, 480, (x, y) -> y > 300 && y < 380 && x > 100 && x < 540 ? 0x202020 : c));
				o.images.add(path);
			}
			offers.add(o);
			if (j.has("vehicleCost")) setVehicleCost(o, num(j.get("vehicleCost").getAsString()), o.created.toLocalDate());
			derive(o);
			nextId = Math.max(nextId, o.id + 1);
		}
	}

	public synchronized int id() { return nextId++; }

	public String newToken(Account a) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, a);
		return t;
	}

	public Account account(String username) {
		for (Account a : accounts) if (a.username.equals(username)) return a;
		return null;
	}

	public Make make(int id) { for (Make m : makes) if (m.id == id) return m; return null; }
	public Model model(int id) { for (Model m : models) if (m.id == id) return m; return null; }
	public Type type(int id) { for (Type t : types) if (t.id == id) return t; return null; }
	public Offer offer(int id) { for (Offer o : offers) if (o.id == id) return o; return null; }
	public Lead lead(int id) { for (Lead l : leads) if (l.id == id) return l; return null; }
	public Order order(int id) { for (Order o : orders) if (o.id == id) return o; return null; }
	public Setting setting(int id) { for (Setting s : settings) if (s.id == id) return s; return null; }

	public static Named named(List<Named> list, int id) { for (Named n : list) if (n.id == id) return n; return null; }

	public String provinceName(String id) {
		for (Named p : provinces) if (String.valueOf(p.id).equals(id)) return p.name;
		return "";
	}

	public String cityName(String id) {
		for (City c : cities) if (String.valueOf(c.id).equals(id)) return c.name;
		return "";
	}

	/** "北京" for a municipality, otherwise "广东 广州". */
	public String location(Account a) {
		String p = provinceName(a.provinceId), c = cityName(a.cityId);
		return p.equals(c) || c.isEmpty() ? p : p + " " + c;
	}

	// ---- offers: derived names, costs ----

	/** Fills makeName/modelName/typeName/seriesName/title from the ids (or the typed type name). */
	public void derive(Offer o) {
		Make mk = make(intOr(o.f.get("makeId"), 0));
		Model md = model(intOr(o.f.get("modelId"), 0));
		Type ty = type(intOr(o.f.get("typeId"), 0));
		if (ty != null) {
			o.f.remove("customerTypeName");
			o.f.remove("customerYear");
			if (o.get("series").isEmpty()) o.f.put("series", ty.year + " 款");
			o.f.putIfAbsent("engineCapacity", ty.engineCapacity);
			o.f.putIfAbsent("transmission", ty.transmission);
			o.f.putIfAbsent("emissionStandard", ty.emissionStandard);
		} else {
			o.f.remove("typeId");
			if (!o.get("customerYear").isEmpty() && o.get("series").isEmpty()) o.f.put("series", o.get("customerYear") + " 款");
		}
		put(o, "makeName", mk == null ? null : mk.name);
		put(o, "modelName", md == null ? null : md.name);
		put(o, "typeName", ty != null ? ty.name : o.f.get("customerTypeName"));
		put(o, "seriesName", o.f.get("series"));
		StringBuilder t = new StringBuilder();
		for (String k : new String[] {"makeName", "modelName", "series", "typeName"}) {
			if (!o.get(k).isEmpty()) t.append(t.length() == 0 ? "" : " ").append(o.get(k));
		}
		o.f.put("title", t.toString());
	}

	private static void put(Offer o, String k, String v) {
		if (v == null || v.isEmpty()) o.f.remove(k); else o.f.put(k, v);
	}

	public List<CostInfo> costsOf(Offer o) {
		List<CostInfo> out = new ArrayList<>();
		for (CostInfo c : costs) if (c.offerId == o.id) out.add(c);
		return out;
	}

	public boolean isVehicleCost(CostInfo c) {
		Named cat = named(categories, c.categoryId);
		return VEHICLE_COST.equals(cat != null ? cat.name : c.categoryName);
	}

	/** Sum of the cost rows in 万元. */
	public BigDecimal totalCost(Offer o) {
		BigDecimal sum = BigDecimal.ZERO;
		for (CostInfo c : costsOf(o)) sum = sum.add(nz(num(c.amount)));
		return sum.divide(BigDecimal.valueOf(10000), 4, RoundingMode.HALF_UP);
	}

	public BigDecimal vehicleCost(Offer o) {
		BigDecimal sum = BigDecimal.ZERO;
		for (CostInfo c : costsOf(o)) if (isVehicleCost(c)) sum = sum.add(nz(num(c.amount)));
		return sum.divide(BigDecimal.valueOf(10000), 4, RoundingMode.HALF_UP);
	}

	/** Sets the offer's 车辆成本 row to the given amount in 万元 (removes it for null/zero). */
	public void setVehicleCost(Offer o, BigDecimal wan, LocalDate date) {
		CostInfo row = null;
		for (CostInfo c : costsOf(o)) if (isVehicleCost(c)) row = c;
		if (wan == null || wan.signum() <= 0) {
			if (row != null) costs.remove(row);
			return;
		}
		if (row == null) {
			row = new CostInfo();
			row.id = id();
			row.offerId = o.id;
			row.categoryName = VEHICLE_COST;
			for (Named n : categories) if (n.owner.equals(o.owner.companyNo) && n.name.equals(VEHICLE_COST)) row.categoryId = n.id;
			row.invoiceDate = date.format(DAY);
			row.comment = "";
			costs.add(row);
		}
		row.amount = wan.multiply(BigDecimal.valueOf(10000)).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	public LocalDate soldDate(Offer o) {
		LocalDate d = date(o.f.get("saleTime"));
		return d != null ? d : o.created.toLocalDate();
	}

	public long days(Offer o) {
		LocalDate end = o.status == 3 ? soldDate(o) : LocalDate.now();
		return Math.max(0, end.toEpochDay() - o.created.toLocalDate().toEpochDay());
	}

	// ---- small parsing/formatting helpers ----

	public static BigDecimal num(String s) {
		if (s == null) return null;
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static BigDecimal nz(BigDecimal b) { return b == null ? BigDecimal.ZERO : b; }

	public static int intOr(String s, int def) {
		BigDecimal b = num(s);
		return b == null ? def : b.intValue();
	}

	/** Two decimals, e.g. "12.50". */
	public static String money(BigDecimal b) { return nz(b).setScale(2, RoundingMode.HALF_UP).toPlainString(); }

	/** "3.0" -> "3", "7.50" -> "7.5"; non-numbers unchanged. */
	public static String plain(String s) {
		BigDecimal b = num(s);
		return b == null ? s : b.stripTrailingZeros().toPlainString();
	}

	/** Accepts yyyy-M-d, yyyy-MM-dd (with optional time), yyyy-M and yyyy; null otherwise. */
	public static LocalDate date(String s) {
		if (s == null) return null;
		String[] p = s.trim().split("[-/ ]");
		try {
			int y = Integer.parseInt(p[0]);
			int m = p.length > 1 ? Integer.parseInt(p[1]) : 1;
			int d = p.length > 2 ? Integer.parseInt(p[2]) : 1;
			return LocalDate.of(y, m, d);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Normalizes a picker date ("2015-3-7") to yyyy-MM-dd; other text unchanged. */
	public static String day(String s) {
		LocalDate d = s != null && s.trim().split("-").length == 3 ? date(s) : null;
		return d == null ? s : d.format(DAY);
	}

	// ---- generated PNG pictures (seed offer photos, QR placeholders) ----

	public interface Pixel { int rgb(int x, int y); }

	public static byte[] png(int w, int h, Pixel px) {
		try {
			java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int x = 0; x < w; x++) {
						int c = px.rgb(x, y);
						z.write(c >> 16 & 255); z.write(c >> 8 & 255); z.write(c & 255);
					}
				}
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			java.nio.ByteBuffer hdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2);
			chunk(out, "IHDR", hdr.put((byte) 0).put((byte) 0).put((byte) 0).array());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
