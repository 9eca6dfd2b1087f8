// Stand-in for the dealer server: offers (own selling/sold lists, detail, release/update, status changes, sell
// limit), the wholesale market of the other dealers' offers, site mail between dealers.
package dealerserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dealerserver.DealerServer.Fail;
import dealerserver.DealerServer.Handler;
import dealerserver.DealerServer.Req;
import dealerserver.State.Account;
import dealerserver.State.Lead;
import dealerserver.State.Mail;
import dealerserver.State.Model;
import dealerserver.State.Offer;
import dealerserver.State.Order;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static dealerserver.DealerServer.m;
import static dealerserver.DealerServer.ok;
import static dealerserver.DealerServer.page;
import static dealerserver.DealerServer.totalPages;

class OfferApi {

	/** OfferDetailVo keys stored per offer (offerId, status and the picture/mock-site lists are kept apart). */
	static final Set<String> FIELDS = new HashSet<>(Arrays.asList(("title mockSite wholesale makeName modelName seriesName typeName vin "
			+ "licenceNumber releaseDate licenceDate makeId modelId series typeId mileage color target maintain inspectionExpire "
			+ "insurance1Expire insurance2Expire totalCost retail isNew maintainRecord detail stockNo registerFee fixedPrice onewordAd "
			+ "taxExpire fuelType serviceSupport warrantyMonth warrantyMileage interiorColor invoice location callPhone saleLicence "
			+ "registerLicence drivingLicence accident exterior interior customerYear mileageForView mileageUnitForView wholesaleType "
			+ "companyNo currentLicenceNumber currentCarOwnerName settledName currentAddress currentAddressName fallDate originalAddress "
			+ "originalAddressName originalLicenceNumber originalCarOwnerName envionmentalSign purchaseTax fireExtinguisher tripod "
			+ "vehicleTool spareTire manual carKeys saleTime buyTime deal firstCardPlace firstCardPlaceName engineNumber factoryWarrenty "
			+ "vehicleCost customerTypeName dealCustomerType dealCustomerSource dealCustomerName dealCustomerPhone dealCustomerSex "
			+ "dealTime dealSalesMan dealPrice defaultConfig customerConfig selectedCustomerConfig engineCapacity transmission "
			+ "emissionStandard comment registerType").split(" ")));
	static final Set<String> INTS = new HashSet<>(Arrays.asList(("makeId modelId typeId color target fuelType isNew maintain "
			+ "maintainRecord interiorColor interior exterior accident invoice saleLicence registerLicence drivingLicence envionmentalSign "
			+ "purchaseTax fireExtinguisher tripod vehicleTool spareTire manual carKeys registerFee fixedPrice").split(" ")));
	/** Computed on reply, never taken from a request (vehicleCost/totalCost go to the cost rows). */
	static final Set<String> COMPUTED = new HashSet<>(Arrays.asList(("title makeName modelName seriesName typeName location callPhone "
			+ "companyNo mileageForView mileageUnitForView currentAddressName originalAddressName firstCardPlaceName "
			+ "mockSite dealCustomerType dealCustomerSource dealCustomerName dealCustomerPhone dealCustomerSex dealSalesMan dealTime deal").split(" ")));
	static final Set<String> MONEY = new HashSet<>(Arrays.asList("retail", "wholesale", "dealPrice", "mileage"));
	/** Request names without the "offer." prefix that map to the same key. */
	static final Set<String> BARE = new HashSet<>(Arrays.asList(("series typeId licenceDate inspectionExpire insurance1Expire "
			+ "insurance2Expire taxExpire warrantyMonth warrantyMileage saleTime buyTime fallDate factoryWarrenty").split(" ")));
	static final Map<String, String> RENAME = Map.of("configure", "defaultConfig", "carConfig", "customerConfig",
			"carCustomerConfig", "selectedCustomerConfig", "offer.deal", "dealPrice");

