/*
 * Robolectric tests drive MainActivity by child index and check the crash-report dialog. The
 * dialog shows the newest report file. Its positive button copies the report to the clipboard with
 * a toast, its negative button deletes every report file, and no dialog appears once the folder is
 * empty.
 */
package com.alviza.shuipian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs the activity to resumed, and the content frame's first child is the
     * LinearLayout passed to setContentView.
     */
    private static LinearLayout screen() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (LinearLayout) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test public void amountAndRemarkGiveDisplayAmountAndOrderText() {
        LinearLayout root = screen();
        ((EditText) root.getChildAt(0)).setText("123.45");
        ((EditText) root.getChildAt(1)).setText("微信");
        // performClick runs the listener synchronously, so the output can be read right away.
        root.getChildAt(2).performClick();
        assertEquals("123.45\n易芯付微信支付收款一百二十三点四五元",
                ((TextView) root.getChildAt(3)).getText().toString());
    }

    @Test public void emptyAmountToastsAndKeepsText() {
        LinearLayout root = screen();
        TextView out = (TextView) root.getChildAt(3);
        ((EditText) root.getChildAt(0)).setText("5");
        root.getChildAt(2).performClick();
        String before = out.getText().toString();
        ((EditText) root.getChildAt(0)).setText("");
        root.getChildAt(2).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertEquals(before, out.getText().toString());
    }

    @Test public void newestReportShownCopiedThenAllCleared() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "crash");
        dir.mkdirs();
        // Both files are written before any activity is built, because the report check runs in
        // onCreate. Only the file with the larger number in its name should be shown.
        write(new File(dir, "crash-1700000000000.txt"), "old");
        write(new File(dir, "crash-1700000000001.txt"), "新的报告");

        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新的报告", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued on the main looper before the clipboard and toast are
        // checked.
        ShadowLooper.idleMainLooper();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("新的报告", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制，粘贴发回来即可", ShadowToast.getTextOfLatestToast());

        // Copying does not delete the reports, so a fresh activity shows the dialog again.
        Robolectric.buildActivity(MainActivity.class).setup();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button removes both files, not only the newest.
        assertEquals(0, dir.listFiles().length);

        // reset clears the recorded latest dialog, so a null result proves the third launch showed
        // none.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Writes UTF-8 bytes so the Chinese text shown in the dialog can be compared exactly.
     */
    private static void write(File f, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
