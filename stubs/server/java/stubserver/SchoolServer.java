package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement for the school's question server, which cannot be reached from here. It speaks the
 * protocol that the app's NetUtil and parsers read, on 127.0.0.1, and keeps its state in memory:
 * the JSON data it was given (teachers, questions with replies and reviews, the holiday flag, the
 * newest release, queued push messages, the help pages' texts) and the files named in it. Every
 * reply is computed from that state and the request; answers, uploads, password changes and push
 * confirmations change it.
 */
public class SchoolServer {
	public static final File SAMPLE = new File("stubs/server/data");

	/** The state; tests may read and change it. */
	public final JsonObject data;
	/** The files it serves by name; tests may add to them. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** Live sessions: sid to teacher. */
	public final Map<String, JsonObject> sessions = new HashMap<>();
	private HttpServer server;
	private String base;

	/** Loads data.json-style state from the file and every file in the folder "files" beside it. */
	public SchoolServer(File dataFile) throws IOException {
		data = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
		File[] list = new File(dataFile.getParentFile(), "files").listFiles();
		for (File file : list == null ? new File[0] : list) {
			files.put(file.getName(), Files.readAllBytes(file.toPath()));
		}
	}

	public static SchoolServer sample() throws IOException {
		return new SchoolServer(new File(SAMPLE, "sample.json"));
	}

	public SchoolServer start(int port) throws IOException {
		base = "http://127.0.0.1:" + port + "/";
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (path.startsWith("files/") || path.startsWith("help/")) {
			byte[] file = path.startsWith("files/") ? files.get(path.substring(6)) : help(path.substring(5));
			exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
			if (file != null) {
				exchange.getResponseBody().write(file);
			}
			exchange.close();
			return;
		}
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			params.putAll(params(new String(body, StandardCharsets.UTF_8)));
		}
		JsonObject reply = reply(path, params, body);
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream stream = exchange.getResponseBody()) {
			stream.write(out);
		}
	}

	private JsonObject reply(String path, Map<String, String> p, byte[] body) {
		switch (path) {
		case "system/holiday":
			return ok(data.get("holiday"));
		case "system/update":
			return update();
		case "teacher/login":
			return login(p.get("uname"), p.get("passwd"));
		case "upload":
			String fid = UUID.randomUUID().toString().replace("-", "");
			files.put(fid + "." + p.get("type"), body);
			return ok(new JsonPrimitive(fid));
		}
		JsonObject teacher = sessions.get(p.get("sid"));
		if (!path.matches("teacher/(logout|password)|push/(register|poll|confirm)|question/(list|detail|answer|review)")) {
			return null;
		}
		if (teacher == null) {
			return fail(9, "请重新登录");
		}
		JsonObject question = find(p.get("question_id"));
		switch (path) {
		case "teacher/logout":
			sessions.remove(p.get("sid"));
			return ok(null);
		case "teacher/password":
			if (!passwd(teacher).equals(p.get("old_passwd"))) {
				return fail(1, "原密码错误");
			}
			teacher.addProperty("passwd", p.get("new_passwd"));
			return ok(null);
		case "push/register":
			return ok(null);
		case "push/poll":
			JsonArray pushes = data.getAsJsonArray("pushes");
			return pushes.size() == 0 ? fail(1, "没有新消息") : ok(pushes.get(0));
		case "push/confirm":
			data.getAsJsonArray("pushes").asList()
					.removeIf(push -> push.getAsJsonObject().get("mid").getAsString().equals(p.get("ids")));
			return ok(null);
		case "question/list":
			return list(p);
		case "question/detail":
			return question == null ? fail(2, "问题不存在") : ok(output(question, true));
		case "question/answer":
			return question == null ? fail(2, "问题不存在") : answer(question, p);
		default:
			JsonElement review = question == null ? null : question.get("review");
			return review == null ? fail(3, "学生还没有评价") : ok(review);
		}
	}

	/** The page behind a link of the login screen: its text from the data's "help". */
	private byte[] help(String page) {
		JsonElement text = data.getAsJsonObject("help").get(page);
		return text == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>"
				+ text.getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private JsonObject update() {
		JsonObject release = data.getAsJsonObject("release");
		JsonObject info = new JsonObject();
		boolean newer = release != null
				&& compare(release.get("version").getAsString(), data.get("appVersion").getAsString()) > 0;
		info.addProperty("hasNew", newer ? 1 : 0);
		if (newer) {
			info.addProperty("version", release.get("version").getAsString());
			info.addProperty("url", base + "files/" + release.get("file").getAsString());
			info.add("forcible", release.get("forcible"));
			info.add("desc", release.get("desc"));
		}
		return ok(info);
	}

	private JsonObject login(String name, String passwd) {
		for (JsonElement element : data.getAsJsonArray("teachers")) {
			JsonObject teacher = element.getAsJsonObject();
			if (teacher.get("name").getAsString().equals(name) && passwd(teacher).equals(passwd)) {
				String sid = UUID.randomUUID().toString();
				sessions.put(sid, teacher);
				JsonObject user = new JsonObject();
				user.addProperty("sid", sid);
				user.addProperty("file_server", base + "upload");
				return ok(user);
			}
		}
		return fail(1, "用户名或密码错误");
	}

	/** Newest first, filtered by status when one is given, one page of page_size from page_num 0. */
	private JsonObject list(Map<String, String> p) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement element : data.getAsJsonArray("questions")) {
			JsonObject question = element.getAsJsonObject();
			if (p.get("status") == null || question.get("status").getAsString().equals(p.get("status"))) {
				all.add(question);
			}
		}
		all.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
		int size = Integer.parseInt(p.getOrDefault("page_size", "10"));
		int from = Integer.parseInt(p.getOrDefault("page_num", "0")) * size;
		JsonArray page = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			page.add(output(all.get(i), false));
		}
		JsonObject list = new JsonObject();
		list.add("data", page);
		return ok(list);
	}

	private JsonObject answer(JsonObject question, Map<String, String> p) {
		int id = 0;
		for (JsonElement q : data.getAsJsonArray("questions")) {
			for (JsonElement r : q.getAsJsonObject().getAsJsonArray("replies")) {
				id = Math.max(id, r.getAsJsonObject().get("id").getAsInt());
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("id", id + 1);
		reply.addProperty("title", p.getOrDefault("title", ""));
		reply.addProperty("content", p.getOrDefault("content", ""));
		reply.addProperty("status", 1);
		JsonArray images = new JsonArray();
		for (String fid : p.getOrDefault("images_src", "").split(",")) {
			if (!fid.isEmpty()) {
				images.add(fid + ".jpg");
			}
		}
		reply.add("images", images);
		String audio = p.get("audios_src");
		if (audio != null && audio.contains("-")) {
			JsonObject voice = new JsonObject();
			voice.addProperty("src", audio.substring(0, audio.lastIndexOf('-')) + ".amr");
			voice.addProperty("time", audio.substring(audio.lastIndexOf('-') + 1));
			JsonArray audios = new JsonArray();
			audios.add(voice);
			reply.add("audios", audios);
		}
		JsonObject user = new JsonObject();
		user.addProperty("type", 2);
		reply.add("user", user);
		question.getAsJsonArray("replies").add(reply);
		question.addProperty("status", 1);
		question.addProperty("isReAsk", 0);
		JsonObject ok = ok(null);
		ok.addProperty("desc", "提交成功");
		return ok;
	}

	/** A copy for the app: file names become addresses; the list leaves out replies and review. */
	private JsonObject output(JsonObject question, boolean withReplies) {
		JsonObject copy = question.deepCopy();
		copy.remove("review");
		if (withReplies) {
			for (JsonElement reply : copy.getAsJsonArray("replies")) {
				addresses(reply.getAsJsonObject());
			}
		} else {
			copy.remove("replies");
		}
		addresses(copy);
		return copy;
	}

	private void addresses(JsonObject item) {
		JsonArray images = new JsonArray();
		for (JsonElement image : item.has("images") ? item.getAsJsonArray("images") : new JsonArray()) {
			images.add(base + "files/" + image.getAsString());
		}
		item.add("images", images);
		for (JsonElement audio : item.has("audios") ? item.getAsJsonArray("audios") : new JsonArray()) {
			JsonObject voice = audio.getAsJsonObject();
			voice.addProperty("src", base + "files/" + voice.get("src").getAsString());
		}
	}

	private JsonObject find(String id) {
		for (JsonElement element : data.getAsJsonArray("questions")) {
			if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** What the app sends for the teacher's password: the MD5 of it, or the one set since. */
	private static String passwd(JsonObject teacher) {
		return teacher.has("passwd") ? teacher.get("passwd").getAsString() : md5(teacher.get("password").getAsString());
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static Map<String, String> params(String query) {
		Map<String, String> params = new HashMap<>();
		for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static JsonObject ok(JsonElement payload) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 0);
		reply.addProperty("desc", "");
		if (payload != null) {
			reply.add("data", payload);
		}
		return reply;
	}

	private static JsonObject fail(int code, String desc) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("desc", desc);
		return reply;
	}
}
