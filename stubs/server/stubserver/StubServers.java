/*
 * Stand-ins for the app's servers, on 127.0.0.1 (stubs/hosts maps their hosts here): the phone
 * lookup, the user API (HTTPS only, with a certificate made on the first start and trusted by this
 * JVM's HTTPS connections), the SMS and region server (port 8090), the content server and the
 * update server. Each answer is computed from the request and the data files in stubs/data.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornezo.platform.mmstack.MMUpdateVerify;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServers {

	static final File DATA = new File("stubs/data");

	private static HttpServer web;
	private static HttpServer vas;
	private static HttpsServer userApi;
	private static final Map<String, String[]> users = new ConcurrentHashMap<String, String[]>();
	private static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private static final Random random = new Random();

	/** Starts the servers unless they run already. */
	public static synchronized void start() throws IOException {
		if (web != null) {
			return;
		}
		web = server(80);
		web.createContext("/api/phone", StubServers::phone);
		web.createContext("/contents", StubServers::contents);
		web.createContext("/version", StubServers::version);
		web.createContext("/apk/", exchange -> file(exchange, "apk", "application/vnd.android.package-archive"));
		web.createContext("/img/", exchange -> file(exchange, "img", "image/png"));
		vas = server(8090);
		vas.createContext("/wsvas/orderProductHn", StubServers::region);
		vas.createContext("/wsvas/smsCode", StubServers::smsCode);
		userApi = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		userApi.setHttpsConfigurator(new HttpsConfigurator(tls()));
		userApi.setExecutor(Executors.newCachedThreadPool());
		userApi.createContext("/WebService/register", StubServers::register);
		userApi.createContext("/WebService/login", StubServers::login);
		web.start();
		vas.start();
		userApi.start();
	}

	public static synchronized void stop() {
		if (web != null) {
			web.stop(0);
			vas.stop(0);
			userApi.stop(0);
			web = null;
		}
	}

	/** The last code sent by SMS to the number, as its phone would show it. */
	public static String smsTo(String mobile) {
		return smsCodes.get(mobile);
	}

	private static HttpServer server(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		return server;
	}

	/** The user API's TLS: a key made by keytool once, which this JVM's HTTPS connections trust. */
	private static SSLContext tls() throws IOException {
		File store = new File("target/stub-tls.p12");
		char[] password = "stubserver".toCharArray();
		try {
			if (!store.isFile()) {
				String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
				new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-validity", "3650", "-dname",
						"CN=userapi.example", "-ext", "SAN=dns:userapi.example", "-keystore", store.getPath(),
						"-storetype", "PKCS12", "-storepass", new String(password)).inheritIO().start().waitFor();
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(store)) {
				keys.load(in, password);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static void phone(HttpExchange exchange) throws IOException {
		String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
		String number = load("phones.properties").getProperty(caller);
		if (number == null) {
			send(exchange, 404, "unknown caller " + caller);
		} else {
			send(exchange, 200, "phone=" + json("p", Long.toHexString(Long.parseLong(number))));
		}
	}

	private static void register(HttpExchange exchange) throws IOException {
		JsonObject body = body(exchange);
		String userCode = text(body, "user_code");
		String message;
		String userId = null;
		if (userCode == null || !userCode.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			message = "传入的user_code有误";
		} else if (text(body, "password") == null || text(body, "password").isEmpty()) {
			message = "password不能为空";
		} else {
			synchronized (users) {
				if (users.containsKey(userCode)) {
					message = "user_code已存在";
				} else {
					userId = String.valueOf(10000 + users.size() + 1);
					users.put(userCode, new String[] { text(body, "password"), userId });
					message = "注册成功";
				}
			}
		}
		send(exchange, 200, json("return_message", message, "user_id", userId));
	}

	private static void login(HttpExchange exchange) throws IOException {
		JsonObject body = body(exchange);
		String[] user = users.get(String.valueOf(text(body, "user_code")));
		if (user == null) {
			send(exchange, 200, json("return_message", "user_code不存在"));
		} else if (!user[0].equals(text(body, "password"))) {
			send(exchange, 200, json("return_message", "密码错误"));
		} else {
			send(exchange, 200, json("return_message", "登录成功", "user_id", user[1]));
		}
	}

	private static void region(HttpExchange exchange) throws IOException {
		String mobile = String.valueOf(text(body(exchange), "mob"));
		String region = null;
		int longest = 0;
		for (Map.Entry<Object, Object> entry : load("regions.properties").entrySet()) {
			String prefix = entry.getKey().toString();
			if (mobile.startsWith(prefix) && prefix.length() > longest) {
				longest = prefix.length();
				region = entry.getValue().toString();
			}
		}
		send(exchange, 200, region == null ? json("code", "1", "data", "") : json("code", "0", "data", region));
	}

	private static void smsCode(HttpExchange exchange) throws IOException {
		JsonObject body = body(exchange);
		String mobile = text(body, "mobile");
		if ("send2Code".equals(text(body, "type")) && mobile != null) {
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(mobile, code);
			System.out.println("SMS to " + mobile + ": your code is " + code);
			send(exchange, 200, json("code", "0"));
		} else if ("check".equals(text(body, "type")) && mobile != null && smsCodes.containsKey(mobile)
				&& smsCodes.get(mobile).equals(text(body, "validCode"))) {
			send(exchange, 200, json("code", "0"));
		} else {
			send(exchange, 200, json("code", "1"));
		}
	}

	private static void contents(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String cid = query != null && query.startsWith("cid=") ? URLDecoder.decode(query.substring(4), "UTF-8") : "";
		try (Reader reader = new InputStreamReader(new FileInputStream(new File(DATA, "contents.json")),
				StandardCharsets.UTF_8)) {
			JsonObject all = JsonParser.parseReader(reader).getAsJsonObject();
			send(exchange, 200, all.has(cid) ? all.get(cid).toString() : "[]");
		}
	}

	private static void version(HttpExchange exchange) throws IOException {
		String newest = null;
		for (String name : new File(DATA, "apk").list()) {
			String version = name.replaceAll("\\.apk$", "");
			if (newest == null || MMUpdateVerify.compare(version, newest) > 0) {
				newest = version;
			}
		}
		send(exchange, 200, json("version", newest, "url", "http://update.example/apk/" + newest + ".apk"));
	}

	/** A file of the data folder dir, named by the last part of the path. */
	private static void file(HttpExchange exchange, String dir, String type) throws IOException {
		File file = new File(new File(DATA, dir), new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			send(exchange, 404, "no such file");
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Properties load(String name) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(new File(DATA, name)), StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		return properties;
	}

	/** The request's JSON body; the SMS server also takes unquoted keys. */
	private static JsonObject body(HttpExchange exchange) throws IOException {
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		try {
			return JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static String text(JsonObject body, String key) {
		return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
	}

	private static String json(String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				map.put(pairs[i], pairs[i + 1]);
			}
		}
		return new Gson().toJson(map);
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
