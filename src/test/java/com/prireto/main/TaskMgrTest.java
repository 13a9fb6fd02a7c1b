/*
 * Tests that TaskMgr's entry points, called by name through driver.call, open the right offer wall
 * with the right extras. Each wall call must leave a WallActivity on top whose "wall" extra names
 * that wall. Each test compares the other extras with the UID in Global, the device OAID, and the
 * ids and keys from Global's task config. The article list opens only after initWeixinZhuan has
 * run, and a posted cbdCallBack action opens CbdTaskActivity.
 */
package com.prireto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alneto.device.DeviceCore;
import com.alneto.model.ConfigMgr;
import com.alneto.model.Global;
import com.sydetro.run.AppDriver;
import com.welteno.cpd.ui.CbdTaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.walls.WallActivity;

@RunWith(RobolectricTestRunner.class)
public class TaskMgrTest {
    private AppDriver driver;

    @Before
    public void start() {
        // A new driver is created and started before each test, so no state carries over between
        // tests.
        driver = new AppDriver(null);
        driver.start();
    }

    /**
     * Calls the named method with an empty argument list, then checks that a WallActivity is on
     * top with the expected wall name. It returns that activity's intent extras for further
     * checks.
     */
    private Bundle wall(String call, String name) throws Exception {
        driver.call(call, new ArrayList<>());
        assertTrue(driver.top() instanceof WallActivity);
        Bundle extras = driver.top().getIntent().getExtras();
        assertEquals(name, extras.getString("wall"));
        return extras;
    }

    private static String uid() {
        // The UID is compared as a string because the extras carry it as one.
        return "" + Global.getUserInfo().getUID();
    }

    @Test
    public void xianwanWallGetsUserOaidAndApp() throws Exception {
        Bundle extras = wall("showXW", "xianwan");
        assertEquals(uid(), extras.getString("userId"));
        assertEquals(DeviceCore.getInstance().getOaid(), extras.getString("msaOAID"));
        assertEquals(Global.getTaskConfig().getXwAppId(), extras.getString("appId"));
        assertEquals("闲玩", extras.getString("actionBarTitle"));
    }

    @Test
    public void mokuWallGetsItsOptions() throws Exception {
        Bundle extras = wall("showRewardTaskList", "moku");
        assertEquals(uid(), extras.getString("userId"));
        assertEquals(Global.getTaskConfig().getMoguAppId(), extras.getString("appId"));
        assertEquals(Global.getTaskConfig().getMoguAppSecret(), extras.getString("appSecret"));
        assertEquals("蘑菇星球", extras.getString("titleText"));
    }

    @Test
    public void zhuanQianGetsSaleIdKeyAndUser() throws Exception {
        Bundle extras = wall("showZqList", "zhuanqian");
        assertEquals(Global.getTaskConfig().getZhuanQianId(), extras.getString("saleId"));
        assertEquals(Global.getTaskConfig().getZhuanQianKey(), extras.getString("key"));
        assertEquals(uid(), extras.getString("cUid"));
    }

    @Test
    public void articleListOpensOnlyAfterInit() throws Exception {
        driver.call("showWxZhuan", new ArrayList<>());
        // Before initWeixinZhuan has run, showWxZhuan must not open a wall.
        assertFalse(driver.top() instanceof WallActivity);
        driver.call("com.prireto.main.TaskMgr#initWeixinZhuan", new ArrayList<>());
        driver.waitMs(3000);
        Bundle extras = wall("showWxZhuan", "article");
        assertEquals(uid(), extras.getString("uid"));
        assertEquals(Global.getTaskConfig().getZhuanWxId(), extras.getString("appId"));
        // The money extra is the config value converted to a string.
        assertEquals("" + ConfigMgr.getInstance().getWxMoneyConfig(), extras.getString("money"));
    }

    @Test
    public void ddFunGetsAppIdAndOaid() throws Exception {
        Bundle extras = wall("com.prireto.main.TaskMgr#showDdFunTask", "ddfun");
        assertEquals(Global.getTaskConfig().getDdfunAppId(), extras.getString("appId"));
        assertEquals(DeviceCore.getInstance().getOaid(), extras.getString("oaid"));
    }

    @Test
    public void cbdActionOpensTheTaskList() throws Exception {
        // The message is JSON with action_name cbdCallBack and a handler, and it opens the cbd
        // task list instead of a wall.
        driver.call("postMessage", List.of("{\"action_name\":\"cbdCallBack\",\"handler\":\"h\"}"));
        assertTrue(driver.top() instanceof CbdTaskActivity);
    }
}
