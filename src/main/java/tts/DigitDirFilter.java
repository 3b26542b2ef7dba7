package tts;

import java.io.File;
import java.io.FileFilter;

/** Filter to only include directories whose name starts with a digit. */
public class DigitDirFilter implements FileFilter {
    @Override
    public synchronized boolean accept(File file) {
        // An empty name makes charAt throw before the directory check runs.
        char c = file.getName().charAt(0);
        return file.isDirectory() && Character.isDigit(c);
    }
}
