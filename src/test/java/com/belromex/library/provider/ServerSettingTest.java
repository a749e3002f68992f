/*
 * Robolectric tests of how ServerDomain and PageDomain choose their hosts. With Domain.SETTING
 * cleared, the built-in production and debug hosts hold; once StubServer has started, every domain
 * type in both environments points at the stub's address under the type's own name. After each
 * test, production is restored and ApiFactory cleared, so no test sees another's environment or
 * cached APIs.
 */
package com.belromex.library.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belromex.library.provider.pageConfig.PageDomainType;
import com.belromex.library.provider.serverConfig.ServerDomainType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

    @After
    public void production() {
        Domain.setIsDebug(false);
        ApiFactory.clear();
    }

    @Test
    public void withoutTheSettingTheCodesOwnHostsStand() {
        // clearProperty returns the old value, which the finally block restores so later tests
        // still see the setting.
        String setting = System.clearProperty(Domain.SETTING);
        try {
            assertEquals("https://user.futuresapp.example/", ServerDomain.get(ServerDomainType.QH_USER_CENTER));
            assertEquals("https://jsapp.futuresapp.example/jsapp/app/futures_register/index.html",
                    PageDomain.get(PageDomainType.USER_REGISTER));
            Domain.setIsDebug(true);
            assertEquals("http://test-user.futuresapp.example/", ServerDomain.get(ServerDomainType.QH_USER_CENTER));
        } finally {
            if (setting != null) {
                System.setProperty(Domain.SETTING, setting);
            }
        }
    }

    @Test
    public void theSettingPointsEveryDomainAtThisMachineInBothEnvironments() throws Exception {
        StubServer.start();
        // The stub's host:port is read from Domain.SETTING after start, so every expected URL is
        // built on the running stub.
        String base = "http://" + System.getProperty(Domain.SETTING) + "/";
        for (boolean debug : new boolean[]{false, true}) {
            Domain.setIsDebug(debug);
            for (ServerDomainType type : ServerDomainType.values()) {
                String url = ServerDomain.get(type);
                // Every URL must begin with the base plus the type's enum name, and no private-LAN
                // address may remain.
                assertTrue(url, url.startsWith(base + type.name() + "/") && !url.contains("192.168."));
            }
            for (PageDomainType type : PageDomainType.values()) {
                String url = PageDomain.get(type);
                assertTrue(url, url.startsWith(base + "page/" + type.name() + "/") && !url.contains("192.168."));
            }
        }
        // YGJRY keeps its own path after its type folder.
        assertEquals(base + "YGJRY/futures-jry-device/", ServerDomain.get(ServerDomainType.YGJRY));
        // a request made after the switch to the test hosts reaches the stub server
        ApiFactory.clear();
        // Code 1 is the success code of SmsTokenResult, which shows the request reached the stub
        // server.
        assertEquals(1, ApiFactory.getSmsServerApi().getImgToken("3000007", "10072").toBlocking().single().getCode());
    }
}
