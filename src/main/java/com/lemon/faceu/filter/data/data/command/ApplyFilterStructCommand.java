/*
 * Installs a FilterStruct into the FilterData that attach supplies: it stores the struct and its
 * URL prefix, resets the data, then copies the struct's category list into a FilterCategory array.
 * attach or setFilterData must run before call, because execute reads filterData without a check.
 */
package com.lemon.faceu.filter.data.data.command;

import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.data.data.CommandContext;
import com.lemon.faceu.filter.data.data.ContextAware;
import com.lemon.faceu.filter.data.data.FilterData;

import java.util.List;

public class ApplyFilterStructCommand implements Command, ContextAware {
   private FilterData filterData;
   private FilterStruct filterStruct;

   @Override
   public void attach(CommandContext context) {
      this.setFilterData((FilterData)context);
   }

   @Override
   public Object call() {
      return this.execute();
   }

   public ApplyFilterStructCommand(FilterStruct filterStruct) {
      this.filterStruct = filterStruct;
   }

   public void setFilterData(FilterData filterData) {
      this.filterData = filterData;
   }

   public Void execute() {
      this.filterData.setPrefix(this.filterStruct.getUrlPrefix());
      this.filterData.setFilterStruct(this.filterStruct);
      this.filterData.reset();
      if (this.filterStruct != null) {
         FilterData data = this.filterData;
         List categoryList = this.filterStruct.getFilterCategoryList();
         // The array is sized from the list, so toArray fills it in list order; an empty list
         // yields an empty categories array.
         data.setCategories((FilterCategory[])categoryList.toArray(new FilterCategory[this.filterStruct.getFilterCategoryList().size()]));
      }

      return null;
   }

   @Override
   public boolean isBackground() {
      return false;
   }
}
