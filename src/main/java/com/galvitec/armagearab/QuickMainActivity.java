/*
 * Connects the Unity player to the QuickSDK channel SDK for a landscape game. The lifecycle
 * overrides forward each Activity event to the SDK, and the public quick* methods start login,
 * role reporting, payment, logout and exit. Results come back through the notifiers registered in
 * initQkNotifiers, which pass them to the Unity objects "loginScreen" and "PushMessage" through
 * UnitySendMessage. Two fields hold shared state: info holds the logged-in user and is cleared on
 * logout or exit. roleInfo holds the last reported role and must be set before quickPay runs.
 */
package com.galvitec.armagearab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;

public class QuickMainActivity extends MainActivity {

    /**
     * Current logged-in user. Set by the login and switch-account notifiers and cleared by logout
     * and exit. When it is non-null, quickLogin replies at once without calling the SDK.
     */
    UserInfo info;
    /**
     * Replaced whole on each quickSetUserInfo call. quickPay reads it and dereferences it without
     * a null check.
     */
    GameRoleInfo roleInfo;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. Posting message 0 makes the SDK login run on that thread, whichever
     * thread calls quickLogin.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                User.getInstance().login(QuickMainActivity.this);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The notifiers are registered before init so the init result and later login callbacks
        // have a listener. Landscape is also set before init.
        if (platform != "21") {
            QuickSDK.getInstance().setIsLandScape(true);
            initQkNotifiers();
            Sdk.getInstance().init(this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
            Sdk.getInstance().onCreate(this);
        }
    }

