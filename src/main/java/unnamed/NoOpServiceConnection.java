/*
 * A connection whose accessors return null, whose boolean checks return false, and whose void
 * methods all have empty bodies. Only the constructor acts, passing the settings and the h object
 * to the base class. It fits where a connection object is required but no service work should
 * happen.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;
import com.fyber.inneractive.sdk.ignite.h;

public final class NoOpServiceConnection extends IgniteConnectionBase {
    @Override // unnamed.IgniteConnectionBase
    public final Context g() {
        // No context is exposed, so callers of g must cope with null.
        return null;
    }

    @Override // unnamed.IgniteConnectionBase
    public final IIgniteServiceAPI k() {
        // No service API either; callers get null and cannot reach the remote service.
        return null;
    }

    @Override // unnamed.IgniteConnectionBase
    public final void a(String str) {
    }

    @Override // unnamed.IgniteConnectionBase
    public final void b(String str) {
    }

    @Override // unnamed.IgniteConnectionBase
    public final void c(String str) {
    }

    @Override // unnamed.IgniteConnectionBase
    public final void onCredentialsRequestSuccess(String str, String str2) {
    }

    @Override // unnamed.IgniteConnectionBase
    public final void onCredentialsRequestFailed(String str) {
    }

    @Override // unnamed.IgniteConnectionBase
    public final boolean c() {
        return false;
    }

    @Override // unnamed.IgniteConnectionBase
    public final void onServiceConnected(final ComponentName componentName, IBinder iBinder) {
    }

    @Override // unnamed.IgniteConnectionBase
    public final void onServiceDisconnected(final ComponentName componentName) {
    }

    @Override // unnamed.IgniteConnectionBase
    public final void b() {
    }

    @Override // unnamed.IgniteConnectionBase
    public final void l() {
    }

    @Override // unnamed.IgniteConnectionBase
    public final void handleConnected(ComponentName componentName, IBinder iBinder) {
    }

    @Override // unnamed.IgniteConnectionBase
    public final boolean f() {
        return false;
    }

    @Override // unnamed.IgniteConnectionBase
    public final boolean a() {
        return false;
    }

    @Override // unnamed.IgniteConnectionBase
    public final boolean h() {
        return false;
    }

    public NoOpServiceConnection(IgniteSettings settings, h hVar) {
        super(settings, hVar);
    }
}
