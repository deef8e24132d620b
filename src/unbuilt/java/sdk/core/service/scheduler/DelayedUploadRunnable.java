/*
 * Runs one delayed upload attempt on the thread that executes it: it sleeps for
 * UploadConfig.getUploadDelay(), then runs an UploadTask inline for the stored context, unless
 * UploadHelper.canUpload refuses.
 */
package sdk.core.service.scheduler;

import android.content.Context;

import lu4e28Li1LL.llu4e28L1ii.IL1Iii.Ilil.Logger;
import sdk.core.common.upload.UploadHelper;
import sdk.core.common.upload.UploadTask;

public class DelayedUploadRunnable implements Runnable {

    public final UploadConfig config;
      public final Context appContext;

        public DelayedUploadRunnable(UploadConfig config, Context appContext){
        this.config = config;
        this.appContext = appContext;
    }

  @Override
  public void run() {

      try{
          // An interrupt ends the sleep early and is ignored, so the upload check still runs.
          Thread.sleep(UploadConfig.getUploadDelay());
      }catch (Exception ignored){
      }

      if(!UploadHelper.canUpload(appContext)){
          Logger.log("",new Object[]{"unable upload!"});
          return;
      }

      UploadTask uploadTask = new UploadTask(appContext);
      uploadTask.run();
  }

}
