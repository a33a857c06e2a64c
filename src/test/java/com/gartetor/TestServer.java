package com.gartetor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import server.ReaderServer;

/**
 * A local HTTP server for tests, reached through the JVM proxy properties: each answer is chosen
 * by a part of the requested URL, and every request is kept as "METHOD url" plus its body. Jobs
 * run against the server replacement instead through useReplacement().
 */
public class TestServer {
	private final HttpServer server;
	private final Map<String, String> answers = new ConcurrentHashMap<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();

	public TestServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String url = exchange.getRequestURI().toString();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(exchange.getRequestMethod() + " " + url + (body.isEmpty() ? "" : "\n" + body));
			String answer = null;
			for (Map.Entry<String, String> e : answers.entrySet()) {
				if (url.contains(e.getKey())) answer = e.getValue();
			}
			byte[] out = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Answers every URL that contains part with body (give parts that do not overlap). */
	public TestServer answer(String part, String body) {
		answers.put(part, body);
		return this;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static int replacementPort;

	/**
	 * Points the JVM proxy properties at the server replacement of stubs/ (started once per JVM
	 * with its shipped data file), so a job runs against it.
	 */
	public static synchronized void useReplacement() throws Exception {
		if (replacementPort == 0) {
			try (ServerSocket socket = new ServerSocket(0)) {
				replacementPort = socket.getLocalPort();
			}
			ReaderServer.main(new String[] { String.valueOf(replacementPort), "stubs/server/data.txt" });
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(replacementPort));
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
