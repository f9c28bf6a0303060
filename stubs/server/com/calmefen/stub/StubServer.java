// Stands in for the app's backend (www.mall.example, www.service-app.example, www.member-portal.example; stubs/hosts maps
// them and localhost to 127.0.0.1): one HTTP server on localhost:80 answering by path whatever the host, from in-memory state seeded by reset().
package com.calmefen.stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.calmefen.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class StubServer {
	/** One stored record; its keys are the JSON keys the app reads. */
	public static final class Row extends LinkedHashMap<String, String> {
	}

	public static final List<Row> users = new ArrayList<>(), banners = new ArrayList<>(), newTypes = new ArrayList<>(),
			articles = new ArrayList<>(), proTypes = new ArrayList<>(), products = new ArrayList<>(),
			addresses = new ArrayList<>(), favorites = new ArrayList<>(), orders = new ArrayList<>(),
			subOrders = new ArrayList<>(), evaluations = new ArrayList<>(), refunds = new ArrayList<>(),
			coupons = new ArrayList<>(), integrals = new ArrayList<>(), deducts = new ArrayList<>(),
			tradings = new ArrayList<>();
	/** phone -> {code, millis sent} */
	public static final Map<String, String[]> codes = new HashMap<>();
	/** uploaded files by name, served at /upload/name */
	public static final Map<String, byte[]> images = new HashMap<>();
	/** page action name -> {title, body html} */
	public static final Map<String, String[]> pages = new HashMap<>();
	public static final long CODE_TTL = 5 * 60 * 1000;

	private static final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
	private static final String OWNER = "calmefen.stub.owner", TOKEN = "stub" + System.identityHashCode(StubServer.class) + "." + System.nanoTime();
	private static final String IMG = "http://www.mall.example/img/";
	private static final Random rnd = new Random();
	private static HttpServer server;
	private static int seq;
	private static byte[] png;

	/** Starts the server once; another class loader's copy (another Robolectric sandbox) hands port 80 over. */
	public static synchronized void start() {
		if (server != null && TOKEN.equals(System.getProperty(OWNER)))
			return;
		try {
			if (System.getProperty(OWNER) != null)
				new URL("http://localhost/__stop").openStream().close();
		} catch (IOException ignored) {
		}
		if (users.isEmpty())
			reset();
		for (int i = 0; server == null || !TOKEN.equals(System.getProperty(OWNER)); i++) {
			try {
				HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 80), 0);
				s.createContext("/", StubServer::handle);
				Thread t = new Thread(s::start); // a daemon starter gives a daemon dispatcher thread
				t.setDaemon(true);
				t.start();
				t.join();
				server = s;
				System.setProperty(OWNER, TOKEN);
			} catch (BindException e) {
				if (i > 50)
					throw new UncheckedIOException(e);
				sleep(100);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** The code last sent to this phone, or null. */
	public static synchronized String lastCode(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[0];
	}

	public static synchronized Row find(List<Row> l, String k, String v) {
		for (Row r : l)
			if (Objects.equals(r.get(k), v))
				return r;
		return null;
	}

	public static Row userByPhone(String phone) {
		return find(users, "phone", phone);
	}

	// ---------------------------------------------------------------- seed
	public static synchronized void reset() {
		for (List<Row> l : List.of(users, banners, newTypes, articles, proTypes, products, addresses, favorites, orders,
				subOrders, evaluations, refunds, coupons, integrals, deducts, tradings))
			l.clear();
		codes.clear();
		images.clear();
		seq = 100;
		String pw = md5("123456");
		users.add(row("uid", "1", "userInfoId", "11", "phone", "13800000000", "passwd", pw, "nickName", "张小明", "account", "500.00",
				"imagery", IMG + "u1.png", "deductBalance", "120.00", "signDate", "", "referrer", "", "time", day(-200) + " 10:00"));
		users.add(row("uid", "2", "userInfoId", "12", "phone", "13900000001", "passwd", pw, "nickName", "李华", "account", "80.00",
				"imagery", "", "deductBalance", "0.00", "signDate", "", "referrer", "13800000000", "time", day(-90) + " 09:30"));
		users.add(row("uid", "3", "userInfoId", "13", "phone", "13900000002", "passwd", pw, "nickName", "王芳", "account", "0.00",
				"imagery", "", "deductBalance", "0.00", "signDate", "", "referrer", "13800000000", "time", day(-30) + " 15:20"));
		String[] nt = { "行业动态", "政策解读", "创业故事" };
		for (int i = 0; i < nt.length; i++)
			newTypes.add(row("id", "" + (i + 1), "title", nt[i]));
		for (int i = 1; i <= 17; i++) {
			String t = nt[i <= 12 ? 0 : i <= 15 ? 1 : 2];
			articles.add(row("aid", "" + i, "id", "" + i, "typeName", t, "title", t + "：园区资讯第" + i + "期", "editor", "园区编辑部",
					"time", day(-i), "img", i % 2 == 0 ? IMG + "a" + i + ".png" : "", "content", t + "第" + i + "期的正文。"));
		}
		for (int i = 1; i <= 3; i++)
			banners.add(row("path", IMG + "b" + i + ".png", "url", Constant.InfoDetail + i));
		String[] pt = { "财税服务", "法律服务", "人力资源" };
		for (int i = 0; i < pt.length; i++)
			proTypes.add(row("id", "" + (i + 1), "name", pt[i]));
		for (int i = 1; i <= 15; i++) {
			int t = i <= 11 ? 1 : i <= 13 ? 2 : 3;
			products.add(row("pid", "" + i, "ptid", "" + t, "name", pt[t - 1] + "套餐" + i, "price", (199 + i * 100) + ".00",
					"img", IMG + "p" + i + ".png", "xiangou", i % 4 == 0 ? "1" : "12", "content", pt[t - 1] + "套餐" + i + "：按月提供专业服务。"));
		}
		saveAddress(row("uid", "1", "enterprise", "杭州好园区科技有限公司", "linkman", "张小明", "linkPhone", "13800000000",
				"address", "文三路100号", "qu", Constant.Address_DistrictCode[4], "tacitiy", "1"));
		saveAddress(row("uid", "1", "enterprise", "杭州创客空间", "linkman", "李四", "linkPhone", "13800000001", "address",
				"江南大道88号", "qu", Constant.Address_DistrictCode[5], "tacitiy", "0"));
		saveFavorite(row("uid", "1", "pid", "12"));
		saveFavorite(row("uid", "1", "pid", "1"));
		order("1", "1", 1, "待付款", "张小明");
		subs(order("1", "2", 3, "已付款", "张小明").get("oid")).get(0).put("status", "已服务");
		List<Row> s = subs(order("1", "13", 2, "待评价", "张小明").get("oid"));
		s.forEach(r -> r.put("status", "已服务"));
		evaluate(s.get(0), row("serviceLevel", "5", "serviceLevel1", "4", "serviceLevel2", "5", "serviceLevel3", "4", "description", "服务很专业"));
		Row o = order("1", "14", 1, "已评价", "张小明");
		evaluate(subs(o.get("oid")).get(0), row("serviceLevel", "4", "serviceLevel1", "4", "serviceLevel2", "4", "serviceLevel3", "4", "description", "不错"));
		evaluate(o, row("serviceLevel", "5", "serviceLevel1", "5", "serviceLevel2", "5", "serviceLevel3", "5", "description", "整体满意"));
		o = order("1", "5", 2, "已付款", "张小明");
		saveTuikuan(row("userid", "1", "oid", o.get("oid"), "subOrderIds", String.join(",", subs(o.get("oid")).stream().map(r -> r.get("sid")).toList()),
				"synopsis", "1,", "introduce", "不需要了"));
		refunds.get(0).putAll(row("tkStatus", "审核中", "tkCreateTime", day(-2) + " 16:00", "tksureTime", day(-1) + " 10:00"));
		order("1", "6", 1, "已付款", "张小明");
		for (int i = 1; i <= 10; i++)
			coupons.add(row("cid", id(), "uid", "1", "money", i % 2 == 0 ? "100" : "50", "name", i % 2 == 0 ? "满1000减100" : "新用户专享券",
					"startTime", day(-60), "lastTime", i > 8 ? day(-1) : day(30), "used", i == 7 || i == 8 ? "1" : "0"));
		for (int i = 12; i >= 1; i--)
			integrals.add(0, row("iid", id(), "uid", "1", "title", i % 3 == 0 ? "购买产品" : "每日签到", "integral", i % 3 == 0 ? "+50" : "+5",
					"time", day(-i * 3) + " 09:00"));
		for (int i = 7; i >= 1; i--)
			deducts.add(0, row("did", id(), "uid", "1", "title", "推广用户" + (i % 2 == 0 ? "李华" : "王芳") + "购买" + pt[i % 3] + "套餐",
					"money", (60 + i * 10) + ".00", "time", day(-i * 5) + " 14:00"));
		String[][] tr = { { "收入", "充值", "+300.00" }, { "支出", "提现", "-100.00" }, { "支出", "购买财税服务套餐1", "-299.00" },
				{ "收入", "提成转入余额", "+200.00" }, { "支出", "提现", "-50.00" }, { "收入", "充值", "+500.00" }, { "支出", "购买法律服务套餐12", "-1399.00" } };
		for (int i = 0; i < tr.length; i++)
			tradings.add(row("tid", id(), "uid", "1", "type", tr[i][0], "title", tr[i][1], "money", tr[i][2], "time", day(-(i + 1) * 7) + " 11:00"));
		pages.put("registerProtocol", new String[] { "好园区用户协议", "<p>1. 用户应提供真实的手机号码注册。</p><p>2. 用户应妥善保管密码。</p><p>3. 推荐人须为已注册用户。</p>" });
		pages.put("ycBase", new String[] { "众创空间", "<p>西湖区文三路众创空间：工位 50 个。</p><p>滨江区江南大道众创空间：工位 80 个。</p>" });
		pages.put("ycCamp", new String[] { "训练营", "<p>创业训练营每月一期，为期两周。</p>" });
		pages.put("ycFiance", new String[] { "方案", "<p>初创企业财税方案；成长企业融资方案。</p>" });
		pages.put("ycOpen", new String[] { "活动", "<p>每周五下午为园区开放日。</p>" });
	}

	// ---------------------------------------------------------------- routes
	static {
		on(Constant.GetHomePageData, p -> {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("banners", banners);
			map.put("articles", articles.subList(0, Math.min(3, articles.size())));
			map.put("products", page(products, p));
			return ans("1", "获取成功", "map", map);
		});
		on(Constant.Info_GetTitle, p -> ans("1", "获取成功", "newType", newTypes));
		on(Constant.Info_GetDetail, p -> list("articles", filter(articles, a -> param(p, "typeName").equals("全部") || a.get("typeName").equals(param(p, "typeName"))), p, "暂无资讯"));
		on(Constant.InfoDetail, p -> {
			Row a = find(articles, "aid", param(p, "aid"));
			return a == null ? html("资讯", "<p>该资讯不存在</p>") : html(a.get("title"), "<p>" + a.get("editor") + " " + a.get("time") + "</p><p>" + a.get("content") + "</p>");
		});
		on(Constant.Product_GetTitle, p -> ans("1", "获取成功", "proType", proTypes));
		on(Constant.Product_GetListItem, p -> {
			Row t = find(proTypes, "name", param(p, "typeName"));
			return list("products", filter(products, r -> t != null && r.get("ptid").equals(t.get("id"))), p, "暂无产品");
		});
		on(Constant.ProductDetail, p -> {
			Row r = find(products, "pid", param(p, "pid"));
			return r == null ? ans("0", "该产品不存在") : ans("1", "获取成功", "product", r);
		});
		on(Constant.BuyProduct, StubServer::saveOrder);
		on(Constant.Login, p -> {
			Row u = userByPhone(param(p, "phone"));
			return u == null || !u.get("passwd").equals(param(p, "passwd")) ? ans("0", "用户名或密码错误") : ans("1", "登录成功", "userinfo", info(u));
		});
		on(Constant.VerifyCode, p -> {
			if (!param(p, "phone").matches("1\\d{10}"))
				return ans("0", "手机号码格式不正确");
			String c = String.format("%06d", rnd.nextInt(1000000));
			codes.put(param(p, "phone"), new String[] { c, "" + System.currentTimeMillis() });
			return ans("1", "验证码已发送");
		});
		on(Constant.Register, StubServer::register);
		on(Constant.RetrievePasswd, p -> {
			Row u = userByPhone(param(p, "phone"));
			String e = u == null ? "该手机号未注册" : checkCode(param(p, "phone"), param(p, "yzm"));
			if (e == null && param(p, "newPwd").isEmpty())
				e = "请输入新密码";
			if (e != null)
				return ans("0", e);
			u.put("passwd", param(p, "newPwd"));
			codes.remove(param(p, "phone"));
			return ans("1", "密码重置成功");
		});
		for (String pg : new String[] { Constant.RegisterProtocol, Constant.YC_Base, Constant.YC_Camp, Constant.YC_Fiance, Constant.YC_Open })
			on(pg, p -> {
				String[] t = pages.get(pg.substring(pg.indexOf('!') + 1, pg.lastIndexOf('.')));
				return html(t[0], t[1]);
			});
		on(Constant.MyYue, p -> user(p, u -> ans("1", "获取成功", "userinfo", info(u))));
		on(Constant.ModifyName, p -> user(p, u -> {
			if (param(p, "realName").isEmpty())
				return ans("0", "请输入新昵称");
			u.put("nickName", param(p, "realName"));
			return ans("1", "昵称修改成功");
		}));
		on(Constant.ModifyPasswd, p -> user(p, u -> {
			if (param(p, "pwd").isEmpty())
				return ans("0", "请输入新密码");
			u.put("passwd", param(p, "pwd"));
			return ans("1", "密码修改成功");
		}));
		on(Constant.Address_Get, p -> {
			List<Row> l = filter(addresses, a -> a.get("uid").equals(param(p, "uid")));
			return l.isEmpty() ? ans("2", "暂无收货地址") : ans("1", "获取成功", "address", l);
		});
		on(Constant.Address_Save, p -> user(p, u -> saveAddress(p)));
		on(Constant.Address_Del, p -> {
			Row a = find(addresses, "aid", param(p, "aid"));
			if (a == null)
				return ans("0", "该地址不存在");
			addresses.remove(a);
			List<Row> l = filter(addresses, r -> r.get("uid").equals(a.get("uid")));
			if (a.get("isDefaultAddress").equals("true") && !l.isEmpty())
				l.get(0).put("isDefaultAddress", "true");
			return ans("1", "删除成功");
		});
		on(Constant.MyFavorite, p -> {
			List<Row> l = filter(favorites, f -> f.get("uid").equals(param(p, "uid")));
			return l.isEmpty() ? ans("2", "暂无收藏") : ans("1", "获取成功", "favorites", l);
		});
		on(Constant.MyFavoriteAdd, p -> user(p, u -> saveFavorite(p)));
		on(Constant.MyFavoriteDel, p -> {
			List<String> ids = Arrays.asList(param(p, "fid").split(","));
			return favorites.removeIf(f -> ids.contains(f.get("fid"))) ? ans("1", "删除成功") : ans("0", "该收藏不存在");
		});
		on(Constant.MyCoupon, p -> list("orders", filter(coupons, c -> c.get("uid").equals(param(p, "uid")) && couponState(c).equals(dec(param(p, "status")))), p, "暂无优惠券"));
		on(Constant.MyOrder, p -> {
			String st = dec(param(p, "status"));
			return list("orders", filter(orders, o -> o.get("uid").equals(param(p, "uid")) && (st.equals("全部") || st.equals(o.get("status"))
					|| st.equals("退款中") && o.get("status").equals("已退款"))), p, "暂无订单");
		});
		on(Constant.MyOrderDetail, p -> {
			Row o = order(p, "userid");
			return o == null ? ans("0", "该订单不存在") : ans("1", "获取成功", "order", o, "subOrder", subs(o.get("oid")));
		});
		on(Constant.MyOrderAppraise, p -> {
			Row o = order(p, "uid");
			if (o == null || !o.get("status").equals("待评价"))
				return ans("0", "该订单不能评价");
			evaluate(o, p);
			return ans("1", "评价成功");
		});
		on("http://www.mall.example/app/appInterfaceUser!orderDetailEvaluate.action", p -> {
			Row o = order(p, "uid"), s = find(subOrders, "sid", param(p, "suboid"));
			if (o == null || s == null || !s.get("oid").equals(o.get("oid")) || !s.get("status").equals("已服务"))
				return ans("0", "该服务不能评价");
			evaluate(s, p);
			return ans("1", "评价成功");
		});
		on("http://www.mall.example/app/appInterfaceUser!orderDetailviewEvaluate.action", p -> {
			Row e = find(evaluations, "eid", param(p, "eid"));
			return e == null ? ans("0", "该评价不存在") : ans("1", "获取成功", "subOrder", e);
		});
		on("http://www.service-app.example/app/appInterfaceUser!orderTuikuanView.action", p -> {
			Row o = find(orders, "oid", param(p, "oid"));
			if (o == null || !o.get("status").equals("已付款"))
				return ans("2", "该订单不能申请退款");
			return ans("0", "获取成功", "subOrder", filter(subs(o.get("oid")), s -> s.get("status").equals("未服务")));
		});
		on("http://www.service-app.example/app/appInterfaceUser!saveTuikuan.action", StubServer::saveTuikuan);
		on("http://www.service-app.example/app/appInterfaceUser!tuikuanDetail.action", p -> {
			Row r = find(refunds, "oid", param(p, "oid"));
			if (r == null)
				return ans("0", "没有退款记录");
			List<String> ids = Arrays.asList(r.get("subOrderIds").split(","));
			return ans("1", "获取成功", "subOrder", filter(subOrders, s -> ids.contains(s.get("sid"))), "tuiKuan", r);
		});
		on("http://www.service-app.example/app/appInterfaceUser!updateTuikuan.action", p -> {
			Row o = order(p, "userid"), r = find(refunds, "oid", param(p, "oid"));
			if (o == null || r == null || !o.get("status").equals("退款中"))
				return ans("0", "该退款不能取消");
			refunds.remove(r);
			o.put("status", "已付款");
			o.put("statusMsg", "已付款");
			return ans("1", "已取消退款");
		});
		on(Constant.Sign, p -> user(p, u -> {
			if (u.get("signDate").equals(day(0)))
				return ans("0", "今天已经签到过了");
			u.put("signDate", day(0));
			integrals.add(0, row("iid", id(), "uid", u.get("uid"), "title", "每日签到", "integral", "+5", "time", now()));
			return ans("1", "签到成功，积分+5");
		}));
		on(Constant.MyScore, p -> user(p, u -> {
			List<Row> l = filter(integrals, r -> r.get("uid").equals(u.get("uid")));
			int sum = l.stream().mapToInt(r -> Integer.parseInt(r.get("integral"))).sum();
			return ans("1", "获取成功", "sumIntegral", "" + sum, "map", Map.of("integrals", page(l, p)));
		}));
		on(Constant.MyTC_ProfitAndDeal, p -> user(p, u -> {
			String st = dec(param(p, "status"));
			List<Row> l = st.equals("提成记录") ? filter(deducts, r -> r.get("uid").equals(u.get("uid")))
					: filter(tradings, r -> r.get("uid").equals(u.get("uid")) && (st.equals("全部") || st.equals(r.get("type")) || st.equals(r.get("title"))));
			return list("deducts", l, p, "暂无记录", "deductBalance", u.get("deductBalance"), "deductSum", deductSum(u));
		}));
		on(Constant.MyTC_TuiGuang, p -> user(p, u -> {
			List<Row> l = new ArrayList<>();
			for (Row r : filter(users, r -> r.get("referrer").equals(u.get("phone"))))
				l.add(0, row("account", r.get("phone"), "time", r.get("time")));
			return list("deducts", l, p, "暂无推广记录");
		}));
		on(Constant.MyTC_ToYue, p -> user(p, u -> {
			double b = number(u.get("deductBalance"));
			if (b <= 0)
				return ans("0", "暂无可转入的提成");
			u.put("account", money(number(u.get("account")) + b));
			u.put("deductBalance", "0.00");
			tradings.add(0, row("tid", id(), "uid", u.get("uid"), "type", "收入", "title", "提成转入余额", "money", "+" + money(b), "time", now()));
			return ans("1", "转入成功", "account", u.get("account"), "deductBalance", "0.00", "deductSum", deductSum(u));
		}));
		on(Constant.ToMyBankCard, p -> user(p, u -> {
			double v = number(param(p, "money"));
			String e = param(p, "name").isEmpty() ? "请输入姓名" : !param(p, "cardNum").matches("\\d{8,}") ? "银行卡号格式非法"
					: v <= 0 ? "请输入正确的提现金额" : v > number(u.get("account")) ? "余额不足" : null;
			if (e != null)
				return ans("0", e);
			u.put("account", money(number(u.get("account")) - v));
			tradings.add(0, row("tid", id(), "uid", u.get("uid"), "type", "支出", "title", "提现", "money", "-" + money(v), "time", now(),
					"name", param(p, "name"), "cardNum", param(p, "cardNum")));
			return ans("1", "提现申请已提交", "account", u.get("account"));
		}));
		on("http://www.member-portal.example/WebUploader.html", p -> {
			if (!p.containsKey("img"))
				return html("上传图片", "<form method=\"post\" enctype=\"multipart/form-data\"><input type=\"file\" name=\"img\"><input type=\"submit\"></form>");
			byte[] b = p.get("img").getBytes(ISO_8859_1);
			String name = id() + (b.length > 1 && b[0] == (byte) 0xFF ? ".jpg" : ".png");
			images.put(name, b);
			return ans("1", "上传成功", "imagery", "http://" + param(p, "@host") + "/upload/" + name);
		});
		on("http://www.member-portal.example/app/appInterface!upload.action", p -> user(p, u -> {
			if (param(p, "pathImg").isEmpty())
				return ans("0", "头像上传失败");
			u.put("imagery", param(p, "pathImg"));
			return ans("1", "头像修改成功", "imagery", param(p, "pathImg"));
		}));
	}

	private static Object register(Map<String, String> p) {
		String ph = param(p, "phone"), t = param(p, "tphone");
		String e = !ph.matches("1\\d{10}") ? "手机号码格式不正确" : userByPhone(ph) != null ? "该手机号已注册" : checkCode(ph, param(p, "yzm"));
		if (e == null)
			e = param(p, "psw").isEmpty() ? "请输入密码" : !t.isEmpty() && userByPhone(t) == null ? "推荐人不存在" : null;
		if (e != null)
			return ans("0", e);
		users.add(row("uid", id(), "userInfoId", id(), "phone", ph, "passwd", param(p, "psw"), "nickName", "用户" + ph.substring(7),
				"account", "0.00", "imagery", "", "deductBalance", "0.00", "signDate", "", "referrer", t, "time", now()));
		codes.remove(ph);
		return ans("1", "注册成功");
	}

	private static Object saveOrder(Map<String, String> p) {
		return user(p, u -> {
			Row pr = find(products, "pid", param(p, "pid")), a = find(addresses, "aid", param(p, "aid"));
			int n = (int) number(param(p, "number")), x = (int) number(pr == null ? "" : pr.get("xiangou"));
			String e = pr == null ? "该产品不存在" : n < 1 ? "请输入购买数量" : x > 0 && n > x ? "超过限购数量" + x
					: a == null || !a.get("uid").equals(u.get("uid")) ? "请选择收货地址" : null;
			return e != null ? ans("0", e) : ans("1", "下单成功", "oid", order(u.get("uid"), pr.get("pid"), n, "已付款", a.get("contactPerson")).get("oid"));
		});
	}

	private static Row order(String uid, String pid, int n, String status, String linkMan) {
		Row pr = find(products, "pid", pid);
		String oid = id();
		Row o = row("oid", oid, "uid", uid, "pid", pid, "ptid", pr.get("ptid"), "xiangou", pr.get("xiangou"), "name", pr.get("name"),
				"img", pr.get("img"), "price", pr.get("price"), "number", "" + n, "status", status, "statusMsg", status,
				"settlementId", status.equals("待付款") ? "" : "JS" + oid, "otypeName", find(proTypes, "id", pr.get("ptid")).get("name"),
				"oprice", pr.get("price"), "onum", "" + n, "olinkMan", linkMan, "integeral", "0", "pname", pr.get("name"),
				"money", money(number(pr.get("price")) * n), "time", now(), "eid", "");
		orders.add(0, o);
		for (int i = 1; !status.equals("待付款") && i <= n; i++) {
			String sid = id();
			subOrders.add(row("sid", sid, "oid", oid, "month", "" + i, "subOrderNum", "SO" + oid + "0" + i, "status", "未服务", "eid", ""));
		}
		return o;
	}

	/** Appraises an order (status 待评价 → 已评价) or a sub-order (已服务 → 已评价). */
	private static void evaluate(Row target, Map<String, String> p) {
		String eid = id();
		boolean sub = target.containsKey("sid");
		evaluations.add(row("eid", eid, "oid", target.get("oid"), "sid", sub ? target.get("sid") : "", "month", sub ? target.get("month") : "",
				"orderNum", sub ? target.get("subOrderNum") : target.get("oid"), "bewrite", dec(param(p, "description")),
				"pingjia1", param(p, "serviceLevel"), "pingjia2", param(p, "serviceLevel1"), "pingjia3", param(p, "serviceLevel2"),
				"pingjia4", param(p, "serviceLevel3"), "time", now()));
		target.put("eid", eid);
		target.put("status", "已评价");
		if (!sub)
			target.put("statusMsg", "已评价");
	}

	private static Object saveTuikuan(Map<String, String> p) {
		Row o = order(p, "userid");
		if (o == null || !o.get("status").equals("已付款"))
			return ans("0", "该订单不能申请退款");
		if (param(p, "synopsis").isEmpty())
			return ans("0", "请至少选择一项退款原因");
		refunds.removeIf(r -> r.get("oid").equals(o.get("oid")));
		refunds.add(row("oid", o.get("oid"), "subOrderIds", param(p, "subOrderIds"), "synopsis", param(p, "synopsis"), "introduce", dec(param(p, "introduce")),
				"tkStatus", "退款申请中", "tkCreateTime", now(), "tksureTime", "", "tkShTime", "", "tkSeccessTime", ""));
		o.put("status", "退款中");
		o.put("statusMsg", "退款中");
		return ans("1", "退款申请已提交");
	}

	private static Object saveAddress(Map<String, String> p) {
		int q = Arrays.asList(Constant.Address_DistrictCode).indexOf(param(p, "qu"));
		String e = param(p, "enterprise").isEmpty() ? "请输入公司名称" : param(p, "linkman").isEmpty() ? "请输入姓名"
				: !param(p, "linkPhone").matches("1\\d{10}") ? "手机号码格式不正确" : q < 0 ? "请选择地址" : param(p, "address").isEmpty() ? "请输入详细地址" : null;
		Row a = p.containsKey("aid") ? find(addresses, "aid", param(p, "aid")) : row("aid", id(), "uid", param(p, "uid"));
		if (e == null && (a == null || !a.get("uid").equals(param(p, "uid"))))
			e = "该地址不存在";
		if (e != null)
			return ans("0", e);
		List<Row> mine = filter(addresses, r -> r.get("uid").equals(param(p, "uid")) && r != a);
		boolean def = param(p, "tacitiy").equals("1") || mine.isEmpty();
		if (def)
			mine.forEach(r -> r.put("isDefaultAddress", "false"));
		a.putAll(row("companyName", param(p, "enterprise"), "contactPerson", param(p, "linkman"), "contactPhone", param(p, "linkPhone"),
				"provinceName", "浙江省", "cityName", "杭州市", "districtName", Constant.Address_DistrictName[q], "address", param(p, "address"),
				"isDefaultAddress", "" + def, "qu", param(p, "qu")));
		if (!addresses.contains(a))
			addresses.add(a);
		return ans("1", "保存成功");
	}

	private static Object saveFavorite(Map<String, String> p) {
		Row pr = find(products, "pid", param(p, "pid"));
		if (pr == null)
			return ans("0", "该产品不存在");
		if (!filter(favorites, f -> f.get("uid").equals(param(p, "uid")) && f.get("pid").equals(pr.get("pid"))).isEmpty())
			return ans("0", "已收藏过该产品");
		favorites.add(0, row("fid", id(), "uid", param(p, "uid"), "pid", pr.get("pid"), "name", pr.get("name"), "price", pr.get("price"), "img", pr.get("img")));
		return ans("1", "收藏成功");
	}

	// ---------------------------------------------------------------- helpers
	private static Row info(Row u) {
		return row("uid", u.get("uid"), "userInfoId", u.get("userInfoId"), "phone", u.get("phone"), "nickName", u.get("nickName"),
				"account", u.get("account"), "imagery", u.get("imagery"));
	}

	private static Object user(Map<String, String> p, Function<Row, Object> f) {
		Row u = find(users, "uid", param(p, "uid"));
		return u == null ? ans("0", "请先登录") : f.apply(u);
	}

	private static Row order(Map<String, String> p, String uidKey) {
		Row o = find(orders, "oid", param(p, "oid"));
		return o != null && o.get("uid").equals(param(p, uidKey)) ? o : null;
	}

	private static List<Row> subs(String oid) {
		return filter(subOrders, s -> s.get("oid").equals(oid));
	}

	private static String couponState(Row c) {
		return c.get("used").equals("1") ? "已使用" : c.get("lastTime").compareTo(day(0)) < 0 ? "已过期" : "可使用";
	}

	private static String deductSum(Row u) {
		return money(filter(deducts, r -> r.get("uid").equals(u.get("uid"))).stream().mapToDouble(r -> number(r.get("money"))).sum());
	}

	private static String checkCode(String phone, String yzm) {
		String[] c = codes.get(phone);
		return c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_TTL ? "验证码已过期，请重新获取" : c[0].equals(yzm) ? null : "验证码错误";
	}

	private static List<Row> filter(List<Row> l, Predicate<Row> f) {
		return new ArrayList<>(l.stream().filter(f).toList());
	}

	private static List<Row> page(List<Row> l, Map<String, String> p) {
		int r = (int) number(param(p, "pageRow")), n = r < 1 ? 10 : r, from = (Math.max(1, (int) number(param(p, "pageSize"))) - 1) * n;
		return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + n));
	}

	/** A page of rows under key; an empty page answers code "2" (the app reads it as the end of the list). */
	private static Object list(String key, List<Row> l, Map<String, String> p, String none, Object... extra) {
		List<Row> pg = page(l, p);
		Map<String, Object> a = pg.isEmpty() ? ans("2", l.isEmpty() ? none : "没有更多数据了", extra) : ans("1", "获取成功", extra);
		if (!pg.isEmpty())
			a.put(key, pg);
		return a;
	}

	private static Map<String, Object> ans(String code, String msg, Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("msg", msg);
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Row row(String... kv) {
		Row r = new Row();
		for (int i = 0; i < kv.length; i += 2)
			r.put(kv[i], kv[i + 1]);
		return r;
	}

	private static void on(String url, Function<Map<String, String>, Object> f) {
		routes.put(URI.create(url).getPath(), f);
	}

	private static String param(Map<String, String> p, String k) {
		return p.getOrDefault(k, "").trim();
	}

	/** Values sent through Utils.getUTF8 are encoded once more than the form encoding. */
	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static String id() {
		return "" + ++seq;
	}

	private static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static String json(Object o) {
		StringJoiner j;
		if (o instanceof Map<?, ?> m) {
			j = new StringJoiner(",", "{", "}");
			m.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
		} else if (o instanceof Collection<?> c) {
			j = new StringJoiner(",", "[", "]");
			c.forEach(v -> j.add(json(v)));
		} else {
			StringBuilder b = new StringBuilder("\"");
			for (char c : String.valueOf(o).toCharArray())
				b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : "" + c);
			return b.append('"').toString();
		}
		return j.toString();
	}

	private static byte[] png() throws IOException {
		if (png == null) {
			BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 64 * 64; i++)
				im.setRGB(i % 64, i / 64, 0x9EC9E2);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(im, "png", o);
			png = o.toByteArray();
		}
		return png;
	}

	// ---------------------------------------------------------------- HTTP
	private static void handle(HttpExchange x) throws IOException {
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		synchronized (StubServer.class) {
			Object r;
			try {
				String path = x.getRequestURI().getPath();
				if (path.equals("/__stop")) {
					HttpServer s = server;
					server = null;
					new Thread(() -> s.stop(0)).start();
					r = ans("1", "stopped");
				} else if (path.startsWith("/img/"))
					r = png();
				else if (path.startsWith("/upload/"))
					r = images.get(path.substring(8));
				else {
					Function<Map<String, String>, Object> f = routes.get(path);
					r = f == null ? null : f.apply(params(x));
				}
				if (r == null) {
					status = 404;
					r = ans("0", "接口不存在");
				}
			} catch (Exception e) {
				r = ans("0", "服务器错误：" + e);
			}
			if (r instanceof byte[] b) {
				out = b;
				type = b.length > 1 && b[0] == (byte) 0xFF ? "image/jpeg" : "image/png";
			} else if (r instanceof String s) {
				out = s.getBytes(UTF_8);
				type = "text/html;charset=UTF-8";
			} else
				out = json(r).getBytes(UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	/** Query string plus url-encoded or multipart body (file parts kept as ISO-8859-1 text of their bytes). */
	private static Map<String, String> params(HttpExchange x) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(x.getRequestURI().getRawQuery(), p);
		String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		byte[] raw = x.getRequestBody().readAllBytes();
		String body = new String(raw, ISO_8859_1);
		if (ct.startsWith("multipart/")) {
			String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
			for (String part : body.split(Pattern.quote(b))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
				if (m.find()) {
					String v = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
					p.put(m.group(1), part.substring(0, h).contains("filename=") ? v : new String(v.getBytes(ISO_8859_1), UTF_8));
				}
			}
		} else
			form(new String(raw, UTF_8), p);
		p.put("@host", String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":80$", ""));
		return p;
	}

	private static void form(String q, Map<String, String> p) {
		if (q != null && !q.isEmpty())
			for (String kv : q.split("&")) {
				String[] a = kv.split("=", 2);
				p.put(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : "");
			}
	}
}
