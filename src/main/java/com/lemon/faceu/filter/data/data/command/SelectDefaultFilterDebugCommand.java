/*
 * Chooses and publishes the selected effect id of each category in the same steps as
 * SelectDefaultFilterCommand. It differs in having no timing logs, no lock around the info-array
 * writes, and a saved order that may repeat an id. Categories are paired with info groups by index
 * after the in-place shift. The FilterData selected-id map is filled in place before
 * updateFilters.
 */
package com.lemon.faceu.filter.data.data.command;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.lemon.faceu.filter.DecorateFragment;
import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.data.CommandContext;
import com.lemon.faceu.filter.data.data.ContextAware;
import com.lemon.faceu.filter.data.data.FilterData;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;
import com.drarerix.maker.common.database.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Debug variant of SelectDefaultFilterCommand. It shifts the shared categories array in place and
 * logs each default choice under "TestTag". It looks up filters in FilterDatabase and ends with
 * updateFilters.
 */
public class SelectDefaultFilterDebugCommand implements Command, ContextAware {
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
      FilterCategory[] categories = this.filterData.getCategories();
      // categories[index] below is paired with infoGroups.get(index), so the pairing uses the
      // order after this shift.
      this.removeBodyReshapeCategory(categories);
      HashMap selectedIds = this.filterData.getSelectedIdMap();
      List infoGroups = this.filterData.getFilterInfoGroups();
      LongSparseArray<FilterInfo> infoArray = this.filterData.getFilterInfoArray();
      if (categories.length != 0) {
         HashMap categoryById = new HashMap(10);

         int index;
         // Each info id maps to the name of the category at the same index and is also stored in
         // the info array; an id repeated across groups keeps the last group's category.
         for(index = 0; index < infoGroups.size(); ++index) {
            for(int infoIndex = 0; infoIndex < ((FilterInfo[])infoGroups.get(index)).length; ++infoIndex) {
               categoryById.put(((FilterInfo[])infoGroups.get(index))[infoIndex].getResourceId(), categories[index].getCategory());
               infoArray.put(((FilterInfo[])infoGroups.get(index))[infoIndex].getResourceId(), ((FilterInfo[])infoGroups.get(index))[infoIndex]);
            }
         }

         List savedIds = FilterUtil.loadSavedEffectIds();

         // Later saved ids replace earlier ones of the same category; beautify-type categories and
         // unknown ids are skipped.
         for(index = 0; index < savedIds.size(); ++index) {
            String categoryName = (String)categoryById.get(savedIds.get(index));
            if (categoryName != null && !FilterUtil.isBeautifyType(categoryName)) {
               selectedIds.put(categoryName, savedIds.get(index));
            }
         }

         // Defaults fill every category only when nothing was restored: defaultSelectId if the
         // info array holds it, else the first listed info, else only a "3-->" log line.
         if (selectedIds.size() == 0) {
            for (FilterCategory category : categories) {
               if (category != null) {
                  if (this.filterData.getFilterInfoArray().get(category.getDefaultSelectId()) != null) {
                     Logger.d("TestTag", category.getDefaultSelectId() + "," + category.getCategory());
                     selectedIds.put(category.getCategory(), category.getDefaultSelectId());
                  } else if (category.getFilterInfoList() != null && !category.getFilterInfoList().isEmpty() && category.getFilterInfoList().get(0) != null) {
                     selectedIds.put(category.getCategory(), ((FilterInfo)category.getFilterInfoList().get(0)).getResourceId());
                     Logger.d("TestTag", "2-->" + category.getCategory() + ","
                           + ((FilterInfo)category.getFilterInfoList().get(0)).getResourceId());
                  } else {
                     category.getFilterInfoList();
                     Logger.d("TestTag", "3-->" + category.getCategory());
                  }
               }
            }
         }

         // Written once per FilterData, guarded by its hair-color flag.
         if (!this.filterData.isHairColorInitialized()) {
            selectedIds.put("hair coloring", FilterUtil.getEffectId("hair coloring"));
            this.filterData.setHairColorInitialized(true);
         }

         // Removed unless AppConfig reports isUnsupported as true.
         if (!AppConfig.getInstance().isUnsupported()) {
            selectedIds.remove("body_reshape");
         }

         // A present DecorateFragment overrides the beautify and skin selections.
         DecorateFragment decorateFragment = FilterDataManager.getInstance().getDecorateFragment();
         if (decorateFragment != null) {
            selectedIds.put("beautify", decorateFragment.getSelectedDecorate().beautifyId);
            selectedIds.put("skin", decorateFragment.getSelectedDecorate().skinId);
         }

         // Applied before ordering so the saved list holds the final filter id.
         this.selectDefaultFilter(selectedIds);
         List orderedIds = new ArrayList();

         // Each category with a selection adds its id with no check for repeats, so a category
         // that fills two slots after the shift adds its id twice.
         for (FilterCategory category : categories) {
            if (selectedIds.get(category.getCategory()) != null) {
               orderedIds.add(selectedIds.get(category.getCategory()));
            }
         }

         FilterUtil.saveEffectIds(orderedIds);
      }

      // An empty categories array skips saving, the refresh and updateFilters.
      if (categories.length == 0) {
         return null;
      } else {
         FilterDataManager.getInstance().getFilterController().refresh();
         FilterDataManager.getInstance().updateFilters(false, selectedIds);
         return null;
      }
   }

   // Shifts the categories after "body_reshape" one slot forward, but only when it is the first category.
   private void removeBodyReshapeCategory(FilterCategory[] categories) {
      // Example: [body_reshape, a, b] becomes [a, b, b], while [a, body_reshape, b] is left as it
      // is; a null array is ignored.
      if (categories != null) {
         int bodyReshapeIndex = -1;

         for(int index = 0; index < categories.length; ++index) {
            if (bodyReshapeIndex >= 0) {
               if (bodyReshapeIndex == 0) {
                  categories[index - 1] = categories[index];
               }
            } else if (TextUtils.equals(categories[index].getCategory(), "body_reshape")) {
               bodyReshapeIndex = index;
            }
         }

      }
   }

   /**
    * Uses the same fallback chain as SelectDefaultFilterCommand. When the "filter" info is
    * missing, not visible or not at use status 1, it tries the "sys_default_filter_checked_id"
    * preference, then the first info of the "filter" category. Both id checks read FilterDatabase,
    * while the category still comes from FilterData.
    */
   private void selectDefaultFilter(Map<String, Long> selectedIds) {
      Long filterId = selectedIds.get("filter");
      if (filterId != null) {
         FilterInfo info = FilterDatabase.getInstance().getFilterInfo(filterId);
         if (info == null || !info.isVisible() || info.getUseStatus() != 1) {
            long defaultFilterId = PreferenceStore.getInstance().getLong("sys_default_filter_checked_id", 0L);
            Logger.i("SelectDefaultFilterCommand", "defaultFilterId->" + defaultFilterId);
            // A stored id of 0, the getLong default, leaves the unusable selection in place.
            if (defaultFilterId > 0L) {
               info = FilterDatabase.getInstance().getFilterInfo(defaultFilterId);
               Logger.i("SelectDefaultFilterCommand", "defaultFilterInfo->" + info);
               if (info != null && info.isVisible() && info.getUseStatus() == 1) {
                  selectedIds.put("filter", defaultFilterId);
               } else {
                  // A missing category, or a list that is null, empty or starts with null, also
                  // leaves the map unchanged.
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

   @Override
   public boolean isBackground() {
      return false;
   }
}
