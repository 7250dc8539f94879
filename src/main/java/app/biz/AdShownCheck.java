/*
 * Main-thread callback that uses List.contains to tell the listener whether the probe bean for the
 * requested ad id is in the stored shown-ads list.
 */
package app.biz;

import com.lenovo.game.bean.AdShowInfo;

import java.util.List;

public class AdShownCheck implements Runnable {
    public final List<AdShowInfo.AdShowBean> datas;
    public final AdShowInfo.AdShowBean bean;
    public final AdShowTask task;

    public AdShownCheck(AdShowTask task, List<AdShowInfo.AdShowBean> list, AdShowInfo.AdShowBean bean) {
        this.task = task;
        this.datas = list;
        this.bean = bean;
    }

    @Override
    public void run() {
        task.listener.isAdShowed(datas.contains(bean));
    }
}
