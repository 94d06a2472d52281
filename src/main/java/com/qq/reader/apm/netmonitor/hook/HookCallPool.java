/*
 * Keeps one process-wide table from in-flight okhttp calls to the NetWorkCallIssue being filled
 * for each. It also holds a set of listeners that are told when a record is removed. Calls are
 * keyed by hashCode. put registers a record, and get lets the event listener and the connect
 * interceptor fill it while the call runs. remove takes the record out and hands it to every
 * listener. The map is synchronized, and the listener set is guarded by locking on itself.
 */
package com.qq.reader.apm.netmonitor.hook;

import com.qq.reader.apm.netmonitor.listeners.NetworkListener;
import com.tencent.matrix.util.MatrixLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.Call;

public class HookCallPool {

    private static final HookCallPool hookCallPool = new HookCallPool();

    /**
     * Putting the same call again replaces its record; get for a call never put returns null,
     * which callers treat as untracked.
     */
    private final Map<Integer, NetWorkCallIssue> netWorkIssueCache = Collections.synchronizedMap(new HashMap<Integer,NetWorkCallIssue>(256));
    private final HashSet<NetworkListener> listeners = new HashSet<>();

    private HookCallPool(){

    }

    public static void putNetWorkIssue(Call call,NetWorkCallIssue netWorkCallIssue){
        hookCallPool.put(call,netWorkCallIssue);
    }

    public static void removeNetWorkIssue(Call call){
        hookCallPool.remove(call);
    }

    public static NetWorkCallIssue getNetWorkIssue(Call call){
        return hookCallPool.get(call);
    }

    private void put(Call call,NetWorkCallIssue netWorkCallIssue){
        netWorkIssueCache.put(call.hashCode(),netWorkCallIssue);
        MatrixLog.d("YAPM.HookCallPool","call %1s %2s added,current count:%3s",call.hashCode(),call.request().url(),netWorkIssueCache.size());
    }

    /**
     * A record is delivered at most once: the map returns it only on the first remove, and a later
     * remove or one for an unknown call just logs.
     */
    private void remove(Call call){
        NetWorkCallIssue netWorkCallIssue = netWorkIssueCache.remove(call.hashCode());
        if(netWorkCallIssue!=null){
            MatrixLog.d("YAPM.HookCallPool","call %1s %2s finished,current count:%3s.",call.hashCode(),call.request().url(),netWorkIssueCache.size());
            notifyListeners(netWorkCallIssue);
        }else{
            MatrixLog.d("YAPM.HookCallPool","call %s netWorkCallIssue is null!",call.hashCode());
        }

    }

    private void notifyListeners(NetWorkCallIssue netWorkCallIssue){
        HashSet<NetworkListener> snapshot;
        synchronized (listeners) {
            // Listeners run on a copy taken under the lock, so one may register or unregister
            // inside onFinished; callbacks run on the removing thread without the lock held.
            snapshot = new HashSet<>(listeners);
        }
        for(NetworkListener networkListener:snapshot){
            networkListener.onFinished(netWorkCallIssue);
        }

    }

    private NetWorkCallIssue get(Call call){
        return netWorkIssueCache.get(call.hashCode());
    }

    public static void register(NetworkListener networkListener){
        MatrixLog.i("YAPM.HookCallPool","register networkListener");
        hookCallPool.addListener(networkListener);
    }

    public static void unregister(NetworkListener networkListener){
        MatrixLog.i("YAPM.HookCallPool","unregister networkListener");
        hookCallPool.removeListener(networkListener);
    }

    public void addListener(NetworkListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            MatrixLog.i("YAPM.HookCallPool","listeners.size():%d",listeners.size());
        }
    }

    public void removeListener(NetworkListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

}
