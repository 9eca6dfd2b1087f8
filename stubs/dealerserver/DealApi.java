// Stand-in for the dealer server: offer costs, cost categories and payees, deals (orders/worksheets) and leads
// (customers).
package dealerserver;

import dealerserver.DealerServer.Fail;
import dealerserver.DealerServer.Handler;
import dealerserver.DealerServer.Req;
import dealerserver.State.Account;
import dealerserver.State.CostInfo;
import dealerserver.State.Lead;
import dealerserver.State.Named;
import dealerserver.State.Offer;
import dealerserver.State.Order;
import dealerserver.State.Setting;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static dealerserver.DealerServer.m;
import static dealerserver.DealerServer.ok;
import static dealerserver.DealerServer.page;
import static dealerserver.DealerServer.totalPages;

class DealApi {

	static void register(Map<String, Handler> r) {
		r.put("/m/findCostInfoByOfferId", DealApi::findCostInfo);
		r.put("/m/saveCostInfo", req -> saveCost(req, false));
		r.put("/m/updateCostInfo", req -> saveCost(req, true));
		r.put("/m/deleteCostInfo", DealApi::deleteCost);
		r.put("/m/addCategory", req -> saveNamed(req, req.st.categories, false));
		r.put("/m/updateCategory", req -> saveNamed(req, req.st.categories, true));
		r.put("/m/addVendor", req -> saveNamed(req, req.st.vendors, false));
		r.put("/m/updateVendor", req -> saveNamed(req, req.st.vendors, true));
		r.put("/m/deleteVendor", DealApi::deleteVendor);
		r.put("/m/orderDetail", DealApi::orderDetail);
		r.put("/m/addOrder", req -> saveOrder(req, true));
		r.put("/m/addWorksheets", req -> saveOrder(req, false));
		r.put("/m/deleteOrder", DealApi::deleteOrder);
		r.put("/m/worksheets", DealApi::worksheets);
		r.put("/m/leads", DealApi::leads);
		r.put("/m/addLeads", DealApi::addLeads);
		r.put("/m/leadsDetail", DealApi::leadsDetail);
		r.put("/m/deleteLeads", DealApi::deleteLeads);
		r.put("/m/selectLeads", DealApi::selectLeads);
	}

	static String str(int id) {
		return id == 0 ? null : String.valueOf(id);
	}

	// ---- costs ----

	static Map<String, Object> costVo(State st, CostInfo c) {
		Named cat = State.named(st.categories, c.categoryId), ven = State.named(st.vendors, c.vendorId);
		return m("costInfoId", c.id, "offerId", c.offerId, "categoryId", str(c.categoryId), "categoryName", cat != null ? cat.name : c.categoryName,
				"vendorId", str(c.vendorId), "vendorName", ven != null ? ven.name : c.vendorName, "invoiceDate", c.invoiceDate,
				"costAmount", c.amount, "comment", c.comment);
	}

	static Object findCostInfo(Req r) {
		Offer o = OfferApi.ownOffer(r, r.dealer(), r.i("offerId", 0));
		List<CostInfo> list = r.st.costsOf(o);
		list.sort(Comparator.comparing((CostInfo c) -> c.invoiceDate).thenComparing(c -> c.id));
		List<Object> rows = new ArrayList<>();
		for (CostInfo c : list) rows.add(costVo(r.st, c));
		return m("status", "0", "object", rows);
	}

	static Named own(List<Named> list, Account a, int id) {
		Named n = State.named(list, id);
		return n != null && n.owner.equals(a.companyNo) ? n : null;
	}

