/*
 * Merges a freshly delivered FilterStruct into the stored filter records. execute blocks on the
 * given observable for the stored infos, indexes them by id, then sorts each incoming info into
 * new, changed or untouched. Stored ids that were not delivered are marked offline. The two lists
 * go to insertFilterInfos and the struct's labels go to insertFilterLabels, each of which writes
 * through a DAO and reports through a Completable. attach must run first, because bindDependencies
 * is the only place the preference store and both DAOs are set.
 */
package com.lemon.faceu.filter.data.data.command;

import android.annotation.SuppressLint;
import android.util.LongSparseArray;

import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.data.data.CommandContext;
import com.lemon.faceu.filter.data.data.ContextAware;
import com.lemon.faceu.filter.data.data.FilterStorage;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lemon.faceu.filter.db.room.entity.FilterLabelInfo;
import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;
import com.drarerix.maker.common.database.PreferenceStore;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateFilterInfoCommand implements Command, ContextAware {
   private FilterStruct filterStruct;
   private Observable<List<FilterInfo>> filterInfoObservable;
   private PreferenceStore prefs;
   private FilterDatabase filterInfoDao;
   private FilterDatabase filterLabelDao;

   @Override
   public void attach(CommandContext context) {
      this.bindDependencies((FilterStorage)context);
   }

   @Override
   public Object call() {
      return this.execute();
   }

   public UpdateFilterInfoCommand(FilterStruct filterStruct, Observable<List<FilterInfo>> filterInfoObservable) {
      this.filterStruct = filterStruct;
      this.filterInfoObservable = filterInfoObservable;
   }

   @SuppressLint("CheckResult")
   private Completable insertFilterInfos(final List<FilterInfo> newInfos, final List<FilterInfo> changedInfos) {
      // The serialized BehaviorSubject keeps the result, so a subscriber that arrives after the
      // write still receives it; take(1) makes the Completable finish on the first signal or fail
      // with the error.
      final Subject resultSubject = BehaviorSubject.create().toSerialized();
      // Without subscribeOn, both writes run on the calling thread before this method returns.
      Observable.just(1).subscribe(new Consumer<Integer>() {
         @Override
         public void accept(Integer value) throws Exception {
            this.saveInfos(value);
         }

         public void saveInfos(Integer integer) {
            try {
               // New infos are inserted before changed ones are updated; if either call throws,
               // the error is logged and sent to the subject.
               UpdateFilterInfoCommand.this.filterInfoDao.insertFilterInfos(newInfos);
               UpdateFilterInfoCommand.this.filterInfoDao.updateFilterInfos(changedInfos);
               synchronized(this) {
                  resultSubject.onNext(true);
               }
            } catch (Exception error) {
               Logger.e("UpdateFilterInfoCommand", "failed to insert effect infos", error);
               synchronized(this) {
                  resultSubject.onError(error);
               }
            }
         }
      });
      return Completable.fromObservable(resultSubject.take(1L));
   }

   public Void execute() {
      ArrayList changedInfos = new ArrayList();
      ArrayList newInfos = new ArrayList();
      List allInfos = this.filterStruct.getAllFilterInfoList();
      // blockingFirst holds this thread until the observable emits its first list.
      List storedInfos = this.filterInfoObservable.blockingFirst();
      LongSparseArray storedById = new LongSparseArray();
      Iterator storedIterator = storedInfos.iterator();

      while(storedIterator.hasNext()) {
         FilterInfo storedInfo = (FilterInfo)storedIterator.next();
         storedById.put(storedInfo.getResourceId(), storedInfo);
      }

      LongSparseArray incomingById = new LongSparseArray();
      // A null list delivers nothing, so every stored info becomes offline below.
      if (allInfos != null) {
         Iterator infoIterator = allInfos.iterator();

         while(infoIterator.hasNext()) {
            FilterInfo info = (FilterInfo)infoIterator.next();
            // For an info where isNone holds, its id is recorded as the effect id of its category.
            if (info.isNone()) {
               FilterUtil.putEffectId(info.getCategory(), info.getResourceId());
            }

            incomingById.put(info.getResourceId(), info);
            // An info of detail type 5 sets the default filter id that SelectDefaultFilterCommand
            // falls back to; if several are delivered, the last one wins.
            if (info.getDetailType() == 5) {
               this.prefs.setLong("sys_default_filter_checked_id", info.getResourceId());
            }

            // A known id is refreshed only on a higher version or the forced flag, and in either
            // case it leaves storedById, so the entries still there afterwards are the ones taken
            // offline. A second copy of the same id in one delivery is no longer found and goes to
            // newInfos.
            if (storedById.size() > 0 && storedById.indexOfKey(info.getResourceId()) >= 0) {
               // A value of 1 under key 1012 forces known infos to be refreshed; it is cleared at the end.
               if (((FilterInfo)storedById.get(info.getResourceId())).getVersion() < info.getVersion()
                     || this.prefs.getInt(1012, 0) == 1) {
                  FilterInfo storedInfo = (FilterInfo)storedById.get(info.getResourceId());
                  // A same-URL update keeps the stored download status and unzip path only when
                  // that status is 3; a changed URL sets status 4.
                  if (info.getZipUrl().equals(storedInfo.getZipUrl()) && storedInfo.getDownloadStatus() == 3) {
                     info.setDownloadStatus(storedInfo.getDownloadStatus());
                     info.setUnzipUrl(storedInfo.getUnzipPath());
                     Logger.i("UpdateFilterInfoCommand", "update info without url change");
                  }

                  if (!info.getZipUrl().equals(storedInfo.getZipUrl())) {
                     info.setDownloadStatus(4);
                  }

                  // Visibility and the collection, download, use and fail times are copied from
                  // the stored record, so the update keeps them.
                  info.setVisible(storedInfo.isVisible());
                  info.setCollectionTime(storedInfo.getCollectionTime());
                  info.setDownloadTime(storedInfo.getDownloadTime());
                  info.setUseTime(storedInfo.getUseTime());
                  info.setUpdateFailTime(storedInfo.getUpdateFailTime());
                  info.setUseStatus(1);
                  changedInfos.add(info);
               }

               storedById.remove(info.getResourceId());
               continue;
            }

            // Example: stored {10 v1, 11 v2, 12 v1} and delivered {10 v2, 11 v2, 13 v1} give 10
            // changed, 11 untouched, 13 new and 12 offline.
            info.setUseStatus(1);
            info.setBitMask(info.getAllBitMask());
            newInfos.add(info);
         }
      }

      // Stored infos that are no longer delivered are marked as offline.
      for(int index = 0; index < storedById.size(); ++index) {
         FilterInfo offlineInfo = (FilterInfo)storedById.valueAt(index);
         offlineInfo.setUseStatus(2);
         StringBuilder message = new StringBuilder();
         message.append(offlineInfo.getResourceId());
         message.append(" is down line");
         Logger.i("UpdateFilterInfoCommand", message.toString());
         changedInfos.add(offlineInfo);
      }

      // The flag under 1012 is cleared after both writes have been started; the label write may
      // still be running on the io scheduler.
      this.insertFilterInfos(newInfos, changedInfos);
      this.insertFilterLabels(this.filterStruct.getAllFilterLabelInfoList());
      this.prefs.setInt(1012, 0);
      return null;
   }

   /**
    * Reads all three dependencies from the FilterStorage; filterInfoDao and filterLabelDao come
    * from different getters but share the FilterDatabase type.
    */
   public void bindDependencies(FilterStorage storage) {
      this.prefs = storage.getPreferenceStore();
      this.filterInfoDao = storage.getFilterInfoDao();
      this.filterLabelDao = storage.getFilterDatabase();
   }

   private Completable insertFilterLabels(final List<FilterLabelInfo> labelInfos) {
      final Subject resultSubject = BehaviorSubject.create().toSerialized();
      // subscribeOn(Schedulers.io()) moves the label insert off the calling thread, so it can
      // finish after execute has returned.
      Observable.just(1).subscribeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
         @Override
         public void accept(Integer value) throws Exception {
            this.saveLabels(value);
         }

         public void saveLabels(Integer value) throws Exception {
            try {
               UpdateFilterInfoCommand.this.filterLabelDao.insertFilterLabels(labelInfos);
               synchronized(this) {
                  resultSubject.onNext(true);
               }
            } catch (Exception error) {
               Logger.e("UpdateFilterInfoCommand", "failed to insert filter label infos", error);
               synchronized(this) {
                  resultSubject.onError(error);
               }
            }
         }
      });
      return Completable.fromObservable(resultSubject.take(1L));
   }

   @Override
   public boolean isBackground() {
      return false;
   }
}
