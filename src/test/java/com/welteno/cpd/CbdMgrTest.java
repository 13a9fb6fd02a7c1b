/*
 * Exercises the download-and-try task list through an AppDriver that taps views by their text and
 * a GameServer whose task JSON and request log the tests read and rewrite. Helpers pull tasks from
 * the server's "app_list", count exact log lines such as "/cbd/click 0", and search the driver's
 * own lines for the dialogs and toasts it recorded. Tests that edit task JSON or the server's
 * "fail" table do so before openList, because the list shows whatever the server holds when it is
 * requested. Most tests then check that each report line was sent exactly as often as expected.
 */
package com.welteno.cpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.utils.RxBus;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sydetro.run.AppDriver;
import com.welteno.cpd.ui.CbdCommonDialog;
import com.welteno.cpd.ui.CbdTaskModel;
import com.welteno.model.R;
import com.welteno.model.data.XZAdInfo;
import com.welteno.preload.RewardAdMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import standin.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CbdMgrTest {
    /**
     * Package names tied to the first two server tasks: the download of the first task fetches
     * FRUIT's apk, and the reward for the second task is sent with PUZZLE.
     */
    private static final String FRUIT = "com.sydetro.demo.fruit";
    private static final String PUZZLE = "com.sydetro.demo.puzzle";
    private GameServer server;
    private AppDriver driver;

    /**
     * The server is started before driver.start(), so requests the app makes while starting
     * already reach it.
     */
    @Before
    public void start() {
        driver = new AppDriver(null);
        server = GameServer.start();
        driver.start();
    }

    /**
     * Calls the app method by its name with an empty argument list; the task list is requested
     * from the server at this point.
     */
    private void openList() throws Exception {
        driver.call("showCbdTaskList", new ArrayList<>());
    }

    /**
     * Returns the live object inside the server's data, so addProperty or remove on it changes
     * what the server answers afterwards.
     */
    private JsonObject task(int index) {
        return server.data().getAsJsonObject("app_list").getAsJsonArray("tasks").get(index).getAsJsonObject();
    }

    /**
     * Counts exact matches in the server's log, so a line logged twice gives 2, and a line that
     * differs in any character gives 0.
     */
    private int count(String line) {
        return Collections.frequency(server.log(), line);
    }

    /**
     * Reads the driver's lines, not the server log: dialogs appear there as "dialog shown [...]"
     * and toasts as "toast [...]".
     */
    private boolean logged(String line) {
        return driver.lines.contains(line);
    }

    /**
     * Parses the task JSON into the same bean type the app uses, so a dialog can be fed a task
     * directly without tapping a row.
     */
    private CbdAppBean bean(int index) {
        return new Gson().fromJson(task(index), CbdAppBean.class);
    }

    /**
     * Sending the app to the background and back is how the tests simulate returning from another
     * app.
     */
    private void returnToList() {
        driver.background();
        driver.foreground();
    }

    /**
     * The list request has to carry the installed "packages" field, the server's three tasks have
     * to give three rows, and the first tap sends one click report.
     */
    @Test
    public void listLoadsTasksForInstalledPackagesAndRowOpensItsDialog() throws Exception {
        openList();
        assertTrue(server.lastRequest("/app/list").has("packages"));
        assertEquals(3, ((RecyclerView) driver.top().findViewById(R.id.list_cbd_tasks)).getAdapter().getItemCount());
        driver.tap("下载试玩 水果连连看");
        assertTrue(logged("dialog shown [✕, 300金币, 点击下载并安装, 打开试玩 3 分钟, 回到这里领取奖励, 试玩时请保持应用在前台, 授予任务权限, 安装后打开试玩 3 分钟]"));
        assertEquals(1, count("/cbd/click 0"));
    }

    @Test
    public void cpdTaskWalksDownloadInstallOpenActiveAndReward() throws Exception {
        // The install permission is granted first, so the flow goes past the download and reaches
        // install_start.
        shadowOf(driver.app).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        openList();
        driver.tap("下载试玩 水果连连看");
        driver.tap("开始任务");
        assertEquals(1, count("/apk/" + FRUIT + ".apk 200"));
        assertEquals(1, count("/cbd/download_start 0"));
        assertEquals(1, count("/cbd/download_finish 0"));
        assertEquals(1, count("/cbd/install_start 0"));
        // Until the package is installed, the task stays in DOWNLOAD_COMPLETED.
        assertEquals(CbdAppBean.DOWNLOAD_COMPLETED, CbdMgr.getInstance().getTaskData().task_status);

        driver.install(FRUIT);
        returnToList();
        assertEquals(1, count("/cbd/install_finish 0"));
        // FRUIT has no Main activity here, so the launch is only logged. An immediate return
        // counts as too little play, which gives the toast and no active report.
        driver.tap("打开APP");
        assertTrue(logged("activity missing " + FRUIT + ".Main"));
        returnToList();
        assertTrue(logged("toast [试玩时间不足，请再试玩一会]"));
        assertEquals(0, count("/cbd/active 0"));

        // After 6000 ms of play, the next return sends active once. Claiming the reward clears the
        // task data to null.
        driver.waitMs(6000);
        returnToList();
        assertEquals(1, count("/cbd/active 0"));
        driver.tap("领取奖励");
        assertTrue(logged("toast [恭喜获得300金币]"));
        assertEquals(null, CbdMgr.getInstance().getTaskData());
        driver.tap("明日再来");
        assertEquals(1, count("/reward 0"));
    }

    @Test
    public void reportUrlsGoOutOnceEach() throws Exception {
        openList();
        // Each of the three rows reports a show once. A local refresh posted on the bus redraws
        // the rows without sending those reports again.
        assertEquals(3, count("/cbd/show 0"));
        RefreshCbdTaskListEvent redraw = new RefreshCbdTaskListEvent();
        redraw.localRefresh = true;
        RxBus.getInstance().post(redraw);
        driver.settle();
        assertEquals(3, count("/cbd/show 0"));
        driver.tap("下载试玩 水果连连看");
        driver.tap("✕");
        // Closing and reopening the same task's dialog must not send a second click.
        driver.tap("下载试玩 水果连连看");
        assertEquals(1, count("/cbd/click 0"));
    }

    @Test
    public void rewardAnswersAndFirstTimeFlag() throws Exception {
        // Both tasks get status 1. The "/reward" fail entry makes the first reward request fail,
        // with code 5 and the given message, then lets later requests through.
        task(0).addProperty("status", 1);
        task(1).addProperty("status", 1);
        JsonObject fail = new JsonObject();
        fail.addProperty("code", 5);
        fail.addProperty("msg", "稍后再试");
        fail.addProperty("times", 1);
        server.data().getAsJsonObject("fail").add("/reward", fail);
        openList();
        assertEquals(1, CbdMgr.getInstance().isFirstFlag());
        driver.tap("下载试玩 水果连连看");
        assertTrue(logged("toast [稍后再试]"));
        // A failed reward leaves the first-time flag at 1. Only the successful reward for PUZZLE
        // clears it, and that request still carries is_first 1.
        assertEquals(1, CbdMgr.getInstance().isFirstFlag());
        driver.tap("打开 拼图小镇 试玩");
        assertTrue(logged("toast [恭喜获得200金币]"));
        assertEquals(0, CbdMgr.getInstance().isFirstFlag());
        assertEquals(PUZZLE, server.lastRequest("/reward").get("package_name").getAsString());
        assertEquals(1, server.lastRequest("/reward").get("is_first").getAsInt());
        driver.tap("明日再来");
        assertEquals(1, count("/reward 0"));
    }

    @Test
    public void uncompletedRewardShowsItsDialog() throws Exception {
        openList();
        // Calling unCompleteReward directly, with a package that is not one of the list tasks,
        // opens the continue dialog for that package's 100-coin reward.
        CbdMgr.getInstance().unCompleteReward("com.sydetro.demo.video", "xz");
        driver.settle();
        assertTrue(logged("dialog shown [✕, 100金币, 继续试玩「看视频领金币」即可领取100金币, 领取奖励]"));
        driver.tap("领取奖励");
        assertTrue(logged("toast [领取成功]"));
    }

    @Test
    public void taskWithoutStepsShowsTheDefaultSteps() throws Exception {
        // Without "step" in the task JSON, the dialog falls back to default steps and puts the
        // package name into the task description.
        task(0).remove("step");
        openList();
        driver.tap("下载试玩 水果连连看");
        assertTrue(logged("dialog shown [✕, 300金币, 下载并安装, 打开应用试用1秒后，即可获得奖励, 任务说明:" + FRUIT + ", 试玩时请保持应用在前台, 授予任务权限, 安装后打开试玩 3 分钟]"));
    }

    @Test
    public void dialogShownAgainShowsTheNewTask() throws Exception {
        openList();
        driver.tap("下载试玩 水果连连看");
        CbdCommonDialog dialog = (CbdCommonDialog) ShadowDialog.getLatestDialog();
        driver.tap("✕");
        // The same dialog instance is shown again with the second task. Its gold text must switch
        // to that task's 200.
        dialog.showCBDDialog(CbdMgr.getInstance(), bean(1));
        driver.settle();
        assertEquals("200金币", ((TextView) dialog.findViewById(R.id.tv_gold)).getText().toString());
    }

    @Test
    public void statusSetBeforeTheFirstShowIsKept() throws Exception {
        openList();
        CbdCommonDialog dialog = new CbdCommonDialog(driver.top());
        // The status set before the first show must survive showCBDDialog: with
        // TASK_INSTALL_FINISH, opening the app that is not installed gives the install-first
        // toast.
        dialog.setStatus(CbdTaskModel.TASK_INSTALL_FINISH);
        dialog.showCBDDialog(CbdMgr.getInstance(), bean(0));
        driver.settle();
        driver.tap("打开APP");
        assertTrue(logged("toast [请先安装应用]"));
    }

    @Test
    public void installWatchOfAnAdTaskResumesAfterRestart() {
        // The manager is created first only for its side effect, before the ad-task video click is
        // posted. A fresh model then finds the saved install watch through startFromLocal.
        CbdAdTaskMgr.instance();
        RewardAdMgr.getInstance().videoClicked(new XZAdInfo(), CbdTaskDefine.AD_TASK_POS, true);
        driver.settle();
        assertTrue(new CbdAdTaskModel().startFromLocal());
    }
}
