/*
 * Wraps one string result; toString returns it unchanged, null included.
 */
package cn.uc.paysdk.face.commons;

/** 核心模块返回的结果 */
public class Response {
	private final String data;

	public Response(String data) {
		this.data = data;
	}

	public String toString() {
		return data;
	}
}