	static Object saveCost(Req r, boolean update) {
		Account a = r.dealer();
		CostInfo c;
		if (update) {
			c = null;
			for (CostInfo x : r.st.costs) if (x.id == r.i("costInfoDo.id", 0)) c = x;
			if (c == null) throw new Fail(null, "费用不存在");
			OfferApi.ownOffer(r, a, c.offerId);
		} else {
			c = new CostInfo();
			c.offerId = OfferApi.ownOffer(r, a, r.i("costInfoDo.offerId", 0)).id;
		}
		Named cat = own(r.st.categories, a, r.i("costInfoDo.costCategoryId", 0));
		if (cat == null) throw new Fail(null, "请选择费用类别");
		BigDecimal amount = State.num(r.p("costInfoDo.costAmount"));
		if (amount == null || amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 0 || amount.compareTo(BigDecimal.valueOf(9999999)) > 0) {
			throw new Fail(null, "金额应为1-7位整数");
		}
		String comment = r.p("costInfoDo.comment", "");
		if (comment.length() > 100) throw new Fail(null, "备注不能超过100字");
		Named ven = own(r.st.vendors, a, r.i("costInfoDo.vendorId", 0));
		c.categoryId = cat.id;
		c.categoryName = cat.name;
		c.vendorId = ven == null ? 0 : ven.id;
		c.vendorName = ven == null ? r.p("vendorName", "") : ven.name;
		c.invoiceDate = State.day(r.p("invoiceDate", LocalDate.now().format(State.DAY)));
		c.amount = amount.stripTrailingZeros().toPlainString();
		c.comment = comment;
		if (!update) {
			c.id = r.st.id();
			r.st.costs.add(c);
		}
		return ok();
	}

	static Object deleteCost(Req r) {
		Account a = r.dealer();
		for (CostInfo c : r.st.costs) {
			if (c.id == r.i("id", 0)) {
				OfferApi.ownOffer(r, a, c.offerId);
				r.st.costs.remove(c);
				return ok();
			}
		}
		throw new Fail(null, "费用不存在");
	}

	/** Adds (or renames, with settingsId) a category/payee of the dealer; "repeat" for a name in use. */
	static Object saveNamed(Req r, List<Named> list, boolean update) {
		Account a = r.dealer();
		String name = r.p("name", "").trim();
		if (name.isEmpty()) throw new Fail(null, "名称不能为空");
		Named n = update ? own(list, a, r.i("settingsId", 0)) : null;
		if (update && n == null) throw new Fail(null, "记录不存在");
		for (Named x : list) if (x != n && x.owner.equals(a.companyNo) && x.name.equals(name)) throw new Fail(null, "repeat");
		if (n == null) list.add(new Named(r.st.id(), a.companyNo, name));
		else n.name = name;
		return ok();
	}

	static Object deleteVendor(Req r) {
		Named n = own(r.st.vendors, r.dealer(), r.i("settingsId", 0));
		if (n == null) throw new Fail(null, "记录不存在");
		r.st.vendors.remove(n);
		return ok();
	}

	// ---- deals ----

	/** The offer's closed order, else its pending one (latest first). */
	static Order orderOf(State st, Offer o) {
		Order pending = null;
		for (int i = st.orders.size() - 1; i >= 0; i--) {
			Order x = st.orders.get(i);
			if (x.offerId != o.id) continue;
			if ("1".equals(x.status)) return x;
			if ("0".equals(x.status) && pending == null) pending = x;
		}
		return pending;
	}

	static Order ownOrder(Req r, Account a, int id) {
		Order o = r.st.order(id);
		if (o == null || !o.companyNo.equals(a.companyNo)) throw new Fail(null, "订单不存在");
		return o;
	}

	/** WorksheetVo of an order (or, with ord null, the blank deal form of an offer). */
	static Map<String, Object> worksheetVo(State st, Account a, Order ord, Offer o) {
		List<Object> fees = new ArrayList<>();
		if (ord != null) {
			for (String[] f : ord.fees) {
				Setting s = st.setting(State.intOr(f[0], 0));
				fees.add(m("settingsId", f[0], "name", s == null ? "" : s.name, "value", f[1], "useRate", f[2]));
			}
		} else {
			for (Setting s : st.settings) if (s.companyNo.equals(a.companyNo)) fees.add(RefApi.settingVo(s, s.value));
		}
		Lead l = ord == null ? null : st.lead(ord.mailId);
		Named sm = ord == null ? null : State.named(st.salesmen, ord.salesmanId);
		String date = ord != null ? ord.dealTime : o.f.get("saleTime");
		return m("orderId", ord == null ? null : String.valueOf(ord.id), "status", ord == null ? null : ord.status,
				"offerId", String.valueOf(o.id), "title", o.get("title"), "offerStockNo", o.get("stockNo"),
				"mailId", l == null ? null : String.valueOf(l.id), "mailName", l == null ? null : l.name,
				"salesmanId", sm == null ? null : String.valueOf(sm.id), "salesman", sm == null ? null : sm.name,
				"dealTime", date, "dealPrice", ord != null ? ord.dealPrice : o.f.get("dealPrice"),
				"tradePrice", ord == null ? null : ord.tradePrice, "loanPrice", ord == null ? null : ord.loanPrice,
				"totalPrice", ord == null ? null : ord.totalPrice, "payTypeId", ord == null ? null : ord.payTypeId,
				"payTypeName", ord == null || ord.payTypeId == null ? null : st.payTypes.get(ord.payTypeId),
				"totalCost", State.plain(State.money(st.totalCost(o))), "vehicleCost", State.plain(State.money(st.vehicleCost(o))),
				"settingsVos", fees);
	}

