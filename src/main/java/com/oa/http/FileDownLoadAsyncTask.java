/*
 * Downloads one URL into a local file on a background thread while a horizontal progress dialog
 * shows the percentage received. onPreExecute builds the dialog; doInBackground posts to params[0]
 * and copies the body through a CountingInputStream, whose callback feeds publishProgress;
 * onProgressUpdate moves the bar; and onPostExecute closes the dialog and calls the listener. The
 * listener gets params[1] back. On success it is still the destination path; when any step fails
 * it has been overwritten with an "error:" message, so callers tell the two apart by that prefix.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.ByteArrayBuffer;

public class FileDownLoadAsyncTask extends AsyncTask<String, Integer, String> {
    private Context context;
    /**
     * Created in onPreExecute on the UI thread, before the background work starts;
     * onProgressUpdate and onPostExecute both assume it already exists.
     */
    private ProgressDialog pd;
    private FileDownLoadListener listener;

    public FileDownLoadAsyncTask(Context c, FileDownLoadListener listener) {
        this.context = c;
        this.listener = listener;
    }

    /*
     * 执行步骤一：准备执行后台耗时操作，一般为进度条初始化 (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    protected void onPreExecute() {
        // ProgressDialog needs a context that can host a window, such as an Activity, or show()
        // fails.
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("下载中....");
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        pd.setCancelable(false);
        pd.show();
    }

    /*
     * 执行步骤二：执行后台耗时操作,params为调用doInBackground的传入参数
     */
    @Override
    protected String doInBackground(String... params) {
        HttpClient httpClient = CustomHttpClient.getCustomHttpClient();

        try {
            httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost httpPost = new HttpPost(params[0]);
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();

                // Serves as the 100 percent mark: with size 2048 and 512 bytes read, the callback
                // publishes 100*512/2048 = 25.
                final long size = entity.getContentLength();

                CountingInputStream cis = new CountingInputStream(entity.getContent(),

                        new ProgressListener() {
                            @Override
                            public void transferred(long transferedBytes) {
                                // Multiplying before dividing keeps integer precision; dividing
                                // first would truncate to 0 until the last byte arrives.
                                publishProgress((int) (100 * transferedBytes / size));
                            }
                        }

                );

                try {

                    File file = new File(params[1]);
                    // createNewFile leaves an existing file in place, and FileOutputStream then
                    // truncates it, so a rerun overwrites the old download. A missing parent
                    // directory throws, and the catch below records it.
                    file.createNewFile();
                    OutputStream os = new FileOutputStream(file);

                    int len;
                    byte[] raw = new byte[1024];

                    while ((len = cis.read(raw)) != -1) {
                        os.write(raw, 0, len);
                    }

                    os.flush();
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // File-side failures are reported the same way as network ones, by replacing
                    // params[1] with the error text.
                    params[1] = "error:" + e;
                }

            } else {

                System.out.println(response.getStatusLine().getStatusCode());
                // A non-200 status writes no file and returns the status code as the error text.
                params[1] = "error:StatusCode " + response.getStatusLine().getStatusCode();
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
            if (httpClient != null) {
                httpClient.getConnectionManager();
            }
        }
        return params[1];
    }

    /*
     * 执行步骤三：根据后台操作返回的 values 来更新 进度条
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is the 0–100 percentage computed in the transferred callback.
        pd.setProgress(values[0]);
    }

    /*
     * 执行步骤四：后台操作结束后进行的操作
     */
    @Override
    protected void onPostExecute(String filepath) {
        try {
            pd.dismiss();
            // Exceptions thrown by the listener are caught here, so a failing callback does not
            // propagate out of the UI-thread step.
            listener.OnFileDownloadFinish(filepath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a stream fully into memory in 4 KB chunks. size only presizes the buffer, and 4096 is
     * used when it is negative. Returns null for a null stream and always closes the stream, even
     * when a read throws.
     */
    public byte[] toByteArray(InputStream instream, int size) throws IOException {
        if (instream == null)
            return null;
        int i = (int) size;
        if (i < 0)
            i = 4096;
        ByteArrayBuffer buffer = new ByteArrayBuffer(i);
        byte[] tmp = new byte[4096];
        int l;
        try {
            while ((l = instream.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
            return buffer.toByteArray();
        } finally {
            instream.close();
        }
    }

    /**
     * Receives either the saved file path or a string starting with "error:".
     */
    public interface FileDownLoadListener {
        void OnFileDownloadFinish(String filepath);
    }

}
