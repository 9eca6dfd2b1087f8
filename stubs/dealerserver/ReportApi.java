// Stand-in for the dealer server: dashboard and report figures, periodic summaries, the pricing tool, and the
// statistics pages the app's WebView loads.
package dealerserver;

import dealerserver.DealerServer.Fail;
import dealerserver.DealerServer.Handler;
import dealerserver.DealerServer.Req;
import dealerserver.State.Account;
import dealerserver.State.Model;
import dealerserver.State.Offer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static dealerserver.DealerServer.esc;
import static dealerserver.DealerServer.html;
import static dealerserver.DealerServer.m;
import static dealerserver.DealerServer.page;
import static dealerserver.DealerServer.table;
import static dealerserver.DealerServer.totalPages;
import static dealerserver.State.money;
import static dealerserver.State.nz;

class ReportApi {

	static void register(Map<String, Handler> r) {
		r.put("/m/findDashboardReports", ReportApi::dashboard);
		r.put("/m/findReport", ReportApi::findReport);
		r.put("/m/reports", ReportApi::reports);
		r.put("/m/findOperateReport", ReportApi::operateReport);
		r.put("/m/findWeeklySummary", req -> summary(req, false));
		r.put("/m/findMonthlySummary", req -> summary(req, true));
		r.put("/m/findDailyReminder", ReportApi::daily);
		r.put("/m/pricingTool", ReportApi::pricingTool);
		for (String dest : new String[] {"risk", "sellCost", "soldCost", "sales", "sellCycle", "makeProfit", "modelProfit", "vehicleProfit",
				"marketReport/profit", "marketReport/discount", "marketReport/markup"}) {
			r.put("/m/" + dest, req -> statistics(req, dest));
		}
	}

	// ---- figures of offers ----

	static BigDecimal deal(Offer o) {
		return nz(State.num(o.f.get("dealPrice")));
	}

	static BigDecimal retail(Offer o) {
		return nz(State.num(o.f.get("retail")));
	}

	static BigDecimal profit(State st, Offer o) {
		return deal(o).subtract(st.totalCost(o));
	}

	static BigDecimal sum(List<Offer> list, Function<Offer, BigDecimal> f) {
		BigDecimal s = BigDecimal.ZERO;
		for (Offer o : list) s = s.add(f.apply(o));
		return s;
	}

	static BigDecimal avg(List<Offer> list, Function<Offer, BigDecimal> f) {
		return list.isEmpty() ? BigDecimal.ZERO : sum(list, f).divide(BigDecimal.valueOf(list.size()), 4, RoundingMode.HALF_UP);
	}

	static List<Offer> unsold(State st, Account a) {
		List<Offer> out = new ArrayList<>();
		for (Offer o : st.offers) if (o.owner == a && OfferApi.unsold(o)) out.add(o);
		return out;
	}

