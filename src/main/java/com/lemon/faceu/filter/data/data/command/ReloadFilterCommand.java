package com.lemon.faceu.filter.data.data.command;

import com.lemon.faceu.filter.data.data.FilterDataManager;

/**
 * Delegates to FilterDataManager.reload(); isBackground reports false, like the other commands here.
 */
public class ReloadFilterCommand implements Command {
   @Override
   public Object call() {
      return this.execute();
   }

   public Void execute() {
      FilterDataManager.getInstance().reload();
      return null;
   }

   @Override
   public boolean isBackground() {
      return false;
   }
}
