// Stand-in for the image loader's request builder (obfuscated), handing on to com.squareup.picasso.RequestCreator.
package com.squareup.a;

import android.widget.ImageView;

public class RequestCreator {
    private final com.squareup.picasso.RequestCreator mRequest;

    RequestCreator(com.squareup.picasso.RequestCreator request) {
        mRequest = request;
    }

    /** placeholder */
    public RequestCreator a(int placeholderResId) {
        mRequest.placeholder(placeholderResId);
        return this;
    }

    /** error */
    public RequestCreator b(int errorResId) {
        mRequest.error(errorResId);
        return this;
    }

    /** fit */
    public RequestCreator a() {
        mRequest.fit();
        return this;
    }

    /** centerCrop */
    public RequestCreator c() {
        mRequest.centerCrop();
        return this;
    }

    /** into */
    public void a(ImageView target) {
        mRequest.into(target);
    }
}
