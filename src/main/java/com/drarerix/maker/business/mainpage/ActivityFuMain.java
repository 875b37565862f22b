/*
 * Main camera screen: it inflates its layout into the frame the base activity supplies, passes the
 * camera fragment and each incoming intent to StartUpHelper for deeplink handling, and reports how
 * the app was entered. onCreate (through initView) and onNewIntent both reach handleDeeplink,
 * which reads getIntent(), so onNewIntent must store the new intent first. onCreate posts a
 * delayed keep-alive start that onDestroy cancels, and queues one-shot idle work. onResume
 * refreshes global config at most once an hour per process, or right away if the installed version
 * differs from the stored one.
 */
package com.drarerix.maker.business.mainpage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.params.ReportParams;
import com.lemon.faceu.debug.DebugTimer;
import com.lemon.faceu.facade.R;
import com.lemon.faceu.keepalive.KeepAliveManager;
import com.lemon.faceu.main.init.MainPageInitializer;
import com.lemon.faceu.openglfilter.gpuimage.state.GpuImageState;
import com.lemon.faceu.performance.PerformanceMonitor;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.base.FuBaseActivity;
import com.lm.components.report.applog.AppLogInfoService;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.coverage.CoverageUploader;
import com.drarerix.maker.common.events.FinishChooseEntryActivityEvent;
import com.drarerix.maker.common.events.MainActivityCreatedEvent;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.core.GlobalConfigScene;
import com.drarerix.maker.core.camera.MultiCameraFragment;
import com.drarerix.maker.core.deeplink.StartUpHelper;
import com.drarerix.maker.core.launch.LaunchStats;
import com.drarerix.maker.followingshot.checks.RxResultChecks;
import com.drarerix.maker.upgrade.AppUpgradeUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityFuMain extends FuBaseActivity {
  /**
   * Seeded in onCreate from the same-version check; false makes the next onResume refresh config
   * and possibly record the old-user state, after which it stays true.
   */
  private boolean isReturningUser;
  RelativeLayout mainShowLayout;
  View rootView;
  MultiCameraFragment cameraFragment;
  Handler mHandler;
  String deeplinkPage = "";
  String deeplinkUri = "";
  /**
   * Static, so shared by every instance in the process; it starts at 0, so the first onResume
   * always passes the hour check.
   */
  static long lastResumeTimeMillis;

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
  }

  @Override
  protected int getContentLayout() {
    // The view tree comes from initView instead, which inflates activity_main_viewpager into the
    // frame it is given.
    return 0;
  }

  @Override
  protected void initView(FrameLayout frameLayout, Bundle bundle) {
    rootView = frameLayout;
    LayoutInflater.from(this).inflate(R.layout.activity_main_viewpager, frameLayout);
    mainShowLayout = (RelativeLayout) findViewById(R.id.relativelayout_main_show);
    // The fragment is looked up, not created, so the inflated layout must hold it under this id;
    // it must be set before handleDeeplink, which passes it to StartUpHelper.
    cameraFragment = (MultiCameraFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content_container);
    cameraFragment.setFastPreview(true);
    cameraFragment.prepareCamera();
    handleDeeplink(true);
    MainPageInitializer.init();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    if (intent != null && intent.getBooleanExtra("mainactivity:switch", false) && cameraFragment != null) {
      // A switch back to the camera closes the editor open over it.
      cameraFragment.handleIntent(intent);
    }
    super.onNewIntent(intent);
    // handleDeeplink reads getIntent(), so without this the previous intent would be routed again.
    setIntent(intent);
    handleDeeplink(false);
    if (intent != null && intent.hasExtra("POSITION") && cameraFragment != null) {
      int intExtra = intent.getIntExtra("POSITION", 2);
      cameraFragment.setCameraTypeIndex(intExtra);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Paired with createEndMillis at the end of onCreate to bracket the creation time.
    PerformanceMonitor.appCreateMillis = System.currentTimeMillis();
    int sdk = Build.VERSION.SDK_INT;

    getWindow().setFlags(1024, 1024);
    // setTheme only affects views created after it, so the compat theme for API 19 and below is
    // set before super.onCreate.
    if (sdk <= 19) {
      setTheme(R.style.AppCompatFullScreenTheme);
      Logger.i("FuMainActivity", "use compat theme");
    }

    Logger.i("FuMainActivity", "build version sdk:%d", sdk);
    this.isReturningUser = AppConfig.getInstance().isSameVersion();
    DebugTimer.getInstance().end("mainActivity_launch_time");
    PreferenceStore.getInstance().setInt(18, 0);
    mHandler = new Handler(getMainLooper());
    super.onCreate(savedInstanceState);
    initAttribution();
    DataReportManager.getInstance().report("main_activity_onCreate");
    if (getIntent() != null) {
      boolean isMain = getIntent().getBooleanExtra("is_from_start_event", false);
      if (isMain) {
        FinishChooseEntryActivityEvent event = new FinishChooseEntryActivityEvent();
        EventCenter.getInstance().post(event);
        Logger.i("FuMainActivity", "start from event, try finish ChooseEntryActivity");
      }
    }
    // keepAliveRunnable is an instance field set at construction, so it is non-null here.
    if (mHandler != null) {
      mHandler.postDelayed(keepAliveRunnable, 3000);
    }
    MainActivityCreatedEvent event = new MainActivityCreatedEvent();
    EventCenter.getInstance().post(event);

    RxResultChecks.resetChecks();
    RxResultChecks.startChecks();

    Logger.i("lol", "main activity create stop");
    PerformanceMonitor.createEndMillis = System.currentTimeMillis();
    registerIdleHandlers();
  }

  Runnable keepAliveRunnable = new Runnable() {
    @Override
    public void run() {
      ActivityFuMain.this.keepAlive();
    }
  };

  private void keepAlive() {
    KeepAliveManager.start(this);
  }

  private void initAttribution() {
    new AttributionTracker().init(this);
  }

  /**
   * isLaunch is true from initView and false from onNewIntent. StartUpHelper opens any deeplink
   * first; only intents it does not mark internal record the target page and URI and get a launch
   * source reported.
   */
  void handleDeeplink(boolean isLaunch) {
    Intent intent = getIntent();
    StartUpHelper startUpHelper = new StartUpHelper(isLaunch, intent, this);
    startUpHelper.openDeeplink(this, this.cameraFragment);
    if (!startUpHelper.isFromInternal()) {
      this.deeplinkPage = startUpHelper.getTargetPage();
      this.deeplinkUri = startUpHelper.getTargetUri();
      Logger.d("FuMainActivity", "mDeeplinkPage = " + this.deeplinkPage + " mDeeplinkUri = " + this.deeplinkUri);
      routeIntent(intent, isLaunch);
    }
  }

  /**
   * Only the first match reports, in this order: a notification type extra, the is_push flag,
   * enter_case deeplink, enter_case miniprogram, then a plain launch. The last reports only when
   * isLaunch is true and the intent is not a camera switch, so onNewIntent with no extras reports
   * nothing.
   */
  private void routeIntent(Intent intent, boolean isLaunch) {
    if (intent.hasExtra("notify_msg_type")) {
      int notifyMsgType = intent.getIntExtra("notify_msg_type", -1);
      LaunchStats.launchAppSimple("push", this);
      Map<String, String> map = new HashMap<>();
      map.put("notify_type", String.valueOf(notifyMsgType));
      DataReportManager.getInstance().report("notify_click_type", map);
    } else if (intent.getBooleanExtra("is_push", false)) {
      reportEnterCase("push");
    } else if ("deeplink".equals(intent.getStringExtra("enter_case"))) {
      reportEnterCase("deeplink");
    } else if ("miniprogram".equals(intent.getStringExtra("enter_case"))) {
      reportEnterCase("miniprogram");
    } else {
      boolean needUploadAppPoint = isLaunch;
      if (intent.getBooleanExtra("mainactivity:switch", false)) {
        needUploadAppPoint = false;
      }
      if (needUploadAppPoint) {
        LaunchStats.launchAppSimple("default", this);
      }
    }
  }

  /**
   * With a recorded URI, the launch is reported with page and URI and both fields are nulled so
   * they are not reported twice; TextUtils.isEmpty treats null as empty later. Without one, push
   * reports as push, while deeplink or miniprogram fall back to desktop.
   */
  private void reportEnterCase(String enter_case) {
    if (!TextUtils.isEmpty(this.deeplinkUri)) {
      LaunchStats.launchAppWithLinks(enter_case, this, this.deeplinkPage, this.deeplinkUri);
      deeplinkPage = null;
      deeplinkUri = null;
    } else if ("push".equals(enter_case)) {
      LaunchStats.launchAppSimple("push", this);
    } else {
      LaunchStats.launchAppSimple("desktop", this);
    }
  }

  @Override
  protected void onDestroy() {
    CoverageUploader.uploadCoverage(getApplicationContext());
    if (mHandler != null) {
      // Cancels a keep-alive start still pending if the activity is destroyed within 3 s of
      // creation.
      mHandler.removeCallbacks(keepAliveRunnable);
    }
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (AppConfig.getInstance().isClearUpgradeTag()) {
      AppUpgradeUtils.clearUpgradeRecord();
    }

    // 1000*60*60 is one hour in ms. Example: a resume at T+30 min after the last refresh, with
    // isReturningUser true, skips the block; one at T+61 min runs it and resets the timestamp.
    if (System.currentTimeMillis() - lastResumeTimeMillis > 1000 * 60 * 60
        || !this.isReturningUser) {
      boolean oldState = AppConfig.getInstance().isNewUser();
      // A version change for a user not flagged new records old state "2".
      if (!this.isReturningUser && !oldState) {
        AppConfig.getInstance().setOldState("2");
      }

      this.isReturningUser = true;
      new GlobalConfigScene().requestGlobalConfig(775);
      lastResumeTimeMillis = System.currentTimeMillis();
    }

    if (PerformanceMonitor.firstResumeMillis == 0) {
      PerformanceMonitor.firstResumeMillis = System.currentTimeMillis();
    }

    GpuImageState.renderEnabled = true;

    // start keep-alive
    KeepAliveManager.start(this);
  }

  /**
   * On a login event it requests global config again, refreshes report params, zeroes the two
   * preference pairs the log lines tag as effect and filter data, and sets the region flag.
   */
  EventListener loginEventListener = new EventListener() {
    @Override
    public void onEvent(Event event) {
      new GlobalConfigScene().requestGlobalConfig(775);
      ReportParams.refresh();

      Logger.i("FuMainActivity", "update effect struct");
      PreferenceStore.getInstance().setLong(20204, 0L);
      PreferenceStore.getInstance().setInt(20214, 0);

      Logger.i("FuMainActivity", "update filter struct");
      PreferenceStore.getInstance().setLong(1013, 0L);
      PreferenceStore.getInstance().setInt(1014, 0);
      Logger.i("FuMainActivity", "login event listener");

      AppConfig.getInstance().setRegionFlag(true);
    }
  };

  /**
   * Returning false from queueIdle removes each handler after one call, so each body runs once,
   * when the main queue first goes idle after creation, which keeps the preference flush out of
   * onCreate itself.
   */
  private void registerIdleHandlers() {
    Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
      @Override
      public boolean queueIdle() {
        PreferenceStore.getInstance().flush();
        return false;
      }
    });

    Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
      @Override
      public boolean queueIdle() {
        String deviceId = AppLogInfoService.getInstance().getServerDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
          return false;
        }
        return false;
      }
    });
  }

  @Override
  protected boolean needPlayStartupVideo() {
    return false;
  }
}
