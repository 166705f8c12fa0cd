package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's Java-to-Lua bridge: there is no Lua side here, so each call it
 * receives is kept, in order, for a caller to read.
 */
public class Cocos2dxLuaJavaBridge {

	public static final class Call {
		public final int luaFunctionId;
		public final String value;

		Call(int luaFunctionId, String value) {
			this.luaFunctionId = luaFunctionId;
			this.value = value;
		}
	}

	private static final List<Call> calls = new ArrayList<Call>();

	public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
		calls.add(new Call(luaFunctionId, value));
		return 0;
	}

	public static synchronized List<Call> getCalls() {
		return new ArrayList<Call>(calls);
	}
}