	static void register(Map<String, Handler> r) {
		r.put("/m/selling", req -> ownList(req, false));
		r.put("/m/sold", req -> ownList(req, true));
		r.put("/m/wholesaleOfferList", OfferApi::wholesaleOfferList);
		r.put("/m/offerDetail", OfferApi::offerDetail);
		r.put("/m/release", OfferApi::release);
		r.put("/m/update", OfferApi::update);
		r.put("/m/updateOfferStatus", OfferApi::updateOfferStatus);
		r.put("/m/checkSellLimit", req -> m("status", "0", "errorMsg", overLimit(req.st, req.dealer()) ? "overlimit" : null));
		r.put("/m/selectOffer", OfferApi::selectOffer);
		r.put("/m/sendMessage", OfferApi::sendMessage);
		r.put("/m/findMail", OfferApi::findMail);
		r.put("/m/updateMailStatus", OfferApi::updateMailStatus);
	}

	static Offer mustOffer(Req r, int id) {
		Offer o = r.st.offer(id);
		if (o == null) throw new Fail(null, "车源不存在");
		return o;
	}

	/** The dealer's own offer, or Fail. */
	static Offer ownOffer(Req r, Account a, int id) {
		Offer o = mustOffer(r, id);
		if (o.owner != a) throw new Fail(null, "不是您的车源");
		return o;
	}

	static boolean unsold(Offer o) {
		return o.status != 3 && o.status != 4;
	}

	static boolean overLimit(State st, Account a) {
		int n = 0;
		for (Offer o : st.offers) if (o.owner == a && o.status == 2) n++;
		return n >= a.sellLimit;
	}

	static boolean has(Offer o, String search) {
		if (search == null || search.isBlank()) return true;
		String s = search.trim().toLowerCase();
		for (String k : new String[] {"title", "stockNo", "vin", "licenceNumber"}) if (o.get(k).toLowerCase().contains(s)) return true;
		return false;
	}

	static String color(Offer o) {
		int c = State.intOr(o.f.get("color"), 0);
		return c > 0 && c < State.COLORS.length ? State.COLORS[c] : "";
	}

	// ---- replies ----

	/** OfferVo (list row). Market rows show the wholesale price in "retail". */
	static Map<String, Object> row(Req r, Offer o, boolean market) {
		String cover = o.images.isEmpty() ? null : o.images.get(0);
		Matcher ext = Pattern.compile("(.*)(\\.[A-Za-z0-9]+)$").matcher(cover == null ? "" : cover);
		return m("offerId", o.id, "status", o.status, "title", o.get("title"), "licenceDate", o.get("licenceDate"),
				"retail", market ? o.get("wholesale") : o.get("retail"), "deal", o.f.get("dealPrice"), "mileage", o.get("mileage"),
				"mileageUnit", "万公里", "color", color(o), "location", r.st.location(o.owner), "dayNum", r.st.days(o),
				"saleTime", o.status == 3 ? r.st.soldDate(o).format(State.DAY) : null,
				"imagePath", cover == null ? null : r.url(ext.matches() ? ext.group(1) + "_133_100" + ext.group(2) : cover),
				"imageCount", String.valueOf(o.images.size()), "companyNo", o.owner.companyNo, "stockNo", o.get("stockNo"));
	}

	static Map<String, Object> wrapper(List<Map<String, Object>> rows, int total, int pageNo) {
		return m("status", "0", "offerVos", rows, "total", total, "pageNo", pageNo, "totalPageNo", totalPages(total));
	}

