/*
 * Hides most of a view tree while keeping chosen ids visible, and records enough to undo it.
 * captureStates walks down from the root. Views with keep ids, and groups above them, are made
 * visible. Views with hide ids keep their visibility but are moved 10000 px down and disabled.
 * Everything else that is visible is hidden outright. Each changed view gets one ViewSnapshot
 * holding its original values and the values written, and restoreStates puts a property back only
 * if it still holds the written value.
 */
package com.drarerix.maker.effect.gameeffect.engine;

import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ViewBackup {

    static Map<View, ViewSnapshot> captureStates(View root,
                                                 Integer[] keeps,
                                                 Integer[] disables,
                                                 Map<Integer, Integer> notAlgoIds) {
        // The id arrays are copied into lists, so removals made during the walk leave the caller's
        // arrays as they were.
        Map<View, ViewSnapshot> snapshots = new HashMap<>();
        captureViews(snapshots, root,
                new ArrayList<>(Arrays.asList(keeps)),
                new ArrayList<>(Arrays.asList(disables)),
                notAlgoIds);
        return snapshots;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DismissMode {
    }

    /**
     * GONE-type hides set visibility, alpha, offset and enabled. SHOW-type hides only move the
     * view down and disable it.
     */
    private static final int SNAPSHOT_TYPE_GONE = 16;
    private static final int SNAPSHOT_TYPE_SHOW = 17;


    /**
     * Example: root group R holds kept leaf K, plain leaf P and group G with no kept view inside.
     * R is neither kept nor hidden but contains K, so the walk recurses. K is made visible if
     * needed, P is fully hidden, and G is hidden as a whole without visiting its children.
     */
    private static void captureViews(Map<View, ViewSnapshot> snapshots,
                                     View root,
                                     List<Integer> keeps,
                                     List<Integer> hideIds,
                                     Map<Integer, Integer> notAlgoIds) {
        int id = root.getId();

        // 1：隐藏时设为 INVISIBLE，其他值设为 GONE
        int dismissMode = 1;
        // The mode comes from the map entry for this view's own id and only affects GONE-type
        // hides.
        if (notAlgoIds != null) {
            Integer notAlgoId = notAlgoIds.get(id);
            if (notAlgoId != null) {
                dismissMode = notAlgoId;
            }
        }
        int rootVisibility = root.getVisibility();
        float rootAlpha = root.getAlpha();
        float rootTransY = root.getTranslationY();
        boolean rootEnabled = root.isEnabled();

        // A kept view's subtree is not visited, so its descendants keep their current state. Its
        // alpha is forced to 1 only when it was not already visible.
        if (keeps.contains(id)) {
            if (rootVisibility != View.VISIBLE) {
                showView(snapshots, root, 0, rootVisibility, rootAlpha, rootTransY, rootEnabled);
            }
            hideIds.remove((Integer) id);
            return;
        }
        // A hide id matched here keeps its visibility and alpha; only its offset and enabled state
        // change.
        if (hideIds.contains(id)) {
            hideView(snapshots, root, SNAPSHOT_TYPE_SHOW, dismissMode, rootVisibility, rootAlpha, rootTransY, rootEnabled);
            hideIds.remove((Integer) id);
            return;
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            // findViewById searches the whole subtree, so hide ids deep below this group are
            // handled here in one pass and left out of the lists passed to children.
            List<Integer> subHideIds = new ArrayList<>();
            for (Integer hideId : hideIds) {
                View v = vg.findViewById(hideId);
                if (v != null) {
                    hideView(snapshots, v, SNAPSHOT_TYPE_SHOW, dismissMode, v.getVisibility(), v.getAlpha(), v.getTranslationY(), v.isEnabled());
                    subHideIds.add(hideId);
                }
            }
            hideIds.removeAll(subHideIds);

            // Only the first keep id found matters. It makes this group visible and recurses into
            // every child once, each with its own copy of the lists, so one child's removals do
            // not affect its siblings.
            boolean needKeep = false;
            for (Integer keep : keeps) {
                View v = vg.findViewById(keep);
                if (v != null) {
                    if (!needKeep) {
                        needKeep = true;
                        if (vg.getVisibility() != View.VISIBLE) {
                            // Uses the values read at the top of this call, since vg is the same
                            // view as root.
                            showView(snapshots, vg, 0, rootVisibility, rootAlpha, rootTransY, rootEnabled);
                        }
                        int count = vg.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View child = vg.getChildAt(i);
                            captureViews(snapshots, child, new ArrayList<>(keeps), new ArrayList<>(hideIds), notAlgoIds);
                        }
                    }
                }
            }
            // A group with no kept view inside is hidden as a whole and its children are left
            // untouched. A group that is already not visible is left alone and gets no snapshot.
            if (!needKeep && vg.getVisibility() == View.VISIBLE) {
                hideView(snapshots, root, SNAPSHOT_TYPE_GONE, dismissMode, rootVisibility, rootAlpha, rootTransY, rootEnabled);
            }
            return;
        }
        // A leaf that is neither kept nor hidden is fully hidden if it is visible.
        if (rootVisibility == View.VISIBLE) {
            hideView(snapshots, root, SNAPSHOT_TYPE_GONE, dismissMode, rootVisibility, rootAlpha, rootTransY, rootEnabled);
        }
    }

    /**
     * callerType 0 marks a show. The snapshot records visible and alpha 1 as the written values
     * and leaves the offset and enabled state as they were.
     */
    private static void showView(Map<View, ViewSnapshot> snapshots, View root, int callerType, int visibility, float alpha, float transY, boolean enabled) {
        // The first snapshot of a view wins, so a view reached twice during the walk is changed
        // once and restores to its original state.
        if (snapshots.containsKey(root)) {
            return;
        }
        snapshots.put(root, new ViewSnapshot(callerType, visibility, View.VISIBLE,
                alpha, 1.f, transY, transY, enabled, enabled));
        root.setVisibility(View.VISIBLE);
        root.setAlpha(1.f);
    }

    private static void hideView(Map<View, ViewSnapshot> snapshots, View root, int callerType, int dismissMode, int visibility, float alpha, float transY, boolean enabled) {
        if (snapshots.containsKey(root)) {
            return;
        }
        // Mode 1 gives INVISIBLE and any other value gives GONE. Alpha 0, the 10000 offset and
        // disabling are applied in both cases.
        if (callerType == SNAPSHOT_TYPE_GONE) {
            int currentVisibility;
            if (dismissMode == 1) {
                currentVisibility = View.INVISIBLE;
            } else {
                currentVisibility = View.GONE;
            }
            snapshots.put(root, new ViewSnapshot(callerType, visibility,
                    currentVisibility, alpha, 0.f, transY, 10000.f, enabled, false));
            root.setVisibility(currentVisibility);
            root.setAlpha(0.f);
            root.setTranslationY(10000.f);
            root.setEnabled(false);
        } else if (callerType == SNAPSHOT_TYPE_SHOW) {
            snapshots.put(root, new ViewSnapshot(callerType, visibility,
                    visibility, alpha, alpha, transY, 10000.f, enabled, false));
            // 保留可见性和透明度，只移出屏幕并禁用
            root.setTranslationY(10000.f);
            root.setEnabled(false);
        } else {
            // Any other type throws at once.
            throw new RuntimeException();
        }
    }

    static void restoreStates(Map<View, ViewSnapshot> snapshots) {
        for (Map.Entry<View, ViewSnapshot> e : snapshots.entrySet()) {
            View view = e.getKey();
            ViewSnapshot ss = e.getValue();

            // Example: a view hidden with alpha 0 that other code set to 0.5 meanwhile keeps 0.5,
            // while its visibility is still restored if nothing changed it.
            if (view.getVisibility() == ss.currentVisibility) {
                view.setVisibility(ss.restoreVisibility);
            }
            if (view.getAlpha() == ss.currentAlpha) {
                view.setAlpha(ss.restoreAlpha);
            }
            if (view.getTranslationY() == ss.currentTranslationY) {
                view.setTranslationY(ss.restoreTranslationY);
            }
            if (view.isEnabled() == ss.currentEnabled) {
                view.setEnabled(ss.restoreEnabled);
            }
        }
    }

    static class ViewSnapshot {
        private final int type;
        private final int currentVisibility;
        private final int restoreVisibility;
        private final float currentAlpha;
        private final float restoreAlpha;
        private final float currentTranslationY;
        private final float restoreTranslationY;
        private final boolean currentEnabled;
        private final boolean restoreEnabled;

        /**
         * Arguments come in restore-then-current pairs, the reverse of the field order, so check
         * the order when adding a call.
         */
        private ViewSnapshot(int type, int restoreVisibility, int currentVisibility, float restoreAlpha, float currentAlpha, float restoreTranslationY, float currentTranslationY, boolean restoreEnabled, boolean currentEnabled) {
            this.type = type;
            this.currentVisibility = currentVisibility;
            this.restoreVisibility = restoreVisibility;
            this.currentAlpha = currentAlpha;
            this.restoreAlpha = restoreAlpha;
            this.currentTranslationY = currentTranslationY;
            this.restoreTranslationY = restoreTranslationY;
            this.currentEnabled = currentEnabled;
            this.restoreEnabled = restoreEnabled;
        }
    }

}
