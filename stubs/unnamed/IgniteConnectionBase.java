// Stand-in for the Fyber SDK's Ignite service connection base: the members NoOpServiceConnection overrides.
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;
import com.fyber.inneractive.sdk.ignite.h;

public abstract class IgniteConnectionBase implements ServiceConnection {
    protected final IgniteSettings settings;
    protected final h callback;

    public IgniteConnectionBase(IgniteSettings settings, h callback) {
        this.settings = settings;
        this.callback = callback;
    }

    public abstract Context g();

    public abstract IIgniteServiceAPI k();

    public abstract void a(String str);

    public abstract void b(String str);

    public abstract void c(String str);

    public abstract void onCredentialsRequestSuccess(String str, String str2);

    public abstract void onCredentialsRequestFailed(String str);

    public abstract boolean c();

    public abstract void b();

    public abstract void l();

    public abstract void handleConnected(ComponentName componentName, IBinder iBinder);

    public abstract boolean f();

    public abstract boolean a();

    public abstract boolean h();
}
