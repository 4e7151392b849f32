package lifecycle;

import app.hover.HoverState;

/**
 * 生命周期注册接口
 */
public interface ObserverRegistrar {
    /**
     * 添加生命周期观察者
     */
    void addObserver(HoverState observer);

    /**
     * 删除生命周期观察者
     */
    void removeObserver(HoverState observer);
}
