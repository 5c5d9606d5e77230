/*
 * Runnable that, when run, passes its stored reporter, request and report to c.access$7100, so the
 * send happens on whatever thread runs it.
 */
package im.fir.sdk;

final class d implements Runnable
{
    final c c_3;
    final o a;
    final n b;
    
    d(final c reporter, final o request, final n report) {
        this.c_3 = reporter;
        this.a = request;
        this.b = report;
    }
    
    @Override
    public final void run() {
        c.access$7100(this.c_3, this.a, this.b);
    }
}
