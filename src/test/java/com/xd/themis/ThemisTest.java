/*
 * Robolectric tests that drive the static Themis API and check its results in two places: the
 * THEMIS log tag and a recording ThemisCallBack. Themis state set in one call (player name, scene,
 * fields, events, callback) is expected to carry into later reports. Each test therefore sets what
 * it checks and restores what it changed. Reports are always read from the newest THEMIS entry
 * only, so every check follows the call that should have logged it.
 */
package com.xd.themis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import a.a_2;

@RunWith(RobolectricTestRunner.class)
public class ThemisTest {

    /**
     * Records each callback as a string in call order before deciding whether to throw, so with
     * fail set the list still shows every call that arrived.
     */
    static class Recorder implements ThemisCallBack {
        final List<String> calls = new ArrayList<>();
        boolean fail;

        private void record(String call) {
            calls.add(call);
            if (fail) {
                throw new IllegalStateException("callback failed");
            }
        }

        @Override
        public void onJavaCrash() {
            record("onJavaCrash");
        }

        @Override
        public void onInfoReceiver(long detected, long originExtra) {
            record("onInfoReceiver " + detected + " " + originExtra);
        }

        @Override
        public void onNativeCrash(int signum, long ptr) {
            // Only the signal number is recorded and ptr is dropped, so expected entries read like
            // "onNativeCrash 11".
            record("onNativeCrash " + signum);
        }

        @Override
        public void onExitOrKill() {
            record("onExitOrKill");
        }
    }

    /**
     * Returns the message of the newest THEMIS entry; with none logged yet, get(-1) throws
     * IndexOutOfBoundsException, so call it only after something that logs.
     */
    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("THEMIS");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void initAllLoadsTheLibraryWithTheAppsDebugFlag() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            // Reset so that the assertTrue below can only pass if this initAll sets a_2.a.
            a_2.a = false;
            Themis.initAll();
            assertTrue(a_2.a);
            Themis.setGameScene(7);
            // With the debuggable flag set, the test expects setGameScene to log its own call
            // under THEMIS.
            assertEquals("setGameScene(7)", lastLog());

