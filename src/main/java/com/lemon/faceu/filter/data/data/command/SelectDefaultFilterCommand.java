/*
 * Decides which effect id is selected in each filter category and publishes the choice. execute
 * maps each info id to a category, pairing the FilterData's info groups with categories by index,
 * and fills the shared info array. It then restores saved ids, falls back to category defaults
 * when nothing was restored, applies fixed overrides, checks the "filter" choice through
 * selectDefaultFilter and saves the ids in category order. The selected-id map belongs to
 * FilterData and is changed in place before it goes to updateFilters. attach or setFilterData must
 * run before call.
 */
package com.lemon.faceu.filter.data.data.command;

import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.lemon.faceu.filter.DecorateFragment;
import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.data.CommandContext;
import com.lemon.faceu.filter.data.data.ContextAware;
import com.lemon.faceu.filter.data.data.FilterData;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;
import com.drarerix.maker.common.database.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDefaultFilterCommand implements Command, ContextAware {
   private FilterData filterData;

   @Override
   public void attach(CommandContext context) {
      this.setFilterData((FilterData)context);
   }

   @Override
   public Object call() {
      return this.execute();
   }

   public void setFilterData(FilterData filterData) {
      this.filterData = filterData;
   }

   public Void execute() {
      long startTime = System.currentTimeMillis();
      // Works on a copy so the FilterData's own array keeps its order; categories[index] must line
      // up with infoGroups.get(index) below.
      FilterCategory[] categories = this.copyWithoutBodyReshape(this.filterData.getCategories());
      HashMap selectedIds = this.filterData.getSelectedIdMap();
      List infoGroups = this.filterData.getFilterInfoGroups();
      if (categories.length != 0) {
         HashMap categoryById = new HashMap(10);
         // Only the writes into FilterData's info array run while holding this command object's
         // monitor.
         synchronized(this) {
            LongSparseArray<FilterInfo> infoArray = this.filterData.getFilterInfoArray();
            for(int index = 0; index < infoGroups.size(); ++index) {
               for(int infoIndex = 0; infoIndex < ((FilterInfo[])infoGroups.get(index)).length; ++infoIndex) {
                  categoryById.put(((FilterInfo[])infoGroups.get(index))[infoIndex].getResourceId(), categories[index].getCategory());
                  infoArray.put(((FilterInfo[])infoGroups.get(index))[infoIndex].getResourceId(), ((FilterInfo[])infoGroups.get(index))[infoIndex]);
               }
            }
         }

         List savedIds = FilterUtil.loadSavedEffectIds();

         // A later saved id overwrites an earlier one of the same category, since put replaces;
         // for example, saved ids [5, 9] both in "filter" leave filter=9. Ids of unknown
         // categories and of beautify types are dropped.
         for(int index = 0; index < savedIds.size(); ++index) {
            String categoryName = (String)categoryById.get(savedIds.get(index));
            if (categoryName != null && !FilterUtil.isBeautifyType(categoryName)) {
               selectedIds.put(categoryName, savedIds.get(index));
            }
         }

         // Defaults apply only when the map is still empty, so a single restored id, or entries
         // left in the shared map by an earlier run, skips them for every category. Each category
         // takes its defaultSelectId if the info array holds it, else the first info in its list,
         // else nothing.
         if (selectedIds.size() == 0) {
            for (FilterCategory category : categories) {
               if (category != null) {
                  if (this.filterData.getFilterInfoArray().get(category.getDefaultSelectId()) != null) {
                     selectedIds.put(category.getCategory(), category.getDefaultSelectId());
                  } else if (category.getFilterInfoList() != null && !category.getFilterInfoList().isEmpty() && category.getFilterInfoList().get(0) != null) {
                     selectedIds.put(category.getCategory(), ((FilterInfo)category.getFilterInfoList().get(0)).getResourceId());
                  }
               }
            }
         }

         StringBuilder firstTiming = new StringBuilder();
         firstTiming.append("executeCommand time111: ");
         firstTiming.append(System.currentTimeMillis() - startTime);
         Log.e("SelectDefaultFilterCommand", firstTiming.toString());
         // The hair-coloring id is written once per FilterData; the flag keeps later runs from
         // putting it again.
         if (!this.filterData.isHairColorInitialized()) {
            selectedIds.put("hair coloring", FilterUtil.getEffectId("hair coloring"));
            this.filterData.setHairColorInitialized(true);
         }

         // The body_reshape selection is kept only when AppConfig reports isUnsupported as true.
         if (!AppConfig.getInstance().isUnsupported()) {
            selectedIds.remove("body_reshape");
         }

         // When a DecorateFragment exists, its beautify and skin ids replace whatever was restored
         // or defaulted.
         DecorateFragment decorateFragment = FilterDataManager.getInstance().getDecorateFragment();
         if (decorateFragment != null) {
            selectedIds.put("beautify", decorateFragment.getSelectedDecorate().beautifyId);
            selectedIds.put("skin", decorateFragment.getSelectedDecorate().skinId);
         }

         // Runs before the ids are ordered, so a replaced "filter" id is the one that gets saved.
         this.selectDefaultFilter(selectedIds);
         ArrayList orderedIds = new ArrayList();

         // Only categories with a selection contribute, in category order. The copy's last
         // category stands twice when body_reshape was removed, so its id is added once.
         for (FilterCategory category : categories) {
            if (selectedIds.get(category.getCategory()) != null && !orderedIds.contains(selectedIds.get(category.getCategory()))) {
               orderedIds.add(selectedIds.get(category.getCategory()));
            }
         }

         FilterUtil.saveEffectIds(orderedIds);
         StringBuilder lastTiming = new StringBuilder();
         lastTiming.append("executeCommand time555: ");
         lastTiming.append(System.currentTimeMillis() - startTime);
         Log.e("SelectDefaultFilterCommand", lastTiming.toString());
      }

      // With no categories, nothing is saved, refreshed or passed to updateFilters.
      if (categories.length == 0) {
         return null;
      } else {
         // The controller is refreshed before updateFilters receives the same map that was just
         // saved.
         FilterDataManager.getInstance().getFilterController().refresh();
         FilterDataManager.getInstance().updateFilters(false, selectedIds);
         return null;
      }
   }

   /**
    * Replaces the "filter" selection when its info is missing, not visible or has a use status
    * other than 1. It first tries the id stored under "sys_default_filter_checked_id", which
    * UpdateFilterInfoCommand writes for an info of detail type 5. If that id is also unusable, it
    * takes the first info of the "filter" category. Example: filter=7 hidden and stored id 12
    * visible with status 1 gives filter=12.
    */
   private void selectDefaultFilter(Map<String, Long> selectedIds) {
      Long filterId = selectedIds.get("filter");
      if (filterId != null) {
         FilterInfo info = this.filterData.getFilterInfo(filterId);
         if (info == null || !info.isVisible() || info.getUseStatus() != 1) {
            long defaultFilterId = PreferenceStore.getInstance().getLong("sys_default_filter_checked_id", 0L);
            Logger.i("SelectDefaultFilterCommand", "defaultFilterId->" + defaultFilterId);
            // With no stored id, getLong returns 0 and the unusable selection is left unchanged.
            if (defaultFilterId > 0L) {
               info = this.filterData.getFilterInfo(defaultFilterId);
               Logger.i("SelectDefaultFilterCommand", "defaultFilterInfo->" + info);
               if (info != null && info.isVisible() && info.getUseStatus() == 1) {
                  selectedIds.put("filter", defaultFilterId);
               } else {
                  // If the category is absent, or its list is null, empty or starts with null, the
                  // map keeps the unusable id.
                  FilterCategory filterCategory = this.filterData.findCategory("filter");
                  if (filterCategory != null) {
                     if (filterCategory.getFilterInfoList() == null) {
                        return;
                     }

                     if (filterCategory.getFilterInfoList().isEmpty()) {
                        return;
                     }

                     if (filterCategory.getFilterInfoList().get(0) == null) {
                        return;
                     }

                     selectedIds.put("filter", ((FilterInfo)this.filterData.findCategory("filter").getFilterInfoList().get(0)).getResourceId());
                  }
               }

            }
         }
      }
   }

   // Works on a copy; every category after "body_reshape" moves one slot forward.
   private FilterCategory[] copyWithoutBodyReshape(FilterCategory[] categories) {
      // Example: [a, body_reshape, b, c] becomes [a, b, c, c]; without body_reshape the copy is
      // unchanged, and a null input is returned as null.
      if (categories != null) {
         categories = Arrays.copyOf(categories, categories.length);
         int bodyReshapeIndex = -1;

         for(int index = 0; index < categories.length; ++index) {
            if (bodyReshapeIndex >= 0) {
               categories[index - 1] = categories[index];
            } else if (TextUtils.equals(categories[index].getCategory(), "body_reshape")) {
               bodyReshapeIndex = index;
            }
         }
      }

      return categories;
   }

   @Override
   public boolean isBackground() {
      return false;
   }
}
