package lifecycle;

import app.hover.HoverState;

/**
 * 生命周期注册接口提供者
 */
public interface ObserverProvider {
    /**
     * 设置生命周期员观察者
     */
    void setRegistrar(ObserverRegistrar registrar);

    /**
     * 获取观察者
     */
    HoverState getLifecycle();

}
