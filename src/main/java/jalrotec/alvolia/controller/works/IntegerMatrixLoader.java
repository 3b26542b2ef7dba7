/*
 * Reads a serialized short[][] from an app asset named by the "FILE_NAME" input and sets it on the
 * application's CrosswordFiller. The constructor caches the filler; delivery falls back to asking
 * the application again when no filler was cached.
 */
package jalrotec.alvolia.controller.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.InputStream;
import java.io.ObjectInputStream;

import jalrotec.alvolia.AlvoliaApplication;

import model.CrosswordFiller;

public class IntegerMatrixLoader extends Worker {
    private CrosswordFiller matrixStore;
    private AlvoliaApplication app;
    public IntegerMatrixLoader(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        try {
            if(context instanceof AlvoliaApplication) {
                app = (AlvoliaApplication) context;
                matrixStore = app.getCrosswordFiller();
            }else return;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Uses the cached filler if there is one; otherwise asks the application for one, and does
     * nothing when neither exists.
     */
    protected void deliverMatrix(short[][] matrix){
        if(matrixStore == null){
            if(app != null) {
                app.getCrosswordFiller().setMatrix(matrix);
            }
        }else {
            matrixStore.setMatrix(matrix);
        }
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        String name = getInputData().getString("FILE_NAME");
        // A missing name fails at once, with no asset read.
        if(name == null) return ListenableWorker.Result.failure();
        else {
            // Each "null" in the name becomes "eng", e.g. "grid_null.bin" becomes "grid_eng.bin".
            name = name.replace("null", "eng");
        }
        try {
            InputStream inputStream = getApplicationContext().getAssets().open(name);
            ObjectInputStream objectStream = new ObjectInputStream(inputStream);
            // Anything other than a short[][] throws ClassCastException here and leads to failure.
            short[][]matrix = (short[][])objectStream.readObject();
            objectStream.close();
            inputStream.close();
            deliverMatrix(matrix);
        }catch (Throwable t){
            FirebaseCrashlytics.getInstance().recordException(t);
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
    }
}
