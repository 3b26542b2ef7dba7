/*
 * Static helpers that prepare output files and read string arrays, object lists and text lines
 * from streams. The readers record failures with Crashlytics instead of throwing. Callers get
 * null, or from readLines whatever was read before the error, and must check the result.
 */
package tts;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for file handling.
 */
public abstract class FileUtils {

    /**
     * Creates missing parent directories and removes any existing file of that name. The returned
     * File therefore points at a path that does not exist yet, and nothing is written for the file
     * itself.
     */
    public static synchronized File newFile(File dir, String filename){
        dir.mkdirs();
        File result = new File(dir, filename);
        if (result.exists()) {
            result.delete();
        }
        return result;
    }


    /**
     * Expects the stream to hold one serialized String[]; an I/O error or an unknown class gives
     * null.
     */
    public static synchronized  String[] readStringArray(InputStream is){
        String[] result = null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(is);
            result = (String[]) ois.readObject();
            ois.close();
        } catch (IOException | ClassNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * A missing or unreadable file makes the FileInputStream constructor throw, which gives null;
     * otherwise each text line becomes one array element.
     */
    public static synchronized String[] readStringArrayFile(File file){
        String[] result = null;
        try{
            final java.util.List<String> lines = readLines(new FileInputStream(file));
            result = lines.toArray(new String[lines.size()]);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    public static synchronized java.util.List readObjectList(InputStream is){
        List result = null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(is);
            result = (List) ois.readObject();
            ois.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * Lines are decoded with the platform default charset and lose their terminators. An error
     * part way through keeps the lines read so far.
     */
    public static synchronized java.util.List readLines(InputStream is){
        List result = new ArrayList();
        String line;
        LineNumberReader input = null;
        try {
           final InputStreamReader isr = new InputStreamReader(is);
           input = new LineNumberReader(isr);
            for (line = input.readLine(); line != null; line = input.readLine()){
                result.add(line);
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // The reader is closed, and with it the stream under it, whether or not a line failed.
            try {
                if (input != null) input.close();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return result;
    }

}