	/** OfferDetailVo; the deal* fields only when asked for (showCustomerDealInfo). */
	static Map<String, Object> detail(Req r, Offer o, boolean dealInfo) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("offerId", o.id);
		d.put("status", o.status);
		for (Map.Entry<String, String> e : new TreeMap<>(o.f).entrySet()) {
			if (INTS.contains(e.getKey())) {
				BigDecimal n = State.num(e.getValue());
				if (n != null) d.put(e.getKey(), n.intValue());
			} else {
				d.put(e.getKey(), e.getValue());
			}
		}
		// the sell form ticks a flag that is present and shows the tax expiry as its picker gives it (year-month)
		d.remove("registerFee", 0);
		d.remove("fixedPrice", 0);
		if (d.get("taxExpire") != null) d.put("taxExpire", ((String) d.get("taxExpire")).replaceFirst("^(\\d+-\\d+)-\\d+$", "$1"));
		d.putIfAbsent("color", 14);
		d.putIfAbsent("target", 1);
		List<String> urls = new ArrayList<>();
		for (String p : o.images) urls.add(r.url(p));
		d.put("offerImages", urls);
		d.put("authMockSiteIds", new ArrayList<>());
		d.put("selectedMockSiteIds", new ArrayList<>());
		d.put("totalCost", State.plain(State.money(r.st.totalCost(o))));
		d.put("vehicleCost", State.plain(State.money(r.st.vehicleCost(o))));
		d.put("location", r.st.location(o.owner));
		d.put("callPhone", o.owner.linkPhone);
		d.put("companyNo", o.owner.companyNo);
		d.put("mileageForView", o.get("mileage"));
		d.put("mileageUnitForView", "万公里");
		for (String k : new String[] {"currentAddress", "originalAddress", "firstCardPlace"}) {
			String id = o.f.get(k);
			if (id != null) d.put(k + "Name", areaName(r.st, id));
		}
		d.remove("dealPrice");
		d.remove("deal");
		if (dealInfo) {
			d.put("dealPrice", o.f.get("dealPrice"));
			d.put("deal", o.f.get("dealPrice"));
			d.put("dealTime", o.f.get("saleTime"));
			Order ord = DealApi.orderOf(r.st, o);
			Lead l = ord == null ? null : r.st.lead(ord.mailId);
			if (l != null) {
				State.Named t = State.named(r.st.leadTypes, l.type), s = State.named(r.st.leadSources, l.source);
				d.put("dealCustomerName", l.name);
				d.put("dealCustomerPhone", l.phone);
				d.put("dealCustomerSex", DealApi.sexText(l.sex));
				if (t != null) d.put("dealCustomerType", t.name);
				if (s != null) d.put("dealCustomerSource", s.name);
			}
			State.Named sm = ord == null ? null : State.named(r.st.salesmen, ord.salesmanId);
			if (sm != null) d.put("dealSalesMan", sm.name);
		}
		return d;
	}

	static String areaName(State st, String id) {
		String c = st.cityName(id);
		return !c.isEmpty() ? c : !st.provinceName(id).isEmpty() ? st.provinceName(id) : id;
	}

	// ---- handlers ----

	static Object ownList(Req r, boolean sold) {
		Account a = r.dealer();
		List<Offer> list = new ArrayList<>();
		for (Offer o : r.st.offers) {
			if (o.owner == a && (sold ? o.status == 3 : unsold(o)) && has(o, r.p("criteria"))) list.add(o);
		}
		list.sort(sold ? Comparator.comparing((Offer o) -> r.st.soldDate(o)).thenComparing(o -> o.id).reversed()
				: Comparator.comparing((Offer o) -> o.created).thenComparing(o -> o.id).reversed());
		int pageNo = r.i("pageNo", 1);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Offer o : page(list, pageNo)) rows.add(row(r, o, false));
		return wrapper(rows, list.size(), pageNo);
	}

	static Integer ci(JsonObject c, String k) {
		JsonElement e = c.get(k);
		if (e == null || e.isJsonNull()) return null;
		int v = State.intOr(e.getAsString(), 0);
		return v == 0 ? null : v;
	}

	static String cs(JsonObject c, String k) {
		JsonElement e = c.get(k);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
	}

	/** Vehicle age in years from a licence date such as "2015-8" (null when not a date). */
	static Double age(Offer o) {
		LocalDate d = State.date(o.f.get("licenceDate"));
		return d == null ? null : (LocalDate.now().toEpochDay() - d.toEpochDay()) / 365.25;
	}

	/** The other dealers' offers on sale marked for wholesale, filtered by the CriteriaVo JSON and the title text. */
	static Object wholesaleOfferList(Req r) {
		Account a = r.dealer();
		JsonObject c;
		try {
			c = JsonParser.parseString(r.p("criteria", "{}")).getAsJsonObject();
		} catch (RuntimeException e) {
			c = new JsonObject();
		}
		Integer makeId = ci(c, "makeId"), modelId = ci(c, "modelId"), lprice = ci(c, "lprice"), hprice = ci(c, "hprice");
		Integer lage = ci(c, "llicenceDate"), hage = ci(c, "hlicenceDate"), prov = ci(c, "locationProvince"), city = ci(c, "locationCity");
		Integer vclass = ci(c, "vehicleClass"), color = ci(c, "color");
		BigDecimal lmil = State.num(cs(c, "lmileage")), hmil = State.num(cs(c, "hmileage"));
		String emission = cs(c, "emissionStandard");
		List<Offer> list = new ArrayList<>();
		for (Offer o : r.st.offers) {
			if (o.owner == a || o.status != 2 || !"1".equals(o.f.get("wholesaleType"))) continue;
			BigDecimal price = State.nz(State.num(o.f.get("wholesale"))), mileage = State.nz(State.num(o.f.get("mileage")));
			Double age = age(o);
			Model md = r.st.model(State.intOr(o.f.get("modelId"), 0));
			if (makeId != null && makeId != State.intOr(o.f.get("makeId"), 0)) continue;
			if (modelId != null && modelId != State.intOr(o.f.get("modelId"), 0)) continue;
			if (lprice != null && price.compareTo(BigDecimal.valueOf(lprice)) < 0) continue;
			if (hprice != null && price.compareTo(BigDecimal.valueOf(hprice)) > 0) continue;
			if (lage != null && (age == null || age < lage)) continue;
			if (hage != null && (age == null || age > hage)) continue;
			if (prov != null && !String.valueOf(prov).equals(o.owner.provinceId)) continue;
			if (city != null && !String.valueOf(city).equals(o.owner.cityId)) continue;
			if (vclass != null && (md == null || md.vehicleClass != vclass)) continue;
			if (color != null && color != State.intOr(o.f.get("color"), 0)) continue;
			if (lmil != null && mileage.compareTo(lmil) < 0) continue;
			if (hmil != null && hmil.signum() > 0 && mileage.compareTo(hmil) > 0) continue;
			if (emission != null && !emission.equals(o.f.get("emissionStandard"))) continue;
			if (r.p("title") != null && !has(o, r.p("title"))) continue;
			list.add(o);
		}
		int total = list.size();
		if ("true".equals(r.p("OnlyCount"))) return m("status", "0", "total", total);
		String sort = r.p("sort", cs(c, "sort")), arrow = r.p("arrow", cs(c, "arrow"));
		Function<Offer, Comparable<?>> key = o -> o.created;
		if ("0".equals(sort)) key = o -> State.nz(State.num(o.f.get("wholesale")));
		if ("1".equals(sort)) key = o -> State.nz(State.num(o.f.get("mileage")));
		if ("2".equals(sort)) key = o -> {
			LocalDate d = State.date(o.f.get("licenceDate"));
			return d == null ? LocalDate.MIN : d;
		};
		Function<Offer, Comparable<?>> k = key;
		@SuppressWarnings({"unchecked", "rawtypes"})
		Comparator<Offer> cmp = Comparator.comparing(o -> (Comparable) k.apply(o));
		boolean desc = sort == null || "1".equals(arrow); // default: newest listing first
		list.sort(desc ? cmp.reversed() : cmp);
		int pageNo = r.i("pageNo", 1);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Offer o : page(list, pageNo)) rows.add(row(r, o, true));
		return wrapper(rows, total, pageNo);
	}

	static Object offerDetail(Req r) {
		Offer o = mustOffer(r, r.i("offerId", 0));
		return m("status", "0", "offerDetailVo", detail(r, o, "true".equals(r.p("showCustomerDealInfo"))));
	}

	/** Copies the offer fields of a release/update request into the offer; with picturesOnly, its pictures alone. */
	static void apply(Req r, Offer o, boolean picturesOnly) {
		Map<String, String> in = new LinkedHashMap<>();
		TreeMap<Integer, String> pics = new TreeMap<>();
		Pattern pic = Pattern.compile("offerImage\\[(\\d+)]\\.filePath");
		for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
			String name = e.getKey(), v = e.getValue().get(e.getValue().size() - 1);
			if (name.equals("offer.serviceSupport")) v = String.join(",", e.getValue()); // the sell form sends one per ticked box
			Matcher pm = pic.matcher(name);
			if (pm.matches()) {
				if (!v.isEmpty()) pics.put(Integer.parseInt(pm.group(1)), v);
				continue;
			}
			String key = RENAME.containsKey(name) ? RENAME.get(name) : name.startsWith("offer.") ? name.substring(6) : BARE.contains(name) ? name : null;
			if (key != null && FIELDS.contains(key) && !COMPUTED.contains(key) && !"null".equals(v)) in.put(key, v);
		}
		if (r.p("offerImages") != null && pics.isEmpty()) {
			try {
				int i = 0;
				for (JsonElement e : JsonParser.parseString(r.p("offerImages")).getAsJsonArray()) pics.put(i++, e.getAsString());
			} catch (RuntimeException ignored) {
				// not a JSON array: pictures unchanged
			}
		}
		// The picture form (onlyUpdatePic) always sends its whole gallery: none left means none kept.
		if (!pics.isEmpty() || r.p("offerImages") != null || "true".equals(r.p("onlyUpdatePic"))) {
			o.images.clear();
			for (String p : pics.values()) o.images.add(p.replaceFirst("^https?://[^/]+", ""));
		}
		if (picturesOnly) return;
		if (r.p("licenceNumber1") != null || r.p("licenceNumber2") != null) {
			in.put("licenceNumber", r.p("licenceNumber1", "") + r.p("licenceNumber2", ""));
		}
		if (in.containsKey("customerTypeName") && !in.containsKey("typeId")) o.f.remove("typeId");
		if (in.containsKey("makeId") && !in.get("makeId").equals(o.f.get("makeId")) && !in.containsKey("modelId")) o.f.remove("modelId");
		BigDecimal vehicleCost = State.num(in.remove("vehicleCost")), totalCost = State.num(in.remove("totalCost"));
		for (Map.Entry<String, String> e : in.entrySet()) {
			String v = MONEY.contains(e.getKey()) ? State.plain(e.getValue()) : e.getValue();
			if (v.isEmpty() && INTS.contains(e.getKey())) o.f.remove(e.getKey());
			else o.f.put(e.getKey(), v);
		}
		LocalDate today = LocalDate.now();
		if (vehicleCost != null) {
			r.st.setVehicleCost(o, vehicleCost, today);
		} else if (totalCost != null && totalCost.compareTo(r.st.totalCost(o)) != 0) {
			BigDecimal others = r.st.totalCost(o).subtract(r.st.vehicleCost(o));
			r.st.setVehicleCost(o, totalCost.subtract(others), today);
		}
		r.st.derive(o);
	}

	static boolean duplicateVin(State st, Offer o) {
		String vin = o.get("vin");
		if (vin.isEmpty()) return false;
		for (Offer x : st.offers) if (x != o && x.owner == o.owner && unsold(x) && vin.equalsIgnoreCase(x.get("vin"))) return true;
		return false;
	}

	static Object release(Req r) {
		Account a = r.dealer();
		if (overLimit(r.st, a)) throw new Fail(null, "overlimit");
		Offer o = new Offer();
		o.id = r.st.id();
		o.owner = a;
		o.status = 2;
		o.created = LocalDateTime.now();
		apply(r, o, false);
		if (r.st.make(State.intOr(o.f.get("makeId"), 0)) == null || r.st.model(State.intOr(o.f.get("modelId"), 0)) == null) {
			r.st.costs.removeIf(c -> c.offerId == o.id);
			throw new Fail(null, "请选择品牌和车型");
		}
		if (duplicateVin(r.st, o)) {
			r.st.costs.removeIf(c -> c.offerId == o.id);
			throw new Fail(null, "repeat");
		}
		r.st.offers.add(o);
		return m("status", "0", "errorMsg", String.valueOf(o.id));
	}

	static Object update(Req r) {
		Offer o = ownOffer(r, r.dealer(), r.i("offerId", 0));
		apply(r, o, "true".equals(r.p("onlyUpdatePic")));
		if (duplicateVin(r.st, o)) throw new Fail(null, "repeat");
		return m("status", "0", "errorMsg", String.valueOf(o.id));
	}

	/** operator "d" deletes; "s" marks sold with price (万元) and time. */
	static Object updateOfferStatus(Req r) {
		Offer o = ownOffer(r, r.dealer(), r.i("offerId", 0));
		if (r.p("oldStatus", null) != null && r.i("oldStatus", -1) != o.status) throw new Fail(null, "车源状态已变化");
		String op = r.p("operator", "");
		if (op.equals("d")) {
			o.status = 4;
		} else if (op.equals("s")) {
			o.status = 3;
			o.f.put("dealPrice", State.plain(r.p("price", o.get("retail"))));
			o.f.put("saleTime", State.day(r.p("time", LocalDate.now().format(State.DAY))));
		} else {
			throw new Fail(null, "unknown operator");
		}
		return ok();
	}

	static Object selectOffer(Req r) {
		Account a = r.dealerOrNull();
		List<Object> out = new ArrayList<>();
		if (a == null) return out;
		for (Offer o : r.st.offers) {
			if (o.owner == a && unsold(o)) out.add(RefApi.opt(o.get("stockNo") + " - " + o.get("title"), o.id, o.get("retail"), null));
		}
		return out;
	}

	static Object sendMessage(Req r) {
		Account from = r.dealer();
		Offer o = mustOffer(r, r.i("offerId", 0));
		String text = r.p("message", "");
		Mail mail = new Mail();
		mail.id = r.st.id();
		mail.companyNo = o.owner.companyNo;
		mail.offerId = o.id;
		mail.title = o.get("title");
		mail.name = from.linkMan + "（" + from.companyName + "）";
		mail.phone = from.linkPhone;
		mail.price = o.get("wholesale");
		mail.mileage = o.get("mileage");
		mail.message = text;
		mail.time = LocalDateTime.now().format(State.MINUTE);
		mail.status = 1;
		mail.mailType = 1; // 询价 (index in mail_type_items): a dealer asking about an offer
		r.st.mails.add(mail);
		return ok();
	}

	static Object findMail(Req r) {
		Account a = r.dealer();
		Integer status = ci(JsonParser.parseString(r.p("criteria", "{}")).getAsJsonObject(), "status"); // the read/unread filter
		List<Mail> list = new ArrayList<>();
		for (Mail x : r.st.mails) if (x.companyNo.equals(a.companyNo) && (status == null || x.status == status)) list.add(0, x);
		int pageNo = r.i("pageNo", 1);
		List<Object> rows = new ArrayList<>();
		for (Mail x : page(list, pageNo)) {
			rows.add(m("mailId", x.id, "title", x.title, "name", x.name, "mailType", x.mailType, "time", x.time, "status", x.status,
					"phone", x.phone, "price", x.price, "mileage", x.mileage, "message", x.message, "offerId", x.offerId));
		}
		return m("status", "0", "mailVos", rows, "pageNo", pageNo, "totalPageNo", totalPages(list.size()));
	}

	static Object updateMailStatus(Req r) {
		Account a = r.dealer();
		for (Mail x : r.st.mails) if (x.id == r.i("mailId", 0) && x.companyNo.equals(a.companyNo)) x.status = r.i("status", 2);
		return ok();
	}
}
