package cn.tormebex.krhelper.api;

import static org.junit.Assert.assertEquals;

import cn.tormebex.krhelper.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * Every user request carries the raw token and its derived value; the server takes the pair
     * only when the derived value matches.
     */
    @Test
    public void accessTokenPairIsChecked() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001");
        assertEquals("1", Api.getDefault().get_user_info_request(AppTestSupport.userBody()).blockingFirst().getData().getUser_id());

        String forged = "0123456789ABCDEF0123456789ABCDEF";
        assertEquals("1", Api.getDefault().get_user_info_request(AppTestSupport.userBody("access_token", forged)).blockingFirst().getStatus());
    }
}
