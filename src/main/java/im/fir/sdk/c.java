/*
 * Builds, from one k made from a general key, the objects its methods share (a, l, p), and hands
 * start-up runnables to b.a. After that it accepts crash reports and version checks. Each public a
 * method builds its objects on the caller's thread and passes a runnable to b.a. The runnables d
 * and f call back into access$7100 and access$7200, which do the network call and sort failures by
 * exception type. Version-check results and errors reach VersionCheckCallback through runnables
 * posted to the main looper.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class c
{
    private final l d;
    private final Context a;
    final k b_3;
    final a c;
    final p e;
    
    c(final Context context) {
        this(context, null);
    }
    
    c(final Context context, final String generalKey) {
        this(context, generalKey, true);
    }
    
    c(final Context context, final String generalKey, final boolean registerHandler) {
        // A null context fails at once; only the application context is kept, so the instance
        // holds no reference to the context passed in.
        if (context == null) {
            throw new NullPointerException("You must set a non-null context");
        }
        this.a = context.getApplicationContext();
        String general_keyString = generalKey;
        // A null or empty key falls back to the manifest meta-data entry read below. If that
        // lookup throws, the exception is printed and the passed value is kept, so a null key with
        // no meta-data entry ends in the exception below.
        if (TextUtils.isEmpty((CharSequence)general_keyString)) {
            try {
                final PackageManager packageManager = this.a.getPackageManager();
                general_keyString = packageManager.getApplicationInfo(this.a.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("BUG_HD_SDK_GENERAL_KEY");
            }
            catch (final Exception e) {
                e.printStackTrace();
            }
        }
        if (general_keyString == null) {
            throw new NullPointerException("You must provide a BugHD General key");
        }
        this.b_3 = new k(general_keyString);
        this.c = new a(this.a, this.b_3);
        this.d = new l(this.a);
        this.e = new p(this.b_3, this.a);
        if (registerHandler) {
            r.a(this);
        }
        this.e.a();
        final aa reportBuilder = new aa(this.a, this.b_3);
        reportBuilder.a(this.d);
        reportBuilder.a(this.c);
        final ab reportSender = new ab(this.b_3);
        reportSender.a(reportBuilder);
        b.a(new e(this, reportSender));
        final y updateChecker = new y(this.b_3);
        updateChecker.a(this.d);
        updateChecker.a(this.c);
        final z updateRequest = new z(this.b_3);
        updateRequest.a(updateChecker);
        b.a(new g(this, updateRequest));
        final aq connectivityCheck = new aq(this.a);
        connectivityCheck.a(this.b_3.f);
        connectivityCheck.a(this.b_3.e);
        // The third runnable, h, is created and handed to b.a only when connectivityCheck.e()
        // returns true after receiving the two k fields.
        if (connectivityCheck.e()) {
            final ar sessionReporter = new ar(this.a, this.b_3);
            sessionReporter.a(connectivityCheck);
            b.a(new h(this, sessionReporter));
        }
    }
    
    /**
     * Shared path for both crash-report methods: attaches l, a and a fresh m to the report, wraps
     * it in an o, and passes a d runnable to b.a, whose run calls access$7100.
     */
    private void a(final n report) {
        report.a(this.d);
        report.a(this.c);
        report.a(new m(this.a));
        final o reportRequest = new o(this.b_3);
        reportRequest.a(report);
        b.a(new d(this, reportRequest, report));
    }
    
    /**
     * callback.onStart() runs on the calling thread before anything is handed to b.a, so callback
     * must be non-null here; the result or failure later reaches it through access$7200.
     */
    public final void a(final String packageName, final int versionCode, final VersionCheckCallback callback) {
        callback.onStart();
        b.a(new f(this, packageName, versionCode, callback));
    }
    
    public final t a() {
        return this.b_3.g;
    }
    
    /**
     * With a null callback the error goes nowhere; otherwise an i runnable is posted to the main
     * looper, so the callback is reached on the UI thread.
     */
    private void a(final Exception e, final VersionCheckCallback versionCheckCallback) {
        if (versionCheckCallback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new i(this, versionCheckCallback, e));
    }
    
    /**
     * Unlike the one-argument form, this attaches reportListener to the report instead of calling
     * the report's no-argument a().
     */
    public final void a(final Throwable t, final al reportListener) {
        final n crashReport = new n(this.b_3, t);
        crashReport.a(reportListener);
        this.a(crashReport);
    }
    
    public final void a(final Throwable exception) {
        final n crashReport = new n(this.b_3, exception);
        crashReport.a();
        this.a(crashReport);
    }
    
    public final void a(final t callback) {
        this.b_3.g = callback;
    }
    
    /**
     * Returns the request's response, or null after logging any exception; w and v only get their
     * own warning text.
     */
    static String b(final ak request) {
        try {
            // lets the catch clauses below accept exceptions thrown without declaration
            if (false) {
                throw (w) null;
            }
            if (false) {
                throw (v) null;
            }
            return request.a();
        }
        catch (w ex) {
            Log.w("FIR", "Could not send install info to BugHD, saving to disk to send later");
            return null;
        }
        catch (v ex3) {
            Log.w("FIR", "Bad response when sending data to BugHD");
            return null;
        }
        catch (Exception ex2) {
            ah.a("Problem sending error to BugHD", ex2);
            return null;
        }
    }
    
    /**
     * Run by d. Only a w failure passes the report to this.e.a for a later send; a v failure or
     * any other exception is only logged.
     */
    static void access$7100(final c reporter, final ak request, final n report) {
        try {
            // lets the catch clauses below accept exceptions thrown without declaration
            if (false) {
                throw (w) null;
            }
            if (false) {
                throw (v) null;
            }
            request.a();
        }
        catch (w ex) {
            Log.w("FIR", "Could not send error(s) to BugHD, saving to disk to send later");
            reporter.e.a(report);
        }
        catch (v ex3) {
            Log.w("FIR", "Bad response when sending data to BugHD");
        }
        catch (Exception ex2) {
            ah.a("Problem sending error to BugHD", ex2);
        }
    }
    
    static void access$7200(final c reporter, final String packageName, final int versionCode, final VersionCheckCallback callback) {
        try {
            // lets the catch clauses below accept exceptions thrown without declaration
            if (false) {
                throw (w) null;
            }
            if (false) {
                throw (v) null;
            }
            // The URL built by as(...).b() is fetched with the one-argument GET form of u_2.a; a
            // non-null result reaches the callback through a j runnable posted on the main looper.
            final String value = u_2.a(new as(reporter.b_3, reporter.c.a(), packageName, versionCode).b());
            if (value != null && callback != null) {
                new Handler(Looper.getMainLooper()).post(new j(reporter, callback, value));
            }
        }
        catch (w ex2) {
            // Every failure, of any type, goes to the private a(Exception, VersionCheckCallback),
            // which posts it to the main looper when a callback exists.
            reporter.a(ex2, callback);
        }
        catch (v ex) {
            reporter.a(ex, callback);
        }
        catch (Exception ex5) {
            reporter.a(ex5, callback);
        }
    }
}
