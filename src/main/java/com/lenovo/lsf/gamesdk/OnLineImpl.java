package com.lenovo.lsf.gamesdk;

/**
 * Session reporting callback; OnLineStatisticsClass passes whole seconds as decimal text.
 */
public interface OnLineImpl {
   /**
    * 统计用户游戏总时长
    * @param timeTotal 游戏总时长
    */
    public void onReportDuration(String timeTotal);
    
    /**
     * 统计活跃度
     */
    public void onReportAlive();
}
