package com.solvedor.virtualclinic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stand-in server program (stubs/server) once per test JVM as its own process, and
 * reads the SMS codes it prints. Also waits for the app's background work under Robolectric.
 */
public final class StubServers {
	// Kept in the JVM-wide system properties: each Robolectric sandbox loads this class anew.
	private static Process process = (Process) System.getProperties().get("stub.server.process");
	@SuppressWarnings("unchecked")
	private static final CopyOnWriteArrayList<String> lines = (CopyOnWriteArrayList<String>) System.getProperties()
			.computeIfAbsent("stub.server.lines", k -> new CopyOnWriteArrayList<String>());
	private static final Pattern SMS = Pattern.compile("SMS mobile=(\\S+) type=(\\S+) code=(\\d{4})");

	public static synchronized void start() throws Exception {
		if (process != null && process.isAlive())
			return;
		String cp = "target/test-classes" + File.pathSeparator + "target/classes" + File.pathSeparator
				+ new String(Files.readAllBytes(Paths.get("target/classpath.txt")), StandardCharsets.UTF_8).trim();
		process = new ProcessBuilder("java", "-Dstub.ip=" + System.getProperty("stub.ip", "127.0.0.1"), "-cp", cp,
				"stubserver.StubServer")
				.redirectError(new File("target/stub-server.log")).start();
		System.getProperties().put("stub.server.process", process);
		final CountDownLatch ready = new CountDownLatch(1);
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(() -> {
			try {
				for (String l; (l = out.readLine()) != null;) {
					lines.add(l);
					if (l.equals("READY"))
						ready.countDown();
				}
			} catch (Exception ignored) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try { // the next test JVM binds the same ports
				process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
			} catch (InterruptedException ignored) {
			}
		}));
		if (!ready.await(60, TimeUnit.SECONDS))
			throw new IllegalStateException("stand-in server did not start; see target/stub-server.log");
	}

	/** The newest code the stand-in "sent" by SMS to this mobile for this type, or null. */
	public static String lastCode(String mobile, String type) {
		try { // the server prints the line before it answers: give the reader thread time to take it in
			Thread.sleep(150);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		String code = null;
		for (String l : lines) {
			Matcher m = SMS.matcher(l);
			if (m.find() && m.group(1).equals(mobile) && (type == null || m.group(2).equals(type)))
				code = m.group(3);
		}
		return code;
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
