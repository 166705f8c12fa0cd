package com.umeng.message.common.inter;

/** Stand-in for the push client's tag result type. */
public interface ITagManager {
	class Result {
		public final String status;
		public final String msg;

		public Result(String status, String msg) {
			this.status = status;
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "status:" + status + ",msg:" + msg;
		}
	}
}
