/*
 * Runnable that carries a version check from c.a(String, int, VersionCheckCallback) to
 * c.access$7200; despite the constructor's parameter names, that caller passes a package name and
 * a version code.
 */
package im.fir.sdk;

final class f implements Runnable
{
    final c d;
    final String a;
    final int b;
    final VersionCheckCallback c_3;
    
    f(final c reporter, final String url, final int statusCode, final VersionCheckCallback callback) {
        this.d = reporter;
        this.a = url;
        this.b = statusCode;
        this.c_3 = callback;
    }
    
    @Override
    public final void run() {
        c.access$7200(this.d, this.a, this.b, this.c_3);
    }
}
