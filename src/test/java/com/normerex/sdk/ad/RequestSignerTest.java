/*
 * Checks RequestSigner.sign: keys sorted, a null value written as an empty string, the old sign
 * entry left out of the signed text, and the client secret appended before hashing. The result is
 * a new map, and the caller's map keeps its stale sign.
 */
package com.normerex.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.normerex.sdk.base.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    @Test
    public void signsTheSortedParamsWithTheClientSecretAndLeavesTheOriginal() {
        // The one-argument sign reads the secret from this static field, while the two-argument
        // form takes it explicitly; a different secret must give a different sign.
        SdkConfig.appClientSecret = "secret";
        Map<String, String> params = new HashMap<>();
        params.put("z", "中文");
        params.put("b", null);
        params.put("app_id", "10001");
        params.put("a", "1");
        params.put("sign", "stale");

        HashMap<String, String> signed = RequestSigner.sign(params);

        // md5("a=1&app_id=10001&b=&z=中文secret")
        assertEquals("e08f03ecaa0397b7e129e6332a0bc244", signed.get("sign"));
        assertEquals("", signed.get("b"));
        assertEquals("stale", params.get("sign"));
        assertFalse(signed.get("sign").equals(RequestSigner.sign(params, "other").get("sign")));
    }
}
