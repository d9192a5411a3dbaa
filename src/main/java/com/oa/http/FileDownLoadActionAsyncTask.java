/*
 * Downloads one file in the background with a form POST, shows progress in a modal dialog, and
 * reports the outcome to a listener. The caller gives the server path, real name and title to the
 * constructor, then passes the URL and local destination to execute. onPreExecute opens the dialog
 * before doInBackground streams the body to disk. Progress reaches the dialog through
 * publishProgress and onProgressUpdate, and onPostExecute closes the dialog and hands the listener
 * either the destination path or a string starting with "error:".
 */
package com.oa.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;

public class FileDownLoadActionAsyncTask extends
        AsyncTask<String, Integer, String> {

    private Context context;
    private ProgressDialog pd;

    private String path; // 服务器上的路径
    private String realName;
    private String title;
    /**
     * The expected byte count, used only as the divisor for percent progress.
     */
    private int fileSize;

    public FileDownLoadActionAsyncTask(Context context,
                                       FileDownLoadListener listener, String path, String realName,
                                       String title, int fileSize) {
        super();
        this.context = context;
        this.listener = listener;
        this.path = path;
        this.realName = realName;
        this.title = title;
        this.fileSize = fileSize;

    }

    private FileDownLoadListener listener;

    /**
     * OnFileDownloadFinish runs on the UI thread with the destination path on success or an
     * "error:" message otherwise; callers tell the two apart by that prefix.
     */
    public interface FileDownLoadListener {
        // 文件下载完毕
        public void OnFileDownloadFinish(String obj);
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("下载中....");
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected String doInBackground(String... params) {
        HttpClient client = CustomHttpClient.getCustomHttpClient();
        try {
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);

            // params[0] is the request URL and params[1] the local file path; on failure params[1]
            // is overwritten with an error message, and it is what gets returned.
            HttpPost post = new HttpPost(params[0]);
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("path", path));
            // The concatenation turns a null realName or title into the text "null" instead of
            // leaving the field out.
            nvps.add(new BasicNameValuePair("realName", "" + realName));
            nvps.add(new BasicNameValuePair("title", "" + title));
            post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

            HttpResponse res = client.execute(post);

            if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = res.getEntity();

                CountingInputStream cis = new CountingInputStream(
                        entity.getContent(), new ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // Computed in long, so num * 100 cannot overflow int. For example, num
                        // 512000 with fileSize 1024000 gives 50. A fileSize of 0 throws
                        // ArithmeticException, which the catch around the copy loop reports as an error.
                        publishProgress((int) ((num * 100) / fileSize));
                    }
                });
                try {
                    File file = new File(params[1]);
                    // createNewFile does nothing when the file already exists; FileOutputStream
                    // then truncates it.
                    file.createNewFile();
                    OutputStream output = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = cis.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                    output.flush();
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    params[1] = "error:" + e;
                }
            } else {
                System.out.println(res.getStatusLine().getStatusCode());
                params[1] = "error:StatusCode "
                        + res.getStatusLine().getStatusCode();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            params[1] = "error:" + e;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            params[1] = "error:" + e;
        } catch (Exception e) {
            e.printStackTrace();
            params[1] = "error:" + e;
        } finally {
            if (client != null)
                client.getConnectionManager();

        }
        // After a caught exception this is an "error:" string rather than the original path.
        return params[1];
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // ProgressDialog's maximum defaults to 100, matching the percent computed in transferred.
        pd.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            pd.dismiss();
            listener.OnFileDownloadFinish(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a stream fully into memory, presizing the buffer to size, or to 4096 bytes when size
     * is negative; the buffer grows past that if more bytes arrive. The stream is closed even when
     * reading fails, and a null stream returns null without reading.
     */
    public byte[] toByteArray(InputStream input, final int size)
            throws IOException {
        if (input == null) {
            return null;
        }
        try {
            final int contentLength = size;
            final int bufSize = contentLength < 0 ? 1024 * 4 : contentLength;

            final ByteArrayBuffer bab = new ByteArrayBuffer(bufSize);
            final byte[] buffer = new byte[4096]; // 4k buffer
            int readCount;
            while ((readCount = input.read(buffer)) != -1) {
                bab.append(buffer, 0, readCount);
            }
            return bab.toByteArray();
        } finally {
            input.close();
        }
    }
}
