/*
 * Runs the real-name dialog end to end for a user who is logged in but not yet verified. The first
 * ID number is rejected with a toast. The second, which differs only in its last character, is
 * accepted. The ICallBack answers are collected in a list: the rejection leaves the dialog open
 * with no answer, and the acceptance gives only sure and closes the dialog. A later userVisit must
 * then report the user as verified.
 */
package com.alneto.idverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alneto.interfaces.ICallBack;
import com.alneto.model.Global;
import com.sydetro.model.UserMgr;
import com.sydetro.run.AppDriver;
import com.xz.module.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class IdVerfiyDialogTest {
    private final AppDriver driver = new AppDriver(null);

    /**
     * Settles at most 40 times until the condition holds, then asserts it.
     */
    private void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            driver.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void rejectedThenAcceptedGoesOn() {
        UserMgr.getIntance().userVisit(null);
        waitFor(() -> Global.getUserInfo().getUID() > 0);
        assertFalse(Global.getUserInfo().isVerified());

        List<String> answers = new ArrayList<>();
        IdVerfiyDialog dialog = new IdVerfiyDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.showDialog(new ICallBack() {
            @Override
            public void sure() {
                answers.add("sure");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, "");
        ((EditText) dialog.findViewById(R.id.uname)).setText("张三");
        ((EditText) dialog.findViewById(R.id.id_card)).setText("110105194912310021");
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        dialog.findViewById(R.id.btn_agree).performClick();
        waitFor(() -> driver.lines.contains("toast [身份证号码无效]"));
        // A rejected number keeps the dialog showing and calls neither callback, so the user can
        // correct the entry.
        assertTrue(dialog.isShowing());
        assertTrue(answers.isEmpty());

        ((EditText) dialog.findViewById(R.id.id_card)).setText("11010519491231002X");
        dialog.findViewById(R.id.btn_agree).performClick();
        waitFor(() -> !answers.isEmpty());
        assertEquals(List.of("sure"), answers);
        assertFalse(dialog.isShowing());

        // Visiting again re-reads the user, whose verified flag the accepted submission must have
        // set.
        UserMgr.getIntance().userVisit(null);
        waitFor(() -> Global.getUserInfo().isVerified());
    }
}