	static Object orderDetail(Req r) {
		Account a = r.dealer();
		if (r.p("orderId", null) != null) {
			Order ord = ownOrder(r, a, r.i("orderId", 0));
			return m("status", "0", "object", worksheetVo(r.st, a, ord, r.st.offer(ord.offerId)));
		}
		Offer o = OfferApi.ownOffer(r, a, r.i("offerId", 0));
		return m("status", "0", "object", worksheetVo(r.st, a, orderOf(r.st, o), o));
	}

	static String first(Req r, String... names) {
		for (String n : names) {
			String v = r.p(n, null);
			if (v != null) return v;
		}
		return null;
	}

	/**
	 * addOrder (closed deal record of an offer: the offer becomes sold) and addWorksheets (a new worksheet is
	 * pending; with orderId it confirms that order and the offer becomes sold).
	 */
	static Object saveOrder(Req r, boolean closed) {
		Account a = r.dealer();
		Offer o = OfferApi.ownOffer(r, a, State.intOr(first(r, "offerId", "orderDo.offerId"), 0));
		String orderId = first(r, "orderId", "orderDo.id");
		Order ord = orderId != null ? ownOrder(r, a, State.intOr(orderId, 0)) : closed ? orderOf(r.st, o) : null;
		if (ord == null && !closed && o.status == 3) throw new Fail(null, "repeat");
		BigDecimal price = State.num(r.p("dealDo.price"));
		if (price == null || price.signum() <= 0) throw new Fail(null, "请填写成交价");
		Lead customer = customer(r, a, o);
		if (ord == null) {
			ord = new Order();
			ord.id = r.st.id();
			ord.companyNo = a.companyNo;
			ord.created = LocalDateTime.now();
			r.st.orders.add(ord);
		}
		ord.offerId = o.id;
		if (customer != null) ord.mailId = customer.id;
		if (r.p("dealDo.userId", null) != null) ord.salesmanId = r.i("dealDo.userId", 0);
		ord.dealPrice = State.plain(price.toPlainString());
		ord.dealTime = State.day(r.p("dealTime", ord.dealTime != null ? ord.dealTime : LocalDate.now().format(State.DAY)));
		String tradeIn = first(r, "dealDo.tradePrice", "tradeDo.price"), loanIn = first(r, "dealDo.tradeLoan", "tradeDo.loan");
		BigDecimal trade = State.nz(State.num(tradeIn != null ? tradeIn : ord.tradePrice));
		BigDecimal loan = State.nz(State.num(loanIn != null ? loanIn : ord.loanPrice));
		ord.tradePrice = State.plain(trade.toPlainString());
		ord.loanPrice = State.plain(loan.toPlainString());
		BigDecimal total = State.num(r.p("dealDo.totalPrice"));
		ord.totalPrice = State.plain((total != null ? total : price.subtract(trade).add(loan)).toPlainString());
		ord.payTypeId = r.p("dealDo.payType", ord.payTypeId);
		List<String> ids = split(r.all("dealSerivceIds")), values = split(r.all("dealSerivce"));
		if (!ids.isEmpty()) {
			ord.fees.clear();
			for (int i = 0; i < ids.size(); i++) {
				String id = ids.get(i);
				boolean rate = id.endsWith("%");
				ord.fees.add(new String[] {rate ? id.substring(0, id.length() - 1) : id, i < values.size() ? values.get(i) : "0", rate ? "1" : "0"});
			}
		}
		if (customer != null && ord.salesmanId != 0) customer.assignedUserId = ord.salesmanId;
		ord.status = closed || orderId != null ? "1" : "0";
		if ("1".equals(ord.status)) {
			o.status = 3;
			o.f.put("dealPrice", ord.dealPrice);
			o.f.put("saleTime", ord.dealTime);
		}
		return ok();
	}

