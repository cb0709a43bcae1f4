// Stand-in for the image loader's entry point under its shrunk name (e): gathers the request and
// hands it on to Glide.
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

public class e_2 {
    private final Context context;
    private String url;
    private int placeholder;

    private e_2(Context context) {
        this.context = context;
    }

    /** Starts a request in the given context. */
    public static e_2 b(Context context) {
        return new e_2(context);
    }

    /** The image's address. */
    public e_2 a(String url) {
        this.url = url;
        return this;
    }

    /** The image shown until the real one arrives. */
    public e_2 a(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** Loads the image into the view. */
    public void a(ImageView view) {
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        request.into(view);
    }
}
