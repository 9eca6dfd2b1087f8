// Stand-in for the dealer server: reference data (makes/models/series/types, provinces/cities, lead types and
// sources, cost categories and payees, deal fees, salesmen), type configuration and description, VIN decoding.
package dealerserver;

import dealerserver.DealerServer.Fail;
import dealerserver.DealerServer.Handler;
import dealerserver.DealerServer.Req;
import dealerserver.State.Account;
import dealerserver.State.City;
import dealerserver.State.Make;
import dealerserver.State.Model;
import dealerserver.State.Named;
import dealerserver.State.Setting;
import dealerserver.State.Type;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static dealerserver.DealerServer.m;

class RefApi {

	static void register(Map<String, Handler> r) {
		r.put("/m/make", RefApi::make);
		r.put("/m/model", RefApi::model);
		r.put("/m/series", RefApi::series);
		r.put("/m/type", RefApi::type);
		r.put("/m/modelType", RefApi::modelType);
		r.put("/m/modelSeries", RefApi::modelSeries);
		r.put("/m/findMakeOrModel", RefApi::findMakeOrModel);
		r.put("/m/province", RefApi::province);
		r.put("/m/city", RefApi::city);
		r.put("/m/leadsType", req -> list(req.st.leadTypes, null));
		r.put("/m/leadsSource", req -> list(req.st.leadSources, req.p("leadsTypeId", null)));
		r.put("/m/findCategory", req -> list(req.st.categories, req.dealer().companyNo));
		r.put("/m/findVendor", req -> list(req.st.vendors, req.dealer().companyNo));
		r.put("/m/selectAssignUser", req -> list(req.st.salesmen, req.dealer().companyNo));
		r.put("/m/showDealFee", RefApi::showDealFee);
		r.put("/m/findTypeConfig", RefApi::findTypeConfig);
		r.put("/m/getDetail", RefApi::getDetail);
		r.put("/m/vin", RefApi::vin);
	}

	static final String[] TRANSMISSIONS = {"", "手动", "自动", "手自一体", "无级变速", "双离合", "其它"};

	static Map<String, Object> opt(String name, Object value, String group, String black) {
		return m("name", name, "value", value == null ? null : String.valueOf(value), "group", group, "black", black);
	}

	static boolean matches(String name, String search) {
		return search == null || search.isBlank() || name.toLowerCase().contains(search.trim().toLowerCase());
	}

	/** Year digits of a series text such as "2015 款" (0 if none). */
	static int year(String series) {
		String d = series == null ? "" : series.replaceAll("\\D", "");
		return d.length() >= 4 ? Integer.parseInt(d.substring(0, 4)) : 0;
	}

	static String makeLabel(Make mk) {
		return mk.letter + " " + mk.name;
	}

	static Object make(Req r) {
		List<Make> list = new ArrayList<>(r.st.makes);
		list.sort(Comparator.comparing((Make mk) -> mk.letter).thenComparing(mk -> mk.id));
		List<Object> out = new ArrayList<>();
		for (Make mk : list) if (matches(mk.name, r.p("criteria"))) out.add(opt(makeLabel(mk), mk.id, null, null));
		return out;
	}

	static List<Model> modelsOf(Req r, int makeId) {
		List<Model> list = new ArrayList<>();
		for (Model md : r.st.models) if (md.makeId == makeId) list.add(md);
		return list; // data file order keeps each group together
	}

	static List<Type> typesOf(Req r, int modelId, int year) {
		List<Type> list = new ArrayList<>();
		for (Type t : r.st.types) if (t.modelId == modelId && (year == 0 || t.year == year)) list.add(t);
		return list;
	}

	static Object model(Req r) {
		List<Object> out = new ArrayList<>();
		for (Model md : modelsOf(r, r.i("makeId", 0))) if (matches(md.name, r.p("criteria"))) out.add(opt(md.name, md.id, md.group, null));
		return out;
	}

	static Object series(Req r) {
		TreeSet<Integer> years = new TreeSet<>(Comparator.reverseOrder());
		for (Type t : typesOf(r, r.i("modelId", 0), 0)) years.add(t.year);
		List<Object> out = new ArrayList<>();
		for (int y : years) out.add(opt(y + " 款", y + " 款", null, "true"));
		return out;
	}

