/*
 * Builds the app's requests to its remote server and returns each reply as a JSON string. Every
 * public endpoint method starts from the shared parameter map built by getBaseArgs, which holds
 * device, user, location, client, sex and push fields, and then adds its own fields. Most
 * endpoints turn that map into a JSON body with makeUrlJsonString, which adds a checksum when
 * LibConstant.isChecksum is set, and send it through doHttpRequest. Endpoints that attach images
 * send multipart form data through UploadFile or UploadFiles instead. Both reply paths run the
 * text through decodeBase64 and then handleSpecialErrCode, which posts a data-request message to
 * the application handler when the reply's errcode is "201". All methods are static, and stored
 * settings are read through LibConfigure on each call rather than kept here.
 */
package com.library.communication;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.library.BaseApplication;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.map.AMapManager;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibConstant;
import com.library.util.MapCache;
import com.library.util.Md5Utils;
import com.library.util.Validator;
import com.library.util.VeDate;

import it.sauronsoftware.base64.Base64;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemoteServer {

    /**
     * Log tag used by makeUrlJsonString.
     */
    private static final String TAG = "RemoteServer";
    /**
     * Separator that makeNameValueString puts in front of every name=value pair before it trims
     * the first one off.
     */
    private static final String And = "&";

    /**
     * Shorthand that passes no override user id, so urid comes from the stored user id when there
     * is one.
     */
    private static HashMap<String, String> getBaseArgs(Context context, String action) {
        return getBaseArgs(context, action, null);
    }

    /**
     * 服务器基本参数
     */
    private static HashMap<String, String> getBaseArgs(Context context, String action, String otherUrid) {
        // A fresh map is built on every call, so callers may change it freely. HashMap.put
        // replaces existing keys, so a key an endpoint puts later wins over the base value; for
        // example, the urid set by the three-argument userSynctrace replaces the stored one.
        HashMap<String, String> params = new HashMap<>();
        // HardWare.getDeviceId is handed the map and writes its own entries straight into it, so
        // it must run before the map is returned.
        HardWare.getDeviceId(context, params);
        // urid
        if (Validator.isEffective(otherUrid)) {
            params.put("urid", otherUrid);
        } else if (Validator.isEffective(LibConfigure.getUserId(context))) {
            params.put("urid", LibConfigure.getUserId(context));
        }
        // logintoken is sent only when a stored device token passes Validator.isEffective;
        // otherwise the key is left out.
        if (Validator.isEffective(LibConfigure.getDeviceToken(context))) {
            // logintoken
            params.put("logintoken", LibConfigure.getDeviceToken(context));
        }
        // Latitude and longitude are added only when AMapManager holds a location. The doubles
        // become strings through concatenation, so 31.23 is sent as "31.23"; with no location,
        // both keys are missing.
        AMapLocation amapLocation = AMapManager.getInstance(context).getAmapLocation();
        if (amapLocation != null) {
            // lat
            params.put("lat", amapLocation.getLatitude() + "");
            // lng
            params.put("lng", amapLocation.getLongitude() + "");

        }

        // v
        params.put("v", "2.6.6");
        // language
        params.put("language", HardWare.getLanguage());
        // dist
        params.put("dist", LibConstant.dist);
        // dosv
        params.put("dosv", Build.VERSION.SDK);
        // platform
        params.put("platform", "Android");
        // timestamp
        params.put("timestamp", VeDate.getCurDateTime() + "");

        // The stored teacher sex label is mapped to a numeric code: one fixed label becomes "1"
        // and the other becomes "2". Any other value, including "0", goes into auxsex unchanged.
        String sex = LibConfigure.getTeacherSex(context);
        if (sex.equals("男教练")) {
            sex = 1+"";
        } else if (sex.equals("女教练")) {
            sex = 2 +"";
        } else if (sex.equals("0")) {

        }
        // auxSex
        params.put("auxsex", sex);

        // Each of the three push values is checked on its own, so any subset of pushuserid,
        // pushchannelid and pushappid can appear in the map.
        String pushuserid = LibConfigure.getBaiduPushUserId(context);
        if (Validator.isEffective(pushuserid)) {
            // pushuserid
            params.put("pushuserid", pushuserid);
        }

        String pushchannelid = LibConfigure.getBaiduPushChannelId(context);
        if (Validator.isEffective(pushchannelid)) {
            // pushchannelid
            params.put("pushchannelid", pushchannelid);
        }
        String pushappid = LibConfigure.getBaiduPushAppId(context);
        if (Validator.isEffective(pushappid)) {
            // pushappid
            params.put("pushappid", pushappid);
        }
        // Screen width and height are sent as decimal strings built by concatenation with "".
        params.put("swidth",HardWare.getScreenWidth(context)+"");
        params.put("sheight",HardWare.getScreenHeight(context)+"");
        return params;
    }



    /**
     * Sends the base parameters, with no extra fields, to /api/start as a checksummed JSON body
     * and returns doHttpRequest's decoded reply.
     */
    public static String startIndex(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String pushuserid = LibConfigure.getBaiduPushUserId(context);
        if (Validator.isEffective(pushuserid)) {
            params.put("pushuserid", pushuserid);
        }
        String url = LibConstant.LIB_URL + "/api/start?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Requests /api/retoken with only the base parameters. Its reply goes through
     * handleSpecialErrCode like any other reply.
     */
    public static String reToken(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/api/retoken?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Fetches /app/about with only the base parameters through the JSON body path.
     */
    public static String apiAbout(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/app/about?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Fetches /app/upgrade with only the base parameters; the client version it reports is the
     * fixed "v" field set in getBaseArgs.
     */
    public static String appUpgrade(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/app/upgrade?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends the stored city version as "ver". getRegionProvince sends the same stored value under
     * "rv".
     */
    public static String getRegion(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("ver", LibConfigure.getCityRv(context) + "");
        String url = LibConstant.LIB_URL + "/api/region?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Fetches /api/redpoint with only the base parameters.
     */
    public static String apiRedpoint(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/api/redpoint?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }


    /**
     * Unlike the JSON endpoints, this call URL-encodes the parameters into the query string after
     * "?" and sends a null body, so no checksum field is added here.
     */
    public static String getRegionProvince(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("rv", LibConfigure.getCityRv(context) + "");
        // makeUrlString returns "" for an empty map, but getBaseArgs always adds several keys, so
        // the query part is never empty here.
        String url = LibConstant.LIB_URL + "/region/province?" + makeUrlString(params);
        return doHttpRequest(context, url, null, false, false);
    }


    private static byte[] fromAsciiString(byte buf[], int bufSize) {
        byte[] idToken = new byte[bufSize / 2];
        int pos = 0;
        for (int i = 0; i < idToken.length; i++) {
            pos = 2 * i;
            int high = (asc2hex(buf[pos])) << 4;
            int low = asc2hex(buf[pos + 1]);
            idToken[i] = (byte) (high | low);
        }
        return idToken;
    }

    private static int asc2hex(byte b) {
        if ((b & 0x00FF) >= 'A') {
            return (b & 0x00FF) - 55;
        } else {
            return (b & 0x00FF) - 48;
        }
    }

    private static String decodeResponse(String json) {
        if (json == null) {
            return null;
        } else {
            byte[] encoded = json.getBytes();
            fromAsciiString(encoded, encoded.length);
            return json;
        }
    }

    private static String doHttpRequest(Context activity, String url) {
        return doHttpRequest(activity, url, null, false, false);
    }

    /**
     * Convenience overload that passes false for both HttpClient flags; almost every endpoint uses
     * it.
     */
    private static String doHttpRequest(Context activity, String url, String json) {
        return doHttpRequest(activity, url, json, false, false);
    }

    /**
     * Sends the request, optionally retries it once, turns bare numeric replies into JSON, decodes
     * the payload and checks for the special errcode, in that order. Callers therefore always get
     * the decoded text, or whatever HttpClient returned when it was not JSON.
     */
    private static String doHttpRequest(Context activity, String url, String json, boolean isNeedLogin, boolean isLongLink) {
        // The null third argument is passed to HttpClient unchanged. The JSON body and both flags
        // are forwarded exactly as received.
        String resp = HttpClient.doRequest(activity, url, null, json, isNeedLogin, isLongLink);
        // Only the exact string "1024" causes a second attempt, made through
        // HttpClient.doOuterRequest with the same arguments. Any other reply, including null, goes
        // straight on.
        if ("1024".equals(resp)) {
            resp = HttpClient.doOuterRequest(activity, url, null, json, isNeedLogin, isLongLink);
        }
        // A bare number is wrapped so callers can read errcode the same way they read a JSON
        // reply. For example, "500" becomes {"errcode":"500"}. A numeric reply from the outer
        // retry is wrapped in the same way.
        if (Validator.isNumber(resp)) {
            JSONObject jobj = new JSONObject();
            jobj.put("errcode", resp);
            resp = jobj.toJSONString();
        }
        // Decoding must come before handleSpecialErrCode, because when checksums are enabled the
        // errcode sits inside the encoded data field.
        String returnStr = decodeBase64(resp);
        // Called only for its side effect; the returned string is not changed by it.
        handleSpecialErrCode(activity, returnStr);
        return returnStr;
    }
    /**
     * Unwraps replies when LibConstant.isChecksum is set. With the flag off, the text is returned
     * untouched.
     */
    private static String decodeBase64(String json) {
        if (LibConstant.isChecksum) {
            // A reply that has no "data" field, such as the wrapped {"errcode":...} object, comes
            // back unchanged. The null check covers input that parses to no object.
            JSONObject jsonObject = JSONObject.parseObject(json);
            String data = jsonObject == null ? null : jsonObject.getString("data");
            if (data == null) {
                return json;
            }
            // Unwrapping takes two Base64 passes with a fixed marker removed in between.
            // String.replace removes every occurrence of the marker, not just the first. The
            // decoded data replaces the whole envelope, so any other top-level fields of the reply
            // are not returned.
            data = Base64.decode(data);
            data = data.replace("REPLACE_WITH_SALT", "");
            data = Base64.decode(data);
            return data;
        }
        return json;
    }


    private static String toMD5(String value) {
        value = value + "REPLACE_WITH_SALT";
        StringBuffer sb = new StringBuffer("");
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(value.getBytes());
            byte digest[] = md.digest();
            int decimal;
            for (int i = 0; i < digest.length; i++) {
                decimal = digest[i];
                if (decimal < 0) {
                    decimal += 256;
                }
                if (decimal < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(decimal));
            }
            value = sb.toString().toUpperCase();
            sb = new StringBuffer();
            md = MessageDigest.getInstance("MD5");
            md.update(value.getBytes());
            digest = md.digest();
            for (int i = 0; i < digest.length; i++) {
                decimal = digest[i];
                if (decimal < 0) {
                    decimal += 256;
                }
                if (decimal < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(decimal));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * Sends one optional image file together with the fields of otherParams as a
     * multipart/form-data request on the given connection. Returns the decoded reply, or "" when
     * conn is null or any step throws. The connection is disconnected in the finally block once
     * the try has started.
     */
    public static String UploadFile(Context context, HttpURLConnection conn, String otherParams, String attachName, String attachPath) {
        HttpURLConnection httpRequest = conn;
        DataOutputStream out = null;
        String result = "";
        // Every part starts with "--" plus this boundary, and the Content-Type header announces
        // the same value, so the two must stay identical.
        final String boundary = "7cd4a6d158c";
        final String PREFIX = "--";
        final String LINEND = "\r\n";
        final String MULTIPART_FROM_DATA = "multipart/form-data";
        final String CHARSET = "UTF-8";
        // 数据结束分隔线
        final String endline = LINEND + PREFIX + boundary + PREFIX + LINEND;
        if (httpRequest == null) {
            return "";
        }
        try {
            byte[] end_data = endline.getBytes();
            // The stored session value is sent as the Cookie header only when it is effective.
            if (Validator.isEffective(LibConfigure.getPHPSENSSION(context))) {
                httpRequest.setRequestProperty("Cookie", LibConfigure.getPHPSENSSION(context));
            }
            // Every property is set before getOutputStream connects. HttpURLConnection rejects
            // header changes after it has connected, so these lines must stay ahead of the stream
            // call.
            httpRequest.setDoOutput(true);
            httpRequest.setDoInput(true);
            httpRequest.setUseCaches(false);
            httpRequest.setRequestMethod("POST");
            httpRequest.setRequestProperty("connection", "Keep-Alive");
            httpRequest.setRequestProperty("user-agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Win64; x64; Trident/5.0)");
            httpRequest.setRequestProperty("Charsert", CHARSET);
            httpRequest.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + "; boundary=" + boundary);
            out = new DataOutputStream(httpRequest.getOutputStream());
            // The file part is written only when the path is effective and the file exists.
            // Callers with no image pass "", so the body then holds only the text fields.
            if (Validator.isEffective(attachPath)) {
                File attachFile = new File(attachPath);
                if (attachFile.exists()) {
                    DataInputStream fStream = new DataInputStream(new FileInputStream(attachFile));
                    try {
                        // The field name is the caller's attachName, and the file name is the
                        // file's own name without its directory. Content-Type is always
                        // image/jpeg, whatever the file holds.
                        String sDisposition = "Content-Disposition: form-data;name=\"" + attachName + "\";filename=\"" + attachFile.getName() + "\"" + LINEND;
                        String head = PREFIX + boundary + LINEND + sDisposition + "Content-Type:image/jpeg" + LINEND + LINEND;
                        out.write(head.getBytes());
                        // Copies the file in 1024-byte chunks until read returns -1.
                        byte[] buffer = new byte[1024];
                        int length = 0;
                        while ((length = fStream.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                        // This CRLF ends the file bytes before the next boundary line starts.
                        out.write(LINEND.getBytes());
                    } finally {
                        // The file stream is closed even when writing to the connection throws.
                        fStream.close();
                    }
                }
            }
            // 拼接其它请求参数
            if (Validator.isEffective(otherParams)) {
                // otherParams must be a JSON object. Each top-level key becomes one text field
                // holding getString of its value; for example, {"gnum":"12","checksum":"AB"}
                // produces the fields gnum and checksum.
                JSONObject jObject = JSONObject.parseObject(otherParams);
                Set<String> keys = jObject.keySet();
                int count = 0;
                for (String key : keys) {
                    count++;
                    StringBuilder sb = new StringBuilder();
                    sb.append(PREFIX); // 数据分隔线
                    sb.append(boundary);
                    sb.append(LINEND);
                    sb.append("Content-Disposition: form-data;name=\"" + key + "\"" + LINEND + LINEND);
                    sb.append(jObject.getString(key));
                    // Fields are separated by CRLF except after the last one. With two keys, the
                    // first value is followed by CRLF and the second is closed by endline's
                    // leading CRLF.
                    if (count != keys.size()) {
                        sb.append(LINEND);
                    }
                    out.write(sb.toString().getBytes());
                }
            }
            // The closing boundary is written and the stream flushed and closed before the reply
            // is read, so the server receives the complete body.
            out.write(end_data);
            out.flush();
            out.close();
            // Reply lines are joined without their line breaks. A read error is printed, and
            // whatever was read before it is still decoded.
            InputStream in = httpRequest.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer sb = new StringBuffer(256);
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply gets the same decoding and errcode check as doHttpRequest. This path has
            // no "1024" retry and no numeric wrapping.
            result = decodeBase64(sb.toString());
            handleSpecialErrCode(context, result);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (httpRequest != null) {
                httpRequest.disconnect();
            }
        }
        return result;
    }

    /**
     * Multi-file version of UploadFile. attachPaths maps a key to a local file path, and the
     * server links each file to its key through the MD5 of that key, sent both in a "list" part
     * and as the file part's field name.
     */
    public static String UploadFiles(Context context, HttpURLConnection conn, String otherParams, String attachName, Map<String, String> attachPaths) {
        HttpURLConnection httpRequest = conn;
        DataOutputStream out = null;
        String result = "";
        final String boundary = "7cd4a6d158c";
        final String PREFIX = "--";
        final String LINEND = "\r\n";
        final String MULTIPART_FROM_DATA = "multipart/form-data";
        final String CHARSET = "UTF-8";
        // 数据结束分隔线
        final String endline = LINEND + PREFIX + boundary + PREFIX + LINEND;
        if (httpRequest == null) {
            return "";
        }
        try {
            byte[] end_data = endline.getBytes();
            if (Validator.isEffective(LibConfigure.getPHPSENSSION(context))) {
                httpRequest.setRequestProperty("Cookie", LibConfigure.getPHPSENSSION(context));
            }
            httpRequest.setDoOutput(true);
            httpRequest.setDoInput(true);
            httpRequest.setUseCaches(false);
            httpRequest.setRequestMethod("POST");
            httpRequest.setRequestProperty("connection", "Keep-Alive");
            httpRequest.setRequestProperty("user-agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Win64; x64; Trident/5.0)");
            httpRequest.setRequestProperty("Charsert", CHARSET);
            httpRequest.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + "; boundary=" + boundary);
            out = new DataOutputStream(httpRequest.getOutputStream());
            if (attachPaths != null) {
                // Builds one object per key whose field is attachName and whose value is the MD5
                // of the key. With attachName "image_key" and key "image_key0", the entry is
                // {"image_key": MD5 of "image_key0"}.
                JSONArray jsonArray = new JSONArray();
                for (String name: attachPaths.keySet()) {
                    JSONObject jobj = new JSONObject();
                    jobj.put(attachName, DataConverter.getMD5(name.getBytes()));
                    jsonArray.add(jobj);
                }
                // The "list" part is written before any file part and ends with CRLF like a file
                // part.
                String head = PREFIX + boundary + LINEND + "Content-Disposition: form-data;name=\"list\"" + LINEND + LINEND ;
                head+=jsonArray.toJSONString() + LINEND;
                out.write(head.getBytes());
            }
            // Iterates the same keys in the same order as the list part. The callers shown pass a
            // LinkedHashMap, so that order is the order of insertion.
            for (String name: attachPaths.keySet()) {
                String attachPath = attachPaths.get(name);
                // Empty paths are skipped. There is no exists check here, so a missing file makes
                // FileInputStream throw FileNotFoundException, and the outer catch returns "".
                if (Validator.isEffective(attachPath)) {
                    File attachFile = new File(attachPath);
                    DataInputStream fStream = new DataInputStream(new FileInputStream(attachFile));
                    try {
                        // The part's field name is the MD5 of the map key, which matches its entry
                        // in the list part.
                        String sDisposition = "Content-Disposition: form-data;name=\"" + DataConverter.getMD5(name.getBytes()) + "\";filename=\"" + attachFile.getName() + "\"" + LINEND;
                        String head = PREFIX + boundary + LINEND + sDisposition + "Content-Type:image/jpeg" + LINEND + LINEND;
                        out.write(head.getBytes());
                        byte[] buffer = new byte[1024];
                        int length = 0;
                        while ((length = fStream.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                        out.write(LINEND.getBytes());
                    } finally {
                        fStream.close();
                    }
                }
            }
            // 拼接其它请求参数
            if (Validator.isEffective(otherParams)) {
                // Text fields are written exactly as in UploadFile, with no CRLF after the last
                // one because endline supplies it.
                JSONObject jObject = JSONObject.parseObject(otherParams);
                Set<String> keys = jObject.keySet();
                int count = 0;
                for (String key : keys) {
                    count++;
                    StringBuilder sb = new StringBuilder();
                    sb.append(PREFIX); // 数据分隔线
                    sb.append(boundary);
                    sb.append(LINEND);
                    sb.append("Content-Disposition: form-data;name=\"" + key + "\"" + LINEND + LINEND);
                    sb.append(jObject.getString(key));
                    if (count != keys.size()) {
                        sb.append(LINEND);
                    }
                    out.write(sb.toString().getBytes());
                }
            }
            out.write(end_data);
            out.flush();
            out.close();
            InputStream in = httpRequest.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer sb = new StringBuffer(256);
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The decoded reply is checked for the special errcode before it is returned, as in
            // UploadFile.
            result = decodeBase64(sb.toString());
            handleSpecialErrCode(context, result);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (httpRequest != null) {
                httpRequest.disconnect();
            }
        }
        return result;
    }

    /**
     * Parses the reply into a fresh BaseInfo and acts only when its errcode is "201". Other codes,
     * and replies BaseInfo.parser cannot read as that code, cause no action.
     */
    private static void handleSpecialErrCode(Context context, String json) {
        BaseInfo info = new BaseInfo();
        BaseInfo.parser(json, info);
        if ("201".equals(info.getErrCode())) {
            // The message payload combines the caller context's hashCode with "@1003" as MapKey,
            // so a context with hashCode 12345 gives "12345@1003", and sets DataType 1003. It is
            // sent to the application's shared handler as MessageConstant.RequireData.
            MapCache cache = new MapCache();
            cache.put("MapKey", context.hashCode() + "@1003");
            cache.put("DataType", 1003);
            HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
        }
    }


    /**
     * Joins the pairs as name=value separated by "&", optionally passing each value through
     * DataConverter.encodeValue. Pair order follows HashMap iteration, not insertion order.
     */
    private static String makeNameValueString(HashMap<String, String> params, boolean encode) {
        // Returns early because substring(1) on the empty builder of an empty map would throw
        // StringIndexOutOfBoundsException.
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer(256);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();

            if (encode) {
                value = DataConverter.encodeValue(value);
            }
            sb.append(And).append(name).append("=").append(value);
        }
        // Each pair was prefixed with "&", so dropping the first character removes only the
        // leading one; {a=1, b=2} gives "a=1&b=2" or "b=2&a=1".
        return sb.toString().substring(1);
    }


    /**
     * Encoded name=value string used as a URL query, as in getRegionProvince, which appends it
     * after "?".
     */
    public static String makeUrlString(HashMap<String, String> params) {
        return makeNameValueString(params, true);
    }

    /**
     * Produces exactly the same encoded string as makeUrlString; only the name differs, for
     * callers building post data.
     */
    public static String encodeValuesOfPostData(HashMap<String, String> params) {
        return makeNameValueString(params, true);
    }

    private static String makeJsonObjectValueString(HashMap<String, String> params, boolean encode) {
        if (params == null || params.size() == 0) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();

            if (encode) {
                value = DataConverter.encodeValue(value);
            }
            jsonObject.put(name, value);
        }
        return jsonObject.toJSONString();
    }
    /**
     * Builds the JSON body used by the JSON endpoints and returns "" for a null or empty map.
     * Values are not URL-encoded here.
     */
    private static String makeMD5JsonObjectValueString(HashMap<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        // Both the JSON fields and the checksum input are taken from the map
        // DataConverter.compareMap returns, not from params directly, so the two stay consistent.
        Map<String, String> sortParams = DataConverter.compareMap(params);
        for (Map.Entry<String, String> entry : sortParams.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();

            // Keys whose value is null are left out of the JSON. The whole map, including them, is
            // what transMapToString receives.
            if (value != null) {
                jsonObject.put(name.toString(), value.toString());
            }
        }
        String data = DataConverter.transMapToString(sortParams);
        // The "checksum" key is added after the checksum string was built, so it is not part of
        // its own input. With the flag off, the body carries no checksum field.
        if (LibConstant.isChecksum) {
            jsonObject.put("checksum", Md5Utils.getMD5_capital(data));
            Log.i("123", "checksum: " + Md5Utils.getMD5_capital(data));
        }
        return jsonObject.toJSONString();

    }

    /**
     * Returns a JSON object string rather than a query string, despite the name. It is the body
     * builder used by nearly every endpoint.
     */
    public static String makeUrlJsonString(HashMap<String, String> params) {
        Log.i(TAG, "makeUrlJsonString: ");
        return makeMD5JsonObjectValueString(params);
    }
    /**
     * Copies the top-level entries of a JSON object string into maps, storing each value as its
     * toString text and overwriting keys already present. A null map or null json returns at once.
     */
    static void addJsonData (HashMap<String, String> maps, String json){
        if (maps == null || json == null) {
            return;
        }
        // Any exception while parsing or copying is printed and stops the copy, so entries added
        // before it stay in the map.
        try {
            JSONObject jObject = JSONObject.parseObject(json);
            for (Iterator iter = jObject.entrySet().iterator(); iter.hasNext();) {
                Map.Entry element = (Map.Entry) iter.next();
                maps.put((String) element.getKey(), element.getValue().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * module is sent as its decimal text under "action", so module 2 becomes "2". The mobile
     * number is sent as given.
     */
    public static String getSmsVerify(Context context, String mobile, int module) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("mobile", mobile);
        params.put("action", module + "");

        String url = LibConstant.LIB_URL + "/sms/verify?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * The password is sent only as DataConverter.getMD5 of its default-charset bytes. A null
     * password throws NullPointerException at getBytes before any request is made. bindurid and
     * bindplatform are put even when null.
     */
    public static String register(Context context, int type, String mobile, String verifyCode, String password, String bindurid, String bindplatform) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("type", type + "");
        params.put("mobile", mobile);
        params.put("verifycode", verifyCode);
        params.put("password", DataConverter.getMD5(password.getBytes()));
        params.put("bindurid", bindurid);
        params.put("bindplatform", bindplatform);

        String url = LibConstant.LIB_URL + "/user/register?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Hashes the password the same way register does, so one password yields the same value on
     * both calls.
     */
    public static String login(Context context, String mobile, String password) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("mobile", mobile);
        params.put("password", DataConverter.getMD5(password.getBytes()));
        String url = LibConstant.LIB_URL + "/user/login?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Fetches /api/weatherlist with only the base parameters.
     */
    public static String apiWeatherList(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/api/weatherlist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * openid is added only when it is effective. Every other argument is put as given, and type
     * and sex go as decimal text.
     */
    public static String thirdLogin(Context context, String authToken, int type, String loginId,
                                    String nickname, String cityID, int sex, String imgkey,
                                    String openId) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("authtoken", authToken);
        params.put("type", type + "");
        params.put("loginid", loginId);
        params.put("nickname", nickname);
        params.put("cityid", cityID);
        params.put("sex", sex + "");
        params.put("imgkey", imgkey);
        if (Validator.isEffective(openId)) {
            params.put("openid", openId);
        }

        String url = LibConstant.LIB_URL + "/user/thirdlogin?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Only entries whose values are effective are copied over the base fields, so keyValues can
     * also replace a base key such as urid. The request always goes through UploadFile, so a
     * profile edit without an image is still sent as multipart fields.
     */
    public static String userEdit(Context context, Map<String,String> keyValues, ImageAble head) {
        HashMap<String, String> params = getBaseArgs(context, null);
        if (keyValues != null) {
            for(String key: keyValues.keySet()) {
                String value = keyValues.get(key);
                if (Validator.isEffective(value)) {
                    params.put(key, value);
                }
            }
        }
        String url = LibConstant.LIB_URL + "/user/edit?";
        String json = makeUrlJsonString(params);
        // If HardWare.getNetworkConnection returns null, UploadFile returns "" without sending
        // anything.
        HttpURLConnection conn = HardWare.getNetworkConnection(url, false, false);
        String path = "";
        if (head != null) {
            path = head.getImageFilePath();
        }
        Log.i("123456","path: " + path);
        // The path is "" when head is null, and UploadFile then writes no file part.
        String resp = UploadFile(context, conn, json, "imgkey", path);
        return resp;
    }


    /**
     * Same optional-image multipart pattern as userEdit, with gnum as the only extra field.
     */
    public static String rungroupBgEdit(Context context, String gnum, ImageAble filePath) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnum);
        String url = LibConstant.LIB_URL + "/rungroup/editrungroupbk?";
        String json = makeUrlJsonString(params);
        HttpURLConnection conn = HardWare.getNetworkConnection(url, false, false);
        String path = "";
        if (filePath != null) {
            path = filePath.getImageFilePath();
        }
        String resp = UploadFile(context, conn, json, "imgkey", path);
        return resp;
    }

    /**
     * Sends only the base fields plus an optional cover image as "imgkey"; a null filePath means
     * no file part.
     */
    public static String userEditCover(Context context, ImageAble filePath) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/user/editcover?";
        String json = makeUrlJsonString(params);
        HttpURLConnection conn = HardWare.getNetworkConnection(url, false, false);
        String path = "";
        if (filePath != null) {
            path = filePath.getImageFilePath();
        }
        String resp = UploadFile(context, conn, json, "imgkey", path);
        return resp;
    }

    /**
     * Sends all four arguments as given, including nulls, to /trainingexam/memberopt through the
     * JSON body path.
     */
    public static String trainingExamMemberOpt(Context context, String txgid, String memberid, String action, String gnum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("txgid", txgid);
        params.put("memberid", memberid);
        params.put("action", action);
        params.put("gnum", gnum);
        String url = LibConstant.LIB_URL + "/trainingexam/memberopt?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * list must already be serialized text; it becomes a single string field in the JSON body and
     * is not nested JSON.
     */
    public static String rungroupEditNum(Context context, String gnum, String list) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnum);
        params.put("list", list);
        String url = LibConstant.LIB_URL + "/rungroup/editnum?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Uses a fixed absolute address instead of LibConstant.LIB_URL, so changing LIB_URL does not
     * move this call. The point goes under "longitude" and "latitude", separate from the base lat
     * and lng fields.
     */
    public static String uploadPoint( Context context, String lng, String lat) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("longitude", lng);
        params.put("latitude", lat);
        String url = "https://api.sample-host.example/match/savetrack?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * The uaid argument is sent under the key "gnum".
     */
    public static String storePreorder(Context context, String uaid, String inventory) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", uaid);
        params.put("inventory", inventory);
        String url = LibConstant.LIB_URL + "/store/preorder?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Fetches /user/territory with only the base parameters.
     */
    public static String userFotoPlace(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/user/territory?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Same territory query as userFotoPlace but for a group, identified by gnum.
     */
    public static String runGroupFotoPlace(Context context, String gnum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnum);
        String url = LibConstant.LIB_URL + "/rungroup/territory?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * The date key is left out only when date is exactly "". A null date throws
     * NullPointerException at equals before the request is made.
     */
    public static String userSynctrace(Context context,String date) {
        HashMap<String, String> params = getBaseArgs(context, null);
        if (!date.equals("")) {
            params.put("date", date);
        }
        String url = LibConstant.LIB_URL + "/user/synctrack?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * urid is put after getBaseArgs, so it replaces the stored user id in the body. For example,
     * passing "42" sends urid "42" even when someone else is logged in.
     */
    public static String userSynctrace(Context context,String date, String urid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        if (!date.equals("")) {
            params.put("date", date);
        }
        params.put("urid", urid);
        String url = LibConstant.LIB_URL + "/user/synctrack?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * uaid is left out when it is exactly "0" and sent otherwise; a null uaid throws at equals.
     * The mobile argument goes under "phone".
     */
    public static String storeAddressEdit(Context context, String uaid, String name, String mobile, String provinceid, String cityid, String districtid, String address, String isdefault) {
        HashMap<String, String> params = getBaseArgs(context, null);
        if (!uaid.equals("0")) {
            params.put("uaid", uaid);
        }
        params.put("name", name);
        params.put("phone", mobile);
        params.put("provinceid", provinceid);
        params.put("cityid", cityid);
        params.put("districtid", districtid);
        params.put("address", address);
        params.put("isdefault", isdefault);
        String url = LibConstant.LIB_URL + "/user/addressedit?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends every argument as given, nulls included, to /store/payorder.
     */
    public static String storePayOrder(Context context, String uaid, String piid, String gnum, String number, String paytype, String invoicetitle) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("uaid", uaid);
        params.put("piid", piid);
        params.put("gnum", gnum);
        params.put("number", number);
        params.put("paytype", paytype);
        params.put("invoicetitle", invoicetitle);
        String url = LibConstant.LIB_URL + "/store/payorder?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Sends matchid to /appmatch/detail; the decoded reply string is returned as is.
     */
    public static String matchDetail(Context context, String matchid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("matchid", matchid);
        String url = LibConstant.LIB_URL + "/appmatch/detail?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends matchid to /appmatch/onlineregister through the JSON body path.
     */
    public static String matchApply(Context context, String matchid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("matchid", matchid);
        String url = LibConstant.LIB_URL + "/appmatch/onlineregister?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends matchid to /appmatch/matchregisterlink.
     */
    public static String matchLink(Context context, String matchid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("matchid", matchid);
        String url = LibConstant.LIB_URL + "/appmatch/matchregisterlink?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends matchid to /appmatch/livetab.
     */
    public static String matchLiveTab(Context context, String matchid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("matchid", matchid);
        String url = LibConstant.LIB_URL + "/appmatch/livetab?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends matchid to /appmatch/rewardinfos.
     */
    public static String matchReward(Context context, String matchid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("matchid", matchid);
        String url = LibConstant.LIB_URL + "/appmatch/rewardinfos?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Sends the recipient's name, mobile and address with matchid; none of them is checked here.
     */
    public static String submitReward(Context context, String matchid, String name, String mobile, String address) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("matchid", matchid);
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("address", address);
        String url = LibConstant.LIB_URL + "/appmatch/submitrewards?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Fetches /training/category with only the base parameters.
     */
    public static String trainingCategory(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/training/category?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    public static String rungroupMemberranktab(Context context, String gnum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnum);
        String url = LibConstant.LIB_URL + "/rungroup/memberranktab?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * tabId is sent under "tabtype"; page and gnum are sent as given.
     */
    public static String myChallengeIndex(Context context, String page, String tabId, String gnum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        params.put("tabtype", tabId);
        params.put("gnum", gnum);
        String url = LibConstant.LIB_URL + "/challenge/mychallenges?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Page numbers are passed as strings and sent unchanged.
     */
    public static String myReward(Context context, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/user/challengerewards?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * trainingId is sent under the generic key "id".
     */
    public static String trainingIndex(Context context, String trainingId) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("id", trainingId);
        String url = LibConstant.LIB_URL + "/training/index?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Same "id" key as trainingIndex, sent to /training/itemdetail.
     */
    public static String trainingItemDetail(Context context, String trainingId) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("id", trainingId);
        String url = LibConstant.LIB_URL + "/training/itemdetail?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * The id argument is sent as "page", and only when it is effective; otherwise the server gets
     * no page key.
     */
    public static String trainingCoach(Context context , String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        if (Validator.isEffective(id)) {
            params.put("page", id);
        }
        String url = LibConstant.LIB_URL + "/training/coach?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    public static String trainingCoachDetail(Context context, String trainingId) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("id", trainingId);
        String url = LibConstant.LIB_URL + "/training/coachdetail?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * id is sent as "categoryid"; conditionInfo goes as "conditioninfo", even when null.
     */
    public static String trainingIntro(Context context, String id, String conditionInfo) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("categoryid", id);
        params.put("conditioninfo", conditionInfo);
        String url = LibConstant.LIB_URL + "/training/intro?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * type goes as decimal text, and days is sent under the key "trainningdays".
     */
    public static String trainingSubmit(Context context, int type, String trainingId, String itemId,
                                        String days, String conditionInfo) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("type", type + "");
        params.put("trainingid", trainingId);
        params.put("itemid", itemId);
        params.put("trainningdays", days);
        params.put("conditioninfo", conditionInfo);
        String url = LibConstant.LIB_URL + "/training/submit?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    public static String articleIndex(Context context, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/article/index?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * module is sent as its decimal text alongside id.
     */
    public static String articleDetail(Context context, String id, int module) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("id", id);
        params.put("module", module + "");
        String url = LibConstant.LIB_URL + "/article/detail?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * module and operate are both sent as decimal text; for example, operate 1 becomes "1".
     */
    public static String userCollectionOpt(Context context, String id, int module, int operate) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("id", id);
        params.put("module", module + "");
        params.put("operate", operate + "");
        String url = LibConstant.LIB_URL + "/user/collectionopt?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * trainingid is added only when id is effective, so without it the request carries no training
     * id.
     */
    public static String trainingNewmain(Context context, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        if (Validator.isEffective(id)) {
            params.put("trainingid", id);
        }
        String url = LibConstant.LIB_URL + "/training/main?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * day is sent as decimal text under "days".
     */
    public static String trainingTodaydetail(Context context, String id, int day) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("trainingid", id);
        params.put("days", day + "");
        String url = LibConstant.LIB_URL + "/training/todaydetail?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends trainingid and page to /training/record.
     */
    public static String trainingRecord(Context context, String id, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("trainingid", id);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/training/record?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    public static String trainingRecordDetail(Context context, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("id", id);
        String url = LibConstant.LIB_URL + "/training/recorddetail?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Sends cid and trid to /training/getreward.
     */
    public static String trainingGetReward(Context context, String cid, String trid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("cid", cid);
        params.put("trid", trid);
        String url = LibConstant.LIB_URL + "/training/getreward?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    public static String trainingXdaydetail(Context context, String trid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("trainingid", trid);
        String url = LibConstant.LIB_URL + "/training/xdaydetail?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Uploads a training record as multipart fields plus an optional image. imgKey is used
     * directly as the local file path, and the image part is written only when that path is
     * effective and the file exists.
     */
    public static String trainingRecordupload(Context context, String id,
                                              String distance, String duration, String pace, String ca, String points,
                                              int inputType, String imgKey, String date ,
                                              String b5, String b10, String b21, String b42,  String weather
            , String pm, String temp, String steps, String etime) {
        HashMap<String, String> params = getBaseArgs(context, null);
        // An ineffective id is replaced by "0", so the id key is always present.
        if (Validator.isEffective(id)) {
            params.put("id", id);
        } else {
            params.put("id", "0");
        }
        params.put("distance", distance);
        params.put("duration", duration);
        params.put("pace", pace);
        // Each measurement is put as given, so null arguments still create their keys. pm is sent
        // as "pm25", and b5 to b42 as best5 to best42.
        params.put("weather", weather);
        params.put("pm25", pm);
        params.put("temp", temp);
        params.put("ca", ca);
        params.put("best5", b5);
        params.put("best10", b10);
        params.put("best21", b21);
        params.put("best42", b42);
        params.put("points", points);
        params.put("steps", steps);
        params.put("etime", etime);
        // inputType 0 is sent as "1" with no date key. Any other value is sent as its decimal text
        // together with date; for example, 2 sends inputtype "2" and the date.
        if (inputType == 0) {
            params.put("inputtype", "1");
        } else {
            params.put("inputtype", inputType + "");
            params.put("date", date);
        }
        String url = LibConstant.LIB_URL + "/training/recordupload?";
        String json = makeUrlJsonString(params);

        HttpURLConnection conn = HardWare.getNetworkConnection(url, false, false);
        return UploadFile(context, conn, json, "imgkey", imgKey);
    }
    /**
     * trainningid is sent under "trainingid".
     */
    public static String trainingWeeklyplan(Context context, String trainningid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("trainingid", trainningid);
        String url = LibConstant.LIB_URL + "/training/weeklyplan?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * id is sent under "trainingid" to /training/exit.
     */
    public static String trainingExit(Context context, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("trainingid", id);
        String url = LibConstant.LIB_URL + "/training/exit?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * trainningId goes under "tbiid", and day under "days".
     */
    public static String trainingAuxlist(Context context, String trainningId, String day, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("tbiid", trainningId);
        params.put("days", day);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/training/auxlist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * tbiid is added only when tbiId is effective; categoryid is always put.
     */
    public static String trainingAuxiliarylist(Context context, String tbiId, String categoryId) {
        HashMap<String, String> params = getBaseArgs(context, null);
        if (Validator.isEffective(tbiId)) {
            params.put("tbiid", tbiId);
        }
        params.put("categoryid", categoryId);
        String url = LibConstant.LIB_URL + "/training/auxiliarylist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * sex is added only when effective, unlike AuxCategoryList, which always sends it.
     */
    public static String trainingAuxcategorylist(Context context, String sex) {
        HashMap<String, String> params = getBaseArgs(context, null);
        if (Validator.isEffective(sex)) {
            params.put("sex", sex);
        }
        String url = LibConstant.LIB_URL + "/training/auxcategorylist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * The ispush flag is sent under "type" as decimal text.
     */
    public static String bbsIndex(Context context, String page, String gnum, int ispush) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        params.put("gnum", gnum);
        params.put("type", ispush + "");
        String url = LibConstant.LIB_URL + "/bbs/newindex?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * keywords is sent under the singular key "keyword".
     */
    public static String bbsSearch(Context context, String page, String gnum, String keywords) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        params.put("gnum", gnum);
        params.put("keyword", keywords);
        String url = LibConstant.LIB_URL + "/bbs/search?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Publishes a post with optional images. Image paths get the keys "image_key0", "image_key1"
     * and so on in a LinkedHashMap, so file order follows fileList. The MD5 list of those keys is
     * also added to the JSON fields.
     */
    public static String bbsPublish(Context context, String gnum, String id, String aturid, String title,
                                    String content, List<ImageAble> fileList, boolean istop, boolean isPush) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnum);
        params.put("id", id);
        if (Validator.isEffective(aturid)) {
            params.put("aturid", aturid);
        }
        params.put("title", title);
        params.put("content", content);
        // Booleans become "1" or "0".
        params.put("istop", istop ? 1 + "" : 0 + "");
        params.put("ispush", isPush ? 1 + "" : 0 + "");
        Map<String,String> fileNames = new LinkedHashMap<>();
        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                fileNames.put("image_key" + i, fileList.get(i).getImageFilePath());
            }
        }

        if (fileNames != null) {
            JSONArray jsonArray = new JSONArray();
            for (String name: fileNames.keySet()) {
                JSONObject jobj = new JSONObject();
                jobj.put("image_key", DataConverter.getMD5(name.getBytes()));
                jsonArray.add(jobj);
            }
            // The list field goes into params before makeUrlJsonString runs, so it is covered by
            // the checksum like any other field.
            params.put("list", jsonArray.toJSONString());
        }
        String url = LibConstant.LIB_URL + "/bbs/publish?";
        String json = makeUrlJsonString(params);
        // With at least one image, the post is sent as multipart through UploadFiles. With none,
        // the same JSON is sent through doHttpRequest.
        if (fileNames.size() > 0) {
            HttpURLConnection con = HardWare.getNetworkConnection(url, false, false);
            return UploadFiles(context, con, json, "image_key", fileNames);
        } else {
            return doHttpRequest(context, url, json);
        }
    }
    /**
     * Same image handling as bbsPublish: keys "image_key0" onward, an MD5 list inside the JSON
     * fields, and UploadFiles only when at least one image is present.
     */
    public static String photoPublish(Context context, String gnum, String aid, String content, List<ImageAble> fileList) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnum);
        params.put("aid", aid);
        params.put("content", content);
        String url = LibConstant.LIB_URL + "/activity/albumpublish?";
        Map<String,String> fileNames = new LinkedHashMap<>();
        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                fileNames.put("image_key" + i, fileList.get(i).getImageFilePath());
            }
        }

        if (fileNames != null) {
            JSONArray jsonArray = new JSONArray();
            for (String name: fileNames.keySet()) {
                JSONObject jobj = new JSONObject();
                jobj.put("image_key", DataConverter.getMD5(name.getBytes()));
                jsonArray.add(jobj);
            }
            params.put("list", jsonArray.toJSONString());
        }
        String json = makeUrlJsonString(params);
        if (fileNames.size() > 0) {
            HttpURLConnection con = HardWare.getNetworkConnection(url, false, false);
            return UploadFiles(context, con, json, "image_key", fileNames);
        } else {
            return doHttpRequest(context, url, json);
        }

    }
    /**
     * Sends page and id to /bbs/detail.
     */
    public static String bbsDetail(Context context, String page, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        params.put("id", id);
        String url = LibConstant.LIB_URL + "/bbs/detail?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * action is sent as decimal text under "act".
     */
    public static String bbsUp(Context context, String id, int action) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("id", id);
        params.put("act", action + "");
        String url = LibConstant.LIB_URL + "/bbs/up?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * id goes under "aid", and the page size goes as "limit".
     */
    public static String albumList(Context context, String id, String gnum,String page,String limit) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("aid", id);
        params.put("gnum", gnum);
        params.put("page", page);
        params.put("limit", limit);
        String url = LibConstant.LIB_URL + "/activity/album?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends id and page to /bbs/uplist.
     */
    public static String bbsUplist(Context context, String id, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("id", id);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/bbs/uplist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends gnum and page to /rungroupclock/grouplist.
     */
    public static String clockGroupList(Context context, String gnum, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnum);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/rungroupclock/grouplist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * All five fields are put as given, including a null aturid or pid.
     */
    public static String publishComment(Context context, String aid, String content, String aturid, String pid, String type) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("aid", aid);
        params.put("content", content);
        params.put("aturid", aturid);
        params.put("pid", pid);
        params.put("type", type);
        String url = LibConstant.LIB_URL + "/activity/commentpublish?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends cid and type to /activity/commentdel.
     */
    public static String deleteComment(Context context,String cid,String type) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("cid", cid);
        params.put("type", type);
        String url = LibConstant.LIB_URL + "/activity/commentdel?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Sends id to /bbs/del.
     */
    public static String bbsDel(Context context, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("id",id);
        String url = LibConstant.LIB_URL + "/bbs/del?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * id goes under "zpid", and option as decimal text.
     */
    public static String bbsPostopt(Context context, String id, String gnum,int option) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("zpid", id);
        params.put("gnum", gnum);
        params.put("option", option+"");
        String url = LibConstant.LIB_URL + "/bbs/postopt?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }


    /**
     * type is sent under "column". getBanner calls the same /api/banner path but sends "position"
     * instead.
     */
    public static String apiBanner(Context context, int type) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("column", type+"");
        String url = LibConstant.LIB_URL + "/api/banner?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends page and pid to /rungroup/divisionindex.
     */
    public static String getComSection(Context context, String page, String pid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        params.put("pid", pid);
        String url = LibConstant.LIB_URL + "/rungroup/divisionindex?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * id goes under "comid", divId under "divid" and code under "invitecode".
     */
    public static String addRunGroupCom(Context context, String id, String name, String divId, String code, String message) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("comid", id);
        params.put("name", name);
        params.put("divid", divId);
        params.put("invitecode", code);
        params.put("message", message);
        String url = LibConstant.LIB_URL + "/rungroup/joinrungroupwithcompany?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * The ispush flag goes under "type" as decimal text.
     */
    public static String rungroupMyindex(Context context, String page, int ispush) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        params.put("type", ispush+"");
        String url = LibConstant.LIB_URL + "/rungroup/myindex?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends page and gnum to /trainingexam/itemlist.
     */
    public static  String trainingexamItemlist(Context context, String page, String gnum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        params.put("gnum", gnum);
        String url = LibConstant.LIB_URL + "/trainingexam/itemlist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Adds txitemid to page and gnum for /trainingexam/recordexamlist.
     */
    public static  String markTestProjectHistoryList(Context context, String page, String gnum,String txitemid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        params.put("gnum", gnum);
        params.put("txitemid", txitemid);
        String url = LibConstant.LIB_URL + "/trainingexam/recordexamlist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Same three fields as markTestProjectHistoryList, sent to /trainingexam/grouplist.
     */
    public static  String markTestProjectGroupList(Context context, String page, String gnum, String txitemid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        params.put("gnum", gnum);
        params.put("txitemid", txitemid);
        String url = LibConstant.LIB_URL + "/trainingexam/grouplist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * labelid and type are each added only when effective, so either filter can be left out on its
     * own.
     */
    public static String rungroupIndex(Context context, String page, String labelid, String locationType) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        if (Validator.isEffective(labelid)) {
            params.put("labelid", labelid);
        }
        if (Validator.isEffective(locationType)) {
            params.put("type", locationType);
        }
        String url = LibConstant.LIB_URL + "/rungroup/index?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * pid and keyword are optional filters added only when effective; page is always put.
     */
    public static String getGroupComInfoIndex(Context context, String page, String pid, String keyWord) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        if (Validator.isEffective(pid)) {
            params.put("pid", pid);
        }
        if (Validator.isEffective(keyWord)) {
            params.put("keyword", keyWord);
        }
        String url = LibConstant.LIB_URL + "/rungroup/comindex?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }


    /**
     * The caller's coordinates go under "latitude" and "longitude", separate from the base lat and
     * lng, and type goes as decimal text.
     */
    public static String rungroupNearby(Context context, String lat, String lng, int type, String pageNum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("latitude", lat);
        params.put("longitude", lng);
        params.put("type", type + "");
        params.put("page", pageNum);
        String url = LibConstant.LIB_URL + "/rungroup/nearby?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * key is sent as "keyword" and labelId as "labelid", even when null.
     */
    public static String rungroupSearch(Context context, String page, String key, String labelId) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        params.put("keyword", key);
        params.put("labelid", labelId);
        String url = LibConstant.LIB_URL + "/rungroup/search?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Fetches /rungroup/indextab with only the base parameters.
     */
    public static String getRunGroupSearchTab(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/rungroup/indextab";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * The id argument is sent under "gnum".
     */
    public static String rungroupIntro(Context context, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", id);
        String url = LibConstant.LIB_URL + "/rungroup/intro?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * The gnum argument is sent under "cid".
     */
    public static String challengeOption(Context context, String gnum, String option) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("cid", gnum);
        params.put("option", option);
        String url = LibConstant.LIB_URL + "/challenge/option?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Creates a group through multipart UploadFile with an optional image as "imgkey". The flags
     * become "1" for true and "2" for false, not "0".
     */
    public static String rungroupCreate(Context context, String name, String slogan, ImageAble image, String provinceId,
                                        String cityId, String districtId, boolean isPublic, boolean isCheck, double lat, double lng,
                                        String intro, String labelIds, String address) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("name", name);
        params.put("slogan", slogan);
        params.put("provinceid", provinceId);
        params.put("cityid", cityId);
        params.put("districtid", districtId);
        params.put("ispublic", isPublic ? "1" : "2");
        params.put("ischeck", isCheck ? "1" : "2");
        // The double coordinates become decimal text through concatenation; for example, 39.9
        // becomes "39.9".
        params.put("latitude", lat + "");
        params.put("longitude", lng + "");
        params.put("intro", intro);
        params.put("labelids", labelIds);
        params.put("address", address);
        String url = LibConstant.LIB_URL + "/rungroup/create?";
        String json = makeUrlJsonString(params);
        HttpURLConnection conn = HardWare.getNetworkConnection(url, false, false);
        String path = "";
        if (image != null) {
            path = image.getImageFilePath();
        }
        String resp = UploadFile(context, conn, json, "imgkey", path);
        return resp;
    }
    /**
     * message is added only when effective, and action goes as decimal text.
     */
    public static String rungroupJoin(Context context, String id, final int action, final String message) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", id);
        params.put("action", action + "");
        if (Validator.isEffective(message)) {
            params.put("message", message);
        }
        String url = LibConstant.LIB_URL + "/rungroup/join?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * itemid is added only when effective. All other filters, including the start and end times,
     * are put as given.
     */
    public static String rungroupMemberrank(Context context, String gnumId, String page, String startTime, String endTime
            , int type, String itemId, String tabId, String staticsType) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnumId);
        params.put("page", page);
        params.put("starttime", startTime);
        params.put("endtime", endTime);
        params.put("type", type + "");
        if (Validator.isEffective(itemId)) {
            params.put("itemid", itemId);
        }
        params.put("tabid", tabId);
        params.put("staticstype", staticsType);
        String url = LibConstant.LIB_URL + "/rungroup/memberrank?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Edits group info through multipart UploadFile with an optional image. slogan, latitude and
     * longitude are sent only when effective. mustValidate goes as "isverify" and groupNumAllow as
     * "ispublic".
     */
    public static String rungroupInfoedit(Context context, String gnumId, String name, String slogan, String info, ImageAble filePath,
                                          String mLatitude, String mLongitude, String labelIds, String provinceId, String cityId, String districtId, String mustValidate, String groupNumAllow, String address) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnumId);
        params.put("name", name);
        params.put("info", info);
        if (Validator.isEffective(slogan)) {
            params.put("slogan", slogan);
        }
        if (Validator.isEffective(mLatitude)) {
            params.put("latitude", mLatitude);
        }
        if (Validator.isEffective(mLongitude)) {
            params.put("longitude", mLongitude);
        }
        params.put("labelids", labelIds);
        params.put("provinceid", provinceId);
        params.put("cityid", cityId);
        params.put("districtid", districtId);
        params.put("isverify", mustValidate);
        params.put("ispublic", groupNumAllow);
        params.put("address", address);


        String url = LibConstant.LIB_URL + "/rungroup/infoedit?";
        String json = makeUrlJsonString(params);
        HttpURLConnection conn = HardWare.getNetworkConnection(url, false, false);
        String path = "";
        if (filePath != null) {
            path = filePath.getImageFilePath();
        }
        String resp = UploadFile(context, conn, json, "imgkey", path);
        return resp;
    }

    /**
     * type is sent as decimal text with gnum and page.
     */
    public static String rungroupMemberlist(Context context, String gnumId, String pageNum, int type) {

        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnumId);
        params.put("page", pageNum);
        params.put("type", type + "");
        String url = LibConstant.LIB_URL + "/rungroup/memberlist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    //修改昵称
    public static String rungroupEditnickname(Context context, String groupId, String nickName)
    {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", groupId);
        params.put("nickname", nickName);
        String url = LibConstant.LIB_URL + "/rungroup/editnickname?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * peopleNum is sent under "targetrun".
     */
    public static String createPromise(Context context, String gnumId, String date, String peopleNum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnumId);
        params.put("date", date);
        params.put("targetrun", peopleNum);
        String url = LibConstant.LIB_URL + "/rungroupclock/addpromise?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * id goes under "promiseid".
     */
    public static String deletePromise(Context context, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("promiseid", id);
        String url = LibConstant.LIB_URL + "/rungroupclock/delpromise?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * uid goes under "memberid", and oper as decimal text under "action".
     */
    public static String rungroupMemberopt(Context context, String gnumId, String uid, int oper) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnumId);
        params.put("memberid", uid);
        params.put("action", oper +"");
        String url = LibConstant.LIB_URL + "/rungroup/memberopt?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * type is sent as "position" and allnum as "gnum".
     */
    public static String rungroupNoticeindex(Context context, int type, String allnum, String pagenum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("position", type+"");
        params.put("gnum", allnum);
        params.put("page", pagenum);
        String url = LibConstant.LIB_URL + "/rungroup/noticeindex?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * desc is sent as "content". The optional image goes through UploadFile under "imgkey".
     */
    public static String rungroupNoticepublish(Context context, String gnumId, String title, ImageAble filePath, String desc) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnumId);
        params.put("title", title);
        params.put("content", desc);
        String url = LibConstant.LIB_URL + "/rungroup/noticepublish?";
        String json = makeUrlJsonString(params);
        HttpURLConnection conn = HardWare.getNetworkConnection(url, false, false);
        String path = "";
        if (filePath != null) {
            path = filePath.getImageFilePath();
        }
        String resp = UploadFile(context, conn, json, "imgkey", path);
        return resp;
    }
    /**
     * Sends gnum and id to /rungroup/noticedel.
     */
    public static String rungroupNoticedel(Context context, String gnumId, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnumId);
        params.put("id", id);
        String url = LibConstant.LIB_URL + "/rungroup/noticedel?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * id is sent under "nid".
     */
    public static String rungroupNoticedetail(Context context, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("nid", id);
        String url = LibConstant.LIB_URL + "/rungroup/noticedetail?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * type goes as decimal text, and groupnum under "gnum".
     */
    public static String rungroupActivitlist(Context context, int type, String groupnum, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("type", type + "");
        params.put("gnum", groupnum);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/rungroup/activitylist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * action is sent as decimal text under "type", and id under "aid".
     */
    public static String activityCheckin(Context context, String id, int action) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("type", action + "");
        params.put("aid", id);
        String url = LibConstant.LIB_URL + "/activity/checkin?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * actroleid is added only when effective; regtime is always put.
     */
    public static String activityRegopt(Context context, String id, int action, String time, String actroleid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("type", action + "");
        params.put("aid", id);
        params.put("regtime", time);
        if (Validator.isEffective(actroleid)) {
            params.put("actroleid", actroleid);
        }
        String url = LibConstant.LIB_URL + "/activity/regopt?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * putAll copies the caller's map over the base fields, so a caller key such as "urid" replaces
     * the stored value. A null map throws NullPointerException before any request is made.
     */
    public static String rungroupActivitypublish(Context context, Map<String, String> hashMap, ImageAble filePath) {

        HashMap<String, String> params = getBaseArgs(context, null);
        params.putAll(hashMap);
        String url = LibConstant.LIB_URL + "/rungroup/activitypublish?";
        String json = makeUrlJsonString(params);
        HttpURLConnection conn = HardWare.getNetworkConnection(url, false, false);
        String path = "";
        if (filePath != null) {
            path = filePath.getImageFilePath();
        }
        String resp = UploadFile(context, conn, json, "imgkey", path);
        return resp;
    }

    /**
     * id goes under "aid" together with gnum.
     */
    public static String rungroupActivityeditinfo(Context context, String id, String gnum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("aid", id);
        params.put("gnum", gnum);
        String url = LibConstant.LIB_URL + "/rungroup/activityeditinfo?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Same aid and gnum pair as rungroupActivityeditinfo, sent to /activity/details.
     */
    public static String activityDetail(Context context, String id, String gnum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("aid", id);
        params.put("gnum", gnum);
        String url = LibConstant.LIB_URL + "/activity/details?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * id goes under "aid" for /activity/activityeditinfo.
     */
    public static String activityActivityeditinfo(Context context, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("aid", id);
        String url = LibConstant.LIB_URL + "/activity/activityeditinfo?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * oper is sent as decimal text under "option".
     */
    public static String rungroupActivityopt(Context context, String id, String groupNum, final int oper) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("aid", id);
        params.put("gnum", groupNum);
        params.put("option", oper+"");
        String url = LibConstant.LIB_URL + "/rungroup/activityopt?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * type is sent under "option" as decimal text.
     */
    public static String activityActivityopt(Context context, String id, int type) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("aid", id);
        params.put("option", type+"");
        String url = LibConstant.LIB_URL + "/activity/activityopt?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * type goes as decimal text next to page.
     */
    public static String activityIndex(Context context, int type, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        params.put("type", type+"");
        String url = LibConstant.LIB_URL + "/activity/index?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * groupNumId goes under "gnum", and currentPage under "page".
     */
    public static String challengeIndex(Context context, String groupNumId, String currentPage) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", groupNumId);
        params.put("page", currentPage);
        String url = LibConstant.LIB_URL + "/challenge/index?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * id goes under "cid".
     */
    public static String challengeDetail(Context context, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("cid", id);
        String url = LibConstant.LIB_URL + "/challenge/detail?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends cid and type to /challenge/getreward.
     */
    public static String getReward(Context context, String cid, String type) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("cid", cid);
        params.put("type", type);
        String url = LibConstant.LIB_URL + "/challenge/getreward?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }



    /**
     * mode is sent as "pattern", deadline as "endtime", allDis as "distance", rate as "pace", desc
     * as "remark" and peopleNum as "challengeusers".
     */
    public static String challengeCreat(Context context, String gnumId, String mode, String starttime, String deadline, String allDis, String rate, String desc, String peopleNum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", gnumId);

        params.put("pattern", mode);
        params.put("starttime", starttime);
        params.put("endtime", deadline);
        params.put("distance", allDis);
        params.put("pace", rate);
        params.put("remark", desc);
        params.put("challengeusers", peopleNum);
        String url = LibConstant.LIB_URL + "/challenge/create?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Uses the same key mapping as challengeCreat, with the challenge identified by cid instead of
     * gnum.
     */
    public static String challengeEdit(Context context, String id, String mode, String startTime, String endTime,
                                       String totlaKilo, String rate, String desc, String peopleNum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("cid", id);
        params.put("pattern", mode);
        params.put("starttime", startTime);
        params.put("endtime", endTime);
        params.put("distance", totlaKilo);
        params.put("pace", rate);
        params.put("remark", desc);
        params.put("challengeusers", peopleNum);
        String url = LibConstant.LIB_URL + "/challenge/edit?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    //挑战赛评论
    public static String publishChallengeComment(Context context, String cid, String content, String aturid, String pid) {
        // aturid and pid are put even when null.
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("cid", cid);
        params.put("content", content);
        params.put("aturid", aturid);
        params.put("pid", pid);
        String url = LibConstant.LIB_URL + "/challenge/commentpublish?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    //删除评论
    public static String delChallengeComment(Context context, String cid, String cmid) {
        // Sends cid and cmid to /challenge/commentdel.
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("cid", cid);
        params.put("cmid", cmid);
        String url = LibConstant.LIB_URL + "/challenge/commentdel?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    //参赛，接赛
    public static String joinchallenge(Context context, String cid, int action) {

        // action 0 selects /challenge/joinchallenge, and any other value selects
        // /challenge/acceptchallenge; for example, 1 accepts. The body is the same in both cases.
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("cid", cid);
        String url = action == 0 ? LibConstant.LIB_URL + "/challenge/joinchallenge?"
                : LibConstant.LIB_URL + "/challenge/acceptchallenge?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Fetches /user/info with only the base parameters, so the user is identified by the stored
     * urid and token.
     */
    public static String userInfo(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/user/info?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Fetches /user/myrecords with only the base parameters.
     */
    public static String myRecoreds(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/user/myrecords?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends page to /user/trainingrecord.
     */
    public static String userTrainingrecord(Context context, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/user/trainingrecord?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * groupId goes as "gnum", and currentPager as "page".
     */
    public static String rungroupRunsignlist(Context context, String groupId, String currentPager) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", groupId);
        params.put("page", currentPager);
        String url = LibConstant.LIB_URL + "/rungroup/runsignlist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * The position argument is sent as "page".
     */
    public static String userCollection(Context context, String position) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", position);
        String url = LibConstant.LIB_URL + "/user/collection?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * keyword is sent as "contact", not as a search term.
     */
    public static String userFeedback(Context context, String keyword, String content) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("contact", keyword);
        params.put("content", content);
        String url = LibConstant.LIB_URL + "/user/feedback?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * The other user's id goes under "ourid", leaving the caller's own urid in place.
     */
    public static String userOtheruser(Context context, String urid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("ourid", urid);
        String url = LibConstant.LIB_URL + "/user/otheruser?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Sends page to /user/mypost.
     */
    public static String userMypost(Context context, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/user/mypost?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * id goes under "aid".
     */
    public static String applyList(Context context, String page, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("aid", id);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/activity/reglist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * id goes under "aid" with page and type.
     */
    public static String commentList(Context context, String page, String id, String type) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("aid", id);
        params.put("page", page);
        params.put("type", type);
        String url = LibConstant.LIB_URL + "/activity/commentlist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Sends page to /appmatch/index.
     */
    public static String matchList(Context context, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/appmatch/index?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * matchId goes as "matchid" to /appmatch/live.
     */
    public static String matchRankList(Context context, String page, String matchId) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        params.put("matchid", matchId);
        String url = LibConstant.LIB_URL + "/appmatch/live?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends trainingid to /training/weekly.
     */
    public static String trainingWeekly(Context context, String trainingId) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("trainingid", trainingId);
        String url = LibConstant.LIB_URL + "/training/weekly?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Always sends sex, even when empty or null, to the same path that trainingAuxcategorylist
     * uses.
     */
    public static String AuxCategoryList(Context context, String sex) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("sex", sex);
        String url = LibConstant.LIB_URL + "/training/auxcategorylist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Fetches /user/iminfo with only the base parameters.
     */
    public static String userIminfo(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/user/iminfo?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends imid to /user/imuser.
     */
    public static String userImuser(Context context, String imid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("imid", imid);
        String url = LibConstant.LIB_URL + "/user/imuser?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * localImagePath is used directly as the file path for UploadFile; an ineffective or missing
     * path sends the fields without an image. sharetype goes as decimal text under "type".
     */
    public static String apiShareupload(Context context, int sharetype, String otherName, String localImagePath,String aid,String content) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("name", otherName);
        params.put("type", sharetype + "");
        params.put("aid",aid);
        params.put("content",content);
        String url = LibConstant.LIB_URL + "/api/shareupload?";
        String json = makeUrlJsonString(params);
        HttpURLConnection conn = HardWare.getNetworkConnection(url, false, false);
        String resp = UploadFile(context, conn, json, "imgkey", localImagePath);
        return resp;
    }

    /**
     * groupNumId goes under "gnum".
     */
    public static String rungroupMain(Context context, String groupNumId) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", groupNumId);
        String url = LibConstant.LIB_URL + "/rungroup/main?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * id goes under "trainingid".
     */
    public static String trainingCurtraining(Context context, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("trainingid", id);
        String url = LibConstant.LIB_URL + "/training/curtraining?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * id goes under "coachid".
     */
    public static String coachInfo(Context context, String id) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("coachid", id);
        String url = LibConstant.LIB_URL + "/coach/info?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * tid goes under "coachid".
     */
    public static String coachExit(Context context, String tid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("coachid", tid);
        String url = LibConstant.LIB_URL + "/coach/exit?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends page to /coach/consultlist.
     */
    public static String coachConsultlist(Context context, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/coach/consultlist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends page to /user/consultlist.
     */
    public static String userConsultlist(Context context, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/user/consultlist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * module is sent under the plural key "modules", and option as decimal text.
     */
    public static String userImopt(Context context, int module, String pkid, int option) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("modules", module + "");
        params.put("pkid", pkid);
        params.put("option", option + "");
        String url = LibConstant.LIB_URL + "/user/imopt?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Fetches /api/checkininfo with only the base parameters.
     */
    public static String apiCheckininfo(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/api/checkininfo?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * ourid is added only when urId is effective; otherwise the request carries only the caller's
     * own urid.
     */
    public static String userBadges(Context context, String urId) {

        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/user/badges?";
        if (Validator.isEffective(urId)) {
            params.put("ourid", urId);
        }
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends page to /api/messagebox.
     */
    public static String apiMessagebox(Context context, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/api/messagebox?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends page to /api/commentlikelist.
     */
    public static String apiCommentlikelist(Context context, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/api/commentlikelist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * type goes as decimal text, and ourid only when id is effective.
     */
    public static String followMyindex(Context context, int type, String id, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("type", type + "");
        params.put("page", page);
        if (Validator.isEffective(id)) {
            params.put("ourid", id);
        }
        String url = LibConstant.LIB_URL + "/follow/myindex?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * key is sent as "keyword".
     */
    public static String followSearch(Context context, String key, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);

        params.put("keyword",key);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/follow/search?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * date is sent under "starttime" with page, gnum and rcid.
     */
    public static String recordList(Context context, String page, String gnum, String date, String rcid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page",page);
        params.put("gnum",gnum);
        params.put("starttime",date);
        params.put("rcid", rcid);
        String url = LibConstant.LIB_URL + "/rungroupclock/recordlist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Puts every filter as given, including sex, for /trainingexam/recordlist.
     */
    public static String testRecordList(Context context, String page, String gnum, String txitemid, String date, String sex) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page",page);
        params.put("gnum",gnum);
        params.put("txitemid",txitemid);
        params.put("date", date);
        params.put("sex",sex);
        String url = LibConstant.LIB_URL + "/trainingexam/recordlist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * hasFinish is sent under "limit".
     */
    public static String groupPromiseList(Context context, String page, String gnum, String hasFinish) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page",page);
        params.put("gnum",gnum);
        params.put("limit",hasFinish);
        String url = LibConstant.LIB_URL + "/rungroupclock/promiselist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends page to /follow/userindex.
     */
    public static String followUserindex(Context context, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page",page);
        String url = LibConstant.LIB_URL + "/follow/userindex?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * id + "" turns a null id into the text "null". type and option go as decimal text.
     */
    public static String followFollowopt(Context context, int type, String id, int option) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("type",type+"");
        params.put("pkid",id+"");
        params.put("option", option+"");
        String url = LibConstant.LIB_URL + "/follow/followopt?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends date with the stored urid.
     */
    public static String userTrainingcalendar(Context context, String date) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("date",date);
        String url = LibConstant.LIB_URL + "/user/trainingcalendar?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * urid replaces the stored user id because it is put after getBaseArgs.
     */
    public static String userTrainingcalendar(Context context, String date, String urid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("date",date);
        params.put("urid",urid);
        String url = LibConstant.LIB_URL + "/user/trainingcalendar?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends gnum and page to /rungroup/memberscorerank.
     */
    public static String rungroupMemberscorerank(Context context, String gnum, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum",gnum);
        params.put("page", page);
        String url = LibConstant.LIB_URL + "/rungroup/memberscorerank?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * module goes as "modules", and both ints as decimal text.
     */
    public static String rungroupEditoption(Context context, String gnum, int module, int option) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum",gnum);
        params.put("modules",module+"");
        params.put("option", option+"");
        String url = LibConstant.LIB_URL + "/rungroup/editoption?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Sends the same keys to the same /trainingexam/option path as trainingExamOption: groupNum as
     * gnum, id as txitemid and groupId as txgid.
     */
    public static String deteleMarkProject(Context context, String groupNum, String id, String groupId, String action) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum",groupNum);
        params.put("txitemid",id);
        params.put("txgid",groupId);
        params.put("action",action);
        String url = LibConstant.LIB_URL + "/trainingexam/option?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * rid is sent to /training/recorddel.
     */
    public static String deleteTraining(Context context, String rid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("rid", rid);
        String url = LibConstant.LIB_URL + "/training/recorddel?";

        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * abId goes under "abid" with aid.
     */
    public static String deletePhoto(Context context, String abId, String aid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("abid", abId);
        params.put("aid", aid);
        String url = LibConstant.LIB_URL + "/activity/albumdel?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * action is sent as decimal text under "act". apiCommentlikeopt sends the same keys to another
     * path.
     */
    public static String apiMessageopt(Context context, int action, String msgId) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("act", action + "");
        params.put("msgid", msgId);
        String url = LibConstant.LIB_URL + "/api/messageopt?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * postion is sent as "position" to the same path apiBanner uses with "column".
     */
    public static String getBanner(Context context, String postion) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("position", postion);
        String url = LibConstant.LIB_URL + "/api/banner?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Fetches /api/noticelist with only the base parameters.
     */
    public static String getNotice(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/api/noticelist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Same act and msgid body as apiMessageopt, sent to /api/commentlikeopt.
     */
    public static String apiCommentlikeopt(Context context, int action, String msgId) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("act", action + "");
        params.put("msgid", msgId);
        String url = LibConstant.LIB_URL + "/api/commentlikeopt?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * action is sent as decimal text under "type".
     */
    public static String userImlist(Context context, int action) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("type", action + "");
        String url = LibConstant.LIB_URL + "/user/imlist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * action goes under "type"; start and end go as starttime and endtime.
     */
    public static String userTrainingstatics(Context context, int action, String start, String end) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("type", action + "");
        params.put("starttime", start);
        params.put("endtime", end);
        String url = LibConstant.LIB_URL + "/user/trainingstatics?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * getWeek is sent under "limit".
     */
    public static String recodeGroupList(Context context, String groupId, String page, String getWeek) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum", groupId);
        params.put("page", page);
        params.put("limit", getWeek);
        String url = LibConstant.LIB_URL + "/rungroupclock/recordgrouplist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Fetches /rungroup/labellist with only the base parameters.
     */
    public static String rungroupLabellist(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/rungroup/labellist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * action is sent as "isedit".
     */
    public static String privateFix(Context context, String action) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/user/privatefix?";
        params.put("isedit", action);
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * isopen is sent as "isedit", together with gnum.
     */
    public static String clockopt(Context context, String isopen, String groupNum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/rungroup/clockopt?";
        params.put("isedit", isopen);
        params.put("gnum", groupNum);
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }



    /**
     * icon goes as "rctype", desc as "rcarm", id as "rcid", and the already-serialized json text
     * as the string field "list".
     */
    public static String runGroupClockEdit(Context context, String gnum, String icon, String desc, String id, String json) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/rungroupclock/edit?";
        params.put("gnum", gnum);
        params.put("rctype", icon);
        params.put("rcarm", desc);
        params.put("rcid", id);
        params.put("list", json);
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * content goes under "txgname" and groupId under "txgid"; list is a pre-serialized string.
     */
    public static String testGroupEdit(Context context, String groupNum, String id, String content, String groupId, String list) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/trainingexam/editgroup?";
        params.put("gnum", groupNum);
        params.put("txitemid", id);
        params.put("txgname",content);
        params.put("txgid", groupId);
        params.put("list",list);
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * item is sent as "txgid".
     */
    public static String trainingExamOption(Context context, String gnumId, String txItemId, String item, String action) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/trainingexam/option?";
        params.put("gnum", gnumId);
        params.put("txitemid", txItemId);
        params.put("txgid",item);
        params.put("action", action);
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
    /**
     * Fetches /api/watermark with only the base parameters.
     */
    public static String waterMark(Context context) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/api/watermark?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * groupId goes as "gnum" with rcid and action for /rungroupclock/option.
     */
    public static String runGroupClockDelete(Context context, String groupId, String rcid, String action) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/rungroupclock/option?";
        params.put("gnum", groupId);
        params.put("rcid", rcid);
        params.put("action", action);
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * projectName is sent as "part", and targetNum as "distance".
     */
    public static String createTestPrijectItem(Context context, String groupNumId, String projectName, String targetNum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/trainingexam/createitem?";
        params.put("gnum", groupNumId);
        params.put("part", projectName);
        params.put("distance", targetNum);
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends gnum, type, rcid and page to /rungroupclock/memberlist.
     */
    public static String memberList(Context context, String groupId, String type, String rcId, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/rungroupclock/memberlist?";
        params.put("gnum", groupId);
        params.put("type", type);
        params.put("rcid", rcId);
        params.put("page", page);
        return doHttpRequest(context,url,makeUrlJsonString(params));
    }

    /**
     * groupCode goes as "gnum", tabType as "type", id as "txgid" and index as "page".
     */
    public static String testMemberList(Context context, String groupCode, String tabType, String id, String index, String txitemid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/trainingexam/memberlist?";
        params.put("gnum", groupCode);
        params.put("type", tabType);
        params.put("txgid", id);
        params.put("page", index);
        params.put("txitemid", txitemid);
        return doHttpRequest(context,url,makeUrlJsonString(params));

    }
    /**
     * Sends gnum, type and page to /rungroup/memberlist, the same path rungroupMemberlist uses,
     * with type passed as a string here.
     */
    public static String challengeMemberList(Context context, String groupId, String type, String index) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/rungroup/memberlist?";
        params.put("gnum", groupId);
        params.put("type", type);
        params.put("page", index);
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * testItemId goes under "exrid", and urid under "memberid" rather than overriding the base
     * urid.
     */
    public static String partRecordList(Context context, String groupId, String testItemId, String urid) {
        HashMap<String, String> params = getBaseArgs(context, null);
        String url = LibConstant.LIB_URL + "/trainingexam/partrecordlist?";
        params.put("gnum", groupId);
        params.put("exrid", testItemId);
        params.put("memberid", urid);
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * ourid is added only when urid is effective.
     */
    public static String userMyrungrouplist(Context context, String urid, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page",page);
        if (Validator.isEffective(urid)) {
            params.put("ourid",urid);
        }
        String url = LibConstant.LIB_URL + "/user/myrungrouplist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * currPag is sent as "page".
     */
    public static String runGroupRankList(Context context, String gnum, String currPag) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page", currPag);
        params.put("gnum", gnum);
        String url = LibConstant.LIB_URL + "/rungroup/ranklist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * gnum is added only when effective, and type goes as decimal text.
     */
    public static String userActivitylist(Context context, int type, String page,String gnum) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page",page);
        params.put("type", type+"");
        if (Validator.isEffective(gnum)) {
            params.put("gnum",gnum);
        }
        String url = LibConstant.LIB_URL + "/user/activitylist?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * Sends keyword and page to /activity/search.
     */
    public static String searchResult(Context context, String keyword, String page) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("page",page);
        params.put("keyword",keyword);
        String url = LibConstant.LIB_URL + "/activity/search?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }

    /**
     * list is a pre-serialized string sent as one field along with gnum and txgid.
     */
    public static String testRecordUpload(Context context, String groupNum, String txgId, String list) {
        HashMap<String, String> params = getBaseArgs(context, null);
        params.put("gnum",groupNum);
        params.put("txgid",txgId);
        params.put("list",list);
        String url = LibConstant.LIB_URL + "/trainingexam/upload?";
        return doHttpRequest(context, url, makeUrlJsonString(params));
    }
}
