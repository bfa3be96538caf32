/*
 * Common contract for named resource maps that can be flushed, with static accessors that hand out
 * the shared string, number, image and boolean instances.
 */
package com.caldatec.app;

import com.caldatec.util.map.DefaultMap;

import java.io.File;

public interface Resources<T> extends DefaultMap<String, T> {

    /**
     * Base resource directory; the ROOT constants declared in the implementing classes hide this
     * one.
     */
    static final File ROOT = new File("res");

    void flush();

    static StringResources strings() {
        return StringResources.INSTANCE;
    }

    static NumberResources numbers() {
        return NumberResources.INSTANCE;
    }

    static ImageResources images() {
        return ImageResources.INSTANCE;
    }

    static BooleanResources booleans() {
        return BooleanResources.INSTANCE;
    }
}