	static Object type(Req r) {
		List<Object> out = new ArrayList<>();
		for (Type t : typesOf(r, r.i("modelId", 0), year(r.p("series")))) out.add(opt(t.name, t.id, null, "true"));
		return out;
	}

	/** Types of the chosen year first (black "true"), then a divider and the model's other types greyed. */
	static Object modelType(Req r) {
		int y = year(r.p("year"));
		List<Object> out = new ArrayList<>();
		List<Type> all = typesOf(r, r.i("modelId", 0), 0);
		all.sort(Comparator.comparing((Type t) -> -t.year).thenComparing(t -> t.id));
		for (Type t : all) if ((y == 0 || t.year == y) && matches(t.name, r.p("criteria"))) out.add(opt(t.name, t.id, null, "true"));
		boolean first = true;
		for (Type t : all) {
			if (y != 0 && t.year != y && matches(t.name, r.p("criteria"))) {
				out.add(opt(t.year + " 款 " + t.name, t.id, first ? "true" : null, "false"));
				first = false;
			}
		}
		return out;
	}

	/** Model years from this year back to the oldest stored type (at least 15 years); black "true" when types exist. */
	static Object modelSeries(Req r) {
		List<Type> types = typesOf(r, r.i("modelId", 0), 0);
		int now = LocalDate.now().getYear(), oldest = now - 15;
		for (Type t : types) oldest = Math.min(oldest, t.year);
		List<Object> out = new ArrayList<>();
		for (int y = now; y >= oldest; y--) {
			boolean has = false;
			for (Type t : types) has |= t.year == y;
			out.add(opt(y + " 款", y + " 款", null, has ? "true" : "false"));
		}
		return out;
	}

	static Object findMakeOrModel(Req r) {
		String s = r.p("search", "");
		List<Object> out = new ArrayList<>();
		if (s.isBlank()) return out;
		for (Make mk : r.st.makes) if (matches(mk.name, s)) out.add(opt(makeLabel(mk), mk.id, null, null));
		for (Model md : r.st.models) if (matches(md.name, s)) out.add(opt(md.name, md.id, String.valueOf(md.makeId), null));
		return out;
	}

	/** Provinces; the wholesale popup (the only caller sending a token) also gets its "# 全国" entry. */
	static Object province(Req r) {
		List<Object> out = new ArrayList<>();
		if (r.p("token") != null) out.add(opt("# 全国", "0", null, null));
		for (Named p : r.st.provinces) out.add(opt(p.name, p.id, null, null));
		return out;
	}

	static Object city(Req r) {
		List<Object> out = new ArrayList<>();
		for (City c : r.st.cities) if (c.provinceId == r.i("provinceId", 0)) out.add(opt(c.name, c.id, c.letter, null));
		return out;
	}

	/** OptionResultVo of the rows owned by owner (all rows when owner is null). */
	static Object list(List<Named> rows, String owner) {
		List<Object> out = new ArrayList<>();
		for (Named n : rows) if (owner == null || owner.equals(n.owner)) out.add(opt(n.name, n.id, null, null));
		return m("status", "0", "object", out);
	}

	static Map<String, Object> settingVo(Setting s, String value) {
		return m("settingsId", String.valueOf(s.id), "name", s.name, "value", value, "useRate", s.useRate);
	}

	static Object showDealFee(Req r) {
		Account a = r.dealer();
		List<Object> out = new ArrayList<>();
		for (Setting s : r.st.settings) if (s.companyNo.equals(a.companyNo)) out.add(settingVo(s, s.value));
		return m("status", "0", "settingVos", out);
	}

	static Object findTypeConfig(Req r) {
		Type t = r.st.type(r.i("typeId", 0));
		if (t == null) throw new Fail(null, "no such type");
		return m("status", "0", "object", m("transmission", t.transmission, "engineCapacity", t.engineCapacity,
				"emissionStandard", t.emissionStandard));
	}

