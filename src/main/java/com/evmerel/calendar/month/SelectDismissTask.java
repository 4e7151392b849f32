/*
 * Runs after the delayed click. If a host fragment exists, it receives the original intent, the
 * tapped item's id and the event; the popup is then dismissed whether or not a host was present.
 */
package com.evmerel.calendar.month;

import com.torviria.widget.popup.ListItem;

/**
 * 任务：处理列表项点击后的操作
 * 根据点击位置获取对应的数据，交给主内容处理，关闭弹出窗口
 */
class SelectDismissTask implements Runnable {
    final ItemClickListener listener;
    final int position;

    SelectDismissTask(ItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        // 检查主内容Fragment是否存在，存在时交给其处理
        if (listener.monthFragment.hostFragment != null) {
            // 获取点击位置对应的值
            int intentValue = (Integer) ((ListItem) listener.monthFragment.popupItems.get(position)).getId();
            // 传入原始Intent、点击项的值和Event数据
            listener.monthFragment.hostFragment.handleExternalIntent(
                    listener.intent, intentValue, listener.event);
        }
        // 关闭弹出窗口
        if (listener.monthFragment._mPopupWindow != null) {
            listener.monthFragment._mPopupWindow.dismiss();
        }
    }
}
