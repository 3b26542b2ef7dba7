/*
 * Tests DigitDirFilter with File.listFiles: only folders whose name begins with a digit are kept,
 * so the folder saves and the file 2.txt are dropped.
 */
package tts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DigitDirFilterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keepsOnlyFoldersWhoseNameStartsWithADigit() throws Exception {
        folder.newFolder("1700000000");
        folder.newFolder("saves");
        folder.newFile("2.txt");
        File[] kept = folder.getRoot().listFiles(new DigitDirFilter());
        assertArrayEquals(new File[]{new File(folder.getRoot(), "1700000000")}, kept);
        // An empty name has no first character, so accept throws StringIndexOutOfBoundsException.
        assertThrows(StringIndexOutOfBoundsException.class, () -> new DigitDirFilter().accept(new File("")));
    }
}
