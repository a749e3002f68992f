/*
 * Drives the chart index permissions end to end for a saved user, chart-user, and sid 103. Both
 * LSP and the golden stair are first checked closed, then open after ChartServer.grant and a
 * reload of the permission configuration. LspDataCenter reports through the listener into a list
 * that holds either the LspInfo or the string "error". Each fetch is awaited, and the center is
 * released before its result is checked.
 */
package com.dx168.efsmobile.config;

import static com.dx168.efsmobile.application.DxServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dx168.chart.IndexPermission;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.dataCenter.LspDataCenter;
import com.nortevio.chart.lsp.bean.LspInfo;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.service.ServiceAdapter;
import com.nortevio.data.GsonUtil;
import com.nortevio.data.yg.User;
import com.nortevio.tools.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ChartServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChartPermissionTest {
    /**
     * A CopyOnWriteArrayList, so await can read it while the listener adds from another thread.
     */
    private final List<Object> lsp = new CopyOnWriteArrayList<>();
    /**
     * Records success as the LspInfo itself and failure as the marker "error", so a single list
     * carries either outcome.
     */
    private final LspDataCenter.OnLspListener listener = new LspDataCenter.OnLspListener() {
        @Override
        public void onSuccess(LspInfo lspInfo) {
            lsp.add(lspInfo);
        }

        @Override
        public void onError() {
            lsp.add("error");
        }
    };

    @Test
    public void lspAndGoldenStairStayClosedUntilTestCodeGrantsThem() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        UserHelper.getInstance(context).saveUser(GsonUtil.getGson().fromJson("{\"username\":\"chart-user\"}", User.class));
        ChartFragmentConfigHelper.setUpOnCreate(context, "103");
        // Waits until sid 103's LSP permission list has loaded before querying the user's level.
        await(() -> !IndexPermissionHelper.getIndexPermissions("103", LineType.lsp.value).isEmpty());
        assertEquals(0, IndexPermissionHelper.queryPermissionOfUser("103", LineType.lsp.value, "LSP"));
        assertEquals(0, IndexPermissionHelper.queryPermissionOfUser("103", LineType.jt60m.value, "GOLDEN_STAIR"));
        // LSP must still be offered in the sid's index list even though the user's level is 0.
        boolean lspOffered = false;
        for (IndexPermission permission : com.dx168.efsmobile.config.IndexPermissionHelper.getIndexPermissionsOfSid(context, "103")) {
            lspOffered |= permission.indexName.equals("LSP") && permission.hasIndex;
        }
        assertTrue(lspOffered);
        LspDataCenter center = new LspDataCenter("103", listener);
        center.fetchNormal();
        await(() -> !lsp.isEmpty());
        center.releaseResource();
        // With no grant, the LSP fetch fails and the listener recorded "error".
        assertEquals("error", lsp.get(0));
        // Both golden stair service calls also fail before a grant.
        assertFalse(ServiceAdapter.getGoldenStairPreSellService().applyPermission("chart-user", "HJJT", "JG.264.HJJTJC60", 2)
                .toBlocking().single().isSuccess());
        assertFalse(ServiceAdapter.getGoldenStairPreSellService().queryVerifyCode("chart-user", "HJJT-2018")
                .toBlocking().single().isSuccess());

        ChartServer.grant("chart-user", "103", "LSP", 1);
        ChartServer.grant("chart-user", "103", "GOLDEN_STAIR", 2);
        // Reloads the configuration so the new grants are fetched. The LSP level is awaited before
        // GOLDEN_STAIR is read.
        ChartFragmentConfigHelper.setUpIndexPermissionConfig(context, "103");
        await(() -> IndexPermissionHelper.queryPermissionOfUser("103", LineType.lsp.value, "LSP") == 1);
        assertEquals(2, IndexPermissionHelper.queryPermissionOfUser("103", LineType.jt60m.value, "GOLDEN_STAIR"));
        // Cleared so the await below sees only the second fetch's result.
        lsp.clear();
        center.fetchNormal();
        await(() -> !lsp.isEmpty());
        center.releaseResource();
        // Once granted, the fetch returns data whose buy ratio is strictly between 0 and 1.
        float buyRatio = Float.parseFloat(((LspInfo) lsp.get(0)).getBuyRatio());
        assertTrue(buyRatio > 0 && buyRatio < 1);
    }
}
