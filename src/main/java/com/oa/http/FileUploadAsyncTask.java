/*
 * Builds the whole request body in memory: one part per parameter, then one part named file per
 * path, then the closing boundary. It is sent as a ByteArrayEntity. A progress dialog that cannot
 * be cancelled is shown in onPreExecute and dismissed in onPostExecute before the listener runs.
 */
package com.oa.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.oa.model.data.vo.ExecuteResult;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 上传文件: POSTs params (text parts, UTF-8) and the files of the list given to execute() as one
 * multipart/form-data request through the app's shared HttpClient, and hands the parsed answer
 * to the listener on the main thread. A failed upload answers code -1 with the reason in desc.
 */
public class FileUploadAsyncTask extends AsyncTask<List<String>, Integer, ExecuteResult> {
	private static final String CRLF = "\r\n";
	private Context context;
	private Map<String, String> params;
	private String url;
	private FileUpLoadListener listener;
	private ProgressDialog pd;

	public FileUploadAsyncTask(Context context, Map<String, String> params, String url, FileUpLoadListener listener) {
		this.context = context;
		this.params = params;
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setMessage("上传中....");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected ExecuteResult doInBackground(List<String>... files) {
		// The time-based boundary string is shared by every part and by the final marker.
		String boundary = "----OaFormBoundary" + System.currentTimeMillis();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Parameters are written first, and a null map sends only files. A null value throws,
			// and that ends as a failed result.
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					writePart(body, boundary, "form-data; name=\"" + entry.getKey() + "\"", "text/plain; charset=UTF-8");
					body.write(entry.getValue().getBytes("UTF-8"));
					body.write(CRLF.getBytes("UTF-8"));
				}
			}
			// Only files[0] is read. With no list, the body holds just the parameters and the
			// closing boundary.
			if (files.length > 0 && files[0] != null) {
				for (String path : files[0]) {
					File file = new File(path);
					writePart(body, boundary, "form-data; name=\"file\"; filename=\"" + file.getName() + "\"",
							"application/octet-stream");
					// Each file is copied into memory in 4 KB chunks, so the body grows with the
					// total file size.
					InputStream is = new FileInputStream(file);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) != -1) {
						body.write(buffer, 0, len);
					}
					is.close();
					// Each part's content ends with CRLF before the next boundary line.
					body.write(CRLF.getBytes("UTF-8"));
				}
			}
			// The closing boundary ends with two extra dashes.
			body.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));

			HttpPost post = new HttpPost(url);
			ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			post.setEntity(entity);
			HttpResponse response = CustomHttpClient.getCustomHttpClient().execute(post);
			// The entity is read fully even for an error status, which consumes it so the shared
			// connection manager can reuse the connection.
			String json = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return failed("上传失败 StatusCode " + response.getStatusLine().getStatusCode());
			}
			// A null parse becomes code -1, so the listener always receives a result object.
			ExecuteResult result = ParseJson.getErResult(json);
			return result != null ? result : failed("上传失败");
		} catch (Exception e) {
			e.printStackTrace();
			return failed("上传失败 " + e.getMessage());
		}
	}

	private void writePart(ByteArrayOutputStream body, String boundary, String disposition, String type) throws IOException {
		// Writes the boundary line and headers, ending with a blank line; the caller writes the
		// content and its trailing CRLF.
		body.write(("--" + boundary + CRLF + "Content-Disposition: " + disposition + CRLF + "Content-Type: " + type
				+ CRLF + CRLF).getBytes("UTF-8"));
	}

	private ExecuteResult failed(String desc) {
		ExecuteResult result = new ExecuteResult();
		result.setCode(-1);
		result.setDesc(desc);
		return result;
	}

	@Override
	protected void onPostExecute(ExecuteResult result) {
		// The dismiss is guarded so that a dialog whose window is already gone does not stop the
		// listener call.
		try {
			pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		listener.OnFileUploadFinish(result);
	}

	/**
	 * Called on the main thread with either the server's parsed result or a code -1 failure, never
	 * with null.
	 */
	public interface FileUpLoadListener {
		void OnFileUploadFinish(ExecuteResult response);
	}
}
