/*
 * Installs the crash handler once when each application process starts.
 */
package com.alviza.shuipian;

import android.app.Application;

/** 应用入口：每个进程安装一次崩溃捕获。 */
public final class App extends Application {
    @Override public void onCreate() {
        super.onCreate();
        CrashGuard.install(this);
    }
}