	/** One-line description of a type, e.g. "大众 朗逸 2015 款 1.6L 自动舒适版，排量1.6L，自动，国五。". */
	static String describe(State st, Type t) {
		Model md = st.model(t.modelId);
		Make mk = st.make(md.makeId);
		return mk.name + " " + md.name + " " + t.year + " 款 " + t.name + "，排量" + t.engineCapacity + "L，"
				+ TRANSMISSIONS[State.intOr(t.transmission, 0)] + "，" + t.emissionStandard + "。";
	}

	/** Replaces the old type's description in the text by the new type's; answers URL-encoded text. */
	static Object getDetail(Req r) {
		String text = r.p("detail", "");
		Type old = r.st.type(r.i("oldTypeId", 0)), t = r.st.type(r.i("typeId", 0));
		if (old != null) text = text.replace(describe(r.st, old), "").trim();
		if (t != null) text = describe(r.st, t) + (text.isEmpty() ? "" : "\n" + text);
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	// ---- VIN ----

	static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";
	static final int[] WEIGHTS = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};

	/** Null when the VIN is well formed (17 chars, no I/O/Q, check digit per the North-American rule). */
	static String vinError(String v) {
		if (v.length() != 17) return "VIN码应为17位";
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			char c = v.charAt(i);
			int val = c >= '0' && c <= '9' ? c - '0' : translitLetter(c); // I, O, Q give -1
			if (val < 0) return "VIN码含有非法字符";
			sum += val * WEIGHTS[i];
		}
		char check = sum % 11 == 10 ? 'X' : (char) ('0' + sum % 11);
		return v.charAt(8) == check ? null : "VIN码校验位错误";
	}

	static int translitLetter(char c) {
		if (c >= 'A' && c <= 'H') return c - 'A' + 1;
		if (c >= 'J' && c <= 'N') return c - 'J' + 1;
		if (c == 'P') return 7;
		if (c == 'R') return 9;
		if (c >= 'S' && c <= 'Z') return c - 'S' + 2;
		return -1;
	}

	/** Model year from the 10th character: the latest 30-year cycle not after next year. */
	static int modelYear(char c) {
		int i = YEAR_CODES.indexOf(c);
		if (i < 0) return 0;
		int y = 1980 + i, max = LocalDate.now().getYear() + 1;
		while (y + 30 <= max) y += 30;
		return y;
	}

	/** Bare array of MakeModelType4VinVo; for an undecodable VIN a single entry without makeId (isValid() false). */
	static Object vin(Req r) {
		if (r.dealerOrNull() == null) return new ArrayList<>();
		String v = r.p("vin", "").trim().toUpperCase();
		String why = vinError(v);
		String[] wmi = why == null ? r.st.wmis.get(v.substring(0, 3)) : null;
		if (why == null && wmi == null) why = "未能识别VIN码的制造厂";
		List<Object> out = new ArrayList<>();
		if (why != null) {
			out.add(m("vin", v, "errorMsg", why)); // no makeId: isValid() is false
			return out;
		}
		Make mk = r.st.make(Integer.parseInt(wmi[0]));
		int year = modelYear(v.charAt(9));
		List<Model> models = new ArrayList<>();
		for (Model md : modelsOf(r, mk.id)) if (md.group.equals(wmi[1])) models.add(md);
		if (models.isEmpty()) models = modelsOf(r, mk.id);
		List<Type> types = new ArrayList<>();
		for (Model md : models) types.addAll(typesOf(r, md.id, year));
		if (types.isEmpty()) for (Model md : models) types.addAll(typesOf(r, md.id, 0));
		for (Type t : types) {
			Model md = r.st.model(t.modelId);
			out.add(m("vin", v, "makeId", String.valueOf(mk.id), "makeName", mk.name, "modelId", String.valueOf(md.id),
					"modelName", md.name, "series", t.year + " 款", "typeId", String.valueOf(t.id), "typeName", t.name,
					"emissionStandard", t.emissionStandard, "transmission", t.transmission, "engineCapacity", t.engineCapacity,
					"year", String.valueOf(year)));
		}
		if (out.isEmpty()) out.add(m("vin", v, "makeId", String.valueOf(mk.id), "makeName", mk.name, "year", String.valueOf(year)));
		return out;
	}
}
