/*
 * Holds the app's A/B experiment entities. At construction it restores each class in entityClasses
 * from preferences, using the name in its annotation. requestConfig fetches fresh parameters from
 * the server once a device id exists, and skips the fetch within an hour of the last response
 * unless forced. A successful response resets that timer, reports the client version id, blanks
 * earlier stored entries, replaces the in-memory map, saves each new entity as JSON and notifies
 * listeners.
 */
package com.drarerix.maker.core.ablib;

import com.lemon.faceu.contants.UrlHostManagerV2;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.drarerix.maker.common.account.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AbLibManager {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile AbLibManager instance;
    /**
     * Maps each entity's runtime class to its current instance; cleared and refilled on every
     * parsed response.
     */
    private Map<Class<?>, Object> entityMap = new HashMap<>();
    private List<Class<? extends AbEntity>> entityClasses = new ArrayList<>();
    /**
     * Names whose stored data was restored at startup; their stored values are blanked on each
     * parsed response.
     */
    private List<String> entityNames = new ArrayList<>();
    /**
     * Annotated name to class; the parser looks up each of these names in the response.
     */
    private Map<String, Class<? extends AbEntity>> nameToClass = new HashMap<>();
    /**
     * Weak references, so listeners that have been collected are removed when a notification walks
     * the list instead of being kept alive.
     */
    private Map<Class<?>, List<WeakReference<AbEntityListener>>> classListeners = new HashMap<>();
    private List<WeakReference<AbEntityListener>> globalListeners = new ArrayList<>();

    private AbLibStorage storage = new AbLibStorage();
    private AbEntityParser parser = new DefaultAbEntityParser();
    private AbRequestPolicy policy = new AbRequestPolicy();
    private AbReporter reporter = new AbStatsReporter();
    /**
     * Kept so the device-id listener is registered at most once, however often requestConfig runs
     * before an id exists.
     */
    private EventListener deviceIdListener;

    /**
     * A class without the annotation throws IllegalArgumentException, which aborts construction.
     * Every annotated class is mapped by name, even with nothing stored, so later responses can
     * fill it. Stored data is parsed only when it is non-null and non-empty.
     */
    private void initEntities() {
        for (Class<? extends AbEntity> clz : entityClasses) {
            AbLabEntitySymbol symbol = clz.getAnnotation(AbLabEntitySymbol.class);
            if (symbol == null) {
                throw new IllegalArgumentException("IAbEntity must have AbLabEntitySymbol!");
            }
            String name = symbol.abLibName();
            if (name == null) {
                throw new IllegalArgumentException("AbLabEntitySymbol abLibName can't be null");
            }
            nameToClass.put(name, clz);
            String data = AbLibStorage.load(name);
            if (AbLibUtils.isEmpty(data)) {
                AbEntity entity = AbLibUtils.parseEntity(clz, data);
                if (entity != null) {
                    entityMap.put(clz, entity);
                    entityNames.add(name);
                }
            }
            AbLog.log(" abEntityMap : " + entityMap);
        }
    }

    /**
     * The first call constructs the manager, which loads stored entities synchronously on the
     * calling thread.
     */
    public static AbLibManager getInstance() {
        if (null == instance) {
            synchronized (AbLibManager.class) {
                if (null == instance) {
                    instance = new AbLibManager();
                }
            }
        }
        return instance;
    }

    private AbLibManager() {
        initEntities();
    }

    /**
     * With true, the config is requested now, skipping the one-hour check (new and upgraded
     * users).
     */
    public void setForceUpdate(boolean force) {
        // Passing false does nothing; it neither clears nor delays a request.
        if (force) {
            requestConfig(true);
        }
    }

    public void requestConfig(final boolean force) {
        AbLog.log("request");
        // With no device id the request is deferred: the event listener retries with force once an
        // id shows up.
        if (!policy.hasDeviceId()) {
            if (deviceIdListener == null) {
                deviceIdListener = new EventListener() {
                    @Override
                    public void onEvent(Event event) {
                        if (policy.hasDeviceId()) {
                            requestConfig(true);
                        }
                    }
                };
                EventCenter.getInstance().register("DeviceIDChangeEvent", deviceIdListener);
            }
            return;
        }
        // A saved request time of 0 (never requested) makes the difference larger than an hour, so
        // the first non-forced call fetches.
        if (force || policy.isRefreshDue()) {
            new AbLibRequest(UrlHostManagerV2.bEa)
                    .request(
                            AppConfig.getInstance().isNewUser(),
                            new AbLibRequest.Callback() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    // Saved before parsing, so a response that fails to parse
                                    // still postpones the next non-forced request by an hour.
                                    AbLibUtils.saveRequestTime();
                                    AbLog.log("onResponse -- jsonObject : " + jsonObject);
                                    List<AbEntity> entities;
                                    try {
                                        // A missing key throws JSONException and a wrong type
                                        // throws ClassCastException; both catches return before
                                        // any stored data or the map is touched.
                                        JSONObject data = (JSONObject) jsonObject.get("data");
                                        JSONObject abParams =
                                                (JSONObject) data.get("clientABParam");
                                        entities = parser.parse(abParams, nameToClass);
                                        // opt yields null when the id is absent, so reporting is
                                        // skipped instead of failing.
                                        String abVid = (String) data.opt("clientABVid");
                                        if (abVid != null) {
                                            reporter.report(abVid);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    // Blanking the startup entries means an entity this response
                                    // omits is not restored on the next launch.
                                    for (String names : entityNames) {
                                        storage.save(names, "");
                                    }
                                    // If the parse result is null or empty, the map stays empty
                                    // and nothing is saved or notified.
                                    synchronized (AbLibManager.this) {
                                        entityMap.clear();
                                        if (entities == null || entities.isEmpty()) {
                                            return;
                                        }
                                        for (AbEntity entity : entities) {
                                            // Keyed by runtime class, so a later entity of the
                                            // same class replaces an earlier one.
                                            entityMap.put(entity.getClass(), entity);
                                        }
                                    }
                                    for (AbEntity entity : entities) {
                                        // Each entity is written under its own key and notified
                                        // separately, so the global listener gets one call per
                                        // entity.
                                        String json = com.alibaba.fastjson.JSONObject.toJSONString(entity);
                                        storage.save(entity.getKey(), json);
                                        notifyListeners(entity.getClass());
                                    }
                                    AbLog.log(
                                            "onResponse -- abEntityMap : " + String.valueOf(entityMap));
                                }
                            });
        }
    }

    /**
     * The global list is notified before the list for the entity's class.
     */
    private void notifyListeners(Class<? extends AbEntity> clz) {
        notifyFirstListener(globalListeners);
        List<WeakReference<AbEntityListener>> listeners = classListeners.get(clz);
        if (listeners != null) {
            notifyFirstListener(listeners);
        }
    }

    /**
     * Calls onChanged on the first listener still alive and stops there, removing any cleared
     * references it passes over on the way.
     */
    private void notifyFirstListener(List<WeakReference<AbEntityListener>> listeners) {

        Iterator<WeakReference<AbEntityListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            AbEntityListener listener = iterator.next().get();
            if (listener != null) {
                listener.onChanged();
                break;
            } else {
                iterator.remove();
            }
        }
    }
}
