/*
 * Extra command names that VivoAuth.doCommand handles before falling back to the AuthBase
 * commands.
 */
package com.velreren.sdk.auth;

public interface VivoAConst {
    interface CMD {
        //判断是否从游戏中心启动
        String IS_LAUNCH_FROM_CENTER = "isLaunchFromCenter";
        //打开游戏中心
        String OPEN_GAME_CENTER = "openGameCenter";
        //调用SDK退出游戏操作
        String SHOW_EXIT_ALERT = "showExitAlert";
        //上传角色数据给VIVO平台
        String UPLOAD_PLAYER_INFO = "uploadPlayerInfo";
    }

}
