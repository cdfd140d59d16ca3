package com.brarorio.ast.hwsdk.manager;

import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.EventUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 游戏实时数据统计，提供四个方法,其中前3个方法将已确定的参数固定，避免传错参数；
 * customEvent方法不限制参数，满足可扩展性
 */
public class GameDataUploadManage {

    /**
     * 创建角色
     * 1、regName 注册角色的名称；
     * 2、regLevel 注册角色在该区服的等级；
     * 3、serverId 游戏服务器ID；
     * 4、serverName 游戏服务器名称。
     *
     * @param regName    注册角色的名称
     * @param regLevel   注册角色在该区服的等级
     * @param serverId   游戏服务器ID
     * @param serverName 游戏服务器名称
     */
    public static void create(String regName, String regLevel, String serverId, String serverName) {
        // An empty user id is reported when no one is logged in, so events fired before login
        // still go out with the id slot present.
        UserInfo userInfo = AstGamePlatform.getInstance().getUserInfo();
        final String userId = userInfo == null ? "" : userInfo.getUserId();
        EventUtil.log("create", userId, regName, regLevel, serverId, serverName);

    }

    /**
     * 登录角色
     * 1、roleName 登录角色的名称；
     * 2、level 角色在该区服的等级；
     * 3、serverId 游戏服务器ID；
     * 4、serverName 游戏服务器名称。
     *
     * @param roleName   登录角色的名称
     * @param level      角色在该区服的等级
     * @param serverId   游戏服务器ID
     * @param serverName 游戏服务器名称
     */
    public static void login(String roleName, String level, String serverId, String serverName) {
        UserInfo userInfo = AstGamePlatform.getInstance().getUserInfo();
        final String userId = userInfo == null ? "" : userInfo.getUserId();
        // Argument order is user id, role, level, server id, server name, the same layout create
        // and levelUp use.
        EventUtil.log("login", userId, roleName, level, serverId, serverName);

    }

    /**
     * 角色升级
     * ，当角色达到相应角色等级时，调用此接口
     * 1、roleName 登录角色的名称；
     * 2、newLevel 角色的新等级；
     * 3、serverId 游戏服务器ID；
     * 4、serverName 游戏服务器名称。
     *
     * @param roleName   登录角色的名称
     * @param newLevel   角色在该区服的等级
     * @param serverId   游戏服务器ID
     * @param serverName 游戏服务器名称
     */
    public static void levelUp(String roleName, String newLevel, String serverId, String serverName) {
        UserInfo userInfo = AstGamePlatform.getInstance().getUserInfo();
        final String userId = userInfo == null ? "" : userInfo.getUserId();
        EventUtil.log("levelUp", userId, roleName, newLevel, serverId, serverName);

    }


    /**
     * 自定义事件，上报时在参数前加上当前用户id
     *
     * @param event  事件id
     * @param params 事件参数
     */
    public static void customEvent(final String event, Object... params) {
        UserInfo userInfo = AstGamePlatform.getInstance().getUserInfo();
        final String userId = userInfo == null ? "" : userInfo.getUserId();
        // The user id is always the first value, followed by the caller's params in their given
        // order; with no params only the user id is sent.
        List<Object> eventParams = new ArrayList<>();
        eventParams.add(userId);
        eventParams.addAll(Arrays.asList(params));
        EventUtil.log(event, eventParams.toArray());
    }

}