	/** Repeated values and comma-joined values alike. */
	static List<String> split(List<String> values) {
		List<String> out = new ArrayList<>();
		for (String v : values) for (String s : v.split(",")) if (!s.isBlank()) out.add(s.trim());
		return out;
	}

	/** The chosen customer (orderDo.mailId / mailDo.id / mailDao.mailId) or a new one from the mailDo.* fields. */
	static Lead customer(Req r, Account a, Offer o) {
		String id = first(r, "orderDo.mailId", "mailDo.id", "mailDao.mailId");
		if (id != null) {
			Lead l = r.st.lead(State.intOr(id, 0));
			if (l == null || !l.companyNo.equals(a.companyNo)) throw new Fail(null, "客户不存在");
			return l;
		}
		if (r.p("mailDo.name", null) == null) return null;
		Lead l = new Lead();
		l.id = r.st.id();
		l.companyNo = a.companyNo;
		l.created = LocalDateTime.now();
		l.read = true;
		l.offerId = o.id;
		fillLead(r, l);
		r.st.leads.add(l);
		return l;
	}

	static Object deleteOrder(Req r) {
		Order ord = ownOrder(r, r.dealer(), r.i("orderId", 0));
		if ("2".equals(ord.status)) throw new Fail(null, "订单已撤销");
		Offer o = r.st.offer(ord.offerId);
		if ("1".equals(ord.status) && o != null && o.status == 3) {
			o.status = 2;
			o.f.remove("dealPrice");
			o.f.remove("saleTime");
		}
		ord.status = "2";
		return ok();
	}