	/** Sold offers of the dealer (all dealers when a is null) with a sale date in [from, to] (null = open). */
	static List<Offer> sold(State st, Account a, LocalDate from, LocalDate to) {
		List<Offer> out = new ArrayList<>();
		for (Offer o : st.offers) {
			if (o.status != 3 || a != null && o.owner != a) continue;
			LocalDate d = st.soldDate(o);
			if ((from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) out.add(o);
		}
		return out;
	}

	static List<Offer> created(State st, Account a, LocalDate from, LocalDate to) {
		List<Offer> out = new ArrayList<>();
		for (Offer o : st.offers) {
			LocalDate d = o.created.toLocalDate();
			if (o.owner == a && o.status != 4 && !d.isBefore(from) && !d.isAfter(to)) out.add(o);
		}
		return out;
	}

	/**
	 * {from, to} of year/rank/timeType (2 month, 3 quarter, 4 or none: year); without a year, the current
	 * week/month/quarter/year of timeType 1-4 (the search screen sends timeType alone), else null (all time).
	 */
	static LocalDate[] period(Req r) {
		int year = r.i("year", 0), rank = r.i("rank", 0), type = r.i("timeType", 0);
		if (year == 0) return type >= 1 && type <= 4 ? periodAgo(type, 0) : new LocalDate[2];
		if (type == 2 && rank >= 1 && rank <= 12) {
			LocalDate f = LocalDate.of(year, rank, 1);
			return new LocalDate[] {f, f.plusMonths(1).minusDays(1)};
		}
		if (type == 3 && rank >= 1 && rank <= 4) {
			LocalDate f = LocalDate.of(year, rank * 3 - 2, 1);
			return new LocalDate[] {f, f.plusMonths(3).minusDays(1)};
		}
		return new LocalDate[] {LocalDate.of(year, 1, 1), LocalDate.of(year, 12, 31)};
	}

	// ---- endpoints ----

	static Object dashboard(Req r) {
		Account a = r.dealer();
		List<Offer> selling = unsold(r.st, a), sold = sold(r.st, a, null, null);
		return m("sellCount", selling.size(), "soldCount", sold.size(),
				"averageDaysCount", avg(selling, o -> BigDecimal.valueOf(r.st.days(o))).setScale(0, RoundingMode.HALF_UP).intValue(),
				"averageImageCount", avg(selling, o -> BigDecimal.valueOf(o.images.size())).setScale(0, RoundingMode.HALF_UP).intValue(),
				"totalRetail", money(sum(selling, ReportApi::retail)), "averageCostCount", money(avg(selling, r.st::totalCost)),
				"averageMileageCount", money(avg(selling, o -> nz(State.num(o.f.get("mileage"))))),
				"totalDeal", money(sum(sold, ReportApi::deal)), "totalCost", money(sum(sold, r.st::totalCost)),
				"totalProfit", money(sum(sold, o -> profit(r.st, o))), "vehicleCost", money(sum(sold, r.st::vehicleCost)),
				"otherCost", money(sum(sold, o -> r.st.totalCost(o).subtract(r.st.vehicleCost(o)))));
	}

	static Object findReport(Req r) {
		Account a = r.dealer();
		LocalDate[] p = period(r);
		List<Offer> sold = sold(r.st, a, p[0], p[1]);
		return m("status", "0", "soldCount", sold.size(), "totalProfit", money(sum(sold, o -> profit(r.st, o))),
				"totalCost", money(sum(sold, r.st::totalCost)), "totalDeal", money(sum(sold, ReportApi::deal)),
				"totalRetail", money(sum(sold, ReportApi::retail)));
	}

	static final int BY_MAKE_MODEL = 0, BY_BODY = 1, BY_TYPE = 2, BY_MAKE = 3;

	static String[] labels(State st, Offer o, int by) {
		Model md = st.model(State.intOr(o.f.get("modelId"), 0));
		String body = md == null ? "其他" : st.bodyTypes.getOrDefault(md.vehicleClass, "其他");
		String make = o.get("makeName"), model = o.get("modelName"), type = (o.get("series") + " " + o.get("typeName")).trim();
		switch (by) {
			case BY_MAKE: return new String[] {make, "", "", body};
			case BY_MAKE_MODEL: return new String[] {make, model, "", body};
			case BY_BODY: return new String[] {"", "", "", body};
			default: return new String[] {make, model, type, body};
		}
	}

	/** OfferDataVo rows of sold offers grouped by make/model/type or body type, ordered by "profit", "count", "discount" or "markup". */
	static List<Map<String, Object>> groups(State st, List<Offer> sold, int by, String order) {
		Map<String, List<Offer>> groups = new LinkedHashMap<>();
		for (Offer o : sold) {
			String[] l = labels(st, o, by);
			groups.computeIfAbsent(by == BY_BODY ? l[3] : l[0] + "|" + l[1] + "|" + l[2], k -> new ArrayList<>()).add(o);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		List<BigDecimal> keys = new ArrayList<>();
		for (List<Offer> g : groups.values()) {
			String[] l = labels(st, g.get(0), by);
			BigDecimal profit = avg(g, o -> profit(st, o)), cost = avg(g, st::totalCost), dealAvg = avg(g, ReportApi::deal);
			BigDecimal discount = avg(g, o -> retail(o).subtract(deal(o)));
			BigDecimal markup = cost.signum() == 0 ? BigDecimal.ZERO : dealAvg.subtract(cost).multiply(BigDecimal.valueOf(100)).divide(cost, 1, RoundingMode.HALF_UP);
			Map<String, Object> row = m("make", l[0], "model", l[1], "type", l[2], "item", l[3], "count", String.valueOf(g.size()),
					"averageDays", avg(g, o -> BigDecimal.valueOf(st.days(o))).setScale(0, RoundingMode.HALF_UP).toPlainString(),
					"averageProfitView", money(profit), "averageCostView", money(cost), "averageDealView", money(dealAvg),
					"averageRetailView", money(avg(g, ReportApi::retail)), "averageDiscountView", money(discount),
					"averageMarkupView", markup.toPlainString() + "%");
			BigDecimal key = order.equals("profit") ? profit : order.equals("discount") ? discount : order.equals("markup") ? markup : BigDecimal.valueOf(g.size());
			int i = 0;
			while (i < keys.size() && keys.get(i).compareTo(key) >= 0) i++;
			keys.add(i, key);
			rows.add(i, row);
		}
		return rows;
	}

	/** /m/reports: flag -> {whose sales (own/market), grouping, order}. */
	static Object reports(Req r) {
		Account a = r.dealer();
		String flag = r.p("flag", "makemodel_profit");
		boolean market = flag.equals("reports_market");
		int by = flag.startsWith("makemodel") ? BY_MAKE_MODEL : flag.startsWith("bodytype") ? BY_BODY : BY_TYPE;
		String order = flag.endsWith("_profit") ? "profit" : flag.endsWith("discount") ? "discount" : flag.endsWith("markup") ? "markup" : "count";
		LocalDate[] p = period(r);
		List<Offer> sold = new ArrayList<>();
		String series = r.p("series", null);
		for (Offer o : sold(r.st, market ? null : a, p[0], p[1])) {
			if (r.i("makeId", 0) != 0 && r.i("makeId", 0) != State.intOr(o.f.get("makeId"), 0)) continue;
			if (r.i("modelId", 0) != 0 && r.i("modelId", 0) != State.intOr(o.f.get("modelId"), 0)) continue;
			if (r.i("typeId", 0) != 0 && r.i("typeId", 0) != State.intOr(o.f.get("typeId"), 0)) continue;
			if (series != null && RefApi.year(series) != RefApi.year(o.f.get("series"))) continue;
			if (!OfferApi.has(o, r.p("criteria"))) continue;
			sold.add(o);
		}
		List<Map<String, Object>> rows = groups(r.st, sold, by, order);
		int pageNo = r.i("pageNo", 1);
		return m("offerDataVos", page(rows, pageNo), "pageNo", pageNo, "totalPageNo", totalPages(rows.size()));
	}

	/** Periods back from today: timeType 0 day, 1 week, 2 month (default), 3 quarter, 4 year; 10 periods a page. */
	static Object operateReport(Req r) {
		Account a = r.dealer();
		int type = r.i("timeType", 2), pageNo = Math.max(1, r.i("pageNo", 1));
		LocalDate first = LocalDate.now();
		for (Offer o : r.st.offers) if (o.owner == a && o.created.toLocalDate().isBefore(first)) first = o.created.toLocalDate();
		List<Object> rows = new ArrayList<>();
		for (int i = (pageNo - 1) * DealerServer.PAGE_SIZE; rows.size() < DealerServer.PAGE_SIZE; i++) {
			LocalDate[] p = periodAgo(type, i);
			if (p[1].isBefore(first) && i > 0) break;
			List<Offer> sold = sold(r.st, a, p[0], p[1]), added = created(r.st, a, p[0], p[1]);
			rows.add(m("ltime", p[0].format(State.DAY), "htime", p[1].format(State.DAY), "sellCount", added.size(), "soldCount", sold.size(),
					"totalCost", money(sum(sold, r.st::totalCost)), "totalDeal", money(sum(sold, ReportApi::deal)),
					"totalProfit", money(sum(sold, o -> profit(r.st, o))), "totalRetail", money(sum(added, ReportApi::retail))));
		}
		return m("status", "0", "reportsOperateVos", rows, "pageNo", pageNo);
	}

	static LocalDate[] periodAgo(int type, int back) {
		LocalDate now = LocalDate.now(), f;
		switch (type) {
			case 0: f = now.minusDays(back); return new LocalDate[] {f, f};
			case 1: f = now.with(DayOfWeek.MONDAY).minusWeeks(back); return new LocalDate[] {f, f.plusWeeks(1).minusDays(1)};
			case 3: f = now.withDayOfMonth(1).withMonth((now.getMonthValue() - 1) / 3 * 3 + 1).minusMonths(3L * back);
				return new LocalDate[] {f, f.plusMonths(3).minusDays(1)};
			case 4: f = now.withDayOfYear(1).minusYears(back); return new LocalDate[] {f, f.plusYears(1).minusDays(1)};
			default: f = now.withDayOfMonth(1).minusMonths(back); return new LocalDate[] {f, f.plusMonths(1).minusDays(1)};
		}
	}

	/** Last calendar week (Monday-Sunday) or last calendar month. */
	static Object summary(Req r, boolean month) {
		Account a = r.dealer();
		LocalDate[] p = month ? periodAgo(2, 1) : periodAgo(1, 1);
		List<Offer> sold = sold(r.st, a, p[0], p[1]);
		return m("status", "0", "object", m("offerCount", created(r.st, a, p[0], p[1]).size(), "soldCount", sold.size(),
				"totalDeal", money(sum(sold, ReportApi::deal)), "totalProfit", money(sum(sold, o -> profit(r.st, o))),
				"from", p[0].format(State.DAY), "to", p[1].format(State.DAY)));
	}

	static Object daily(Req r) {
		List<Offer> selling = unsold(r.st, r.dealer());
		return m("status", "0", "object", m("offerCount", selling.size(),
				"averageDaysCount", avg(selling, o -> BigDecimal.valueOf(r.st.days(o))).setScale(0, RoundingMode.HALF_UP).intValue(),
				"totalRetail", money(sum(selling, ReportApi::retail)), "averageCostCount", money(avg(selling, r.st::totalCost))));
	}

	/**
	 * High/average/low wholesale, retail and market (deal) prices of all dealers' offers of a type (typeId, or
	 * modelId with optional series/year, or makeId). Wholesale: offers marked for wholesale; retail: asking
	 * prices; market: prices of sold offers.
	 */
	static Object pricingTool(Req r) {
		r.dealer();
		int typeId = State.intOr(DealApi.first(r, "typeId", "offer.typeId"), 0);
		int modelId = State.intOr(DealApi.first(r, "modelId", "offer.modelId"), 0), makeId = State.intOr(DealApi.first(r, "makeId", "offer.makeId"), 0);
		int year = RefApi.year(DealApi.first(r, "series", "year", "customerYear"));
		if (typeId == 0 && modelId == 0 && makeId == 0) throw new Fail(null, "请选择车型");
		List<BigDecimal> w = new ArrayList<>(), rt = new ArrayList<>(), mk = new ArrayList<>();
		for (Offer o : r.st.offers) {
			if (o.status != 2 && o.status != 3) continue;
			if (typeId != 0 ? typeId != State.intOr(o.f.get("typeId"), 0)
					: modelId != 0 ? modelId != State.intOr(o.f.get("modelId"), 0) || year != 0 && year != RefApi.year(o.f.get("series"))
					: makeId != State.intOr(o.f.get("makeId"), 0)) continue;
			BigDecimal ws = nz(State.num(o.f.get("wholesale")));
			if ("1".equals(o.f.get("wholesaleType")) && ws.signum() > 0) w.add(ws);
			if (retail(o).signum() > 0) rt.add(retail(o));
			if (o.status == 3 && deal(o).signum() > 0) mk.add(deal(o));
		}
		Map<String, Object> out = m("status", "0");
		stats(out, "w", w);
		stats(out, "r", rt);
		stats(out, "m", mk);
		return out;
	}

	static void stats(Map<String, Object> out, String p, List<BigDecimal> v) {
		if (v.isEmpty()) {
			out.put(p + "_h_td", "--");
			out.put(p + "_a_td", "--");
			out.put(p + "_l_td", "--");
			return;
		}
		BigDecimal s = BigDecimal.ZERO;
		for (BigDecimal b : v) s = s.add(b);
		out.put(p + "_h_td", money(v.stream().max(Comparator.naturalOrder()).get()));
		out.put(p + "_a_td", money(s.divide(BigDecimal.valueOf(v.size()), 4, RoundingMode.HALF_UP)));
		out.put(p + "_l_td", money(v.stream().min(Comparator.naturalOrder()).get()));
	}

	// ---- HTML pages ----

	static Object statistics(Req r, String dest) {
		Account a = r.dealerOrNull();
		if (a == null) return html("统计", "<p>登录已失效，请重新登录。</p>");
		State st = r.st;
		List<Object[]> t = new ArrayList<>();
		String title;
		List<Offer> sold = sold(st, a, null, null);
		sold.sort(Comparator.comparing(st::soldDate).reversed());
		switch (dest) {
			case "risk": {
				title = "库存风险";
				List<Offer> list = unsold(st, a);
				list.sort(Comparator.comparing((Offer o) -> st.days(o)).reversed());
				t.add(new Object[] {"库存编号", "车源", "在库天数", "标价(万)", "成本(万)", "风险"});
				for (Offer o : list) {
					long d = st.days(o);
					t.add(new Object[] {o.get("stockNo"), o.get("title"), d, o.get("retail"), money(st.totalCost(o)), d >= 90 ? "高" : d >= 60 ? "中" : "低"});
				}
				break;
			}
			case "sellCost": {
				title = "在售成本";
				List<Offer> list = unsold(st, a);
				t.add(new Object[] {"库存编号", "车源", "车辆成本(万)", "其他费用(万)", "总成本(万)"});
				for (Offer o : list) {
					t.add(new Object[] {o.get("stockNo"), o.get("title"), money(st.vehicleCost(o)), money(st.totalCost(o).subtract(st.vehicleCost(o))),
							money(st.totalCost(o))});
				}
				t.add(new Object[] {"合计", list.size() + " 辆", money(sum(list, st::vehicleCost)), "", money(sum(list, st::totalCost))});
				break;
			}
			case "soldCost":
			case "vehicleProfit": {
				title = dest.equals("soldCost") ? "已售成本" : "单车利润";
				t.add(new Object[] {"库存编号", "车源", "售出日期", "成交价(万)", "总成本(万)", "利润(万)"});
				for (Offer o : sold) {
					t.add(new Object[] {o.get("stockNo"), o.get("title"), st.soldDate(o), money(deal(o)), money(st.totalCost(o)), money(profit(st, o))});
				}
				t.add(new Object[] {"合计", sold.size() + " 辆", "", money(sum(sold, ReportApi::deal)), money(sum(sold, st::totalCost)),
						money(sum(sold, o -> profit(st, o)))});
				break;
			}
			case "sales": {
				title = "销售统计";
				Map<String, List<Offer>> months = new LinkedHashMap<>();
				for (Offer o : sold) months.computeIfAbsent(st.soldDate(o).toString().substring(0, 7), k -> new ArrayList<>()).add(o);
				t.add(new Object[] {"月份", "销量", "成交额(万)", "利润(万)"});
				for (Map.Entry<String, List<Offer>> e : months.entrySet()) {
					t.add(new Object[] {e.getKey(), e.getValue().size(), money(sum(e.getValue(), ReportApi::deal)), money(sum(e.getValue(), o -> profit(st, o)))});
				}
				break;
			}
			case "sellCycle": {
				title = "销售周期";
				t.add(new Object[] {"库存编号", "车源", "入库日期", "售出日期", "天数"});
				for (Offer o : sold) t.add(new Object[] {o.get("stockNo"), o.get("title"), o.created.toLocalDate(), st.soldDate(o), st.days(o)});
				t.add(new Object[] {"平均", "", "", "", avg(sold, o -> BigDecimal.valueOf(st.days(o))).setScale(1, RoundingMode.HALF_UP)});
				break;
			}
			case "makeProfit":
			case "modelProfit": {
				title = dest.equals("makeProfit") ? "品牌利润" : "车型利润";
				t.add(new Object[] {"品牌", "车型", "销量", "平均成交价(万)", "平均成本(万)", "平均利润(万)"});
				for (Map<String, Object> g : groups(st, sold, dest.equals("makeProfit") ? BY_MAKE : BY_MAKE_MODEL, "profit")) {
					t.add(new Object[] {g.get("make"), g.get("model"), g.get("count"), g.get("averageDealView"), g.get("averageCostView"), g.get("averageProfitView")});
				}
				break;
			}
			default: {
				String order = dest.substring("marketReport/".length());
				title = order.equals("profit") ? "市场利润" : order.equals("discount") ? "市场折让" : "市场加价率";
				t.add(new Object[] {"品牌", "车型", "款型", "销量", "平均天数", "平均标价(万)", "平均成交价(万)", "平均利润(万)", "平均折让(万)", "加价率"});
				for (Map<String, Object> g : groups(st, sold(st, null, null, null), BY_TYPE, order)) {
					t.add(new Object[] {g.get("make"), g.get("model"), g.get("type"), g.get("count"), g.get("averageDays"), g.get("averageRetailView"),
							g.get("averageDealView"), g.get("averageProfitView"), g.get("averageDiscountView"), g.get("averageMarkupView")});
				}
			}
		}
		return html(title, "<p>" + esc(a.companyName) + "，统计日期 " + LocalDate.now() + "</p>" + table(t));
	}
}
