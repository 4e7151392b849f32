/*
 * Hands out a single lazily created factory and caches one ContextChannel for each supported
 * channel id. getInstance uses double-checked locking on a volatile field, so only one factory is
 * built even across threads. connect builds a channel on the first request for an id, and release
 * drops every cached channel.
 */
package app.connection;

import android.content.Context;

import app.callback.ClientFactory;
import app.callback.ModelCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端连接工厂类.
 */
public class ChannelFactory implements ClientFactory {
    private static volatile ClientFactory instance;
    private final Map contexts = new HashMap<>();

    private ChannelFactory() {
    }

    /**
     * 获取单例对象
     */
    public static ClientFactory getInstance() {
        if (instance == null) {
            synchronized (ChannelFactory.class) {
                if (instance == null) {
                    instance = new ChannelFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 资源提供
     */
    @Override
    public ModelCallback connect(int cid, Context context) {
        // Only ids 1000001, 1000002 and 1000003 create a channel; any other id returns null and
        // caches nothing. The context from the first connect for an id is kept, and later contexts
        // are ignored until release clears the cache.
        if (!contexts.containsKey(cid)) {
            // 只为以下通道ID创建连接，其余返回 null
            switch (cid) {
                case 1000001:
                case 1000002:
                case 1000003:
                    contexts.put(cid, new ContextChannel(context));
                    break;
                default:
                    return null;
            }
        }
        return (ModelCallback) contexts.get(cid);
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // After clearing, the next connect for a supported id builds a new ContextChannel from the
        // context it is given.
        contexts.clear();
    }
}
