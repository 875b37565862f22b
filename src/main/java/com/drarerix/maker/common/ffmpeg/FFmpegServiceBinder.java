/*
 * Runs an FFmpeg command in a separate service process and emits the result as a one-value Boolean
 * Observable. Binding starts the service; on connect the command is handed over together with a
 * callback, and the callback stores the result and kills the service process. The disconnect that
 * follows unbinds, then emits the result, or binds again when the service refused the command or
 * was already dead. Disposing kills the process and unbinds. Work runs, and results are delivered,
 * on the main thread.
 */
package com.drarerix.maker.common.ffmpeg;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.util.ObservableTask;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

public class FFmpegServiceBinder {
    public static Observable<Boolean> bindAndVerifyService(final String command) {
        // One-element arrays let the anonymous callbacks share and change this state.
        final ServiceConnection[] connectionHolder = new ServiceConnection[1];
        connectionHolder[0] = null;
        final int[] pidRef = new int[1];
        pidRef[0] = -1;
        // 0: failed, 1: succeeded, 2: service lost, bind again, 3: disposed
        final byte[] resultHolder = {0};

        return ObservableTask.create(new ObservableTask<Boolean>() {
            @Override
            public void execute() {
                final Intent intent = new Intent(AppConfig.getInstance().getContext(), FFmpegCommandService.class);
                intent.setAction(IFFmpegApi.class.getName());

                final IFFmpegCommandCallback.Stub callback = new IFFmpegCommandCallback.Stub() {
                    @Override//binder 线程调用
                    public void onCompleted(boolean result) {
                        resultHolder[0] = result ? (byte) 1 : (byte) 0;
                        // Killing the service process makes the system call onServiceDisconnected,
                        // where the stored result is emitted.
                        killProcess(pidRef[0]);
                        pidRef[0] = -1;
                    }
                };
                connectionHolder[0] = new ServiceConnection() {
                    @Override//ui 线程调用
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        pidRef[0] = -1;
                        IFFmpegApi apiBinder = IFFmpegApi.Stub.asInterface(service);
                        try {
                            // The pid is read before the command runs, so either path can later
                            // kill that process.
                            pidRef[0] = apiBinder.getPid();
                            boolean result = apiBinder.runCommand(command, callback);
                            if (!result) {
                                // A refused command marks state 2, and the kill then leads to a
                                // disconnect that binds again.
                                resultHolder[0] = 2;
                                killProcess(pidRef[0]);
                                pidRef[0] = -1;
                            }
                        } catch (DeadObjectException deadIgnore) {
                            resultHolder[0] = 2;
                        } catch (RemoteException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override//ui 线程回调
                    public void onServiceDisconnected(ComponentName name) {
                        pidRef[0] = -1;
                        unbindService2(connectionHolder[0]);
                        // State 2 binds again with the same intent and connection; state 3, after
                        // dispose, neither binds nor emits.
                        if (resultHolder[0] == 2) {
                            AppConfig.getInstance().getContext().bindService(intent, connectionHolder[0], Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
                        } else {
                            connectionHolder[0] = null;
                            if (resultHolder[0] == 0) {
                                setResult(false);
                            } else if (resultHolder[0] == 1) {
                                setResult(true);
                            }

                        }

                    }
                };
                AppConfig.getInstance().getContext().bindService(intent, connectionHolder[0],
                        Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            }
        })
                .doOnDispose(new Action() {
                    @Override
                    public void run() {
                        resultHolder[0] = 3;
                        killProcess(pidRef[0]);
                        unbindService2(connectionHolder[0]);
                        connectionHolder[0] = null;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * -1 stands for no known process; a failed kill is logged, not thrown.
     */
    private static void killProcess(int pid) {
        if (pid == -1) {
            return;
        }
        try {
            android.os.Process.killProcess(pid);
        } catch (Exception e) {
            Log.e("ffmpeg", "failed to kill service:" + pid, e);
        }
    }

    /**
     * A null connection is ignored, and an exception from unbinding is logged instead of
     * propagated.
     */
    private static void unbindService2(ServiceConnection conn) {
        if (conn == null) {
            return;
        }
        try {
            AppConfig.getInstance().getContext().unbindService(conn);
        } catch (Exception e) {
            Log.e("ffmpeg", "failed to unbind service", e);
        }
    }
}
