// Stand-in for the image loader's entry point (obfuscated ak, Picasso), handing on to com.squareup.picasso.Picasso.
package com.squareup.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class ak {
    private final Picasso mPicasso;

    private ak(Picasso picasso) {
        mPicasso = picasso;
    }

    /** Picasso.with: the shared loader. */
    public static ak a(Context context) {
        return new ak(Picasso.with(context));
    }

    /** load */
    public RequestCreator a(String uri) {
        return new RequestCreator(mPicasso.load(uri));
    }
}