    @Override
    public void onResume() {
        // Each lifecycle override calls super first, then forwards the same event to the SDK
        // behind the same platform check.
        super.onResume();
        if (platform != "21") {
            Sdk.getInstance().onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (platform != "21") {
            Sdk.getInstance().onPause(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (platform != "21") {
            Sdk.getInstance().onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (platform != "21") {
            Sdk.getInstance().onRestart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (platform != "21") {
            Sdk.getInstance().onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (platform != "21") {
            Sdk.getInstance().onDestroy(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (platform != "21") {
            Sdk.getInstance().onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (platform != "21") {
            Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public void quickLogin() {
        if (platform != "21") {
            // A cached user is sent again as "token,channelType,uid". For example, token "abc",
            // channel 8 and UID "42" give "abc,8,42". With no cached user, a login is queued on
            // mHandler instead.
            if (info != null) {
                UnityPlayer.UnitySendMessage("loginScreen", "QuickLoginSuc", info.getToken() +
                        "," +
                        Extend.getInstance().getChannelType() + "," + info.getUID());
            } else {
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    public void quickUpdateCharacter(String userInfo) {
        if (platform != "21") {

            quickSetUserInfo(userInfo, false);
        }
    }

    public void quickCreateCharacter(String userInfo) {
        if (platform != "21") {

            quickSetUserInfo(userInfo, true);
        }
    }

    /**
     * Expects at least 17 comma-separated fields, used by index. Fewer throws
     * ArrayIndexOutOfBoundsException, and a comma inside a field such as a role or party name
     * shifts every later field.
     */
    public void quickSetUserInfo(String userInfo, boolean isCreate) {
        String[] strs = userInfo.split(",");

        // A fresh object is used, so fields from an earlier call never carry over. Fields are
        // mapped in order from index 0 (server ID) to index 16 (friend list).
        roleInfo = new GameRoleInfo();
        roleInfo.setServerID(strs[0]);
        roleInfo.setServerName(strs[1]);
        roleInfo.setGameRoleName(strs[2]);
        roleInfo.setGameRoleID(strs[3]);
        roleInfo.setGameBalance(strs[4]);
        roleInfo.setVipLevel(strs[5]);
        roleInfo.setGameUserLevel(strs[6]);
        roleInfo.setPartyName(strs[7]);
        roleInfo.setRoleCreateTime(strs[8]); // 创建角色的时间， 10位，单位为秒
        roleInfo.setPartyId(strs[9]);
        roleInfo.setGameRoleGender(strs[10]);
        roleInfo.setGameRolePower(strs[11]);
        roleInfo.setPartyRoleId(strs[12]);
        roleInfo.setPartyRoleName(strs[13]);
        roleInfo.setProfessionId(strs[14]);
        roleInfo.setProfession(strs[15]);
        roleInfo.setFriendlist(strs[16]);
        // For platform "10" the role is stored for quickPay but is not reported to the SDK.
        if (platform.equals("10")) {
            return;
        }
        User.getInstance().setGameRoleInfo(this, roleInfo, isCreate);
    }

    public void quickPay(String extrasParams) {
        if (platform == "21") {
            return;
        }
        // Builds a separate role object from the stored roleInfo, so quickCreateCharacter or
        // quickUpdateCharacter must have run first.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();

        // Only these eight fields are copied for the payment.
        gameRoleInfo.setServerID(roleInfo.getServerID()); //所在游戏区服ID
        gameRoleInfo.setServerName(roleInfo.getServerName()); //所在游戏区服名称
        gameRoleInfo.setGameRoleName(roleInfo.getGameRoleName()); //角色名称
        gameRoleInfo.setGameRoleID(roleInfo.getGameRoleID()); // 角色ID
        gameRoleInfo.setGameUserLevel(roleInfo.getGameUserLevel()); // 角色等级
        gameRoleInfo.setVipLevel(roleInfo.getVipLevel()); // 游戏中vip角色的vip等级
        gameRoleInfo.setGameBalance(roleInfo.getGameBalance()); // 角色游戏币余额
        gameRoleInfo.setPartyName(roleInfo.getPartyName()); // 设置角色工会

        OrderInfo orderInfo = new OrderInfo();
        // Expects six comma-separated fields: order ID, goods name, count, amount, goods ID and
        // pass-through extras. For example, "o1,Gems,2,600,g7,x" gives count 2 and amount 600.
        String[] strs = extrasParams.split(",");

        orderInfo.setCpOrderID(strs[0]); //设置订单号
        orderInfo.setGoodsName(strs[1]); //商品名称
        // Count and amount go through Integer.parseInt. A non-numeric field throws
        // NumberFormatException, and the SDK pay call is then never made.
        orderInfo.setCount(Integer.parseInt(strs[2])); //购买数量
        orderInfo.setAmount(Integer.parseInt(strs[3])); //购买总金额
        orderInfo.setGoodsID(strs[4]); //商品在cp侧的ID
        orderInfo.setExtrasParams(strs[5]); //透传参数
        Payment.getInstance().pay(this, orderInfo, gameRoleInfo);
    }

    public void quickLogOut() {
        if (platform != "21") {
            User.getInstance().logout(this);
        }
    }

    public void quickExit() {
        if (platform == "21") {
            return;
        }
        // When the SDK shows its own exit dialog, the game is told to exit only after
        // ExitNotifier.onSuccess. Otherwise Unity gets DoExitGame right away.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(this);
        } else {
            UnityPlayer.UnitySendMessage("PushMessage", "DoExitGame", "");
        }
    }

    /**
     * Unlike most calls here, this getter and the next two run without the platform check.
     */
    public int quickGetChannel() {
        return Extend.getInstance().getChannelType();
    }

    public String quickGetExtrasConfig(String key) {
        return Extend.getInstance().getExtrasConfig(key);
    }

    public boolean quickIsFunctionSupported(int functionCode) {
        return Extend.getInstance().isFunctionSupported(functionCode);
    }

    public void quickCallFunction(int functionCode) {
        if (platform != "21") {
            Extend.getInstance().callFunction(this, functionCode);
        }
    }

    /**
     * Each notifier calls back into this activity or into Unity. Init, logout-failure,
     * switch-failure, switch-cancel, exit-failure and all pay results are only logged.
     */
    private void initQkNotifiers() {
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {

                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "初始化成功");

                    }

                    @Override
                    public void onFailed(String message, String code) {
                        Log.e(TAG, "初始化失败");
                    }
                })
                .setLoginNotifier(new LoginNotifier() {

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A null user is ignored, so info stays unchanged and nothing reaches
                        // Unity.
                        if (userInfo != null) {
                            QuickMainActivity.this.info = userInfo;
                            Log.e(TAG, "登录成功");
                            UnityPlayer.UnitySendMessage("loginScreen", "QuickLoginSuc", userInfo.getToken() +
                                    "," +
                                    Extend.getInstance().getChannelType() + "," + userInfo.getUID());
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.e(TAG, "登录取消");
                    }

                    // The failure message is shown as a warning, and then quickLogin runs again.
                    // Because info is still null, each failure queues another login attempt.
                    @Override
                    public void onFailed(String message, String code) {
                        UnityPlayer.UnitySendMessage("PushMessage", "PopWarning", message);
                        QuickMainActivity.this.quickLogin();
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {

                    @Override
                    public void onSuccess() {
                        // info is cleared before Unity is told, so a quickLogin that follows goes
                        // to the SDK instead of replaying the old token.
                        QuickMainActivity.this.info = null;
                        UnityPlayer.UnitySendMessage("PushMessage", "DoLogout", "");
                        Log.e(TAG, "注销成功");
                    }

                    @Override
                    public void onFailed(String message, String code) {
                        Log.e(TAG, "注销失败");
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (userInfo != null) {
                            QuickMainActivity.this.info = userInfo;
                            Log.e(TAG, " 切换账号成功");
                            // Uses the same "token,channelType,uid" payload as login. It goes to
                            // PushMessage.QuickChangeAcountSuc so Unity can swap accounts without
                            // returning to the login screen.
                            UnityPlayer.UnitySendMessage("PushMessage", "QuickChangeAcountSuc", userInfo
                                    .getToken() +
                                    "," +
                                    Extend.getInstance().getChannelType() + "," + userInfo.getUID());
                        }
                    }

                    @Override
                    public void onFailed(String message, String code) {
                        Log.e(TAG, " 切换账号失败");
                    }

                    @Override
                    public void onCancel() {
                        Log.e(TAG, " 取消切换账号");
                    }
                })
                .setPayNotifier(new PayNotifier() {

                    // Payment results reach only the log. Unity gets no message for success,
                    // failure or cancel.
                    @Override
                    public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                        Log.e(TAG, " 支付成功");
                    }

                    @Override
                    public void onFailed(String sdkOrderId, String cpOrderId, String message) {
                        Log.e(TAG, " 支付失败");
                    }

                    @Override
                    public void onCancel(String cpOrderId) {
                        Log.e(TAG, " 支付取消");
                    }
                })
                .setExitNotifier(new ExitNotifier() {

                    @Override
                    public void onSuccess() {
                        // Reached after the SDK exit dialog is confirmed. The cached user is
                        // dropped, and Unity gets the same DoExitGame message that quickExit sends
                        // when there is no SDK dialog.
                        QuickMainActivity.this.info = null;
                        UnityPlayer.UnitySendMessage("PushMessage", "DoExitGame", "");
                        Log.e(TAG, " 退出成功");
                    }

                    @Override
                    public void onFailed(String message, String code) {
                        Log.e(TAG, " 退出失败:" + message);
                    }
                });
    }
}
