/*
 * Registers one NetworkReceiver on the application context for a system broadcast. Each handled
 * broadcast reads whether a network is connected and its type name, then passes both to every
 * listener added through addListener. When the network is connected, the receiver also calls b()
 * on the result of z.l.a() if its h() is true or its f() is false. init must run before anything
 * is received. The single shared monitor is reached through instance.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.concurrent.CopyOnWriteArrayList
import okio.internal.G
import okio.internal.x
import okio.internal.z

class NetworkBroadcastMonitor private constructor() {
    private var appContext: Context? = null
    private val listeners: MutableList<x> = CopyOnWriteArrayList<x>()
    private var receiver: NetworkReceiver? = null

    /**
     * Created at registration time, so initialNetworkOk records the network state at that moment.
     */
    class NetworkReceiver : BroadcastReceiver() {
        // 初始网络可用时忽略注册后收到的第一次广播
        private var initialNetworkOk = NetworkUtil.isNetworkAvailable()

        init {
            Logger.logDebugNet(
                G.a(byteArrayOf(), byteArrayOf()),
                "App start isNetworkOK=" + this.initialNetworkOk
            )
        }

        override fun onReceive(context: Context, intent: Intent) {
            // The flag is one-shot. Only the first broadcast is dropped, and only when the network
            // was up at registration; every later broadcast is handled.
            if (this.initialNetworkOk) {
                this.initialNetworkOk = false
                return
            }
            val isNetworkOk: Boolean = NetworkUtil.isNetworkAvailable()
            val netType: String = NetworkUtil.getNetworkType()
            val procedure: String = if (isNetworkOk)
                G.a(
                    byteArrayOf(),
                    byteArrayOf()
                )
            else
                G.a(
                    byteArrayOf(),
                    byteArrayOf()
                )
            Logger.logDebugNet(
                G.a(byteArrayOf(), byteArrayOf()),
                "The network status changes. Procedure:$procedure"
            )
            // This branch runs only when connected. The logged reason depends on h(), and b() runs
            // in both cases the condition allows.
            if (isNetworkOk) {
                val networkPerformanceManager: z.a = z.l
                if (networkPerformanceManager.a()
                        .h() || !networkPerformanceManager.a().f()
                ) {
                    val finalReason: String =
                        if (networkPerformanceManager.a().h())
                            G.a(
                                byteArrayOf(),
                                byteArrayOf()
                            )
                        else
                            G.a(
                                byteArrayOf(),
                                byteArrayOf()
                            )
                    Logger.logDebugNet(
                        G.a(byteArrayOf(), byteArrayOf()),
                        "Network Resume: $finalReason，request ab"
                    )
                    networkPerformanceManager.a().b()
                }
            }
            // Listeners hear every handled broadcast, whether connected or not. The nested
            // receiver is not an inner class, so it reaches the monitor through the singleton.
            NetworkBroadcastMonitor.instance.notifyListeners(isNetworkOk, netType)
        }
    }

    /**
     * Stores the context and registers the receiver, then returns the shared instance.
     */
    fun init(applicationContext: Context): NetworkBroadcastMonitor {
        appContext = applicationContext
        registerReceiver()
        return NetworkBroadcastMonitor.instance
    }

    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(
            G.a(
                byteArrayOf(),
                byteArrayOf()
            )
        )
        receiver = NetworkReceiver()
        // init sets appContext just before calling this, so the !! holds on that path.
        appContext!!.registerReceiver(this.receiver, filter)
    }

    /**
     * 通知所有监听者当前网络状态
     *
     * @param isNetworkOk 网络连接是否正常
     * @param netType     网络连接类型
     */
    fun notifyListeners(isNetworkOk: Boolean, netType: String?) {
        if (listeners.size > 0) {
            // The copy-on-write list is iterated as a snapshot, so a listener added during
            // notification is first called on the next broadcast.
            for (listener in listeners) {
                listener.a(isNetworkOk, netType)
            }
        }
    }

    /**
     * 网络监听者
     *
     * @param listener 网络状态监听者
     */
    fun addListener(listener: x) {
        // contains uses equals, so a listener equal to one already held is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Created on first access by lazy, which is synchronized by default, so every caller shares
     * one monitor.
     */
    companion object {
        /**
         * 单例模式
         */
        val instance: NetworkBroadcastMonitor by lazy { NetworkBroadcastMonitor() }
    }
}
