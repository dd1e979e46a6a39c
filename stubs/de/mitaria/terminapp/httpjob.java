// Stand-in for the HttpJob class module that B4J compiles into the program (its library source can't
// be had here): one HTTP GET or POST on the JDK's HttpClient, sent right after the current event,
// raising JobDone(job) on the target module when it is done.
package de.mitaria.terminapp;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import javafx.application.Platform;

public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	public static HashMap<String, Method> htSubs;
	private static final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
			.followRedirects(HttpClient.Redirect.NORMAL).build();
	public anywheresoftware.b4a.keywords.Common __c = null;
	public String _jobname = "";
	public boolean _success = false;
	public Object _target = null;
	public Request _req = null;
	public Response _response = null;
	/**
	 * The body is kept in memory here, while HttpJob writes it to a file in the temp folder that
	 * GetString reads and Release deletes.
	 */
	private byte[] body = new byte[0];

	/** The request being prepared; its timeout may be changed until it is sent. */
	public static class Request {
		final HttpRequest.Builder builder;
		int timeout = 30000;

		Request(HttpRequest.Builder builder) {
			this.builder = builder;
		}

		public void setTimeout(int ms) {
			timeout = ms;
		}
	}

	/** The answer: the status code (-1 when no answer came) and the error text or error body. */
	public static class Response {
		final int statusCode;
		final String errorResponse;

		Response(int statusCode, String errorResponse) {
			this.statusCode = statusCode;
			this.errorResponse = errorResponse;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public String getErrorResponse() {
			return errorResponse;
		}
	}

	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.httpjob", this);
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			ba.htSubs = htSubs;
		}
		if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", httpjob.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}

	public String _class_globals() throws Exception {
		_jobname = "";
		_success = false;
		_target = null;
		_req = null;
		_response = new Response(-1, "");
		return "";
	}

	public String _initialize(BA _ba, String _name, Object _targetmodule) throws Exception {
		innerInitialize(_ba);
		_jobname = _name;
		_target = _targetmodule;
		return "";
	}

	public String _download(String _link) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(_link)).GET());
	}

	public String _poststring(String _link, String _text) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(_link)).POST(HttpRequest.BodyPublishers.ofString(_text, StandardCharsets.UTF_8)));
	}

	public Request _getrequest() throws Exception {
		return _req;
	}

	/** The response body as UTF-8 text. */
	public String _getstring() throws Exception {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** Frees the response once it has been read. */
	public String _release() throws Exception {
		body = new byte[0];
		_response = new Response(-1, "");
		return "";
	}

	/** Sends the request once the current event is over, so that the caller can still set its timeout. */
	private String send(HttpRequest.Builder builder) {
		final Request r = new Request(builder);
		_req = r;
		Common.runLater(0, () -> {
			HttpRequest request;
			try {
				request = r.builder.timeout(Duration.ofMillis(r.timeout > 0 ? r.timeout : 30000)).build();
			} catch (RuntimeException e) {
				done(null, e);
				return;
			}
			client.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray())
					.whenComplete((resp, err) -> Platform.runLater(() -> done(resp, err)));
		});
		return "";
	}

	private void done(HttpResponse<byte[]> resp, Throwable err) {
		if (resp != null) {
			body = resp.body() == null ? new byte[0] : resp.body();
			_success = resp.statusCode() >= 200 && resp.statusCode() < 300;
			_response = new Response(resp.statusCode(), _success ? "" : new String(body, StandardCharsets.UTF_8));
		} else {
			while (err.getCause() != null && err instanceof java.util.concurrent.CompletionException)
				err = err.getCause();
			body = new byte[0];
			_success = false;
			_response = new Response(-1, String.valueOf(err));
		}
		try {
			// This calls JobDone through CallSubNew2, while HttpJob raises it with
			// CallSubDelayed2.
			Common.CallSubNew2(ba, _target, "JobDone", this);
		} catch (Throwable e) {
			BA.handleUncaught(e, "JobDone");
		}
	}

	public Object callSub(String method, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}
}
