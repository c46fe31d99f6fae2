/*
 * Stand-in for the app's backend REST server, which cannot be had here. A small HTTP server on the
 * loopback interface: POST|GET /api/<CommManager method name> answers HTTP 200 with the envelope
 * {isSuccess, errorCode, errorMsg, respData} (HTTP 403 for a missing or expired token, except on
 * authentication), over an in-memory store seeded from /backend/seed.json. Uploaded files and the
 * TDS certificates it writes are kept in a temp folder and served under /files/, the seed's images
 * are placeholder PNGs under /img/.
 * Start it standalone with: java backend.BackendServer [port] (default 8080).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {

	private static final Gson GSON = new Gson();
	private static final String[] DOC_KINDS = {"cheque", "pancard", "passbook", "paytm_ss", "photo_id_back", "photo_id_front", "user_photo"};
	private static final String[] USER_INTERNAL = {"points", "form", "docs", "readNotes", "fcmId"};
	private static final Map<String, List<String>> HISTORY = Map.of("pending", List.of("PENDING", "ACCEPTED"), "success", List.of("SUCCESS"), "failed", List.of("FAILED", "FAILURE", "ERROR"));
	/** Unknown codes that can be tried before "Attempts left" reaches 0. */
	private static final int INVALID_ATTEMPTS = 3;
	private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{10,15}");
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final Pattern PART_NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
	private static final Pattern PART_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");
	private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm", Locale.ENGLISH);

	private final Seed seed;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Function<Req, JsonObject>> api = new HashMap<>();
	private final Map<String, Long> tokens = new HashMap<>();
	private final Map<String, Code> otps = new HashMap<>();
	private final Map<String, Code> emailCodes = new HashMap<>();
	private final Set<String> verifiedPhones = new HashSet<>();
	private final Set<String> verifiedEmails = new HashSet<>();
	private final Map<String, Integer> scanCounts = new HashMap<>();
	private final Map<Integer, String> scans = new HashMap<>();
	private final Map<String, String> fileTypes = new HashMap<>();
	private final List<JsonObject> reports = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private long tokenTtlMillis;
	private int nextId = 1000;
	private HttpServer server;
	private Path fileDir;

	public BackendServer() {
		seed = GSON.fromJson(new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8), Seed.class);
		tokenTtlMillis = seed.tokenTtlSeconds * 1000L;
		seed.users.forEach(u -> users.put(u.phone, u));
		seed.redemptions.forEach(this::price);
		routes();
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = new BackendServer();
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in listening on " + s.getBaseUrl());
	}

	public void start(int port) throws IOException {
		fileDir = Files.createTempDirectory("backend-files");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/", this::handleApi);
		server.createContext("/files/", this::handleFile);
		server.createContext("/img/", this::handleFile);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public void stop() {
		server.stop(0);
		try (var files = Files.walk(fileDir)) {
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException ignored) {
		}
	}

	public int getPort() { return server.getAddress().getPort(); }

	public String getBaseUrl() { return root() + "api/"; }

	// ---- test accessors ----

	public synchronized String getLastOtp(String phone) { return otps.containsKey(phone) ? otps.get(phone).value : null; }

	public synchronized String getEmailCode(String email) {
		return emailCodes.containsKey(email.toLowerCase()) ? emailCodes.get(email.toLowerCase()).value : null;
	}

	public synchronized List<JsonObject> getReports() { return new ArrayList<>(reports); }

	/** The user's record as getEndUserInfo sends it, or null for an unknown phone. */
	public synchronized JsonObject getUser(String phone) { return users.containsKey(phone) ? userJson(users.get(phone)) : null; }

	/** The notification ids the user has marked read (makeNotiRead). */
	public synchronized List<Integer> getReadNotifications(String phone) { return new ArrayList<>(users.get(phone).readNotes); }

	/** The push token last saved with the user (saveEndUserInfo's fcmId). */
	public synchronized String getFcmId(String phone) { return users.get(phone).fcmId; }

	/** Lifetime of the tokens issued from now on; 0 issues tokens that are already expired. */
	public synchronized void setTokenTtlMillis(long millis) { tokenTtlMillis = millis; }

	public synchronized void setLatestAppVersion(String version, boolean force) {
		seed.latestVersion = version;
		seed.forceUpdate = force;
	}

	// ---- HTTP ----

	private void handleApi(HttpExchange ex) throws IOException {
		int status = 200;
		JsonObject reply;
		try {
			String name = ex.getRequestURI().getPath().substring("/api/".length());
			Req r = new Req();
			form(ex.getRequestURI().getRawQuery(), r.fields);
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type, r);
			} else {
				form(new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), r.fields);
			}
			String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
			String token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : r.get("token");
			synchronized (this) {
				Function<Req, JsonObject> handler = api.get(name);
				if (handler == null) {
					status = 404;
					reply = fail(404, "NOT_FOUND");
				} else if (!name.equals("authentication") && tokens.getOrDefault(token, 0L) <= System.currentTimeMillis()) {
					tokens.remove(token);
					status = 403;
					reply = fail(403, "INVALID_TOKEN");
				} else {
					reply = handler.apply(r);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = fail(500, "FAIL");
		}
		send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void handleFile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.indexOf('/', 1) + 1);
		String mime;
		synchronized (this) {
			mime = fileTypes.get(name);
		}
		if (path.startsWith("/img/")) {
			send(ex, 200, "image/png", png(name.hashCode()));
		} else if (mime != null) {
			send(ex, 200, mime, Files.readAllBytes(fileDir.resolve(name)));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A 32x32 PNG of one colour, the placeholder for every image the seed names. */
	private static byte[] png(int rgb) throws IOException {
		byte[] row = new byte[1 + 32 * 3];
		for (int x = 1; x < row.length; x++) {
			row[x] = (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < 32; y++) {
				z.write(row);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
		for (Object[] chunk : new Object[][]{{"IHDR", ByteBuffer.allocate(13).putInt(32).putInt(32).put(new byte[]{8, 2, 0, 0, 0}).array()},
				{"IDAT", pixels.toByteArray()}, {"IEND", new byte[0]}}) {
			byte[] type = ((String) chunk[0]).getBytes(StandardCharsets.US_ASCII), data = (byte[]) chunk[1];
			CRC32 crc = new CRC32();
			crc.update(type);
			crc.update(data);
			out.write(ByteBuffer.allocate(8 + data.length).putInt(data.length).put(type).put(data).array());
			out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
		}
		return out.toByteArray();
	}

	private static void form(String s, Map<String, String> into) {
		for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int eq = pair.indexOf('=');
			into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart/form-data body (read as ISO-8859-1, one char per byte): text parts become fields, file parts uploads. */
	private static void multipart(String body, String type, Req r) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		String delim = b.find() ? "--" + b.group(1) : null;
		for (int at = delim == null ? -1 : body.indexOf(delim); at >= 0; ) {
			int start = at + delim.length() + 2;
			int next = body.indexOf("\r\n" + delim, start);
			int head = body.indexOf("\r\n\r\n", start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body.substring(start, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			byte[] data = body.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			Matcher n = PART_NAME.matcher(headers), f = PART_FILE.matcher(headers), t = PART_TYPE.matcher(headers);
			String name = n.find() ? n.group(1) : "";
			if (f.find()) {
				r.files.add(new Upload(name, f.group(1), t.find() ? t.group(1) : "application/octet-stream", data));
			} else {
				r.fields.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
	}

	// ---- envelope and JSON helpers ----

	private static JsonObject ok(JsonElement data) {
		JsonObject o = obj("isSuccess", true, "errorCode", 0, "errorMsg", "");
		if (data != null) {
			o.add("respData", data);
		}
		return o;
	}

	private static JsonObject fail(String msg) { return fail(0, msg); }

	private static JsonObject fail(int code, String msg) { return obj("isSuccess", false, "errorCode", code, "errorMsg", msg); }

	/** A JSON object from key, value pairs; a null value is written as JSON null. */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	private String root() { return "http://127.0.0.1:" + getPort() + "/"; }

	private String url(String img) { return img == null || img.contains("://") ? img : root() + "img/" + img; }

	private static long now() { return System.currentTimeMillis() / 1000; }

	private static LocalDate day(long epochSeconds) { return Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()).toLocalDate(); }

	/** Indian financial year, April to March, named by the year it starts in. */
	private static int fy(long epochSeconds) {
		LocalDate d = day(epochSeconds);
		return d.getMonthValue() >= 4 ? d.getYear() : d.getYear() - 1;
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** A JSON-array string as a list, or null when it is not one. */
	private static <T> List<T> jsonList(String s, Class<T[]> type) {
		try {
			T[] a = GSON.fromJson(s, type);
			return a == null ? null : Arrays.asList(a);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		int c = 0;
		for (int i = 0; c == 0 && i < Math.max(x.length, y.length); i++) {
			c = Integer.compare(i < x.length ? toInt(x[i].replaceAll("\\D", ""), 0) : 0, i < y.length ? toInt(y[i].replaceAll("\\D", ""), 0) : 0);
		}
		return c;
	}

	/** A new random 6-digit code, printed where an SMS, voice or mail gateway would deliver it. */
	private void newCode(Map<String, Code> store, String key, String via) {
		store.put(key, new Code(String.format("%06d", random.nextInt(1_000_000)), now() + seed.otpTtlSeconds));
		System.out.println("[backend stand-in] " + via + " to " + key + ": code " + store.get(key).value);
	}

	/** True, and the code used up, when it matches and has not expired. */
	private static boolean checkCode(Map<String, Code> store, String key, String value) {
		Code c = store.get(key);
		return c != null && c.expires >= now() && c.value.equals(value) && store.remove(key) != null;
	}

	// ---- store look-ups and the JSON the screens parse ----

	private Company company(int id) { return seed.companies.stream().filter(c -> c.id == id).findFirst().orElse(null); }

	private Product product(int id) { return seed.products.stream().filter(p -> p.id == id).findFirst().orElse(null); }

	private Label label(String code) { return seed.labels.stream().filter(l -> l.code.equalsIgnoreCase(code)).findFirst().orElse(null); }

	/** The label code of a request: labelCode, else the last field of the QR text. */
	private static String code(Req r) {
		String[] qr = r.get("qrData").split(Pattern.quote("~$~"));
		return (r.get("labelCode").isEmpty() ? qr[qr.length - 1] : r.get("labelCode")).trim().toUpperCase();
	}

	private List<Label> verifiedBy(User u) {
		return seed.labels.stream().filter(l -> u.phone.equals(l.verifiedBy))
				.sorted(Comparator.comparingLong((Label l) -> l.verifiedOn).reversed()).collect(Collectors.toList());
	}

	private List<Redemption> redemptions(User u, boolean withFailed) {
		return seed.redemptions.stream().filter(d -> d.phone.equals(u.phone) && (withFailed || !HISTORY.get("failed").contains(d.status)))
				.sorted(Comparator.comparingLong((Redemption d) -> d.time).reversed()).collect(Collectors.toList());
	}

	/** Sums of the user's redemptions (failed ones left out) per financial year, latest year first. */
	private TreeMap<Integer, Integer> perFy(User u, ToIntFunction<Redemption> value) {
		TreeMap<Integer, Integer> m = new TreeMap<>(Comparator.reverseOrder());
		redemptions(u, false).forEach(d -> m.merge(fy(d.time), value.applyAsInt(d), Integer::sum));
		return m;
	}

	/** Rupees redeemed today to this account type. */
	private int today(User u, String account) {
		return redemptions(u, false).stream().filter(d -> d.account.equals(account) && day(d.time).equals(LocalDate.now())).mapToInt(d -> d.amount).sum();
	}

	private void price(Redemption d) {
		d.amount = d.points / seed.redemption.conversionRate;
		d.tdsPer = seed.redemption.tdsPercent;
		d.tdsAmt = d.amount * d.tdsPer / 100;
	}

	private String rupees(int points) { return "" + points / seed.redemption.conversionRate; }

	private JsonObject userJson(User u) {
		u.redeemable_points = u.points.values().stream().mapToInt(Integer::intValue).sum();
		u.total_redemption_in_fy = new Fy(fy(now()), perFy(u, d -> d.amount).getOrDefault(fy(now()), 0));
		u.coupon_count = "" + verifiedBy(u).stream().filter(l -> l.rewardPoints > 0).count();
		u.is_bank_verified = "verified".equals(u.bank_verify_status);
		u.is_kyc_update = !u.pan_number.isEmpty() && !u.aadhar_number.isEmpty();
		JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
		Arrays.stream(USER_INTERNAL).forEach(o::remove);
		return o;
	}

	private JsonObject companyJson(Company c) {
		Rules rules = seed.redemption;
		return obj("id", c.id, "name", c.name, "cust_care_email", c.email, "cust_care_number", c.phone,
				"img", List.of(url(c.img)), "img_thumb", List.of(url(c.img)), "lp_conversion_rate", rules.conversionRate,
				"lp_min_redeem_bank", rules.minRedeemBank / rules.conversionRate, "lp_min_redeem_paytm", rules.minRedeemPaytm / rules.conversionRate,
				"lp_min_redeem_per_tx_bank", rules.minPerTxBank, "lp_min_redeem_per_tx_paytm", rules.minPerTxPaytm);
	}

	/** The product's features and the label code as FieldIDList rows (value always a string). */
	private JsonArray fields(Product p, Label l) {
		JsonArray a = new JsonArray();
		for (Feature f : p.features) {
			a.add(obj("id", a.size() + 1, "type", f.type, "label", f.label, "value", f.value, "isEditable", false, "showOnStrip", false));
		}
		a.add(obj("id", a.size() + 1, "type", 1, "label", "Label code", "value", l.code, "isEditable", false, "showOnStrip", false));
		return a;
	}

	private String rewardMessage(Label l) { return "You won " + l.rewardPoints + " points (Rs." + rupees(l.rewardPoints) + ")"; }

	/** A label's reward as GiftCouponData: its points went to the balance when the PIN was verified. */
	private JsonObject giftJson(Label l, Company c) {
		return obj("name", "Cashback", "value", rupees(l.rewardPoints), "img", url("reward.png"), "type", "cash",
				"availed_on", "" + l.verifiedOn, "is_redeemed", false, "is_availed", true, "reward_id", "R" + l.id,
				"company", c.name, "message", rewardMessage(l), "tnc", "", "redemption_instructions", "The points are added to your balance.",
				"redemption_approved", "1", "redeemed_on", "");
	}

	/** A verified label as MyProductsTemplateFile; itemId is the label's id. */
	private JsonObject productItem(Label l) {
		Product p = product(l.productId);
		Company c = company(p.companyId);
		JsonObject o = obj("itemId", l.id, "product", p.name, "productImg", url(p.img), "productImgThumb", url(p.img),
				"company", c.name, "companyId", c.id, "companyImg", url(c.img), "companyImgThumb", url(c.img),
				"verifiedOn", (int) l.verifiedOn, "fields", fields(p, l), "rating", p.rating, "ratingCount", p.ratingCount,
				"recommendationMsg", "I verified my " + p.name + " by " + c.name + " as genuine.", "scanId", l.scanId);
		if (l.rewardPoints > 0) {
			o.add("rewards", giftJson(l, c));
		}
		return o;
	}

	/** QRResponseDetails of a known label; a 10-digit (scratch) label found by its QR text is verified by typing its code. */
	private JsonObject labelJson(Label l, User u, int count, int scanId, boolean byQrText) {
		Product p = product(l.productId);
		boolean verified = !l.verifiedBy.isEmpty();
		boolean self = verified && u != null && l.verifiedBy.equals(u.phone);
		boolean scratch = byQrText && l.code.length() == 10;
		return obj("is_valid", true, "ask_verification_pin", true, "is_verified", verified, "is_scratchable", scratch,
				"is_pin_correct", false, "is_user_approved", u != null && u.is_user_approved, "is_video_autoplay", false,
				"status_message", verified ? (self ? "You have already verified this product." : "This product has already been verified.")
						: scratch ? "Genuine product. To verify it, type the code and the PIN under the scratch panel." : "Genuine product. Enter the PIN to verify it.",
				"product", obj("id", p.id, "name", p.name, "img", List.of(url(p.img)), "img_thumb", List.of(url(p.img))),
				"company", companyJson(company(p.companyId)), "product_info", fields(p, l), "pin_count", l.attemptsLeft,
				"scan_count", count, "scanId", scanId, "verfied_on", verified ? DAY.format(day(l.verifiedOn)) : "",
				"verified_by_self", self, "ratings", obj("avg", "" + p.rating, "total", p.ratingCount, "user", ""));
	}

	/** A redemption as RedeemResponse. */
	private JsonObject redemptionJson(Redemption d) {
		Company c = company(d.companyId);
		long days = (now() - d.time) / 86400;
		return obj("redeem_status", d.status, "redeem_status_message", d.status.equals("SUCCESS") ? "Credited" : HISTORY.get("failed").contains(d.status) ? "Transfer failed" : "Awaiting approval",
				"type", "lp", "value", "" + d.points, "unit", "points", "title", c.name, "img", List.of(url(c.img)), "img_thumb", List.of(url(c.img)),
				"redeemed_on_timestamp", DAY.format(day(d.time)), "redeemed_on_timespan", days == 0 ? "today" : days == 1 ? "1 day ago" : days + " days ago",
				"redeem_account", d.account.equals("bank") ? "Bank" : "PayTm", "redeem_to", d.to, "redeem_amount", "" + d.amount,
				"txn_status", "R", "tds_amt", d.tdsAmt, "tds_per", d.tdsPer, "reward_id", "T" + d.id,
				"redemption_approved", HISTORY.get("pending").contains(d.status) ? "0" : "1", "redemption_instructions", "", "tnc", "");
	}

	/** The dynamic form as DynamicFormResponse rows with the user's answers. */
	private JsonArray dynamicForm(User u) {
		JsonArray a = new JsonArray();
		for (FormField f : seed.dynamicForm) {
			a.add(obj("id", f.id, "title", f.title, "placeholder_type", f.placeholder_type, "placeholder_value", f.placeholder_value, "value", u.form.getOrDefault(f.id, "")));
		}
		return a;
	}

	/** Saves an upload in the temp folder and gives its URL. */
	private String store(Upload f) {
		String name = (nextId++) + "-" + f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
		try {
			Files.write(fileDir.resolve(name), f.data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		fileTypes.put(name, f.mime);
		return root() + "files/" + name;
	}

	/** The user's TDS certificate for one financial year as TdsCertificates: a one-page PDF written from the store, served under
	 * /files/ and dated by that year's latest redemption. */
	private JsonObject certificate(User u, int fy, int redeemed, int tds) {
		String text = "BT /F1 12 Tf 50 780 Td 18 TL";
		for (String line : new String[]{"TDS certificate, financial year " + fy + "-" + (fy + 1) % 100, "Deductee: " + u.first_name + " " + u.last_name + ", PAN " + u.pan_number,
				"Phone: " + u.phone, "Amount redeemed: Rs." + redeemed, "TDS deducted: Rs." + tds + " at " + seed.redemption.tdsPercent + "%"}) {
			text += " (" + line.replaceAll("[()\\\\]", "\\\\$0") + ") '";
		}
		String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length " + (text + " ET").length() + " >>\nstream\n" + text + " ET\nendstream"};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		String name = "tds-" + u.phone.replaceAll("\\D", "") + "-" + fy + ".pdf";
		try {
			Files.write(fileDir.resolve(name), pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		fileTypes.put(name, "application/pdf");
		long last = redemptions(u, false).stream().filter(d -> fy(d.time) == fy).mapToLong(d -> d.time).max().orElse(now());
		return obj("cert_url", root() + "files/" + name, "upload_date", DAY.format(day(last)));
	}

	/** Keeps the uploads per document kind (kind when given, else the part name); a kind's new pages replace its old ones. */
	private JsonObject saveDocs(User u, List<Upload> files, String kind) {
		Map<String, List<Doc>> fresh = new LinkedHashMap<>();
		for (Upload f : files) {
			fresh.computeIfAbsent(kind.isEmpty() ? f.name : kind, k -> new ArrayList<>()).add(new Doc(nextId++, store(f), STAMP.format(LocalDateTime.now())));
		}
		u.docs.putAll(fresh);
		if (fresh.containsKey("user_photo")) {
			u.photo = fresh.get("user_photo").get(0).img;
		}
		return documents(u);
	}

	/** DocumentResponse: every kind it names (empty when none), plus any other kind uploaded. */
	private JsonObject documents(User u) {
		JsonObject o = new JsonObject();
		for (String k : DOC_KINDS) {
			o.add(k, GSON.toJsonTree(u.docs.getOrDefault(k, List.of())));
		}
		u.docs.forEach((k, v) -> o.add(k, GSON.toJsonTree(v)));
		return o;
	}

	// ---- the API: one handler per CommManager method ----

	private void open(String name, Function<Req, JsonObject> h) { api.put(name, h); }

	/** A handler that needs the registered user named by userPhoneNo. */
	private void user(String name, BiFunction<Req, User, JsonObject> h) {
		api.put(name, r -> users.containsKey(r.get("userPhoneNo")) ? h.apply(r, users.get(r.get("userPhoneNo"))) : fail("USER_INVALID"));
	}

	private void routes() {
		open("authentication", r -> {
			if (!seed.apiKey.equals(r.get("key"))) return fail("USER_INVALID");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, System.currentTimeMillis() + tokenTtlMillis);
			return ok(obj("token", token));
		});
		open("getAppInit", r -> {
			boolean update = compareVersions(seed.latestVersion, r.get("appVersion")) > 0;
			return r.get("appVersion").isEmpty() ? fail("PARAMETERS_INVALID") : ok(obj("is_update", update, "is_force", update && seed.forceUpdate, "currAppVer", seed.latestVersion));
		});
		open("getAppIntroMessage", r -> {
			JsonArray a = new JsonArray();
			seed.intro.forEach(p -> a.add(obj("type", p.type, "content", p.type.equals("image") ? url(p.content) : p.content)));
			return ok(a);
		});
		open("getAllStates", r -> ok(obj("states", seed.states.keySet())));
		open("getAllCities", r -> {
			String state = seed.states.keySet().stream().filter(s -> s.equalsIgnoreCase(r.get("state"))).findFirst().orElse(null);
			return state == null ? fail("Unknown state") : ok(obj("cities", seed.states.get(state)));
		});
		open("getAllPincodesData", r -> {
			Pin p = seed.pincodes.get(r.get("pinCode"));
			return p == null ? fail("Invalid pin code") : ok(obj("state", p.state, "cities", p.cities));
		});
		open("googlePlacesDetails", r -> fail("Place details are not available"));
		open("performEndUserCheckPhone", r -> {
			User u = users.get(r.get("userPhoneNo"));
			return !PHONE.matcher(r.get("userPhoneNo")).matches() ? fail("PARAMETERS_INVALID") : u == null ? fail("NOT_FOUND") : ok(obj("registered", true, "user_id", u.user_id));
		});
		open("performEndUserGetOTP", r -> sendOtp(r, "SMS", false));
		open("performEndUserResendOtp", r -> sendOtp(r, "SMS (resent)", true));
		open("performEndUserGetOTPCall", r -> sendOtp(r, "voice call", true));
		open("performEndUserVerifyOtp", r -> {
			if (!checkCode(otps, r.get("userPhoneNo"), r.get("otp"))) return fail("OTP_MISMATCH");
			verifiedPhones.add(r.get("userPhoneNo"));
			return ok(obj("verified", true, "registered", users.containsKey(r.get("userPhoneNo"))));
		});
		open("performEndUserGetCode", r -> {
			String email = r.get("userEmail").toLowerCase();
			if (!EMAIL.matcher(email).matches()) return fail("Invalid email address");
			newCode(emailCodes, email, "e-mail");
			return ok(obj("sent", true));
		});
		open("performEndUserVerifyCode", r -> {
			String email = r.get("userEmail").toLowerCase();
			if (!checkCode(emailCodes, email, r.get("otp"))) return fail("OTP_MISMATCH");
			verifiedEmails.add(email);
			return ok(obj("verified", true));
		});
		open("saveEndUserInfo", this::saveUser);
		user("getEndUserInfo", (r, u) -> ok(userJson(u)));
		user("performEndUserGetInfo", (r, u) -> ok(userJson(u)));

		open("qrRead", r -> {
			User u = users.get(r.get("userPhoneNo"));
			String code = code(r);
			if (code.isEmpty()) return fail("PARAMETERS_INVALID");
			int count = scanCounts.merge(code, 1, Integer::sum);
			Label l = label(code);
			if (l == null) {
				return ok(obj("is_valid", false, "scan_count", Math.max(0, INVALID_ATTEMPTS - count), "is_user_approved", u != null && u.is_user_approved, "status_message", "This code is not genuine."));
			}
			scans.put(nextId, l.code);
			return ok(labelJson(l, u, count, nextId++, r.get("labelCode").isEmpty()));
		});
		user("qrVerify", this::verifyPin);

		user("getUserProductsList", (r, u) -> ok(GSON.toJsonTree(verifiedBy(u).stream().map(l -> l.id).collect(Collectors.toList()))));
		user("getUserProductsListInfo", (r, u) -> {
			List<Integer> ids = jsonList(r.get("productIdList"), Integer[].class);
			JsonArray a = new JsonArray();
			List<Label> mine = verifiedBy(u);
			for (Integer id : ids == null ? List.<Integer>of() : ids) {
				mine.stream().filter(l -> id != null && l.id == id).findFirst().ifPresent(l -> a.add(productItem(l)));
			}
			return ids == null ? fail("PARAMETERS_INVALID") : ok(a);
		});
		user("loadGiftListData", (r, u) -> {
			List<String> ids = r.get("giftIdList").isEmpty() ? null : jsonList(r.get("giftIdList"), String[].class);
			JsonArray a = new JsonArray();
			verifiedBy(u).stream().filter(l -> l.rewardPoints > 0 && (ids == null || ids.contains("R" + l.id) || ids.contains("" + l.id)))
					.forEach(l -> a.add(giftJson(l, company(product(l.productId).companyId))));
			return ok(a);
		});

		user("getUserPoints", (r, u) -> {
			Rules rules = seed.redemption;
			JsonObject o = obj("pan_status", u.pan_status, "is_user_approved", u.is_user_approved, "is_redeem_on_hold", u.is_redeem_on_hold,
					"is_bank_verified", "verified".equals(u.bank_verify_status), "is_bank_transfer_enabled", rules.bankEnabled, "is_paytm_enabled", rules.paytmEnabled,
					"bank_min_per_txn_limit", rules.minPerTxBank, "bank_per_day_limit", rules.bankPerDayLimit, "bank_today_total", today(u, "bank"),
					"paytm_min_per_txn_limit", rules.minPerTxPaytm, "paytm_per_day_limit", rules.paytmPerDayLimit, "paytm_today_total", today(u, "paytm"),
					"cashback", "" + redemptions(u, false).stream().mapToInt(d -> d.amount).sum(),
					"gifts", "" + verifiedBy(u).stream().filter(l -> l.rewardPoints > 0).count());
			JsonArray points = new JsonArray();
			seed.companies.stream().filter(c -> u.points.containsKey(c.id)).forEach(c -> points.add(obj("points", u.points.get(c.id), "company", companyJson(c))));
			if (points.size() > 0) {
				o.add("points", points);
			}
			return ok(o);
		});
		user("redeemRewards", this::redeem);
		user("loadGiftHistoryList", (r, u) -> {
			List<String> filter = HISTORY.get(r.get("historyType").toLowerCase());
			List<Redemption> all = redemptions(u, true).stream().filter(d -> filter == null || filter.contains(d.status)).collect(Collectors.toList());
			int limit = Math.max(1, toInt(r.get("limit"), 10));
			int page = Math.max(1, toInt(r.get("page"), 1));
			JsonArray list = new JsonArray();
			all.stream().skip((page - 1L) * limit).limit(limit).forEach(d -> list.add(redemptionJson(d)));
			return filter == null && !r.get("historyType").isEmpty() ? fail("PARAMETERS_INVALID")
					: ok(obj("next_page", page * limit < all.size() ? "" + (page + 1) : null, "list", list));
		});
		user("getUserRedemptionList", (r, u) -> {
			JsonArray a = new JsonArray();
			perFy(u, d -> d.amount).forEach((fy, sum) -> a.add(obj("year", fy, "end_user_id", toInt(u.user_id, 0), "redeem_amount", "" + sum)));
			return ok(obj("redemption_list", a));
		});
		user("getTdsData", (r, u) -> {
			// Parts of the amount redeemed that do not overlap: paid out after TDS, the TDS, and still pending after TDS.
			TreeMap<Integer, Integer> tds = perFy(u, d -> d.tdsAmt);
			TreeMap<Integer, Integer> buffer = perFy(u, d -> HISTORY.get("pending").contains(d.status) ? d.amount - d.tdsAmt : 0);
			JsonArray a = new JsonArray(), certificates = new JsonArray();
			perFy(u, d -> d.amount).forEach((fy, sum) -> {
				a.add(obj("fy_year", fy, "total_redeemed_amt", sum - tds.get(fy) - buffer.get(fy), "tds_amt", tds.get(fy), "buffer_amt", buffer.get(fy)));
				certificates.add(certificate(u, fy, sum, tds.get(fy)));
			});
			return ok(obj("tds", a, "certificates", certificates));
		});
		user("getUserExtraData", (r, u) -> {
			int fy = fy(now());
			return ok(obj("message", "Redeemed in FY " + fy + "-" + (fy + 1) % 100 + ": Rs." + perFy(u, d -> d.amount).getOrDefault(fy, 0)
					+ ", TDS Rs." + perFy(u, d -> d.tdsAmt).getOrDefault(fy, 0) + " at " + seed.redemption.tdsPercent + "%"));
		});

		user("fetchNotificationDetails", (r, u) -> {
			JsonArray a = new JsonArray();
			seed.notifications.stream().sorted(Comparator.comparingLong((Notification n) -> n.timestamp).reversed()).forEach(n -> {
				JsonObject o = obj("ntId", n.id, "ntRefNo", n.id, "cmpName", company(n.companyId).name, "title", n.title,
						"shortText", n.shortText, "longText", n.longText, "timestamp", "" + n.timestamp);
				if (n.img != null) {
					o.addProperty("img", url(n.img));
					o.addProperty("imgThumb", url(n.img));
				}
				a.add(o);
			});
			return ok(a);
		});
		user("makeNotiRead", (r, u) -> {
			List<Integer> ids = jsonList(r.get("ntSendIdList"), Integer[].class);
			if (ids == null || ids.stream().noneMatch(id -> seed.notifications.stream().anyMatch(n -> id != null && n.id == id))) return fail("NOT_FOUND");
			ids.stream().filter(id -> !u.readNotes.contains(id)).forEach(u.readNotes::add);
			return ok(obj("read", ids));
		});
		user("saveReport", (r, u) -> {
			if (r.get("qr_uid").isEmpty() && r.get("label_code").isEmpty()) return fail("PARAMETERS_INVALID");
			JsonObject report = obj("id", nextId++, "userPhoneNo", u.phone, "time", now());
			for (String k : new String[]{"userEmail", "message", "reason", "product_name", "qr_uid", "scanned", "label_code"}) {
				report.addProperty(k, r.get(k));
			}
			report.add("files", GSON.toJsonTree(r.files.stream().map(this::store).collect(Collectors.toList())));
			reports.add(report);
			return ok(obj("report_id", report.get("id")));
		});

		user("performUploadMultipleKYCDocs", (r, u) -> r.files.isEmpty() ? fail("No document was sent") : ok(saveDocs(u, r.files, "")));
		user("performUpload", (r, u) -> r.files.isEmpty() ? fail("No document was sent") : ok(saveDocs(u, r.files, r.get("imageCat"))));
		user("performGetUserDocuments", (r, u) -> ok(documents(u)));
		user("performPanDataSave", (r, u) -> {
			String pan = r.get("panNum").toUpperCase();
			if (!pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) return fail("Invalid PAN number");
			u.pan_number = pan;
			u.pan_status = "pending";
			saveDocs(u, r.files, "");
			return ok(userJson(u));
		});
		user("performAadharDataSave", (r, u) -> {
			String aadhar = r.get("aadharNum").replace(" ", "");
			if (!aadhar.matches("[2-9][0-9]{11}")) return fail("Invalid Aadhaar number");
			u.aadhar_number = aadhar;
			u.aadhar_status = "pending";
			saveDocs(u, r.files, "");
			return ok(userJson(u));
		});

		user("getDynamicData", (r, u) -> ok(dynamicForm(u)));
		user("postDynamicData", (r, u) -> {
			List<String> values = jsonList(r.get("allDynamicParameters"), String[].class);
			List<Integer> ids = jsonList(r.get("allDynamicParametersId"), Integer[].class);
			if (values == null || ids == null || values.size() != ids.size()) return fail("PARAMETERS_INVALID");
			for (int i = 0; i < ids.size(); i++) {
				Integer id = ids.get(i);
				String v = values.get(i) == null ? "" : values.get(i);
				FormField f = seed.dynamicForm.stream().filter(x -> id != null && x.id == id).findFirst().orElse(null);
				if (f == null || (f.placeholder_value != null && !v.isEmpty() && !f.placeholder_value.contains(v))) return fail("PARAMETERS_INVALID");
			}
			for (int i = 0; i < ids.size(); i++) {
				u.form.put(ids.get(i), values.get(i) == null ? "" : values.get(i));
			}
			return ok(dynamicForm(u));
		});
	}

	/** A new OTP (or, when reuse, the one still valid) for the phone. */
	private JsonObject sendOtp(Req r, String via, boolean reuse) {
		String phone = r.get("userPhoneNo");
		if (!PHONE.matcher(phone).matches()) return fail("PARAMETERS_INVALID");
		if (reuse && otps.containsKey(phone) && otps.get(phone).expires > now()) {
			System.out.println("[backend stand-in] " + via + " to " + phone + ": code " + otps.get(phone).value);
		} else {
			newCode(otps, phone, via);
		}
		return ok(obj("sent", true, "via", via));
	}

	/** Registers a phone that passed the OTP check, or updates a user; empty fields leave a value unchanged. */
	private JsonObject saveUser(Req r) {
		String phone = r.get("userPhoneNo");
		User u = !phone.isEmpty() ? users.get(phone) : users.values().stream().filter(x -> !x.user_id.isEmpty() && x.user_id.equals(r.get("userId"))).findFirst().orElse(null);
		String email = r.get("userEmail").toLowerCase();
		if (!email.isEmpty() && (u == null || !email.equals(u.email)) && !verifiedEmails.contains(email)) {
			return fail("Please verify the email address first");
		} else if (!r.get("pinCode").isEmpty() && !r.get("pinCode").matches("[1-9][0-9]{5}")) {
			return fail("Invalid pin code");
		} else if (!r.get("gender").matches("[mf]?") || !r.get("userDob").matches("(\\d{2}/\\d{2}/\\d{4})?")) {
			return fail("PARAMETERS_INVALID");
		} else if (!r.get("accIfsc").toUpperCase().matches("([A-Z]{4}0[A-Z0-9]{6})?") || !r.get("accNumber").matches("([0-9]{9,18})?")) {
			return fail("Invalid bank account details");
		} else if (u == null && !verifiedPhones.remove(phone)) {
			return fail("USER_INVALID");
		}
		if (u == null) {
			u = new User();
			u.user_id = "" + nextId++;
			u.phone = phone;
			u.registered_on = (int) now();
			users.put(phone, u);
		}
		u.first_name = r.get("firstName", u.first_name);
		u.last_name = r.get("lastName", u.last_name);
		u.email = r.get("userEmail", u.email).toLowerCase();
		u.gender = r.get("gender", u.gender);
		u.age_group = r.get("ageGroup", u.age_group);
		u.dob = r.get("userDob", u.dob);
		u.address = r.get("userAddress", u.address);
		u.state = r.get("state", u.state);
		u.city = r.get("city", u.city);
		u.pincode = r.get("pinCode", u.pincode);
		u.elec_lic_number = r.get("elecLicNum", u.elec_lic_number);
		u.tsi_name = r.get("tsi_name", u.tsi_name);
		u.tsi_code = r.get("tsi_code", u.tsi_code);
		u.fcmId = r.get("fcmId", u.fcmId);
		if (!(r.get("accName") + r.get("accNumber") + r.get("accIfsc")).isEmpty()) {
			u.acccount_name = r.get("accName", u.acccount_name);
			u.acccount_number = r.get("accNumber", u.acccount_number);
			u.branch_ifsc = r.get("accIfsc", u.branch_ifsc).toUpperCase();
			boolean complete = !u.acccount_name.isEmpty() && !u.acccount_number.isEmpty() && !u.branch_ifsc.isEmpty();
			u.bank_verify_status = complete ? "verified" : "pending";
			u.bank_error_msg = complete ? "" : "Account name, number and IFSC are all needed";
		}
		return ok(userJson(u));
	}

	/** PIN check of a label: attempts left, errorCode 101 once none are left; a right PIN verifies it and credits its reward. */
	private JsonObject verifyPin(Req r, User u) {
		Label l = label(code(r));
		if (l == null) {
			return ok(obj("is_valid", false, "is_user_approved", u.is_user_approved, "status_message", "This code is not genuine."));
		} else if (!r.get("scanId").isEmpty() && !l.code.equals(scans.get(toInt(r.get("scanId"), -1)))) {
			return fail("Please scan the label again");
		} else if (!l.verifiedBy.isEmpty()) {
			return ok(obj("is_valid", true, "is_verified", true, "is_pin_correct", false, "verified_by_self", l.verifiedBy.equals(u.phone),
					"is_user_approved", u.is_user_approved, "status_message", "This product has already been verified."));
		} else if (l.attemptsLeft <= 0) {
			return fail(101, "Too many wrong PINs: this label is blocked");
		} else if (!l.pin.equals(r.get("labelPin"))) {
			return --l.attemptsLeft == 0 ? fail(101, "Wrong PIN, no attempts left: this label is blocked")
					: ok(obj("is_valid", true, "is_verified", false, "is_pin_correct", false, "pin_count", l.attemptsLeft, "is_user_approved", u.is_user_approved, "status_message", "Wrong PIN"));
		}
		l.verifiedBy = u.phone;
		l.verifiedOn = now();
		l.scanId = r.get("scanId").isEmpty() ? nextId++ : toInt(r.get("scanId"), 0);
		JsonObject o = obj("is_valid", true, "is_verified", false, "is_pin_correct", true, "pin_count", l.attemptsLeft,
				"is_user_approved", u.is_user_approved, "verified_by_self", true, "status_message", "Genuine product, verified.");
		if (l.rewardPoints > 0) {
			u.points.merge(product(l.productId).companyId, l.rewardPoints, Integer::sum);
			o.add("reward", obj("is_won", true, "img", url("reward.png"), "message", rewardMessage(l), "type", "cash", "value", rupees(l.rewardPoints)));
		}
		return ok(o);
	}

	/** Checks the minimums and limits, converts, deducts and records a PENDING redemption. */
	private JsonObject redeem(Req r, User u) {
		Rules rules = seed.redemption;
		String account = r.get("accountType").toLowerCase();
		boolean bank = account.equals("bank");
		// Only whole rupees are paid out: points beyond a multiple of the conversion rate stay in the balance.
		int points = toInt(r.get("userPoints"), 0) / rules.conversionRate * rules.conversionRate;
		Company c = company(toInt(r.get("compId"), 0));
		int balance = c == null ? 0 : u.points.getOrDefault(c.id, 0);
		int minBalance = bank ? rules.minRedeemBank : rules.minRedeemPaytm;
		int minTx = Math.max(bank ? rules.minPerTxBank : rules.minPerTxPaytm, rules.conversionRate);
		if (c == null || !(bank || account.equals("paytm"))) {
			return fail("Invalid redemption request");
		} else if (!u.is_user_approved) {
			return fail("Your profile is not approved yet");
		} else if (u.is_redeem_on_hold) {
			return fail("Redemption is on hold for your account");
		} else if (!(bank ? rules.bankEnabled : rules.paytmEnabled)) {
			return fail((bank ? "Bank" : "PayTm") + " transfer is not enabled");
		} else if (bank && !"verified".equals(u.bank_verify_status)) {
			return fail("Your bank account is not verified");
		} else if (points > balance) {
			return fail("You do not have enough points");
		} else if (balance < minBalance) {
			return fail("You need a balance of at least " + minBalance + " points to redeem");
		} else if (points < minTx) {
			return fail("Points should be at least " + minTx + " to redeem");
		} else if (today(u, account) + points / rules.conversionRate > (bank ? rules.bankPerDayLimit : rules.paytmPerDayLimit)) {
			return fail("Daily redemption limit exceeded");
		}
		Redemption d = new Redemption();
		d.id = nextId++;
		d.phone = u.phone;
		d.companyId = c.id;
		d.points = points;
		d.account = account;
		d.to = bank ? "XXXXXXXX" + u.acccount_number.substring(Math.max(0, u.acccount_number.length() - 4)) : u.phone;
		d.status = "PENDING";
		d.time = now();
		price(d);
		seed.redemptions.add(d);
		u.points.put(c.id, balance - points);
		return ok(obj("message", "Rs." + (d.amount - d.tdsAmt) + " (Rs." + d.amount + " less TDS Rs." + d.tdsAmt + ") will be credited to your "
				+ (bank ? "bank account" : "PayTm wallet") + " after approval.", "redemption_id", d.id));
	}

	// ---- request and store types ----

	private static final class Req {
		final Map<String, String> fields = new HashMap<>();
		final List<Upload> files = new ArrayList<>();

		/** A field's trimmed value; missing, "null" and blank all read as "". */
		String get(String k) {
			String v = fields.getOrDefault(k, "").trim();
			return v.equals("null") ? "" : v;
		}

		/** The field's value, or dflt when it is empty (empty means "leave unchanged"). */
		String get(String k, String dflt) {
			return get(k).isEmpty() ? dflt : get(k);
		}
	}

	private record Upload(String name, String filename, String mime, byte[] data) { }

	private record Code(String value, long expires) { }

	private record Fy(int fy, int total_redeemed_amt) { }

	private record Doc(int doc_id, String img, String updated_on) { }

	private static final class Seed {
		String apiKey, latestVersion;
		boolean forceUpdate;
		long tokenTtlSeconds, otpTtlSeconds;
		LinkedHashMap<String, List<String>> states;
		LinkedHashMap<String, Pin> pincodes;
		Rules redemption;
		List<Company> companies;
		List<Product> products;
		List<Label> labels;
		List<Notification> notifications;
		List<IntroPage> intro;
		List<FormField> dynamicForm;
		List<User> users;
		List<Redemption> redemptions;
	}

	private static final class Pin { String state; List<String> cities; }

	/** Minimums are in points, daily limits in rupees. */
	private static final class Rules {
		int conversionRate, minRedeemBank, minRedeemPaytm, minPerTxBank, minPerTxPaytm, bankPerDayLimit, paytmPerDayLimit, tdsPercent;
		boolean bankEnabled, paytmEnabled;
	}

	private static final class Company { int id; String name, email, phone, img; }

	private static final class Product { int id, companyId, ratingCount; float rating; String name, img; List<Feature> features = new ArrayList<>(); }

	private static final class Feature { String label, value; int type = 1; }

	private static final class Label { int id, productId, rewardPoints, scanId, attemptsLeft = 3; String code, pin, verifiedBy = ""; long verifiedOn; }

	private static final class Notification { int id, companyId; String title, shortText, longText, img; long timestamp; }

	private static final class IntroPage { String type, content; }

	private static final class FormField { int id; String title, placeholder_type; List<String> placeholder_value; }

	private static final class Redemption { int id, companyId, points, amount, tdsAmt, tdsPer; String phone, account, to, status; long time; }

	/** A user: the fields getEndUserInfo sends (EndUserLoginResponse's names) and the store's own (USER_INTERNAL). */
	private static final class User {
		String user_id = "", first_name = "", last_name = "", phone = "", email = "", gender = "", age_group = "", dob = "";
		String address = "", pincode = "", state = "", city = "", aadhar_number = "", aadhar_status = "", pan_number = "";
		String pan_status = "", elec_lic_number = "", acccount_number = "", acccount_name = "", branch_ifsc = "";
		String bank_verify_status = "", bank_error_msg = "", photo = "", coupon_count = "0", tsi_name = "", tsi_code = "";
		Boolean is_bluetick_enabled = false, has_pwd = false, has_ace_badge = false, is_redeem_on_hold = false;
		Boolean is_bank_verified = false, is_user_approved = true, is_kyc_update = false;
		Fy total_redemption_in_fy;
		int redeemable_points, registered_on;
		Map<Integer, Integer> points = new HashMap<>();
		Map<Integer, String> form = new HashMap<>();
		Map<String, List<Doc>> docs = new LinkedHashMap<>();
		List<Integer> readNotes = new ArrayList<>();
		String fcmId = "";
	}
}
