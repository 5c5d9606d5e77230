/*
 * Three blocking HTTP helpers that send a request, read the whole response body as a string, and
 * turn failures into v or w. Each sends the same SDK version header. Two send a JSON body, one
 * from a string and one filled by bodyWriter.a, and the third is a plain GET. A status outside 2xx
 * becomes v(url, code), and an IOException becomes w(url, cause). Everything is rethrown through
 * sneakyThrow, so no method declares an exception.
 */
package im.fir.sdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

final class u_2
{
    static String a(final String spec, final String s) {
        try {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection)new URL(spec).openConnection();
                // setDoOutput(true) makes HttpURLConnection send a POST; chunked mode with 0 lets
                // it pick the default chunk length, so the body length need not be known in
                // advance.
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setChunkedStreamingMode(0);
                // Connecting and reading the response are each bounded, at 10 s.
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.addRequestProperty("Content-Type", "application/json");
                httpURLConnection.setRequestProperty("HTTP_FIR_SDK_VERSION", "1.3.7");
                httpURLConnection.connect();
                OutputStream outputStream = null;
                try {
                    // The body is encoded as UTF-8 explicitly, unlike the writer-based form below.
                    final byte[] bytes = s.getBytes("UTF-8");
                    outputStream = httpURLConnection.getOutputStream();
                    outputStream.write(bytes);
                }
                finally {
                    x.a(outputStream);
                }
                // The status is read before the body, but the 2xx test runs only after the body is
                // read: 201/100 = 2 passes, while 302/100 = 3 throws v. For 4xx and 5xx statuses,
                // getInputStream normally throws an IOException first, so those end as w.
                final int responseCode = httpURLConnection.getResponseCode();
                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                String string = "";
                String str;
                while ((str = bufferedReader.readLine()) != null) {
                    // Each line keeps a trailing newline, so a one-line body "ok" comes back as
                    // "ok\n".
                    string = string + str + "\n";
                }
                if (responseCode / 100 != 2) {
                    throw new v(spec, responseCode);
                }
                return string;
            }
            catch (IOException ex2) {
                throw new w(spec, ex2);
            }
            finally {
                x.a(httpURLConnection);
            }
        }
        catch (Throwable t) {
            // The v and w created above, and any other throwable, all leave through here
            // unchanged.
            throw sneakyThrow(t);
        }
    }
    
    static String a(final String spec) {
        try {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection)new URL(spec).openConnection();
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setRequestProperty("HTTP_FIR_SDK_VERSION", "1.3.7");
                // Plain GET: no body is sent, and lines are joined without separators, so a body
                // of lines "a" and "b" comes back as "ab".
                httpURLConnection.setRequestMethod("GET");
                final InputStream inputStream = httpURLConnection.getInputStream();
                final InputStreamReader input = new InputStreamReader(inputStream);
                final BufferedReader bufferedReader = new BufferedReader(input);
                String string = "";
                String str2;
                while ((str2 = bufferedReader.readLine()) != null) {
                    string += str2;
                }
                x.a(inputStream);
                input.close();
                final int responseCode = httpURLConnection.getResponseCode();
                if (responseCode / 100 != 2) {
                    throw new v(spec, responseCode);
                }
                return string;
            }
            catch (IOException ex2) {
                throw new w(spec, ex2);
            }
            finally {
                x.a(httpURLConnection);
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    static String a(final String s, final ad bodyWriter) {
        try {
            HttpURLConnection httpURLConnection = null;
            try {
                final URL url = new URL(s);
                httpURLConnection = (HttpURLConnection)url.openConnection();
                httpURLConnection.setRequestProperty("HTTP_FIR_SDK_VERSION", "1.3.7");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setChunkedStreamingMode(0);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.addRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();
                OutputStream outputStream = null;
                try {
                    outputStream = httpURLConnection.getOutputStream();
                    // The OutputStreamWriter has no explicit charset, so it uses the platform
                    // default, which on Android is UTF-8; jsonWriter.close() runs before the
                    // finally block.
                    final ac jsonWriter = new ac(new OutputStreamWriter(outputStream));
                    bodyWriter.a(jsonWriter);
                    jsonWriter.close();
                }
                finally {
                    x.a(outputStream);
                }
                final int responseCode = httpURLConnection.getResponseCode();
                final InputStreamReader input = new InputStreamReader(httpURLConnection.getInputStream());
                final BufferedReader bufferedReader = new BufferedReader(input);
                String string = "";
                String str;
                while ((str = bufferedReader.readLine()) != null) {
                    string = string + str + "\n";
                }
                // Unlike the other two forms, this one logs the full response at info level before
                // checking the status.
                Log.i("FIR", "Rep:" + string);
                if (responseCode / 100 != 2) {
                    throw new v(s, responseCode);
                }
                return string;
            }
            catch (IOException ex) {
                throw new w(s, ex);
            }
            finally {
                x.a(httpURLConnection);
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
