/*
 * Turns a form-encoded POST sent through Volley into an ExecuteResult whose data field is rebuilt
 * as a typed object chosen by the caller's requestId. The constructor fixes the method, body map,
 * listener and id. Volley then asks getHeaders and getParams while sending, calls
 * parseNetworkResponse on its worker thread with the raw bytes, and passes the result to
 * deliverResponse. The body is unzipped by getRealString when the reply says gzip, and otherwise
 * decoded with the charset from the headers. JsonStringToExecuteResult then maps it, re-typing
 * data only for codes 0, 301 and 401.
 */
package com.oa.http;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.oa.model.data.vo.CustomerDigest;
import com.oa.model.data.vo.EnterpriseBean;
import com.oa.model.data.vo.EntityReplyDetail;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.KScoreLogBean;
import com.oa.model.data.vo.UpdataInfoBean;
import com.oa.model.data.vo.UserBean;
import com.oa.model.data.vo.digest.AdPic4Discovery;
import com.oa.model.data.vo.digest.ApplyFlowContextDigest;
import com.oa.model.data.vo.digest.ArticleDigest;
import com.oa.model.data.vo.digest.BizMomentsDetail;
import com.oa.model.data.vo.digest.CheckInDetail;
import com.oa.model.data.vo.digest.CheckInStatDigest2;
import com.oa.model.data.vo.digest.CustomerCommLogPage;
import com.oa.model.data.vo.digest.CustomerDetail;
import com.oa.model.data.vo.digest.CustomerTypeDigest;
import com.oa.model.data.vo.digest.CustomerVisitDetail;
import com.oa.model.data.vo.digest.CustomerVisitMerge;
import com.oa.model.data.vo.digest.CustomerVisitStat;
import com.oa.model.data.vo.digest.DepartmentDigest;
import com.oa.model.data.vo.digest.EmailDetail;
import com.oa.model.data.vo.digest.EmailDigest;
import com.oa.model.data.vo.digest.EmailFirstAndEndIdDigest;
import com.oa.model.data.vo.digest.Enterprise4Discovery;
import com.oa.model.data.vo.digest.EntityDigest;
import com.oa.model.data.vo.digest.FlowDetailDigest;
import com.oa.model.data.vo.digest.FlowItemDigest;
import com.oa.model.data.vo.digest.GoalDetail;
import com.oa.model.data.vo.digest.GoalDigest;
import com.oa.model.data.vo.digest.InfoCategoryDigest;
import com.oa.model.data.vo.digest.InformDetail;
import com.oa.model.data.vo.digest.InformDigest;
import com.oa.model.data.vo.digest.InformReply;
import com.oa.model.data.vo.digest.KScoreReportDigest;
import com.oa.model.data.vo.digest.MergeArticleDigest;
import com.oa.model.data.vo.digest.MergeDepartmentUserDigest;
import com.oa.model.data.vo.digest.OfficePageBadge;
import com.oa.model.data.vo.digest.PermissionFlowDetail;
import com.oa.model.data.vo.digest.QueryOption4Discovery;
import com.oa.model.data.vo.digest.ShareRecommendDigest;
import com.oa.model.data.vo.digest.TodoDigest;
import com.oa.model.data.vo.digest.TodoMerge;
import com.oa.model.data.vo.digest.TodoTip;
import com.oa.model.data.vo.digest.UserCheckInTimeSheetDigest;
import com.oa.model.data.vo.digest.UserDigest;
import com.oa.model.data.vo.digest.UserExtend;
import com.oa.model.data.vo.digest.UserMini4Easemob;
import com.oa.model.data.vo.digest.VisitCustomerDigest;
import com.oa.utils.SystemUtils;
import com.qx.oa.OfficeApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * One instance serves one call, and requestId alone decides how the response data is typed, so the
 * same URL sent with a different id yields a different data class.
 */
public class ExecuteResultRequest extends Request<ExecuteResult> {

