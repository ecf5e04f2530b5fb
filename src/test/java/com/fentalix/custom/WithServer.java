package com.fentalix.custom;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.fentalix.custom.server.MobiServer;

/**
 * The base of the test classes whose screens talk to the server: the stand-in server runs while
 * the class's tests do.
 */
public abstract class WithServer {
	protected static MobiServer server;

	@BeforeClass
	public static void startServer() {
		server = Phone.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}