	static Object worksheets(Req r) {
		Account a = r.dealer();
		String status = r.p("status", "0"), q = r.p("criteria", "");
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = r.st.orders.size() - 1; i >= 0; i--) {
			Order ord = r.st.orders.get(i);
			if (!ord.companyNo.equals(a.companyNo) || !status.equals(ord.status)) continue;
			Map<String, Object> vo = worksheetVo(r.st, a, ord, r.st.offer(ord.offerId));
			String text = vo.get("title") + " " + vo.getOrDefault("mailName", "") + " " + vo.getOrDefault("salesman", "") + " " + vo.get("offerStockNo");
			if (text.toLowerCase().contains(q.trim().toLowerCase())) list.add(vo);
		}
		int pageNo = r.i("pageNo", 1);
		return m("status", "0", "object", page(list, pageNo), "pageNo", pageNo, "totalPageNo", totalPages(list.size()));
	}

	// ---- leads ----

	static String sexText(String sex) {
		return "0".equals(sex) ? "男" : "1".equals(sex) ? "女" : sex;
	}

	static boolean sold(State st, Lead l) {
		for (Order o : st.orders) if (o.mailId == l.id && "1".equals(o.status)) return true;
		return false;
	}

	static Map<String, Object> leadVo(State st, Lead l) {
		Offer o = st.offer(l.offerId);
		Named t = State.named(st.leadTypes, l.type), s = State.named(st.leadSources, l.source), u = State.named(st.salesmen, l.assignedUserId);
		Map<String, Object> offerVo = o == null ? m("title", "") : m("offerId", o.id, "stockNo", o.get("stockNo"), "title", o.get("title"));
		return m("leadsId", String.valueOf(l.id), "offerId", str(l.offerId), "offerVo", offerVo, "customerName", l.name, "phone", l.phone,
				"sex", l.sex, "type", t == null ? null : t.id, "typeName", t == null ? null : t.name, "source", s == null ? null : s.id,
				"sourceName", s == null ? null : s.name, "appointmentDate", l.appointmentDate, "assignedUserName", u == null ? null : u.name,
				"createTime", l.created.format(State.MINUTE));
	}

	static Lead ownLead(Req r, Account a, int id) {
		Lead l = r.st.lead(id);
		if (l == null || !l.companyNo.equals(a.companyNo)) throw new Fail(null, "客户不存在");
		return l;
	}

	/** tag: 0 all, 1 unread, 2 read, 3 assigned, 4 appointment, 5 test drive, 6 sold, 7 deleted. */
	static Object leads(Req r) {
		Account a = r.dealer();
		int tag = r.i("tag", 0);
		String q = r.p("criteria", "").trim();
		List<Object> list = new ArrayList<>();
		for (int i = r.st.leads.size() - 1; i >= 0; i--) {
			Lead l = r.st.leads.get(i);
			if (!l.companyNo.equals(a.companyNo) || (tag == 7) != l.deleted) continue;
			boolean keep = switch (tag) {
				case 1 -> !l.read;
				case 2 -> l.read;
				case 3 -> l.assignedUserId != 0;
				case 4 -> l.appointmentDate != null;
				case 5 -> l.testDrive;
				case 6 -> sold(r.st, l);
				default -> true;
			};
			if (keep && (l.name + " " + l.phone).contains(q)) list.add(leadVo(r.st, l));
		}
		int pageNo = r.i("pageNo", 1);
		return m("status", "0", "object", page(list, pageNo), "pageNo", pageNo, "totalPageNo", totalPages(list.size()));
	}

	/** Type, source, name, phone, sex (the radio entry's name ends in "sex") and offer of a lead. */
	static void fillLead(Req r, Lead l) {
		for (String v : r.all("leadsType")) if (State.named(r.st.leadTypes, State.intOr(v, 0)) != null) l.type = State.intOr(v, 0);
		for (String v : r.all("mailDo.type")) if (State.named(r.st.leadTypes, State.intOr(v, 0)) != null) l.type = State.intOr(v, 0);
		for (String v : r.all("leadsSource")) if (State.named(r.st.leadSources, State.intOr(v, 0)) != null) l.source = State.intOr(v, 0);
		for (String v : r.all("mailDo.source")) if (State.named(r.st.leadSources, State.intOr(v, 0)) != null) l.source = State.intOr(v, 0);
		l.name = r.p("mailDo.name", l.name);
		l.phone = r.p("mailDo.phone", l.phone);
		for (String k : r.params.keySet()) {
			if (k.toLowerCase().endsWith("sex")) {
				String v = r.p(k, l.sex);
				l.sex = "男".equals(v) ? "0" : "女".equals(v) ? "1" : v;
			}
		}
	}

	static Object addLeads(Req r) {
		Account a = r.dealer();
		Lead l = r.p("mailId", null) != null ? ownLead(r, a, r.i("mailId", 0)) : null;
		String name = r.p("mailDo.name", l == null ? "" : l.name).trim(), phone = r.p("mailDo.phone", l == null ? "" : l.phone).trim();
		if (name.isEmpty()) throw new Fail(null, "请填写客户姓名");
		for (Lead x : r.st.leads) {
			if (x != l && !x.deleted && x.companyNo.equals(a.companyNo) && !phone.isEmpty() && phone.equals(x.phone)) throw new Fail(null, "repeat");
		}
		String offerId = first(r, "offerId", "orderDo.offerId");
		Offer o = offerId == null ? null : OfferApi.ownOffer(r, a, State.intOr(offerId, 0));
		if (l == null) {
			l = new Lead();
			l.id = r.st.id();
			l.companyNo = a.companyNo;
			l.created = LocalDateTime.now();
			r.st.leads.add(l);
		}
		fillLead(r, l);
		if (o != null) l.offerId = o.id;
		return ok();
	}

	static Object leadsDetail(Req r) {
		Lead l = ownLead(r, r.dealer(), r.i("leadsId", 0));
		l.read = true;
		return m("status", "0", "object", leadVo(r.st, l));
	}

	static Object deleteLeads(Req r) {
		ownLead(r, r.dealer(), r.i("mailId", 0)).deleted = true;
		return ok();
	}

	static Object selectLeads(Req r) {
		Account a = r.dealerOrNull();
		List<Object> out = new ArrayList<>();
		if (a == null) return out;
		for (Lead l : r.st.leads) if (l.companyNo.equals(a.companyNo) && !l.deleted) out.add(RefApi.opt(l.name, l.id, null, null));
		return out;
	}
}
