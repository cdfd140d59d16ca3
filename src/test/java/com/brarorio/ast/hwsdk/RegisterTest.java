package com.brarorio.ast.hwsdk;

import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.handler.regist.RegHandler;
import com.brarorio.ast.hwsdk.http.handler.regist.UsernameExistHandler;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.FormatUtil;
import com.brarorio.ast.hwsdk.util.ToastUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends SdkTestCase {

    /** Records the handler's answer as "ok CODE DATA" or "fail CODE MSG". */
    private final HttpCallBack answer = new HttpCallBack() {
        public void onSuccess(int code, String msg, Object data) {
            // UserInfo data is reduced to its user id so answers compare as text. Other data
            // prints as is, and null prints as "null".
            events.add("ok " + code + " " + (data instanceof UserInfo ? ((UserInfo) data).getUserId() : data));
        }
        public void onFailure(int code, String msg, Object data) { events.add("fail " + code + " " + msg); }
    };

    @Test
    public void newNameRegisters() {
        new RegHandler("player01", "secret1", false, answer).post();
        // The trailing space keeps a code such as 10 from matching "ok 1".
        String reply = waitFor("ok 1 ");
        assertEquals("ok 1 " + server.userByUsername("player01").userId, reply);
        assertEquals("secret1", server.userByUsername("player01").password);
    }

    @Test
    public void takenNameFailsWithServerMessage() {
        server.addUser("player01");
        new RegHandler("player01", "secret1", false, answer).post();
        assertEquals("fail 0 username exists", waitFor("fail"));
    }

    @Test
    public void errorWithoutDataFailsWithItsCode() {
        server.answer("/v2/commonRegist.action", "{\"state\":0,\"code\":13005}");
        new RegHandler("player01", "secret1", false, answer).post();
        // The trailing space is an empty message: an error without data fails with its code and no
        // text.
        assertEquals("fail 13005 ", waitFor("fail"));
    }

    @Test
    public void existingNameGivesCodeOne() {
        server.addUser("player01");
        new UsernameExistHandler("player01", false, answer).post();
        new UsernameExistHandler("player02", false, answer).post();
        // The two lookups can answer in either order, so the test waits for both and checks
        // membership.
        waitUntil(() -> events.size() == 2);
        // An existing name succeeds with code 1 and a free one fails with code 0, both without
        // data.
        assertTrue(events.contains("ok 1 null"));
        assertTrue(events.contains("fail 0 null"));
    }

    @Test
    public void formatRules() {
        // 13812345678 passes, while 12812345678 and the ten-digit 1381234567 fail.
        assertTrue(FormatUtil.checkMobileNumber("13812345678"));
        assertFalse(FormatUtil.checkMobileNumber("12812345678"));
        assertFalse(FormatUtil.checkMobileNumber("1381234567"));
        // abc_12 passes, abc12 fails, and null gives false rather than throwing.
        assertTrue(FormatUtil.checkPassword("abc_12"));
        assertFalse(FormatUtil.checkPassword("abc12"));
        assertFalse(FormatUtil.checkPassword(null));
        // A leading digit fails, and so does the five-character a1234.
        assertTrue(FormatUtil.checkUsername("a_1234"));
        assertFalse(FormatUtil.checkUsername("1abcde"));
        assertFalse(FormatUtil.checkUsername("a1234"));
        // A Chinese character after a line break still counts.
        assertTrue(FormatUtil.isContainChinaese("ab\n中c"));
        assertFalse(FormatUtil.isContainChinaese("abc"));
    }

    @Test
    public void toastShowsText() {
        init(1001);
        waitFor("initSuccess");
        ToastUtil.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
