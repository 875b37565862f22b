/*
 * Serves an IFFmpegApi binder: runCommand passes one command to the FFmpegExecutor singleton and
 * reports success or failure back through the caller's IFFmpegCommandCallback. Callers can also
 * ask for the process id, check whether a command was already taken, or stop the service.
 */
package com.drarerix.maker.common.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

/**
 * The service (in its own process) that runs one ffmpeg command at a time for FFmpegServiceBinder.
 */
public class FFmpegCommandService extends Service {
    /**
     * Set when the first command is accepted and never reset here, so each service instance runs
     * at most one command; isDirty exposes it.
     */
    private boolean dirty;

    private final IFFmpegApi.Stub binder = new IFFmpegApi.Stub() {
        @Override
        public void exit() {
            stopSelf();
        }

        @Override
        public int getPid() {
            return Process.myPid();
        }

        @Override
        public boolean isDirty() {
            return dirty;
        }

        @Override
        public boolean runCommand(String command, final IFFmpegCommandCallback callback) {
            // A later command is refused with false rather than queued.
            if (dirty) {
                return false;
            }
            dirty = true;
            FFmpegExecutor.getInstance().run(command, new FFmpegExecutor.Callback() {
                @Override
                public void onSuccess() {
                    report(callback, true);
                }

                @Override
                public void onFailed() {
                    report(callback, false);
                }
            });
            // True only means the command was started; its outcome arrives through the callback.
            return true;
        }
    };

    private static void report(IFFmpegCommandCallback callback, boolean result) {
        try {
            callback.onCompleted(result);
        } catch (RemoteException ignored) {
            // The caller is gone; nobody waits for the result.
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
