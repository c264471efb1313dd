/*
 * Hosts an image viewer screen. onCreate takes the launching intent's extras and, if present,
 * hands them to a new ImageViewerFragment placed in the fragment_content container of the
 * activity's layout. Without extras the activity finishes at once.
 */
package gg.op.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.a.e_2;

import gg.op.video.fragment.ImageViewerFragment;

public class ImageViewActivity extends e_2 {

    private Bundle mBundle = null;

    private void setupViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ImageViewerFragment fragment = new ImageViewerFragment();
        // The fragment receives the bundle and icon before it is added to the fragment manager.
        fragment.invalidate(mBundle);
        fragment.setActionBarIcon(R.mipmap.ic_clear_white_24dp);
        fragmentManager.a().b(R.id.fragment_content, fragment).b();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, which places the fragment in this layout's
        // container.
        setContentView(R.layout.activity_image_viewer);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) mBundle = b;
        }

        // With no extras there is nothing to display, so the activity closes.
        if (mBundle == null) finish();
        else setupViews();
    }
}
