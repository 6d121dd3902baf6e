/*
 * A lazily created singleton holding a tag-to-factory map. MainPlugin fills it, and createView
 * builds a view from it and stamps the view with its tag.
 */
package com.veltevio.sdkacc.floatview2;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each tag to the factory that builds its float view.
 */
public class FloatViewRegistry {

    private static FloatViewRegistry instance;

    private final Map<Integer, FloatViewFactory> factories = new HashMap<>();

    private FloatViewRegistry() {
    }

    public static FloatViewRegistry getInstance() {
        if (instance == null) {
            synchronized (FloatViewRegistry.class) {
                if (instance == null) {
                    instance = new FloatViewRegistry();
                }
            }
        }
        return instance;
    }

    public void register(int tag, FloatViewFactory factory) {
        // A second register for the same tag replaces the earlier factory.
        factories.put(tag, factory);
    }

    /**
     * Builds the view for tag, which then knows its tag; null for a tag with no factory.
     */
    public FloatView createView(int tag, ViewOptions options) {
        FloatViewFactory factory = factories.get(tag);
        if (factory == null) {
            return null;
        }
        FloatView view = factory.create(tag, options);
        // Stamped here so that factories need not set the tag themselves.
        view.setFloatViewTag(tag);
        return view;
    }
}
