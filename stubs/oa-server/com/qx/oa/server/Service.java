// Stand-in OA platform (test only): one service of the stand-in server, registered by name with OaServer.service.
package com.qx.oa.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Answers one request: does the work on c.store() and returns the envelope, normally c.ok(data) or
 * c.fail(code, desc). c.me() throws when the service needs a user and there is no session; the server then
 * answers code 301 "请重新登录". Any other exception is answered as code -1 (never a dropped connection).
 */
public interface Service {
	JSONObject answer(Call c) throws Exception;
}
