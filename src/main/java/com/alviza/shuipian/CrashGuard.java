/*
 * Records uncaught exceptions as text reports and shows the newest one in a dialog on a later
 * launch. install wraps whatever default handler is set when it runs. On a crash it writes time,
 * thread, app version, device and stack trace to a crash-<millis>.txt file, then passes the
 * exception on. reportIfAny reads the same directory, picks the latest file by name, and offers to
 * copy it or delete all reports. The two sides share only the directory from crashDir, which
 * prefers app-specific external storage and falls back to internal files.
 */
package com.alviza.shuipian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃自动捕获。
 * 未捕获异常 -> 写入 crash 目录下的 .txt -> 下次启动弹窗查看 + 复制按钮。
 */
public final class CrashGuard {

    /**
     * Creates the directory on demand, so the writer and the reader resolve the same path.
     */
    private static File crashDir(Context ctx) {
        File d = externalCrashDir(ctx);
        if (d == null) d = new File(ctx.getFilesDir(), "crash");
        if (!d.exists()) d.mkdirs();
        return d;
    }

    /**
     * A null external dir, as when shared storage is unavailable, or any exception yields null,
     * which makes crashDir fall back to internal storage.
     */
    private static File externalCrashDir(Context ctx) {
        try {
            File f = ctx.getExternalFilesDir(null);
            if (f == null) return null;
            return new File(f, "crash");
        } catch (Exception e) { return null; }
    }

    /** 安装全局未捕获异常处理器：写入崩溃文件后交给原处理器。*/
    public static void install(final Context ctx) {
        // The handler in place is captured before being replaced, so crashes still reach it; this
        // is typically the platform handler, which ends the process.
        final Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override public void uncaughtException(Thread t, Throwable e) {
                try {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    String stack = sw.toString();
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                    String report = "时间: " + time + "\n线程: " + t.getName()
                            + "\n版本: " + versionName(ctx)
                            + "\n机型: " + Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")"
                            + "\n\n" + stack;
                    // The millisecond timestamp in the name is what the name sort in reportIfAny
                    // relies on to find the newest file.
                    File f = new File(crashDir(ctx), "crash-" + System.currentTimeMillis() + ".txt");
                    PrintWriter pw = new PrintWriter(f, "UTF-8");
                    pw.write(report);
                    pw.close();
                } catch (Exception ignored) {}
                // Delegation comes only after the file is written, since the previous handler may
                // terminate the process. With no previous handler the exception stops here.
                if (prev != null) prev.uncaughtException(t, e);
            }
        });
    }

    private static String versionName(Context ctx) {
        try { return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName; }
        catch (Exception e) { return "?"; }
    }

    /** 启动时调用：若有历史崩溃文件则弹窗显示最新一份，支持复制，可清除。 */
    public static void reportIfAny(final Activity act) {
        try {
            File[] files = crashDir(act).listFiles();
            if (files == null || files.length == 0) return;
            // 取最新一份
            Arrays.sort(files);
            final File latest = files[files.length - 1];
            FileInputStream fis = new FileInputStream(latest);
            // Reads at most 8000 bytes with a single read call. Math.max guards against read
            // returning -1.
            byte[] buf = new byte[(int) Math.min(latest.length(), 8000)];
            int n = fis.read(buf);
            fis.close();
            final String text = new String(buf, 0, Math.max(n, 0), "UTF-8");
            new AlertDialog.Builder(act)
                    .setTitle("上次异常详情")
                    .setMessage(text)
                    .setPositiveButton("复制全部", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int w) {
                            try {
                                ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the text shown in the dialog. Copying deletes nothing, so
                                // the dialog appears again on the next call.
                                cm.setPrimaryClip(ClipData.newPlainText("shuipian_crash", text));
                                Toast.makeText(act, "已复制，粘贴发回来即可", Toast.LENGTH_LONG).show();
                            } catch (Exception ignored) {}
                        }
                    })
                    .setNegativeButton("关闭并清除", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int w) {
                            // Deletes every crash file, not just the one shown. Cancelling the
                            // dialog keeps them, so it reappears on the next call.
                            try { for (File f : files) f.delete(); } catch (Exception ignored) {}
                        }
                    })
                    .setCancelable(true)
                    .show();
        } catch (Exception ignored) {}
    }
}
