/*
 * Builds a FilterInfo for a local face-decorate resource in the "beautify" category and picks its
 * zip name from the id. It then passes the info, with the caller's callback, to a new
 * LocalFilterLoader. call does all of this during the invocation and returns null.
 */
package com.lemon.faceu.filter.data.data.command;

import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.data.data.LocalFilterLoader;
import com.drarerix.maker.common.effectstg.FilterInfo;

public class AddFaceDecorateCommand implements Command {
   private FilterDataManager.LoadCallback callback;
   private long mId;

   @Override
   public Object call() {
      return this.execute();
   }

   public AddFaceDecorateCommand(long mId, FilterDataManager.LoadCallback callback) {
      this.mId = mId;
      this.callback = callback;
   }

   public Void execute() {
      FilterInfo info = new FilterInfo();
      info.setResourceId(this.mId);
      info.setVersion(3L);
      info.setCategory("beautify");
      info.setDetailType(4);
      String zipUrl;
      // Ids 1, 2 and 3 each choose their own zip; every other id, including 0 and negative ids,
      // falls back to the normal one.
      if (this.mId == 1L) {
         zipUrl = "decorate_face_long.zip";
      } else if (this.mId == 2L) {
         zipUrl = "decorate_face_round.zip";
      } else if (this.mId == 3L) {
         zipUrl = "decorate_face_old.zip";
      } else {
         zipUrl = "decorate_face_normal.zip";
      }

      info.setZipUrl(zipUrl);
      info.setDetailType(4);
      (new LocalFilterLoader()).load(info, this.callback);
      return null;
   }

   @Override
   public boolean isBackground() {
      return false;
   }
}