    /**
     * Called from deliverResponse with each successful parse; failures go to the ErrorListener
     * handed to the superclass instead.
     */
    private Response.Listener<ExecuteResult> mListener;

    /**
     * Form fields for the POST body, returned as is by getParams; Volley URL-encodes them using
     * the request's params encoding.
     */
    private Map<String, String> mMap;

    /**
     * Picks the target class in JsonStringToExecuteResult and tags the response log line; an id
     * missing from that switch leaves data untouched and logs the id.
     */
    private int requestId = 0;
    /**
     * Used only by getHeaders, to read the app's version code and name.
     */
    private Context context;
    /**
     * Holds the runtime class's fully qualified name, used as the tag for every Log.d call here.
     */
    private String TAG;

    public ExecuteResultRequest(Context context, String url, Response.Listener<ExecuteResult> listener,
                                Response.ErrorListener errorListener, Map<String, String> map, int requestId) {
        // The method is always POST, so the map from getParams travels as the request body.
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mMap = map;
        this.requestId = requestId;
        this.context = context;
        TAG = this.getClass().getName();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // The caller's map is returned directly, so changes made to it before Volley builds the
        // body still take effect; a null or empty map sends no body.
        return mMap;
    }

    @Override
    protected Response<ExecuteResult> parseNetworkResponse(NetworkResponse response) {
        try {

            String jsonString;
            // The value must be exactly "gzip"; any other value, such as a list of encodings,
            // falls through to the plain charset decode below.
            if ("gzip".equals(response.headers.get("Content-Encoding"))) {
                jsonString = getRealString(response.data);
            } else {
                // The charset comes from the Content-Type header; when none is given, Volley's
                // parser falls back to ISO-8859-1.
                jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
            }
            // Logs the whole body with the request id at debug level, for example "response ->
            // 8->{...}".
            Log.d(TAG, "response -> " + requestId + "->" + jsonString);
            // Cache headers let Volley cache the entry by its own rules; JSON parse failures are
            // not caught in this method and leave it as runtime exceptions.
            return Response.success(
                    JsonStringToExecuteResult(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Only a charset lookup failure lands here, and it becomes a ParseError for the
            // ErrorListener.
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call, so no header state is shared between requests.
        Map<String, String> headers = new HashMap<String, String>();

        headers.put("User-Agent", "Android");
        // Build.VERSION.SDK is the device API level as a string.
        headers.put("User-Agent-Version", android.os.Build.VERSION.SDK);
        // The + "" converts the integer version code into the string the map requires.
        headers.put("User-App-Version",
                SystemUtils.getVersionCode(context) + "");
        headers.put("User-App-Version-Name",
                SystemUtils.getVersionName(context));
        // Asks the server for a compressed body, which parseNetworkResponse unzips when the
        // reply's Content-Encoding says gzip.
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }

    @Override
    protected void deliverResponse(ExecuteResult response) {

        // The result may carry any code, not just success, so listeners read getCode themselves.
        mListener.onResponse(response);
    }

    /**
     * Packs the first two bytes into one big-endian value: for 0x1f and 0x8b it gives 0x1f00 |
     * 0x8b = 7936 + 139 = 8075. Only the second byte is masked to stay positive, so a first byte
     * of 0x80 or more gives a negative result.
     */
    private int getShort(byte[] data) {
        return (int) ((data[0] << 8) | data[1] & 0xff);
    }

    /**
     * Decodes a body, unzipping only if its bytes start with the gzip magic, so a body labelled
     * gzip but sent plain is still read as text. It reads line by line and drops the line breaks,
     * so a multi-line body comes back joined into one line. Text is decoded with the platform
     * default charset. On any read or unzip error it returns whatever text it gathered so far,
     * which may be empty.
     */
    private String getRealString(byte[] data) {
        boolean gzipped = false;
        // Requires data to hold at least two bytes.
        byte[] header = new byte[2];
        header[0] = data[0];
        header[1] = data[1];
        // gzip magic bytes 0x1f 0x8b read big-endian
        if (getShort(header) == 8075) {
            gzipped = true;
        }
        StringBuilder sb = new StringBuilder();
        InputStream in = null;
        try {
            in = new ByteArrayInputStream(data);
            if (gzipped) {
                in = new GZIPInputStream(in);
            }
            // Wraps whichever stream was chosen above, using a buffer of 1000 characters.
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(in), 1000);
            String strLine = bufferedReader.readLine();
            while (strLine != null) {
                sb.append(strLine);
                strLine = bufferedReader.readLine();
            }
            // Closing the outermost stream also closes the streams it wraps.
            in.close();
            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Parses the envelope first, then, for codes 0, 301 and 401, has ParseJson.getDataObject
     * rebuild the data field as the class tied to requestId. Several ids share a class, and each
     * id keeps its class whatever the code, so a 401 reply for id 8 is still mapped to UserBean.
     */
    private ExecuteResult JsonStringToExecuteResult(String jsonString) {

        // The whole body must be one ExecuteResult object; its data stays in fastjson's generic
        // form until the switch below replaces it.
        ExecuteResult er = JSON.parseObject(jsonString, ExecuteResult.class);
        if (er.getCode() == 0 || er.getCode() == 301 || er.getCode() == 401) {
            // 能返回301 或者  401则让各个请求自己去解析下code
            switch (requestId) {

                // These ids keep data exactly as fastjson produced it, leaving any typing to the
                // caller. The 301 in this list is a request id, not a response code.
                case 1:
                case 14:
                case 15:
                case 19:
                case 22:
                case 24:
                case 33:
                case 35:
                case 36:
                case 37:
                case 38:
                case 46:
                case 47:
                case 49:
                case 56:
                case 57:
                case 58:
                case 59:
                case 65:
                case 66:
                case 68:
                case 70:
                case 71:
                case 72:
                case 74:
                case 75:
                case 76:
                case 80:
                case 86:
                case 87:
                case 104:
                case 105:
                case 106:
                case 107:
                case 108:
                case 115:
                case 117:
                case 118:
                case 120:
                case 124:
                case 125:
                case 301:
                    break;
                case 2:
                    er.setData(ParseJson
                            .getDataObject(er, CheckInStatDigest2.class));
                    break;
                case 3:
                // Ids 3 and 5 also store the parsed UserExtend on the application singleton, so
                // the app's stored profile is replaced whenever either returns code 0, 301 or 401.
                case 5: {
                    UserExtend userExtend = (UserExtend) ParseJson.getDataObject(er, UserExtend.class);
                    er.setData(userExtend);
                    OfficeApplication.getInstance().setUserExt(userExtend);
                    break;
                }
                case 4:
                    // Same class as ids 3 and 5, but the application's stored profile is left
                    // alone.
                    er.setData(ParseJson.getDataObject(er, UserExtend.class));
                    break;
                case 7:
                    er.setData(ParseJson.getDataObject(er,
                            MergeDepartmentUserDigest.class));
                    break;
                case 8:
                    er.setData(ParseJson.getDataObject(er, UserBean.class));
                    break;
                case 9:
                    er.setData(ParseJson.getDataObject(er, EmailFirstAndEndIdDigest.class));
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                    er.setData(ParseJson.getDataObject(er, EmailDetail.class));
                    break;
                case 16:
                case 17:
                case 18:
                    er.setData(ParseJson.getDataObject(er, EmailDigest.class));
                    break;
                case 20:
                    er.setData(ParseJson.getDataObject(er, ApplyFlowContextDigest.class));
                    break;
                case 21:
                    er.setData(ParseJson.getDataObject(er, UserDigest.class));
                    break;
                case 23:
                    er.setData(ParseJson.getDataObject(er, FlowDetailDigest.class));
                    break;
                case 25:
                case 26:
                case 27:
                    er.setData(ParseJson.getDataObject(er, FlowItemDigest.class));
                    break;
                case 28:
                case 29:
                    er.setData(ParseJson.getDataObject(er, EntityDigest.class));
                    break;
                case 30:
                    er.setData(ParseJson.getDataObject(er,
                            InfoCategoryDigest.class));
                    break;
                case 31:
                    er.setData(ParseJson.getDataObject(er, MergeArticleDigest.class));
                    break;
                case 32:
                    er.setData(ParseJson.getDataObject(er, ArticleDigest.class));
                    break;
                case 34:
                    er.setData(ParseJson.getDataObject(er, UpdataInfoBean.class));
                    break;
                case 39:
                case 40:
                    er.setData(ParseJson.getDataObject(er,
                            DepartmentDigest.class));
                    break;
                case 41:
                    er.setData(ParseJson.getDataObject(er, KScoreLogBean.class));
                    break;
                case 42:
                    er.setData(ParseJson.getDataObject(er, KScoreReportDigest.class));
                    break;
                case 43:
                    er.setData(ParseJson.getDataObject(er, TodoDigest.class));
                    break;
                case 44:
                case 45:
                    er.setData(ParseJson.getDataObject(er, EmailDetail.class));
                    break;
                case 48:
                    er.setData(ParseJson.getDataObject(er, UserCheckInTimeSheetDigest.class));
                    break;
                case 50:
                    er.setData(ParseJson.getDataObject(er, VisitCustomerDigest.class));
                    break;
                case 51:
                case 52:
                    er.setData(ParseJson.getDataObject(er, InformDigest.class));
                    break;
                case 53:
                case 54:
                    er.setData(ParseJson.getDataObject(er, InformDetail.class));
                    break;
                case 55:
                    er.setData(ParseJson.getDataObject(er, InformReply.class));
                    break;
                case 60:
                    // Primitive and wrapper targets such as long, int and Integer make data a
                    // single number rather than an object.
                    er.setData(ParseJson.getDataObject(er, long.class));
                    break;
                case 61:
                case 62:
                case 63:
                    er.setData(ParseJson.getDataObject(er, GoalDigest.class));
                    break;
                case 64:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 67:
                    // Uses the wrapper Integer, where ids 64 and 73 pass the primitive int.class;
                    // the value produced for each depends on ParseJson.
                    er.setData(ParseJson.getDataObject(er, Integer.class));
                    break;
                case 69:
                    er.setData(ParseJson.getDataObject(er, GoalDetail.class));
                    break;
                case 73:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 77:
                    er.setData(ParseJson.getDataObject(er, GoalDigest.class));
                    break;
                case 78:

                    er.setData(ParseJson.getDataObject(er, TodoTip.class));
                    break;
                case 79:
                    er.setData(ParseJson.getDataObject(er, TodoDigest.class));
                    break;
                case 81:
                case 82:
                case 83:

                    er.setData(ParseJson.getDataObject(er, EmailDigest.class));
                    break;
                case 84:
                    er.setData(ParseJson.getDataObject(er, InformDigest.class));
                    break;
                case 85:
                    er.setData(ParseJson.getDataObject(er, UserDigest.class));
                    break;
                case 88:
                    er.setData(ParseJson.getDataObject(er, FlowItemDigest.class));
                    break;
                case 89:

                    er.setData(ParseJson.getDataObject(er, TodoDigest.class));
                    break;
                case 90:
                case 91:
                    er.setData(ParseJson.getDataObject(er, InformDigest.class));
                    break;
                case 92:
                    er.setData(ParseJson.getDataObject(er, UserDigest.class));
                    break;
                case 93:
                    er.setData(ParseJson.getDataObject(er, GoalDigest.class));
                    break;
                case 94:
                case 95:
                case 96:
                    er.setData(ParseJson.getDataObject(er, FlowItemDigest.class));
                    break;
                case 97:
                    er.setData(ParseJson.getDataObject(er,
                            CheckInStatDigest2.class));
                    break;
                case 98:
                    er.setData(ParseJson.getDataObject(er,
                            CheckInDetail.class));
                    break;
                case 99:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 100:
                    er.setData(ParseJson.getDataObject(er,
                            CustomerTypeDigest.class));
                    break;
                case 101:
                    er.setData(ParseJson.getDataObject(er,
                            CustomerVisitMerge.class));
                    break;
                case 102:
                    er.setData(ParseJson.getDataObject(er, CustomerDetail.class));
                    break;
                case 103:
                    er.setData(ParseJson.getDataObject(er, CustomerCommLogPage.class));
                    break;
                case 109:
                    er.setData(ParseJson.getDataObject(er, CustomerDigest.class));
                    break;
                case 110:
                    er.setData(ParseJson.getDataObject(er, DepartmentDigest.class));
                    break;
                case 111:
                case 112:
                    er.setData(ParseJson.getDataObject(er, Enterprise4Discovery.class));
                    break;
                case 113:
                case 114:
                    er.setData(ParseJson.getDataObject(er, UserMini4Easemob.class));
                    break;
                case 116:
                    er.setData(ParseJson.getDataObject(er, PermissionFlowDetail.class));
                    break;
                case 119:
                    er.setData(ParseJson.getDataObject(er, CustomerVisitDetail.class));
                    break;
                case 121:
                    er.setData(ParseJson.getDataObject(er, CustomerVisitDetail.class));
                    break;
                case 122:
                    er.setData(ParseJson.getDataObject(er, CustomerVisitStat.class));
                    break;
                case 123:
                    er.setData(ParseJson.getDataObject(er, CustomerVisitDetail.class));
                    break;
                case 126:
                    er.setData(ParseJson.getDataObject(er, OfficePageBadge.class));
                    break;
                case 127:
                    er.setData(ParseJson.getDataObject(er, QueryOption4Discovery.class));
                    break;
                case 128:
                    er.setData(ParseJson.getDataObject(er, Enterprise4Discovery.class));
                    break;
                case 129:
                    er.setData(ParseJson.getDataObject(er, AdPic4Discovery.class));
                    break;
                case 130:
                    er.setData(ParseJson.getDataObject(er, Enterprise4Discovery.class));
                    break;
                case 131:
                    er.setData(ParseJson.getDataObject(er, CustomerDigest.class));
                    break;
                case 132:
                    er.setData(ParseJson.getDataObject(er, ShareRecommendDigest.class));
                    break;
                case 133:
                    er.setData(ParseJson.getDataObject(er, UserDigest.class));
                    break;
                case 134:
                    er.setData(ParseJson.getDataObject(er, EnterpriseBean.class));
                    break;
                case 135:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 136:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 137:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 138:
                    er.setData(ParseJson.getDataObject(er, BizMomentsDetail.class));
                    break;
                case 139:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 140:
                    er.setData(ParseJson.getDataObject(er, BizMomentsDetail.class));
                    break;
                case 141:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 142:
                    er.setData(ParseJson.getDataObject(er, BizMomentsDetail.class));
                    break;
                case 143:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 144:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 145:
                    er.setData(ParseJson.getDataObject(er, Enterprise4Discovery.class));
                    break;
                case 146:
                    er.setData(ParseJson.getDataObject(er, TodoMerge.class));
                    break;
                case 147:
                    er.setData(ParseJson.getDataObject(er, CustomerVisitDetail.class));
                    break;
                case 148:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 149:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 150:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 151:
                    er.setData(ParseJson.getDataObject(er, EntityReplyDetail.class));
                    break;
                case 152:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                case 300:
                    // Ids 300 and 303 sit outside the run of 1 to 152; 300 shares UserMini4Easemob
                    // with ids 113 and 114.
                    er.setData(ParseJson.getDataObject(er, UserMini4Easemob.class));
                    break;
                case 303:
                    er.setData(ParseJson.getDataObject(er, int.class));
                    break;
                default:
                    // Any unlisted id keeps fastjson's data and only logs the id, so a new request
                    // id without a case here yields untyped data.
                    Log.d(TAG, "getServiceName-----" + requestId);
                    break;
            }
        }

        // Returned as well when the code is outside 0, 301 and 401, with data as fastjson left it.
        return er;
    }
}
