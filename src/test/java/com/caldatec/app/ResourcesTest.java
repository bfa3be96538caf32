/*
 * Checks the XML-backed string, boolean and number stores in one cycle: write a file, load it,
 * change the map, flush, and load it again. The image store is checked against PNG files in a
 * temporary folder.
 */
package com.caldatec.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.scene.image.Image;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs in Surefire's working directory under target/, where res/ is the tests' own.
 */
class ResourcesTest {

    @BeforeEach
    void removeValues() {
        // Each test starts without value files. The ROOT paths are shared by all tests, and a
        // constructor would load any file left behind.
        for (File file : new File[]{StringResources.ROOT, BooleanResources.ROOT, NumberResources.ROOT}) {
            file.delete();
        }
    }

    private static void write(File file, String xml) throws IOException {
        // res/values may not exist yet in a fresh working directory.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), xml);
    }

    @Test
    void stringsReadChangeAndFlushBack() throws IOException {
        // The other element checks that tags the store does not list are skipped.
        write(StringResources.ROOT, "<strings><string name=\"title\">Hello</string><other name=\"x\">y</other></strings>");
        StringResources strings = new StringResources();
        // Copying into a plain HashMap makes the comparison depend on the entries alone.
        assertEquals(Map.of("title", "Hello"), new HashMap<>(strings));
        strings.put("greeting", "Hi there");
        strings.remove("title");
        strings.flush();
        // A second instance rereads the file, so this checks what flush wrote: title is gone and
        // greeting is present.
        assertEquals(Map.of("greeting", "Hi there"), new HashMap<>(new StringResources()));
    }

    @Test
    void booleansReadAndFlushBack() throws IOException {
        write(BooleanResources.ROOT, "<booleans><boolean name=\"on\">true</boolean><boolean name=\"off\">false</boolean></booleans>");
        BooleanResources booleans = new BooleanResources();
        assertEquals(Map.of("on", true, "off", false), new HashMap<>(booleans));
        booleans.put("off", true);
        booleans.flush();
        assertEquals(Map.of("on", true, "off", true), new HashMap<>(new BooleanResources()));
    }

    @Test
    void numbersKeepIntegerAndDouble() {
        // removeValues deleted the file, so the store starts empty.
        NumberResources numbers = new NumberResources();
        assertTrue(numbers.isEmpty());
        numbers.put("count", 3);
        numbers.put("ratio", 0.5);
        numbers.flush();
        // 3 must come back as an Integer and 0.5 as a Double; an Integer never equals a Double, so
        // a wrong type fails this check.
        assertEquals(Map.of("count", 3, "ratio", 0.5), new HashMap<>(new NumberResources()));
    }

    @Test
    void imagesListLoadAndWriteInTheirOwnFolder(@TempDir File folder) throws IOException {
        BufferedImage png = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        // Two different opaque colours, so the pixel positions can be told apart after reloading.
        png.setRGB(0, 0, 0xFFFF0000);
        png.setRGB(1, 0, 0xFF0000FF);
        ImageIO.write(png, "png", new File(folder, "dot.png"));
        ImageResources images = new ImageResources(folder);
        assertEquals(1, images.size());
        assertTrue(images.containsKey("dot.png"));
        assertEquals(Set.of("dot.png"), new HashSet<>(images.keySet()));
        Image image = images.get("dot.png");
        assertEquals(0xFF0000FF, image.getPixelReader().getArgb(1, 0));
        // put writes copy.png at once, with no flush, which the next read of the file relies on.
        images.put("copy.png", image);
        assertEquals(0xFFFF0000, ImageIO.read(new File(folder, "copy.png")).getRGB(0, 0));
        // An absent name throws rather than returning null.
        assertThrows(IllegalArgumentException.class, () -> images.get("missing.png"));
    }
}
