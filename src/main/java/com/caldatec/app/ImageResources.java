/*
 * Maps image names to JavaFX images stored as files in one directory. Lookups match file names
 * case-insensitively, load the file on first access and cache the Image in this weak-keyed map. A
 * cached entry may vanish once its key string is no longer strongly held, and the next get then
 * reloads it. put writes a PNG file and caches the image. Size and key set come from the directory
 * listing, not from the cache, and flush does nothing.
 */
package com.caldatec.app;

import com.caldatec.util.exception.RuntimeIOException;
import com.caldatec.util.iterator.Iterators;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

import javax.imageio.ImageIO;

public class ImageResources extends WeakHashMap<String, Image> implements Resources<Image> {

    static final File ROOT = new File("res/images");
    static final ImageResources INSTANCE = new ImageResources(ROOT);
    private final File root;
    /**
     * Created on the first keySet call and reused afterwards.
     */
    private KeySet keySet;

    public ImageResources(File root) {
        this.root = Objects.requireNonNull(root);
    }

    @Override
    public void flush() {

    }

    @Override
    public int size() {
        // Counts every entry in the directory, whether cached or not; File.list returns null when
        // root is not a directory, and this call then throws NullPointerException.
        return root.list().length;
    }

    /**
     * Scans the listing in order and returns the first name that matches ignoring case, so
     * "Logo.PNG" finds logo.png; a null name or no match gives null.
     */
    private File getFile(String name) {
        if (name == null) {
            return null;
        }

        for (File file : root.listFiles()) {
            if (file.getName().equalsIgnoreCase(name)) {
                return file;
            }
        }

        return null;
    }

    @Override
    public boolean containsKey(Object key) {
        return key != null && key instanceof String && getFile(key.toString()) != null;
    }

    @Override
    public Image get(Object key) {
        // A null key throws NullPointerException here, and a name with no matching file throws
        // IllegalArgumentException before the cache is consulted.
        File file = getFile(key.toString());

        if (file == null) {
            throw new IllegalArgumentException("");
        }

        Image image = super.get(key);

        if (image == null) {
            try (FileInputStream in = new FileInputStream(file)) {
                image = new Image(in);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
            // The image is cached under the file's own name, so a later lookup with exactly that
            // name is served from the cache.
            super.put(file.getName(), image);
        }

        return image;
    }

    @Override
    public Image put(String key, Image value) {
        // The key is used as the file name exactly as given, with no extension added, and an
        // existing file of that name is overwritten before the image is cached.
        BufferedImage image = SwingFXUtils.fromFXImage(value, null);
        try {
            ImageIO.write(image, "png", new File(root, key));
        } catch (IOException ex) {
            throw new RuntimeIOException(ex);
        }

        return super.put(key, value);
    }

    @Override
    public Set<String> keySet() {
        if (keySet == null) {
            keySet = new KeySet();
        }

        return keySet;
    }

    /**
     * Size and iteration read the directory, while remove and clear act only on the cached map's
     * keys and leave the files in place.
     */
    private class KeySet extends AbstractSet<String> {

        @Override
        public int size() {
            return root.list().length;
        }

        @Override
        public Iterator<String> iterator() {
            // Iterates the names listed at the moment of this call.
            return Iterators.of(root.list());
        }

        @Override
        public boolean remove(Object o) {
            return ImageResources.super.keySet().remove(o);
        }

        @Override
        public void clear() {
            ImageResources.super.keySet().clear();
        }
    }

}