            a_2.a = false;
            // Second pass: with the sandbox context and package info filled in, initAll must still
            // set a_2.a.
            SandboxRuntimeInfo.sandboxContext = app;
            SandboxRuntimeInfo.sandboxPackageInfo = new PackageInfo();
            Themis.initAll();
            assertTrue(a_2.a);
        } finally {
            // Every static value the test touched is put back here, even on failure, because
            // statics outlive the test and later tests would see them.
            Themis.EnableDebugMode(false);
            SandboxRuntimeInfo.sandboxContext = null;
            SandboxRuntimeInfo.sandboxPackageInfo = null;
            app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            a_2.a = false;
        }
    }

    @Test
    public void uncaughtExceptionIsReportedThenPassedOn() throws Exception {
        Themis.initAll();
        Themis.setGamePlayerName("player-1");
        Themis.addCustomField("server", "server-1");
        Recorder recorder = new Recorder();
        Themis.setCallback(recorder);
        final Throwable[] passedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The capturing handler is installed before initJava, so it is the handler the exception
        // is expected to be passed on to; the passedOn assertion checks that hand-off.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        try {
            Themis.initJava(true);
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            }, "game-logic");
            thread.start();
            // join returns only after the dying thread has run its uncaught-exception handling, so
            // the report and callback are in place before the assertions.
            thread.join();
        } finally {
            // Restoring the previous default handler also replaces whatever initJava installed.
            Thread.setDefaultUncaughtExceptionHandler(previous);
            Themis.setCallback(null);
        }
        String report = lastLog();
        for (String part : new String[]{"report: java crash", "player: player-1", "field: server=server-1",
                "thread: game-logic", "IllegalStateException: boom"}) {
            assertTrue(report, report.contains(part));
        }
        // One uncaught exception must give exactly one onJavaCrash and no other callback.
        assertEquals(Arrays.asList("onJavaCrash"), recorder.calls);
        assertEquals("boom", passedOn[0].getMessage());
    }

    @Test
    public void reportsCarryTheGameDetails() {
        Themis.initAll();
        Themis.setGamePlayerName("player-2");
        Themis.setGameScene(4);
        Themis.addCustomField("level", "1");
        // A second value for the same key replaces the first: the report carries level=2 and no
        // level=1.
        Themis.addCustomField("level", "2");
        Themis.EventTracking("open_shop");
        Themis.ReportCustomMessage("shop failed");
        String report = lastLog();
        // The header order is fixed (kind, player, then scene, each newline-terminated); fields
        // and events are only checked to be present, and the message ends the report.
        assertTrue(report, report.startsWith("report: custom message\nplayer: player-2\nscene: 4\n"));
        assertTrue(report, report.contains("field: level=2\n") && !report.contains("level=1"));
        assertTrue(report, report.contains("event: open_shop\n") && report.endsWith("shop failed"));

        Themis.UnityReportException("NullReferenceException", "shop is null", "at Shop.Buy()", 0, false);
        report = lastLog();
        // The player name set earlier carries into the Unity exception report; name and reason sit
        // on consecutive lines and the stack text ends it.
        assertTrue(report, report.contains("player: player-2") && report.contains("exception: NullReferenceException\nreason: shop is null")
                && report.endsWith("at Shop.Buy()"));

        // A set of size 6 means no two get_proc values are equal, and none may be 0.
        HashSet<Long> procs = new HashSet<>(Arrays.asList(Themis.get_proc_EnableDebugMode(), Themis.get_proc_EventTracking(),
                Themis.get_proc_setGamePlayerName(), Themis.get_proc_addCustomField(), Themis.get_proc_setGameScene(),
                Themis.get_proc_ReportCustomMessage()));
        assertEquals(6, procs.size());
        assertFalse(procs.contains(0L));
    }

    @Test
    public void relaysReachTheCallbackAndSwallowItsExceptions() {
        Recorder recorder = new Recorder();
        // Every callback throws, so each relay below must catch it and still return 0.
        recorder.fail = true;
        Themis.setCallback(recorder);
        try {
            assertEquals(0, Themis.onJavaCrash());
            assertEquals(0, Themis.onNativeCrash(11, 0));
            assertEquals(0, Themis.onInfoReceiver(1, 2));
            assertEquals(0, Themis.onExitOrKill());
        } finally {
            Themis.setCallback(null);
        }
        // All four calls recorded in order shows each relay reached the callback even though the
        // one before threw.
        assertEquals(Arrays.asList("onJavaCrash", "onNativeCrash 11", "onInfoReceiver 1 2", "onExitOrKill"), recorder.calls);
    }

    @Test
    public void compareVersionsIsTrueOnlyForANewerApp() {
        // Parts compare as numbers, not text: 10 > 2 makes "1.10" newer than "1.2", and the
        // reverse is false.
        assertTrue(Themis.compareVersions("1.10", "1.2"));
        assertFalse(Themis.compareVersions("1.2", "1.10"));
        assertFalse(Themis.compareVersions("1.2", "1.2"));
        assertTrue(Themis.compareVersions("1.2.1", "1.2"));
        // A trailing .0 adds nothing, so "1.2.0" is not newer than "1.2", while "1.2.1" is.
        assertFalse(Themis.compareVersions("1.2.0", "1.2"));
        assertTrue(Themis.compareVersions("1.1", "1"));
        assertFalse(Themis.compareVersions("1", "1.0.1"));
        assertTrue(Themis.compareVersions("2", "1.9"));
        assertFalse(Themis.compareVersions("", "1"));
        // A part that is not a number throws NumberFormatException instead of returning false.
        try {
            Themis.compareVersions("1.a", "1.0");
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
