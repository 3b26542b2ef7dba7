/*
 * Reads a string array from an app asset named by the "FILE_NAME" input, using FileUtils, and sets
 * it on the application's CrosswordFiller. The filler is cached in the constructor, and delivery
 * falls back to the application when the cache is empty.
 */
package jalrotec.alvolia.controller.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.InputStream;

import jalrotec.alvolia.AlvoliaApplication;

import model.CrosswordFiller;

import tts.FileUtils;

public class StringArrayLoader extends Worker {

  private CrosswordFiller filler = null;
  private AlvoliaApplication app =null;
  public StringArrayLoader(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
    try {
      if(context instanceof AlvoliaApplication){
        app = (AlvoliaApplication) context;
        filler = app.getCrosswordFiller();
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }
  /**
   * Uses the cached filler if present; otherwise asks the application for one, and does nothing
   * when neither exists.
   */
  protected void deliverStrings(String[] strings){
    if(filler == null){
      if(app != null) {
        app.getCrosswordFiller().setStrings(strings);
      }
    }else {
      filler.setStrings(strings);
    }
  }

  @NonNull
  @Override
  public ListenableWorker.Result doWork() {
    String name = getInputData().getString("FILE_NAME");
    if(name == null) return ListenableWorker.Result.failure();
    else {
      // Each "null" in the name becomes "eng", e.g. "words_null.txt" becomes "words_eng.txt".
      name = name.replace("null", "eng");
    }
    try {
      InputStream inputStream = getApplicationContext().getAssets().open(name);
      String[]strings = FileUtils.readStringArray(inputStream);
      inputStream.close();
      deliverStrings(strings);
    }catch (Throwable t){
      FirebaseCrashlytics.getInstance().recordException(t);
      return ListenableWorker.Result.failure();
    }
    return ListenableWorker.Result.success();
  }
}
